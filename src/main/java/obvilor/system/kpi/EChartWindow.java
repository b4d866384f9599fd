/*
 * A window that hosts one EChartComponent and copies its own kptnum, option and height into it. It
 * also copies in the labor and user ids found in the desktop session. onCreate warns when neither
 * kptnum nor option is set, and builds the chart at once only if autodata is true. Otherwise a
 * caller must call createChart or refreshChart.
 */
package obvilor.system.kpi;

import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.corp.Labor;
import obvilor.domain.user.Ibsusers;

public class EChartWindow extends Window {
	private String kptnum;
	private String option;
	private String height="400px";
	private String width="100%";
	private boolean autodata=false;//是否在创建时自动生成图表
	private EChartComponent echart;
	
	/**
	 * The warning does not stop creation; autodata alone decides whether a chart is built here.
	 */
	public void onCreate(){
		//与KPI不同时存在，有一个即可
		if(kptnum==null&&option==null){
			
			try {
				Messagebox.show("echart图标控件至少需要指定kpinum或者option类。");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(autodata){
			createChart(null, null);
		}
	}
	
	public void refreshChart(){
		if(echart!=null){
			echart.detach();
		}
		createChart(null, null);
	}
	
	/**
	 * Passes objId and maintable through to the component, which adds them to the chart URL.
	 */
	public void refreshChart(Long objId,String maintable){
		if(echart!=null){
			echart.detach();
		}
		createChart(objId, maintable);
	}
	
	/**
	 * Clears every child first, so each call leaves exactly one chart. The session attributes
	 * "laborinfo" and "userinfo" are read on each call, and their ids are set only when present.
	 */
	public void createChart(Long objId,String maintable){
		this.getChildren().clear();
		echart=new EChartComponent();
		echart.setKptnum(getKptnum());
		echart.setOption(getOption());
		echart.setHeight(getHeight());
		echart.setMainTable(maintable);
		echart.setObjId(objId);
		Labor labor=(Labor)this.getDesktop().getSession().getAttribute("laborinfo");
		Ibsusers user=(Ibsusers)this.getDesktop().getSession().getAttribute("userinfo");
		if(labor!=null){
			echart.setLaborId(labor.getId());
		}
		if(user!=null){
			echart.setUserId(user.getId());
		}
		
		this.appendChild(echart);
	}

	public void setKptnum(String kptnum) {
		this.kptnum = kptnum;
	}

	public String getKptnum() {
		return kptnum;
	}
	public String getHeight() {
		return height;
	}

	@Override
	public void setHeight(String height) {
		this.height = height;
	}
	
	public String getWidth() {
		return width;
	}

	@Override
	public void setWidth(String width) {
		this.width = width;
	}
	public boolean isAutodata() {
		return autodata;
	}
	public void setAutodata(boolean autodata) {
		this.autodata = autodata;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
}
