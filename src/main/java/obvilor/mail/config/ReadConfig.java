/*
 * Process-wide Properties singleton, created eagerly; read replaces its contents from a file.
 */
package obvilor.mail.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 内置SMTP服务的配置，读自 WEB-INF/smtpd.ini，每行 名称=值：
 *   rPort=25                      SMTP服务在本机监听的端口
 *   mailSender=erp@example.com    系统发信人（发信帐号和邮件地址）
 * 未读入配置文件时为空。
 */
public class ReadConfig extends Properties {
	private static final long serialVersionUID = 1L;

	private static ReadConfig instance = new ReadConfig();

	public static ReadConfig getInstance() {
		return instance;
	}

	/**
	 * 读入配置文件，替换原有的配置
	 */
	public synchronized void read(String fileName) throws IOException {
		// If the file cannot be opened, the exception comes before clear, so the old settings
		// stay.
		InputStream in = new FileInputStream(fileName);
		try {
			clear();
			// Properties.load decodes the stream as ISO 8859-1; a load error leaves the table
			// cleared or partly filled.
			load(in);
		} finally {
			in.close();
		}
	}
}
