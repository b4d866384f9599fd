/*
 * Checks credentials by a simple-auth JNDI bind to the configured LDAP URL. Authenticate first
 * closes any context left by an earlier call, and a successful bind is kept in ctx until CloseCtx
 * or the next Authenticate.
 */
package obvilor.system.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * 活动目录（LDAP）用户验证：用 用户名+密码 绑定到目录服务器，绑定成功即验证通过
 */
public class LoginActiveDirectory {
	private String ldapUrl;     //目录服务器地址，如 ldap://主机:389
	private DirContext ctx;     //验证成功后的目录上下文

	public LoginActiveDirectory(String ldapUrl) {
		this.ldapUrl = ldapUrl;
	}

	/**
	 * 验证用户
	 * @param user 域\用户名 或 用户名@域
	 * @param pwd  密码
	 * @return 绑定成功返回 true
	 */
	public boolean Authenticate(String user, String pwd) {
		// Closing the earlier context first means a failed attempt never leaves an older
		// successful bind open.
		CloseCtx();
		// 空密码在LDAP中是匿名绑定，总会成功，不能算作验证通过
		if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0)
			return false;
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ldapUrl);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, user);
		env.put(Context.SECURITY_CREDENTIALS, pwd);
		try {
			ctx = new InitialDirContext(env);
			return true;
		} catch (NamingException e) {
			// Any bind failure, such as wrong credentials or an unreachable server, is printed and
			// reported as false.
			System.out.println("LDAP验证失败：" + user + "--" + e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * 关闭目录上下文
	 */
	public void CloseCtx() {
		if (ctx != null) {
			try {
				ctx.close();
			} catch (NamingException e) {
				e.printStackTrace();
			}
			// Cleared even when close fails, so CloseCtx can be called repeatedly.
			ctx = null;
		}
	}
}
