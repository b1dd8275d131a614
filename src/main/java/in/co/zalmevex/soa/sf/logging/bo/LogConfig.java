/*
 * Top-level configuration bean joining a Service, a DefaultConfig and a layer name. It only holds
 * references and performs no validation or merging between them.
 */
package in.co.zalmevex.soa.sf.logging.bo;

public class LogConfig {

    private Service service;
    private DefaultConfig defaultConfig;
    /**
     * A plain string left null until set; nothing here applies a default.
     */
    private String layer;

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(DefaultConfig defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public LogConfig() {
        super();
    }
    
    /**
     * Prints the service and default config through their own toString, so the whole nested tree
     * appears in one line.
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "LogConfig ( "
                + super.toString() + TAB
                + "service = " + this.service + TAB
                + "defaultConfig = " + this.defaultConfig + TAB
                + "layer = " + this.layer + TAB
                + " )";

        return retValue;
    }
}
