/*
 * Collects the MaskedDataElement rules into one list, which an Operation holds as its masking
 * settings.
 */
package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

public class MaskingDetails {
    private List<MaskedDataElement> maskedDataElement;

    public List<MaskedDataElement> getMaskedDataElement() {
        return maskedDataElement;
    }

    public void setMaskedDataElement(List<MaskedDataElement> maskedDataElement) {
        this.maskedDataElement = maskedDataElement;
    }

    public MaskingDetails() {
        super();
    }
    
    /**
     * Each rule prints through MaskedDataElement.toString; an unset list prints "null".
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "MaskingDetails ( "
                + super.toString() + TAB
                + "maskedDataElement = " + this.maskedDataElement + TAB
                + " )";

        return retValue;
    }
}
