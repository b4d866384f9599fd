/*
 * Runs a local SMTP listener and relays each accepted message itself. The startup method must run
 * first: it loads the config file, builds an SMTPServer on the configured port and starts it.
 * SubEthaSMTP then calls accept for each recipient and deliver with the message data. The deliver
 * method parses the message, asks mailHosts for the recipient domain's servers and tries each in
 * turn until one takes the message; otherwise it rejects with code 554.
 */
package obvilor.mail;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

import obvilor.mail.config.ReadConfig;

import org.apache.log4j.Logger;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.helper.SimpleMessageListenerAdapter;
import org.subethamail.smtp.server.SMTPServer;

/**
 * 内置SMTP服务：在本机 rPort 端口接收系统发出的邮件（SMTP协议交给 SubEthaSMTP），
 * 再投递到每个收件人所在域的邮件服务器（MX记录，没有时为该域本身）。
 * 只监听本机地址，不为其它机器转发邮件。
 */
public class Controler implements SimpleMessageListener {
	private static Logger log = Logger.getLogger(Controler.class);

	private SMTPServer server;

	/**
	 * 读入配置文件并启动SMTP服务
	 * @param cfgFile smtpd.ini 的路径
	 */
	public void startup(String cfgFile) throws Exception {
		ReadConfig cfg = ReadConfig.getInstance();
		// The read call clears and reloads the shared ReadConfig, so every user of getInstance
		// sees the new values.
		cfg.read(cfgFile);
		String port = cfg.getProperty("rPort");
		if (port == null || port.trim().length() == 0)
			throw new Exception(cfgFile + " 没有设置SMTP端口 rPort");
		server = new SMTPServer(new SimpleMessageListenerAdapter(this));
		server.setBindAddress(InetAddress.getLoopbackAddress());
		// A value such as " 2525 " is trimmed to 2525; non-numeric text makes parseInt throw
		// NumberFormatException before the server starts.
		server.setPort(Integer.parseInt(port.trim()));
		server.start();
		log.info("SMTP服务已启动，端口：" + server.getPort());
	}

	public boolean accept(String from, String recipient) {
		return recipient != null && recipient.indexOf('@') > 0;
	}

	/**
	 * 把一封邮件投递给一个收件人，依次尝试该域的邮件服务器
	 */
	public void deliver(String from, String recipient, InputStream data) throws IOException {
		String domain = recipient.substring(recipient.lastIndexOf('@') + 1);
		Properties props = new Properties();
		props.put("mail.smtp.from", from == null ? "" : from);
		Session session = Session.getInstance(props);
		MessagingException last = null;
		try {
			// The stream is parsed once into a MimeMessage, which every host attempt then resends.
			MimeMessage msg = new MimeMessage(session, data);
			Address[] to = new Address[] { new InternetAddress(recipient) };
			for (String host : mailHosts(domain)) {
				Transport transport = session.getTransport("smtp");
				try {
					// Always port 25 with no credentials; rPort only sets where this server
					// listens.
					transport.connect(host, 25, null, null);
					transport.sendMessage(msg, to);
					return;
				} catch (MessagingException e) {
					// Keeps the latest failure and moves on to the next host, so only the last
					// error is reported.
					last = e;
				} finally {
					try { transport.close(); } catch (MessagingException e) { }
				}
			}
		} catch (MessagingException e) {
			// Reached when parsing the message, building the address or getting a transport fails.
			last = e;
		}
		log.error("邮件投递失败：" + recipient, last);
		throw new RejectException(554, "Delivery to " + recipient + " failed: "
				+ (last == null ? "" : last.getMessage()));
	}

	/**
	 * 域的邮件服务器，按MX优先级排序；没有MX记录时为该域本身
	 */
	private List<String> mailHosts(String domain) {
		List<String[]> mx = new ArrayList<String[]>();
		try {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
			InitialDirContext dns = new InitialDirContext(env);
			// Queries MX through the JNDI DNS provider; a lookup error is logged and the list
			// stays empty.
			Attribute attr = dns.getAttributes(domain, new String[] { "MX" }).get("MX");
			if (attr != null) {
				NamingEnumeration<?> e = attr.getAll();
				while (e.hasMore()) {
					// 形如 "10 mx.example.com."
					String[] pref = e.next().toString().trim().split("\\s+");
					// Values that do not split into exactly a preference and a host are dropped,
					// and the trailing dot is stripped from the host.
					if (pref.length == 2)
						mx.add(new String[] { pref[0], pref[1].replaceAll("\\.$", "") });
				}
			}
			dns.close();
		} catch (NamingException e) {
			log.warn("查询MX记录失败：" + domain + "，" + e.getMessage());
		}
		// Sorted by numeric preference, lowest first: "20 b" and "10 a" give a, then b. The sort
		// is stable, so ties keep DNS order.
		Collections.sort(mx, (a, b) -> Integer.parseInt(a[0]) - Integer.parseInt(b[0]));
		List<String> hosts = new ArrayList<String>();
		for (String[] m : mx)
			hosts.add(m[1]);
		// With no usable MX entry the domain itself is tried, so the returned list always holds at
		// least one host.
		if (hosts.isEmpty())
			hosts.add(domain);
		return hosts;
	}
}
