/*
 * Pairs an EventList with a log flag string, both set through plain accessors.
 */
package in.co.zalmevex.soa.sf.logging.bo;

public class EventConfig {
    private EventList eventList;
    /**
     * Stored as given; nothing here limits it to particular values.
     */
    private String logFlag;

    public String getLogFlag() {
        return logFlag;
    }

    public void setLogFlag(String logFlag) {
        this.logFlag = logFlag;
    }

    public EventList getEventList() {
        return eventList;
    }

    public void setEventList(EventList eventList) {
        this.eventList = eventList;
    }

    public EventConfig() {
        super();
    }
    
    /**
     * Fields appear in declaration order, each followed by four spaces; unset fields print as
     * "null".
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "EventConfig ( "
                + super.toString() + TAB
                + "eventList = " + this.eventList + TAB
                + "logFlag = " + this.logFlag + TAB
                + " )";

        return retValue;
    }
}
