/*
 * Reads XML into annotated objects through a namespace-aware pull parser. parseElement moves to
 * the next start tag. fill then matches each child element's name to a mapped field of the
 * destination or its superclasses. set stores what read returns, appending for List fields. read
 * either fills a new XmlObject recursively or converts the element's text. Unmatched children are
 * passed over whole by skip.
 */
package xmlparse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import xmlmap.XmlField;

/**
 * Fills the {@link XmlField} fields of an object from the child elements of the next element of a
 * pull parser. Text children go to String, number and boolean fields; element children to
 * XmlObject fields, and repeated ones to List fields of XmlObject.
 */
public final class XmlParsing {

    private XmlParsing() {
    }

    public static XmlPullParser createParser() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness makes getNamespace return the resolved URI, which known compares
        // with the map's URIs.
        factory.setNamespaceAware(true);
        return factory.newPullParser();
    }

    /**
     * Parses the next element into destination. Only children in a namespace that the map names
     * (or any namespace when the map is empty) are read; customizer is unused.
     */
    public static void parseElement(XmlPullParser parser, Object destination, NamespaceMap namespaces,
                                    Object customizer) throws IOException, XmlPullParserException {
        int event = parser.getEventType();
        // If the document ends before any start tag, destination is left unchanged.
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        if (event == XmlPullParser.START_TAG) {
            fill(parser, destination, namespaces);
        }
    }

    private static void fill(XmlPullParser parser, Object destination, NamespaceMap namespaces)
            throws IOException, XmlPullParserException {
        Map<String, Field> fields = new HashMap<>();
        // This walk goes up to Object. If two classes map the same name, the superclass field, put
        // later, replaces the subclass one.
        for (Class<?> c = destination.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                XmlField mapping = field.getAnnotation(XmlField.class);
                if (mapping != null) {
                    field.setAccessible(true);
                    fields.put(mapping.value(), field);
                }
            }
        }
        // The loop stops at the end tag at this same depth, leaving the parser on this element's
        // closing tag.
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT
                    || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                return;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            Field field = fields.get(parser.getName());
            // Each child that is handled, whether by read, a nested fill or skip, is consumed
            // through its own end tag. That keeps the depth check above correct.
            if (field == null || !known(parser.getNamespace(), namespaces)) {
                skip(parser);
                continue;
            }
            try {
                set(parser, destination, field, namespaces);
            } catch (ReflectiveOperationException e) {
                throw new XmlPullParserException(e.toString());
            }
        }
    }

    private static boolean known(String namespace, NamespaceMap namespaces) {
        if (namespaces == null || namespaces.all().isEmpty()) {
            return true;
        }
        // An element with no namespace is always accepted. Any other element's URI must equal one
        // of the map's URIs; aliases play no part here.
        String ns = namespace == null ? "" : namespace;
        return namespaces.all().containsValue(ns) || ns.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static void set(XmlPullParser parser, Object destination, Field field, NamespaceMap namespaces)
            throws IOException, XmlPullParserException, ReflectiveOperationException {
        Class<?> type = field.getType();
        if (List.class.isAssignableFrom(type)) {
            // Needs the field declared with a type argument; for example, List<Item> yields Item.
            Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            List<Object> list = (List<Object>) field.get(destination);
            // The list is created on first use; later children are appended to it.
            if (list == null) {
                list = new ArrayList<>();
                field.set(destination, list);
            }
            list.add(read(parser, item, namespaces));
        } else {
            field.set(destination, read(parser, type, namespaces));
        }
    }

    private static Object read(XmlPullParser parser, Class<?> type, NamespaceMap namespaces)
            throws IOException, XmlPullParserException, ReflectiveOperationException {
        if (XmlObject.class.isAssignableFrom(type)) {
            Object child = type.getDeclaredConstructor().newInstance();
            fill(parser, child, namespaces);
            return child;
        }
        // nextText reads the text and moves onto the end tag. Trimming lets "  42 " fill an int
        // field with 42. parseBoolean gives true only for "true", in any case.
        String text = parser.nextText().trim();
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        throw new XmlPullParserException("Unsupported field type " + type);
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Runs just after a start tag, so depth starts at 1. For <a><b/></a>, the events take
        // depth to 2, then 1, then 0, and skip returns.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }
}
