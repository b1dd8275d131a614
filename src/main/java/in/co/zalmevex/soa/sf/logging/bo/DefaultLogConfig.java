/*
 * Wraps a single DefaultConfig, with plain accessors and a diagnostic toString.
 */
package in.co.zalmevex.soa.sf.logging.bo;

public class DefaultLogConfig {
    
    private DefaultConfig defaultConfig;

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(DefaultConfig defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public DefaultLogConfig() {
        super();
    }
    
    /**
     * Output nests the DefaultConfig's own toString text, or "null" when unset, after Object's
     * class-name-and-hash text.
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "DefaultLogConfig ( "
                + super.toString() + TAB
                + "defaultConfig = " + this.defaultConfig + TAB
                + " )";

        return retValue;
    }
}
