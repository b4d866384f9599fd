/*
 * A chart that loads its picture definition by kptnum, gathers one value per linked indicator and
 * builds a pie, category or XY model from them. drawChart stores the main object, which SQL
 * queries and custom classes receive, and then replaces the model. onCreate does this with a null
 * object when autoDraw is true. Each indicator value comes from the first row of an HQL query,
 * from a KpiCustomValue class named in the target, or from a literal number. Clicking a chart area
 * shows that area's entity and tooltip in a message box.
 */
package obvilor.system.kpi;

import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zk.ui.event.MouseEvent;
import com.obvilor.zul.Area;
import com.obvilor.zul.CategoryModel;
import com.obvilor.zul.Chart;
import com.obvilor.zul.ChartModel;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.PieModel;
import com.obvilor.zul.SimpleCategoryModel;
import com.obvilor.zul.SimplePieModel;
import com.obvilor.zul.SimpleXYModel;
import com.obvilor.zul.XYModel;

import obvilor.domain.kpi.Kpilink;
import obvilor.domain.kpi.Kpipicture;
import obvilor.domain.kpi.Kpitarget;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.util.Util;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class IChart extends Chart {
	private String kptnum;//指标编码
	private boolean autoDraw = true;
	/**
	 * Passed to Util.FormatSql and to KpiCustomValue.execute while the model is built.
	 */
	private Object mainObject;
	private boolean percent=true;//构建饼状图时是否在各项名称后显示百分比
	/**
	 * Starts as an empty bar chart with a category model until drawChart replaces it.
	 */
	public IChart() {
		setType("bar");
		setFgAlpha(225);
		setModel(new SimpleCategoryModel());
		this.addEventListener("onClick",new evevtListener());
	}

	public void onCreate() throws Exception {

		if (isAutoDraw()) {
			drawChart(null);
		}
	}

	/**
	 * Needs kptnum set first; the model is rebuilt from the database on every call.
	 */
	public void drawChart(Object mainObject) throws Exception{
		this.setMainObject(mainObject);
		this.setModel(createModel());
	}
	
	/**
	 * Returns an empty category model unless exactly one Kpipicture matches the kptnum. Links
	 * whose kpinum matches no target, or more than one, are skipped. The chart type is the
	 * picture's kpttype, with "xyline" drawn as "line".
	 */
	private ChartModel createModel() throws Exception {
		ChartModel chartmodel = new SimpleCategoryModel();

		PieModel piemodel = new SimplePieModel();
		CategoryModel categorymodel = new SimpleCategoryModel();
		XYModel xymodel = new SimpleXYModel();
		IBOBaseSrv srv = IBOSrvUtil.getBaseSrv();
		List<Kpipicture> pics = srv.getBaseDao().selectListByHql("from Kpipicture where kptnum='" + quoteLiteral(this.getKptnum()) + "'");
		if (pics.size() == 1) {
			Kpipicture pic = pics.get(0);
			if(pic.getKpttype()!=null&&pic.getKpttype().equals("xyline")){
				this.setType("line");
			}else{
				this.setType(pic.getKpttype());
			}
			this.setTitle(pic.getKptnum());
			HashMap<String,Double> seriesvalue=new HashMap<String,Double>();
			Double angleValue=0D;
			List<Kpilink> listlinks = srv.getBaseDao().selectListByHql("from Kpilink where kptnum='" + quoteLiteral(kptnum) + "'");
			for (int s = 0; s < listlinks.size(); s++) {
				Kpilink link = listlinks.get(s);// 指标钩稽关系
				List<Kpitarget> listtargets = srv.getBaseDao().selectListByHql("from Kpitarget where kpinum='" + quoteLiteral(link.getKpinum()) + "'");
				if (listtargets.size() == 1) {
					Kpitarget target = listtargets.get(0);
					Double value = 0D;
					if (target.getKpitype() != null && target.getKpitype().equals("SQL")) {
						// Util.FormatSql fills the target's query from the main object. Only the
						// first result row is read, so an empty result throws.
						List datalist=srv.getBaseDao().selectListByHql(Util.FormatSql(this.getMainObject(), target.getKpisql()));
						value=new Double(datalist.get(0).toString());
					}else if(target.getKpitype() != null && target.getKpitype().equals("自定义类")){
						// Here kpisql holds a class name. An instance that is not a KpiCustomValue
						// leaves the value at 0.
						Object customObj=Class.forName(target.getKpisql()).newInstance();
						if(customObj instanceof KpiCustomValue){
							value=((KpiCustomValue)customObj).execute(target,srv,this.getMainObject());
						}
					}else if(target.getKpitype() != null && target.getKpitype().equals("实数")){
						// Example: "12.5" and "-3" pass and "1e3" fails. An empty string also passes,
						// and then Double.valueOf throws.
						if(!isNumber(target.getKpisql())){
							throw new Exception("指标'"+link.getKpinum()+"'的(指标值)y轴必须为数字");
						}
						value=Double.valueOf(target.getKpisql());
					}
					
					if (pic.getKpttype() != null && !pic.getKpttype().equals("")) {
						if (pic.getKpttype().equals("pie") || pic.getKpttype().equals("ring")) {
							// Pie and ring slices are keyed by target kpinum and summed into
							// angleValue for the percentages below.
							angleValue=angleValue+value;
							seriesvalue.put(target.getKpinum(), value);
						}else if(pic.getKpttype().equals("bar")||pic.getKpttype().equals("line")){
							((CategoryModel) categorymodel).setValue(link.getSeries(),link.getXpoint(), value);
							chartmodel=categorymodel;
						}else if(pic.getKpttype().equals("bar")||pic.getKpttype().equals("xyline")){
							if(!isNumber(link.getXpoint())){
								throw new Exception("指标'"+link.getKpinum()+"'的X轴必须为数字");
							}
							Integer xpoint=0;
							Number p;
							// A dot after the first character makes the x value a Double,
							// otherwise an Integer. Example: "2.5" gives 2.5 and "3" gives 3.
							if(link.getXpoint().indexOf(".")>0){
								p = Double.valueOf(link.getXpoint());	
							}else{
								p = Integer.valueOf(link.getXpoint());
								
							}
							((XYModel) xymodel).addValue(link.getSeries(), p,value);
							chartmodel=xymodel;
						} 
					}
				}
			}
			if (pic.getKpttype() != null && (pic.getKpttype().equals("pie") || pic.getKpttype().equals("ring"))) {
				// Each slice is labelled with its share of the total. Example: values 1 and 3 give
				// "a(25%)" and "b(75%)". With percent false the slices are labelled with their
				// names only.
				if(seriesvalue.size()>0){
					for(String keyname:seriesvalue.keySet()){
						Double value=seriesvalue.get(keyname);
						String slicename=percent?keyname+"("+NumberFormat.getPercentInstance().format(value/angleValue)+")":keyname;
						((PieModel) piemodel).setValue(slicename,value);
					}
				}
				chartmodel=piemodel;
			}
			
		}
		return chartmodel;
	}

	public String getKptnum() {
		return kptnum;
	}

	public void setKptnum(String kptnum) throws Exception {
		this.kptnum = kptnum;
	}

	/**
	 * Doubles single quotes so kptnum and kpinum stay inside their quoted HQL literals; null stays
	 * null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public boolean isNumber(String str){
		// Allows an optional minus sign, then digits and dots only, including several dots or an
		// empty string. Exponents are rejected. A null str throws.
		Pattern pattern = Pattern.compile("-?[0-9]*(\\.[0-9]*)*");
	    if (pattern.matcher(str).matches()){
	    	return true;
	    }else{
	    	return false;
	    }
	}
	
	/**
	 * Added in the constructor. The clicked area name is looked up as a fellow component, and
	 * clicks outside any area do nothing.
	 */
	public class evevtListener implements EventListener{

		public boolean isAsap() {
			return false;
		}

		@Override
		public void onEvent(Event event) {
			String area = ((MouseEvent) event).getArea();
			if (area != null) {
				Area fellow = (Area) event.getTarget().getFellow(area);
				try {
					Messagebox.show(fellow.getAttribute("entity")+": "+fellow.getTooltiptext());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public boolean isAutoDraw() {
		return autoDraw;
	}

	public void setAutoDraw(boolean autoDraw) {
		this.autoDraw = autoDraw;
	}

	public Object getMainObject() {
		return mainObject;
	}

	public void setMainObject(Object mainObject) {
		this.mainObject = mainObject;
	}

	public boolean isPercent() {
		return percent;
	}

	public void setPercent(boolean percent) {
		this.percent = percent;
	}
	
}
