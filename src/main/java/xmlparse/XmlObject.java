/*
 * Writes an object as XML by reflection. toXml starts a root write, which emits the element name,
 * then namespace declarations (on the root only), then each XmlField-annotated field as a child
 * element. Nested XmlObject values write themselves recursively.
 */
package xmlparse;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import xmlmap.XmlField;

/**
 * An object whose {@link XmlField} fields map to the child elements of one XML element.
 */
public abstract class XmlObject {

    protected String elementName;
    protected NamespaceMap namespaceMap;

    /** Writes this object as an element named elementName, each non-null mapped field a child. */
    public String toXml() {
        StringBuilder out = new StringBuilder();
        write(out, true);
        return out.toString();
    }

    private void write(StringBuilder out, boolean root) {
        out.append('<').append(elementName);
        // Nested objects are written with root false, so declarations appear once. Entries with a
        // null or empty URI are dropped. The empty alias becomes a default xmlns, and alias "a"
        // with URI "u" becomes xmlns:a="u".
        if (root && namespaceMap != null) {
            for (Map.Entry<String, String> e : namespaceMap.all().entrySet()) {
                if (e.getValue() == null || e.getValue().isEmpty()) {
                    continue;
                }
                out.append(e.getKey().isEmpty() ? " xmlns" : " xmlns:" + e.getKey())
                        .append("=\"").append(escape(e.getValue())).append('"');
            }
        }
        out.append('>');
        // Climbs from the runtime class up to, but not including, XmlObject, so fields from every
        // subclass level are written. A subclass's fields come before its superclass's.
        for (Class<?> c = getClass(); c != null && c != XmlObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                XmlField mapping = field.getAnnotation(XmlField.class);
                if (mapping == null) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // A List field writes one child per item, all under the same mapped name. A null
                // field writes nothing.
                if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        writeValue(out, mapping.value(), item);
                    }
                } else if (value != null) {
                    writeValue(out, mapping.value(), value);
                }
            }
        }
        out.append("</").append(elementName).append('>');
    }

    private static void writeValue(StringBuilder out, String name, Object value) {
        // A nested XmlObject is written under its own elementName, not under the field's mapped
        // name.
        if (value instanceof XmlObject) {
            ((XmlObject) value).write(out, false);
        } else {
            out.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                    .append("</").append(name).append('>');
        }
    }

    /**
     * The ampersand is replaced first, so the entities added by the later replacements are not
     * escaped a second time.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
