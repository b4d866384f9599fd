/* Stand-in for the domain's LDAP server (the Active Directory that LoginServlet's init-param ldapUrl names,
 * /ldaplogin checks the user's password against it): UnboundID's in-memory directory server (Maven Central),
 * domain EXAMPLE with user alice/secret. Started on its own by the README command; the test starts it in process. */
package ldapserver;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

/**
 * 本机的内存目录服务器（UnboundID），代替活动目录：域 EXAMPLE，用户 alice/secret。
 * 活动目录接受“域\用户名”绑定，这里把它换成该用户的DN。
 * 单独运行：main(端口，缺省10389)，见README。
 */
public class DirectoryServer {

	public static InMemoryDirectoryServer start(int port) throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), port, null));
		cfg.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest r) {
				String dn = r.getRequest().getBindDN();
				if (dn.toUpperCase().startsWith("EXAMPLE\\"))
					r.setRequest(new SimpleBindRequest("uid=" + dn.substring(8) + ",dc=example,dc=com",
							r.getRequest().getPassword().getValue()));
			}
		});
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
		ds.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		ds.add("dn: uid=alice,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice",
				"sn: Alice", "userPassword: secret");
		ds.startListening();
		return ds;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args.length > 0 ? args[0] : "10389"));
		System.out.println("LDAP ready");
	}
}
