/*
 * Reverses an RSA-style encryption: a decimal ciphertext is raised to the private exponent modulo
 * n, and the resulting number is unpacked into up to 16 bytes read as text.
 */
package in.co.zalmevex.soa.sf.xmldata.security;

import java.math.BigInteger;

public class Decrypt {

private static BigInteger publickey_n = new BigInteger("87804687216282445014344449262787492088471510759278970766557708167685450735849");
private static BigInteger publickey_d = new BigInteger("YOUR_PRIVATE_EXPONENT");
private static final int MAX_LENGTH = 16;
	
	public static String decrypt(String encStr) {
		// The input must be a base-10 integer, or NumberFormatException is thrown.
		BigInteger ascii_val = new BigInteger(encStr);
		String result= ascii_val.modPow(publickey_d,publickey_n ).toString();
		
		return decodeString(result);
	}
	
	// Unpacks the number into bytes, least significant first, and drops trailing zero bytes
	private static String decodeString(String numerictext) {
		BigInteger biginteger=new BigInteger(numerictext);
		BigInteger modvalue=new BigInteger("256");
		byte []array=new byte[MAX_LENGTH];
		int strlen=MAX_LENGTH;
		// Only the low 16 bytes are kept. For example, 26984 gives bytes 104 and 105 followed by
		// zeros, which decode to "hi".
		for(int i=0;i<MAX_LENGTH;i++) {
			array[i]=(byte)biginteger.mod(modvalue).intValue();
			biginteger=biginteger.divide(modvalue);
		}
		
		// A value of zero leaves no bytes and yields an empty string.
		while(strlen>0 && array[strlen-1]==0) {
			strlen--;
		}
		byte[] newarray=new byte[strlen];
		for(int i=0;i<strlen;i++)
		newarray[i]=array[i];
		// Bytes are decoded with the platform default charset.
		return new String(newarray);
	}
	
}
