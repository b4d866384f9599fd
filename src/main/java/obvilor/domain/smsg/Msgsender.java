/*
 * Holds title and body text, a reclist, a sender, a sendtype, a sendmail string, an issue string
 * and an sddate date. Nothing here sends anything; the class only stores these values.
 */
package obvilor.domain.smsg;

import java.util.Date;

public class Msgsender {

	private Long id;
	private String title;
	private String body;
	/**
	 * reclist is a single String, and no method in this class splits it into separate entries.
	 */
	private String reclist;
	private String sender;
	private String sendtype;
	private String sendmail;
	/**
	 * issue is a String flag, not a boolean, and it starts null.
	 */
	private String issue;
	/**
	 * setSddate stores the Date object it is given and getSddate returns that same object, so
	 * changing it later changes this bean's value.
	 */
	private Date sddate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getReclist() {
		return reclist;
	}

	public void setReclist(String reclist) {
		this.reclist = reclist;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getSendmail() {
		return sendmail;
	}

	public void setSendmail(String sendmail) {
		this.sendmail = sendmail;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public Date getSddate() {
		return sddate;
	}

	public void setSddate(Date sddate) {
		this.sddate = sddate;
	}
}
