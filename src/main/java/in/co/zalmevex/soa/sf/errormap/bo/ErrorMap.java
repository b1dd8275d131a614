/*
 * Ties one or more groups of source error codes to a single destination message. When the mapping
 * file is loaded, each code in every group becomes its own key pointing at the same destination
 * message, so several codes can share one output. toString prints both fields after the inherited
 * object description.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

import java.util.List;

public class ErrorMap
{
    private List<SourceErrorCodes> sourceErrCodeList;
    private DestErrorMessage destErrorMessage;

    public ErrorMap()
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

    public void setSourceErrCodeList(List<SourceErrorCodes> sourceErrCodeList)
    {
        this.sourceErrCodeList = sourceErrCodeList;
    }

    public List<SourceErrorCodes> getSourceErrCodeList()
    {
        return sourceErrCodeList;
    }

    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "ErrorMap ( " + super.toString() + TAB + "sourceErrCodeList = " + this.sourceErrCodeList + TAB +
            "destErrorMessage = " + this.destErrorMessage + TAB + " )";

        return retValue;
    }
}
