/*
 * A tree column header that stores per-column settings (data field, format, preclass, input, link
 * options and max length) set as attributes and read through its getters. It matches the settings
 * of the list header but has no sort handling, and its onCreate does nothing.
 */
package obvilor.system.ui.common;

import com.obvilor.zul.Treecol;

public class TreeListheader extends Treecol{

	private String data;
	private String format;
	private String preclass;
	private String input;
	private String applink;
	private String linkstring;
	private boolean linkreadonly;
	/**
	 * 0 unless a maximum length is configured.
	 */
	private int maxlength = 0;
	
	public void onCreate(){
		
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getPreclass() {
		return preclass;
	}

	public void setPreclass(String preclass) {
		this.preclass = preclass;
	}

	public String getLinkstring() {
		return linkstring;
	}

	public void setLinkstring(String linkstring) {
		this.linkstring = linkstring;
	}

	public boolean isLinkreadonly() {
		return linkreadonly;
	}

	public void setLinkreadonly(boolean linkreadonly) {
		this.linkreadonly = linkreadonly;
	}

	public String getApplink() {
		return applink;
	}

	public void setApplink(String applink) {
		this.applink = applink;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}
	/**
	 * @return 获取列表字段最大长度
	 */
	public int getMaxlength() {
		return maxlength;
	}
	/**
	 * 设置列表字段最大长度
	 */
	@Override
	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}	
}
