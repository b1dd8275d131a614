package in.co.zalmevex.soa.sf.logging.bo;

/**
 * A prefix and its namespace URI, declared before a configured masking or fault path.
 */
public class NamespaceInfo {

    /**
     * The prefix and URI are joined into a query prologue. For example, prefix p with URI u gives
     * "declare namespace p='u';".
     */
    private String prefix;

    private String namespace;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
