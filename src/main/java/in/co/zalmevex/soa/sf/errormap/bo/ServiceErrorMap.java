/*
 * Pairs one source error code with a destination message, both held as plain strings rather than
 * the nested objects that ErrorMap uses. Both fields start as null and are set only through the
 * setters; toString prints them after the inherited object description.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

public class ServiceErrorMap
{
    private String sourceErrorCode;
    private String destErrorMessage;

    public ServiceErrorMap()
    {
        super();
    }

    public void setDestErrorMessage(String destErrorMessage)
    {
        this.destErrorMessage = destErrorMessage;
    }

    public String getDestErrorMessage()
    {
        return destErrorMessage;
    }

    public void setSourceErrorCode(String sourceErrorCode)
    {
        this.sourceErrorCode = sourceErrorCode;
    }

    public String getSourceErrorCode()
    {
        return sourceErrorCode;
    }

    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "ServiceErrorMap ( " + super.toString() + TAB + "sourceErrorCode = " + this.sourceErrorCode + TAB +
            "destErrorMessage = " + this.destErrorMessage + TAB + " )";

        return retValue;
    }
}
