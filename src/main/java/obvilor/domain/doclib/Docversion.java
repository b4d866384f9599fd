/*
 * Data holder for one version of a document, keyed by docnum and version, with owner, url and file
 * fields. DocversionSrvImpl.changeUploadStatus hands the entire object to the DAO's updateObject,
 * not just status, filename and contenttype.
 */
package obvilor.domain.doclib;

import java.util.Date;

public class Docversion {

	private Long id;
	private String docnum;
	private String libnum;
	/**
	 * version is a String, so versions compared as strings sort as text, with 10 before 9.
	 */
	private String version;
	private Date createdate;
	private String creator;
	private String description;
	/**
	 * ownertable and ownerid name the owning record in the same way as in Document; ownerid is a
	 * boxed Long and may be null.
	 */
	private String ownertable;
	private Long ownerid;
	/**
	 * revdate is a separate Date from createdate, and nothing here keeps them in order.
	 */
	private Date revdate;
	private String status;
	private String urlpath;
	private String urltype;
	/**
	 * filename and contenttype describe the uploaded file and are among the values that
	 * changeUploadStatus is documented to save.
	 */
	private String filename;
	private String contenttype;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Date getRevdate() {
		return revdate;
	}

	public void setRevdate(Date revdate) {
		this.revdate = revdate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}
}
