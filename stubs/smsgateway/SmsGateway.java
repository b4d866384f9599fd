/* Stand-in for the SMS gateway (a device this machine can't reach): implements the project's MobileMessage
 * interface, named by the Ibsglobal row "smssender"; every message goes to the log and to the outbox below. */
package smsgateway;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import obvilor.domain.corp.Labor;
import obvilor.system.common.MobileMessage;

public class SmsGateway implements MobileMessage {
	private static final Logger log = Logger.getLogger(SmsGateway.class);
	/** 已发出的短信：接收人员编号、标题、内容 */
	public static final List<String[]> OUTBOX = Collections.synchronizedList(new ArrayList<String[]>());

	public boolean executeSend(String state, String subject, Date sendDate, Labor fromLabor, Labor recLabor,
			String receiver, String content) {
		String to = recLabor == null ? receiver : recLabor.getLabornum();
		OUTBOX.add(new String[] { to, state, subject });
		log.info("短信[" + state + "] -> " + to + "：" + subject + " " + content);
		return true;
	}
}
