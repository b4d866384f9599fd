/*
 * Data holder for a Document row. DocumentSrvImpl copies rows and repoints ownertable, ownerid,
 * libnum and createdate to attach them to a business record. MsgsenderSrvImpl finds a message's
 * attachments by ownertable, ownerid and libnum, then opens the file at the library root plus
 * urlpath plus attachname.
 */
package obvilor.domain.doclib;

import java.util.Date;

public class Document {

	private Long id;
	/**
	 * Not reset by DocumentSrvImpl.copyDocument, which sets only ownertable, ownerid, libnum and
	 * createdate after copying.
	 */
	private String docnum;
	/**
	 * Set to the target Doclibary's libnum on copy; for message attachments it is matched against
	 * 附件 or, ignoring case, ATTACHMENT.
	 */
	private String libnum;
	private String doctype;
	private String docextend;
	private String author;
	private Date authordate;
	private String changeby;
	private Date changedate;
	/**
	 * Overwritten with the current time on each copy.
	 */
	private Date createdate;
	private String creator;
	private String ownerdept;
	/**
	 * When set by copyDocument, this is the upper-case simple class name of the owning record,
	 * such as MSGSENDER; MsgsenderSrvImpl queries it with getMainTable().
	 */
	private String ownertable;
	/**
	 * The owning record's id, read from its id property on copy.
	 */
	private Long ownerid;
	/**
	 * Joined with "/" between the library root, urlpath and attachname; an attachment is sent only
	 * if that file exists.
	 */
	private String urlpath;
	private String urltype;
	private String inlistshow;
	private String description;
	private String status;
	private String attachname;
	private Date statusdate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDocnum() {
		return docnum;
	}

	public void setDocnum(String docnum) {
		this.docnum = docnum;
	}

	public String getLibnum() {
		return libnum;
	}

	public void setLibnum(String libnum) {
		this.libnum = libnum;
	}

	public String getDoctype() {
		return doctype;
	}

	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}

	public String getDocextend() {
		return docextend;
	}

	public void setDocextend(String docextend) {
		this.docextend = docextend;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getAuthordate() {
		return authordate;
	}

	public void setAuthordate(Date authordate) {
		this.authordate = authordate;
	}

	public String getChangeby() {
		return changeby;
	}

	public void setChangeby(String changeby) {
		this.changeby = changeby;
	}

	public Date getChangedate() {
		return changedate;
	}

	public void setChangedate(Date changedate) {
		this.changedate = changedate;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getOwnerdept() {
		return ownerdept;
	}

	public void setOwnerdept(String ownerdept) {
		this.ownerdept = ownerdept;
	}

	public String getOwnertable() {
		return ownertable;
	}

	public void setOwnertable(String ownertable) {
		this.ownertable = ownertable;
	}

	public Long getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(Long ownerid) {
		this.ownerid = ownerid;
	}

	public String getUrlpath() {
		return urlpath;
	}

	public void setUrlpath(String urlpath) {
		this.urlpath = urlpath;
	}

	public String getUrltype() {
		return urltype;
	}

	public void setUrltype(String urltype) {
		this.urltype = urltype;
	}

	public String getInlistshow() {
		return inlistshow;
	}

	public void setInlistshow(String inlistshow) {
		this.inlistshow = inlistshow;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAttachname() {
		return attachname;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}

	public Date getStatusdate() {
		return statusdate;
	}

	public void setStatusdate(Date statusdate) {
		this.statusdate = statusdate;
	}
}
