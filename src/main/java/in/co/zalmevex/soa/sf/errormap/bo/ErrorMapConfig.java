/*
 * Root of a parsed error map file, holding a single service; the loader stores nothing when the
 * root or its service is null.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

public class ErrorMapConfig
{
    private Service service;

    public ErrorMapConfig()
    {
        super();
    }

    public void setService(Service service)
    {
        this.service = service;
    }

    public Service getService()
    {
        return service;
    }

    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "ErrorMapConfig ( " + super.toString() + TAB + "service = " + this.service + TAB + " )";

        return retValue;
    }
}
