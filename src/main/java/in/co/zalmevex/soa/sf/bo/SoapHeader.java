/*
 * Mutable bean carrying SOAP header values as plain strings, each set and read through its own
 * accessor pair with no validation, parsing or defaults, so unset fields stay null. Callers fill
 * it field by field and can dump it through toString for logging or debugging.
 */
package in.co.zalmevex.soa.sf.bo;

public class SoapHeader {

	private String consumerTransactionId;
	private String applicationID;
	private String providerID;
	private String originatorIP;
	private String SOATransactionID;
	/**
	 * Kept as a String rather than a boolean, so any interpretation of its value is left to the
	 * code that reads it.
	 */
	private String debugFlag;
	private String businessKey;
	/**
	 * Stored as a String; nothing here parses it, so the format is whatever the setter was given.
	 */
	private String startTime;
	private String consumerName;
	private String programName;
	
	public String getConsumerTransactionId() {
		return consumerTransactionId;
	}

	public void setConsumerTransactionId(String consumerTransactionId) {
		this.consumerTransactionId = consumerTransactionId;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getDebugFlag() {
		return debugFlag;
	}

	public void setDebugFlag(String debugFlag) {
		this.debugFlag = debugFlag;
	}

	public String getOriginatorIP() {
		return originatorIP;
	}

	public void setOriginatorIP(String originatorIP) {
		this.originatorIP = originatorIP;
	}
	
	/**
	 * getter for providerID 
	 * @return String
	 */
	public String getProviderID() {
		return providerID;
	}

	/**
	 * setter for providerID 
	 */
	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}

	public String getSOATransactionID() {
		return SOATransactionID;
	}

	public void setSOATransactionID(String transactionID) {
		// The parameter name differs from the field name, so the assignment needs no this
		// qualifier; it still writes the SOATransactionID field.
		SOATransactionID = transactionID;
	}

	/**
	 * String representation of the SoapHeader
	 *
	 * @return String string displaying the fields of the object
	 */
	public String toString(){
		final String TAB = "    ";
		 
		String retValue = "";
		 
		// Builds the text by concatenation. super.toString() contributes the class name and
		// identity hash, and any unset field prints as the word null rather than failing. Example:
		// with only debugFlag set to Y, the output contains debugFlag = Y and consumerName = null.
		retValue = "SoapHeader ( "
			+ super.toString() + TAB
			+ "consumerTransactionId = " + this.consumerTransactionId + TAB
			+ "providerID = " + this.providerID + TAB
			+ "originatorIP = " + this.originatorIP + TAB
			+ "SOATransactionID = " + this.SOATransactionID + TAB
			+ "debugFlag = " + this.debugFlag + TAB
			+ "businessKey = " + this.businessKey + TAB
			+ "startTime = " + this.startTime + TAB
			+ "consumerName = " + this.consumerName + TAB
			+ "programName = " + this.programName + TAB
			+ " )";	
		return retValue;
	}
}
