/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package obvilor.system.util;

import java.security.MessageDigest;

public class EncryptString {
    private static final String[] hexDigits = {
          "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b",
          "c", "d", "e", "f"};

    /**
     * 转换字节数组为16进制字串
     */
    public static String byteArrayToString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToNumString(byte b) {
        int _b = (int)b;
        if ( _b < 0) {
            _b = 256 + _b;
        }
        return String.valueOf(_b);
    }

    private static String byteToHexString(byte b) {
        int _b = (int)b;
        // Java bytes are signed, so negatives are shifted into 0..255 before splitting into two
        // hex digits, e.g. -1 becomes 255, giving "f" and "f".
        if (_b < 0) {
            _b = 256 + _b;
        }
        int n1 = _b/16;
        int n2 = _b%16;
        return hexDigits[n1] + hexDigits[n2];
    }

    public static String Encode(String inStr) {
         String result = null;
         try {
             result = new String(inStr);
             MessageDigest alg = MessageDigest.getInstance("MD5");
             // getBytes uses the platform default charset, so non-ASCII input can hash differently
             // on other machines.
             byte[] md5out = alg.digest(result.getBytes());
             result = byteArrayToString(md5out);
         }
         catch (Exception e) {
         }
         // Null is returned on any failure, including a null input.
         return result;
     }
}
