/*
 * Per-operation logging settings: its name, its event configurations, a propagate flag, masking
 * rules and fault-logging rules. Each is a plain property; the bean itself applies none of them.
 */
package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

public class Operation {
    /**
     * Same element type as DefaultConfig's list, so operation events and default events share one
     * shape.
     */
    private List<EventConfig> eventConfigList;
    private String operationName;
    /**
     * Primitive, so it is false until set and cannot be null.
     */
    private boolean propagateFlag;
    /**
     * Null until set; the getter returns whatever was stored.
     */
    private MaskingDetails maskingDetails;
    private FaultLoggingDetails faultLoggingDetails;

    public List<EventConfig> getEventConfigList() {
        return eventConfigList;
    }

    public void setEventConfigList(List<EventConfig> eventConfigList) {
        this.eventConfigList = eventConfigList;
    }
    
    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public boolean isPropagateFlag() {
        return propagateFlag;
    }

    public void setPropagateFlag(boolean propagateFlag) {
        this.propagateFlag = propagateFlag;
    }

    public MaskingDetails getMaskingDetails() {
        return maskingDetails;
    }

    public void setMaskingDetails(MaskingDetails maskingDetails) {
        this.maskingDetails = maskingDetails;
    }

    public FaultLoggingDetails getFaultLoggingDetails() {
        return faultLoggingDetails;
    }

    public void setFaultLoggingDetails(FaultLoggingDetails faultLoggingDetails) {
        this.faultLoggingDetails = faultLoggingDetails;
    }

    public Operation() {
        super();
    }
    
    /**
     * Prints the whole nested tree, including masking and fault rules, in one string; the boolean
     * prints as true or false.
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "Operation ( "
                + super.toString() + TAB
                + "eventConfigList = " + this.eventConfigList + TAB
                + "operationName = " + this.operationName + TAB
                + "propagateFlag = " + this.propagateFlag + TAB
                + "maskingDetails = " + this.maskingDetails + TAB
                + "faultLoggingDetails = " + this.faultLoggingDetails + TAB
                + " )";

        return retValue;
    }
}
