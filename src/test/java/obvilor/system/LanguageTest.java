/*
 * Registers one message in two languages and checks that the session's language attribute selects
 * which one is formatted.
 */
package obvilor.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;

/**
 * 语言包：按会话的language（登录时设置，缺省zh）取字符串并填入参数
 */
public class LanguageTest {

	@Test
	public void picksTheSessionsLanguage() {
		Language.setMessage("zh", "i14.hello", "你好，{0}");
		Language.setMessage("en", "i14.hello", "Hello, {0}");
		MockHttpServletRequest req = new MockHttpServletRequest();
		// Language reads the session through the current execution, so one is installed for the
		// mock request and cleared in finally so later tests do not inherit it.
		Executions.setCurrent(new Execution(req));
		try {
			// No language attribute is set yet, so the zh text is used with {0} filled by admin.
			assertEquals("你好，admin", Language.getMessage("i14.hello", new String[] { "admin" }));
			req.getSession().setAttribute("language", "en");
			assertEquals("Hello, admin", Language.getMessage("i14.hello", new String[] { "admin" }));
			// A missing key yields a marker naming the language and the key instead of an
			// exception.
			assertEquals("NoLanguage[en][i14.none]", Language.getMessage("i14.none"));
		} finally {
			Executions.setCurrent(null);
		}
	}
}
