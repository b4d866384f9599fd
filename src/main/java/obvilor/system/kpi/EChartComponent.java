/*
 * A UI element that carries chart parameters and turns them into a request URL for the
 * EChartServlet path under the web context. EChartWindow fills its properties before attaching it.
 * getSrc reads them on every call, so a later setter call changes the next URL.
 */
package obvilor.system.kpi;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.impl.XulElement;

public class EChartComponent extends XulElement {
	private String kptnum;
	private String src;
	private String option;
	/**
	 * Defaults used until a caller sets a height or width.
	 */
	private String height = "400px";
	private String width = "100%";
	private String mainTable;
	private Long objId;
	private Long userId;
	private Long laborId;
	
	public void onCreate(){
		
	}

	/**
	 * Always adds uuid (the component id) and height, then appends each other parameter only when
	 * it is non-null, with no URL-encoding. Example: id "c1", height "400px", kptnum "K1" and
	 * nothing else set give context + "/EChartServlet?uuid=c1&height=400px&kptnum=K1".
	 */
	public String getSrc() {
		String context=Executions.getCurrent().getContextPath();
		String url=context+"/EChartServlet?uuid="+this.getId()+"&height="+this.getHeight();
		if(getKptnum()!=null){
			url=url+"&kptnum="+getKptnum();
		}
		if(getOption()!=null){
			url=url+"&option="+getOption();
		}
		if(getMainTable()!=null){
			url=url+"&mainTable="+getMainTable();
		}
		if(getObjId()!=null){
			url=url+"&objId="+getObjId();
		}
		if(getUserId()!=null){
			url=url+"&userId="+getUserId();
		}
		if(getLaborId()!=null){
			url=url+"&laborId="+getLaborId();
		}
		return url;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setKptnum(String kptnum) {
		this.kptnum = kptnum;
	}

	public String getHeight() {
		return height;
	}

	@Override
	public void setHeight(String height) {
		this.height = height;
	}

	public String getKptnum() {
		return kptnum;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getMainTable() {
		return mainTable;
	}
	public void setMainTable(String mainTable) {
		this.mainTable = mainTable;
	}
	public Long getObjId() {
		return objId;
	}
	public void setObjId(Long objId) {
		this.objId = objId;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public Long getLaborId() {
		return laborId;
	}
	public void setLaborId(Long laborId) {
		this.laborId = laborId;
	}

}
