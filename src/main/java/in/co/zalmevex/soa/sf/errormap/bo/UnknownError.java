/*
 * Holds the message for codes that match no operation or common entry; the loader stores it under
 * the bare service name and skips it when its destination message is null.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

public class UnknownError
{
    private DestErrorMessage destErrorMessage;

    public UnknownError()
    {
        super();
    }

    public void setDestErrorMessage(DestErrorMessage destErrorMessage)
    {
        this.destErrorMessage = destErrorMessage;
    }

    public DestErrorMessage getDestErrorMessage()
    {
        return destErrorMessage;
    }

    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "UnknownError ( " + super.toString() + TAB + "destErrorMessage = " + this.destErrorMessage + TAB +
            " )";

        return retValue;
    }
}
