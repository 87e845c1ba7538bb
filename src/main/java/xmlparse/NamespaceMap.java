package xmlparse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Aliases to namespace URIs; the empty alias is the default namespace.
 */
public class NamespaceMap {

    private final Map<String, String> uris = new LinkedHashMap<>();

    public NamespaceMap set(String alias, String uri) {
        uris.put(alias, uri);
        return this;
    }

    public String get(String alias) {
        return uris.get(alias);
    }

    Map<String, String> all() {
        return uris;
    }
}
