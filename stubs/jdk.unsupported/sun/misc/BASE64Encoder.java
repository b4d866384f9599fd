/*
 * Stand-in for the JDK's old sun.misc.BASE64Encoder, gone since JDK 9.
 * Patched into module jdk.unsupported (--patch-module); hands on to java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

	/**
	 * This stub gives one unbroken line, unlike the JDK class, which broke its output every 76
	 * characters.
	 */
	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
