/*
 * Converts bytes to and from padded Base64 text using ALPHABET. encode packs each 3 input bytes
 * into a 24-bit int and writes four 6-bit indices into ALPHABET, then pads a short tail with '='.
 * decode reverses this, sizing its output from the text length minus the padding count.
 */
package obvilor.system.ldap;

public class Base64 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(byte[] clean) {
        int len = clean.length;
        if (len == 0)
            return "";
        StringBuffer out = new StringBuffer((int)Math.ceil((len) / 3d) * 4);
        int d;
        // The r leftover bytes (0, 1 or 2) are handled after the loop, so it only reads whole
        // 3-byte groups; for example, len 5 gives r 2 and a loop over 3 bytes.
        int r = len % 3;
        len -= r;
        int i = 0;
        while (i < len) {
            // read 3 bytes every time
            d = (clean[i++] & 0xff) << 16;
            d |= (clean[i++] & 0xff) << 8;
            d |= (clean[i++] & 0xff);
            // write the data
            out.append(ALPHABET.charAt((d >>> 18)));
            out.append(ALPHABET.charAt((d >>> 12) & 0x3f));
            out.append(ALPHABET.charAt((d >>> 6) & 0x3f));
            out.append(ALPHABET.charAt((d) & 0x3f));
        }
        if (r == 0)
            return out.toString();
        if (r == 1) {
            // One leftover byte is 8 bits; shifting left 4 makes 12 bits, enough for two
            // characters. For example, 0x4D becomes 0x4D0, which gives indices 19 and 16, that is
            // "TQ==".
            d = (clean[i] & 0xff) << 4;
            out.append(ALPHABET.charAt(d >>> 6));
            out.append(ALPHABET.charAt(d & 0x3f));
            out.append("==");
            return out.toString();
        }
        // (r == 2)
        d = (clean[i++] & 0xff) << 8;
        d |= clean[i] & 0xff;
        // Two leftover bytes are 16 bits; shifting left 2 makes 18 bits, which fill exactly three
        // characters.
        d <<= 2;
        out.append(ALPHABET.charAt(d >>> 12));
        out.append(ALPHABET.charAt((d >>> 6) & 0x3f));
        out.append(ALPHABET.charAt(d & 0x3f));
        out.append("=");
        return out.toString();
    }

    public static byte[] decode(String data) {
        int len = data.length();
        if (len == 0)
            return new byte[0];
        if (len % 4 != 0)
            throw new IllegalArgumentException("Invalid Base64 length: " + len);
        int padding = 0;
        // "==" is tested first because a text ending in "==" also ends in '='.
        if (data.charAt(len - 2) == '=')
            padding = 2;
        else if (data.charAt(len - 1) == '=')
            padding = 1;
        // For example, 8 characters with one '=' give 8*3/4-1 = 5 bytes.
        int needle = len * 3 / 4 - padding;
        byte[] out = new byte[needle];
        int i = 0;
        int j = 0;
        while (i < len) {
            // read 4 characters every time
            int d = (ALPHABET.indexOf(data.charAt(i++)) & 0xff) << 18;
            d |= (ALPHABET.indexOf(data.charAt(i++)) & 0xff) << 12;
            d |= (ALPHABET.indexOf(data.charAt(i++)) & 0xff) << 6;
            d |= (ALPHABET.indexOf(data.charAt(i++)) & 0xff);
            // write the data
            out[j++] = (byte) (d >>> 16);
            // These checks stop the last group at needle, so it writes 3 minus padding bytes.
            if (j < needle)
                out[j++] = (byte) ((d >>> 8) & 0xff);
            if (j < needle)
                out[j++] = (byte) (d & 0xff);
        }
        return out;
    }
}
