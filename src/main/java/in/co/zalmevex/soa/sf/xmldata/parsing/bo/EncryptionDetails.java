package in.co.zalmevex.soa.sf.xmldata.parsing.bo;

import java.util.List;

/**
 * This EncryptionDetails is used to identify Encrypted data 
 * which needs to be first decrypted and then supplied back
 * to the consumer.
 * 
 * This is the encryption xml fragment that would be present
 * in the service specific configuration file.
 * 
 *    <encryptionDetails>
 *       <encryptedDataPath>{xpath of the encrypted userName}</encryptedDataPath>
 *       <encryptedDataPath>{xpath of the encrypted password}</encryptedDataPath>
 *    </encryptionDetails>
 * 
 ***/
public class EncryptionDetails {
    
    /**
     * Holds one entry per encryptedDataPath element, in document order; each entry is used as an
     * XPath into the service config whose first match is decrypted in place.
     */
    private List<String> encryptedDataPath; 

    //
    // GETTER/SETTER METHODS
    //
    
    public List<String> getEncryptedDataPath() {
        return encryptedDataPath;
    }

    public void setEncryptedDataPath(List<String> encryptedDataPath) {
        this.encryptedDataPath = encryptedDataPath;
    }

    //
    // BEANS STANDARD METHODS
    //

    /**
     * toString method: creates a String representation of the object
     * 
     * @return the String representation
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final String TAB = "    ";
        String retValue = "";
        // The list prints through its own toString, so a null list shows as "null" and an empty
        // one as "[]".
        retValue = 
                "EncryptionDetails ( " + super.toString() + TAB + "encryptedDataPath = " + 
                encryptedDataPath + TAB + " )";
        return retValue;
    }

}
