/*
 * Pins the exact 32-digit lowercase hex digests that Encode returns for two fixed inputs. Any
 * change of algorithm or letter case breaks the test.
 */
package obvilor.system.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 口令摘要：ExportServlet 以 EncryptString.Encode 校验用户口令，存放的口令须是其 MD5 十六进制串。
 */
public class EncryptStringTest {

	@Test
	public void encodeGivesLowerCaseMd5Hex() {
		assertEquals("21232f297a57a5a743894a0e4a801fc3", EncryptString.Encode("admin"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptString.Encode(""));
	}
}
