/*
 * Holds a list of event configurations, exposed through a getter and setter, with a toString for
 * diagnostics.
 */
package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

public class DefaultConfig {
    private List<EventConfig> eventConfigList;
    
    public List<EventConfig> getEventConfigList() {
        return eventConfigList;
    }

    public void setEventConfigList(List<EventConfig> eventConfigList) {
        this.eventConfigList = eventConfigList;
    }

    public DefaultConfig() {
        super();
    }    
    
    /**
     * Prints Object's class-name-and-hash text, then the list through its own toString; a null
     * list shows as "null".
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "DefaultConfig ( "
                + super.toString() + TAB
                + "eventConfigList = " + this.eventConfigList + TAB
                + " )";

        return retValue;
    }
}
