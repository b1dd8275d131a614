package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

/**
 * The event types (ENTRY, BEGIN, EXIT, END, INBOUND, OUTBOUND, OTHER) that share one log flag.
 */
public class EventList {

    /**
     * Must be set before Logging reads it. A null list throws there.
     */
    private List<String> events;

    public List<String> getEvents() {
        return events;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }
}
