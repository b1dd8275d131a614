package in.co.zalmevex.soa.sf.errormap.bo;

/**
 * The code and description returned for a mapped source error code.
 */
public class DestErrorMessage
{
    private String code;

    /**
     * May be null or empty; the lookup that takes a caller description then uses that instead.
     */
    private String description;

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }
}
