/*
 * Sends an HTML email, with optional CC recipients and file attachments, through a Spring
 * JavaMailSenderImpl. The constructor sets the sender's host, port and credentials, either from
 * the server's global settings or from the local ReadConfig. It also takes the From address from
 * the SMTP username. Callers then fill recipients, subject, body and attachments through the
 * setters and add methods and call send, which builds one multipart MIME message from them.
 * Recipients and attachments are HashSets, so duplicates collapse and their order in the message
 * is unspecified.
 */
package obvilor.system.util;

import obvilor.domain.ibs.Ibsglobal;
import obvilor.mail.config.ReadConfig;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.springframework.mail.javamail.JavaMailSenderImpl;

import sun.misc.BASE64Encoder;

public class SendMail {

    private JavaMailSenderImpl sender;
    private HashSet to = new HashSet();
    private HashSet cc = new HashSet();
    private String from;
    private String subject;
    private String context;
    private HashSet attachments = new HashSet();

    public SendMail() {
        IBSServer ibsSrv = null;
        try {
            // A RemoteException is only printed, and construction goes on with ibsSrv still null.
            ibsSrv = IBSServer.getIBSServer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // This local shadows the field; it is configured below and only stored through setSender
        // at the end.
        JavaMailSenderImpl sender = (JavaMailSenderImpl) IBOSrvUtil.getBean("mailsender");
        // These defaults stay whenever a setting below is absent: local host, port 25 and empty
        // credentials.
        String host = "localhost";
        String port = "25";
        String mailSender = "";
        String mailPassword = "";
        // When the external SMTP flag is set, each of the four settings is read from the global
        // info map by its key, and a missing key keeps its default.
        if (ibsSrv.isOutSmtpServer()) {
            Ibsglobal global = (Ibsglobal) ibsSrv.getIbsglobalinfo().get("mailHost");
            if (global != null)
                host = global.getIbsvalue();
            global = (Ibsglobal) ibsSrv.getIbsglobalinfo().get("mailHostPort");
            if (global != null)
                port = global.getIbsvalue();
            global = (Ibsglobal) ibsSrv.getIbsglobalinfo().get("mailUser");
            if (global != null)
                mailSender = global.getIbsvalue();
            global = (Ibsglobal) ibsSrv.getIbsglobalinfo().get("mailPassword");
            if (global != null)
                mailPassword = global.getIbsvalue();
        } else {
            // Otherwise the host stays local and the password stays empty. Port and user come from
            // ReadConfig only when it holds at least one entry.
            host = "localhost";
            if (ReadConfig.getInstance().size() > 0) {
                port = ReadConfig.getInstance().getProperty("rPort");
                mailSender = ReadConfig.getInstance().getProperty("mailSender");
            }
        }

        Properties props = new Properties();
        // 设置属性
        props.put("mail.smtp.auth", true);

        sender.setHost(host);
        // The port must be a decimal string by now; parseInt throws NumberFormatException for
        // anything else, including null.
        sender.setPort(Integer.parseInt(port));
        sender.setJavaMailProperties(props);
        sender.setUsername(mailSender);
        sender.setPassword(mailPassword);
        setSender(sender);
        // From equals the SMTP username, so it is empty unless a user was configured above.
        setFrom(sender.getUsername());
    }

    /**
     * @throws Exception
     */
    public boolean send() throws Exception {
        MimeMessage msg = getSender().createMimeMessage();
        msg.setFrom(new InternetAddress(this.getFrom()));
        msg.setSubject(this.getSubject(), "gb2312");
        // A null or empty To set skips all building and ends in the exception below, so nothing is
        // sent.
        if (this.getTo() != null && this.getTo().size() > 0) {
            InternetAddress[] addto = new InternetAddress[this.getTo().size()];
            Iterator it = this.getTo().iterator();
            int j = 0;
            while (it.hasNext()) {
                addto[j++] = new InternetAddress(it.next().toString());
            }
            msg.addRecipients(Message.RecipientType.TO, addto);
            // CC addresses are added only on this path, that is, after at least one To address.
            if (this.getCc().size() > 0) {
                InternetAddress[] addcc = new InternetAddress[this.getCc().size()];
                Iterator ic = this.getCc().iterator();
                j = 0;
                while (ic.hasNext()) {
                    addcc[j++] = new InternetAddress(ic.next().toString());
                }
                msg.addRecipients(Message.RecipientType.CC, addcc);
            }
            Multipart multi = new MimeMultipart();
            MimeBodyPart part = new MimeBodyPart();
            part.setContent(this.getContext(), "text/html;charset=gb2312");

            multi.addBodyPart(part);// 邮件信息主体部分

            // Each attachment entry is a file path, read through FileDataSource when the message
            // is written out.
            Iterator file = attachments.iterator();
            while (file.hasNext()) {
                part = new MimeBodyPart();
                String filename = (String) file.next().toString();
                FileDataSource fds = new FileDataSource(filename);
                part.setDataHandler(new DataHandler(fds));
                // 附件名中文问题
                BASE64Encoder enc = new BASE64Encoder();
                // The file name without its directory is turned into GBK bytes and wrapped as a
                // Base64 MIME encoded-word, so non-ASCII names survive.
                part.setFileName("=?GBK?B?" + enc.encode(fds.getName().getBytes("GBK")) + "?=");
                multi.addBodyPart(part);// 邮件附件部分依次加入

            }
            // Attachments are cleared before sending, so a later send on this instance omits them
            // even if this one throws. To, CC, subject and body are kept.
            attachments.clear();
            msg.setContent(multi);
            msg.setSentDate(new Date());
            sender.send(msg);
            return true;
        } else
            throw new Exception("收件人为空");
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public JavaMailSenderImpl getSender() {
        return sender;
    }

    public void setSender(JavaMailSenderImpl sender) {
        this.sender = sender;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public HashSet getAttachments() {
        return attachments;
    }

    public void setAttachments(HashSet attachments) {
        // Replaces the set that addAttachment fills; setTo and setCc do the same for their add
        // methods.
        this.attachments = attachments;
    }

    public HashSet getTo() {
        return to;
    }

    public void setTo(HashSet to) {
        this.to = to;
    }

    public void addTo(String address) {
        to.add(address);
    }

    public void addAttachment(String filename) {
        attachments.add(filename);
    }

    public HashSet getCc() {
        return cc;
    }

    public void setCc(HashSet cc) {
        this.cc = cc;
    }

    public void addCc(String address) {
        cc.add(address);
    }
}
