/*
 * Radio group bound to a column of the main window's table. onCreate derives colName from the id
 * and attaches a right-click menu with a field help item. initValue chooses the true and false
 * values, either from data written as a:b or from the first two entries of the column's LISTVALUE
 * list, then applies the current value through ensyValue. onCheck records the chosen radio's
 * value, runs the column's FieldAdapter validate and then action, and finally calls
 * recWindow.fieldChange.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Radio;
import com.obvilor.zul.Radiogroup;

import obvilor.domain.ibs.Ibslistvalue;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.FieldAdapter;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IRadiobox extends Radiogroup {
	private String value;
	private String data;
	/**
	 * The defaults are the Chinese words for yes and no; initValue replaces them when data or the
	 * value list supplies two entries.
	 */
	private String truevalue="是";
	private String falsevalue="否";
	/**
	 * Set in onCreate. initValue and onCheck look the column up by it, so onCreate must run before
	 * them.
	 */
	String colName;
	
	/** Default constructor
	 *
	 */
	public IRadiobox() {
		super();
	}

	public void onCreate() throws Exception{
		colName=Util.fieldidToColname(getId());
		RecWindow recWindow = (RecWindow)getFellow("mainWnd");
		Menupopup mPu = new Menupopup();
		// The popup is appended to the window under the id plus Menu, and setContext then links it
		// to this group by that id.
		String menuId=getId()+"Menu";
		mPu.setId(menuId);
		PMenuitem mi1 = new PMenuitem();
		mi1.setRecWindow(recWindow);
		mi1.setLabel("查看字段帮助");
		mi1.setAction("fieldattr");
		Map pm=new HashMap();
		pm.put("keyparam",getId());
		mi1.setParam(pm);
		mi1.setSrc("/images/menus/menu_field_attr.gif");
		mPu.appendChild(mi1);
		recWindow.appendChild(mPu);
		this.setContext(menuId);
	}
	
	public void initValue() throws Exception{
		//如果可以从Data中获得值则得之，否则通过LISTVALUE中以及参照表列来进行
		if (Util.isNotNull(getData())&&getData().indexOf(":")>0){
			truevalue=getData().split(":")[0];
			falsevalue=getData().split(":")[1];
		} else {
			RecWindow recWindow = (RecWindow)getFellow("mainWnd");
			TableInfo tableInfo=IBSServer.getIBSServer().getTableInfo(recWindow.getMainTable());
			Ibstablecols column=tableInfo.getIbstablecols(colName);
			if (column!=null){
				String listname=column.getListname();
				if (Util.isNotNull(listname)){
					ListInfo lInfo =(ListInfo)IBSServer.getIBSServer().getIbslistinfo().get(listname);
					boolean isVal=false;
		    		if (lInfo!=null){
		    			// Only lists of type LISTVALUE supply values; other list types keep the
		    			// defaults.
		    			isVal=lInfo.getIbslist().getListtype().equals("LISTVALUE");
		    			if (isVal){
		    				List li=new ArrayList();
		    				//用户逻辑优先
		    				String fieldClass = column.getClassname();
		    	    		if (!Util.isNull(fieldClass)){
		    		    		FieldAdapter fieldAdapter =(FieldAdapter)Class.forName(fieldClass).newInstance();
		    		    		fieldAdapter.setObject(recWindow,recWindow.getMainSrv(),recWindow.getMainObject());
		    		    		// The adapter's where clause is appended to the listname condition
		    		    		// as it is, which narrows the list for this record.
		    		    		String listWhere =fieldAdapter.getListWhere(this);
		    		    		if (Util.isNotNull(listWhere)){
		    		    			IBOBaseDao baseDao = IBOSrvUtil.getBaseDao();
		    		    			li=baseDao.findWithQuery(Ibslistvalue.class,"listname='" + escapeHql(listname) + "' and "+ listWhere);
		    		    		}
		    	    		}		    	    		
		    				// The cached list values are used when the adapter gave no clause or
		    				// its query returned nothing.
		    				if (li.size()<=0) li=lInfo.getListvalueInfo();
		    				// The first entry becomes the true value and the second the false
		    				// value; with fewer than two entries the current values stay.
		    				if (li.size()>=2){
		        				Ibslistvalue lv = (Ibslistvalue)li.get(0);
		        				truevalue=lv.getValue();
		        				lv = (Ibslistvalue)li.get(1);
		        				falsevalue=lv.getValue();
		    				}
		    			}
		    		}					
				}
		
			}
		}
		ensyValue(this.getValue());
	}
	

	public void onBlur() throws Exception{
	}

	public void onFocus() throws Exception{
	}

	//先校验，再执行字段适配器动作，最后通知窗口字段已变化
	public void onCheck() throws Exception{
		// value changes only when a radio is selected; otherwise the previous value is passed on
		// to the adapter and the window.
		if (getSelectedItem()!=null) value=getSelectedItem().getValue();
		String fieldClass = null;
		RecWindow recWindow = (RecWindow)getFellow("mainWnd");
		TableInfo tableInfo=IBSServer.getIBSServer().getTableInfo(recWindow.getMainTable());
		if (tableInfo!=null){
			Ibstablecols column=tableInfo.getIbstablecols(colName);
			if (column!=null){
				//用户逻辑优先        
				fieldClass = column.getClassname();
	    		if (!Util.isNull(fieldClass)){
		    		FieldAdapter fieldAdapter =(FieldAdapter)Class.forName(fieldClass).newInstance();
		    		fieldAdapter.setObject(recWindow,recWindow.getMainSrv(),recWindow.getMainObject());
		    		fieldAdapter.validate(this);
	    		}
			}
		}
		// A new adapter instance runs action after validate. If validate throws, action and
		// fieldChange do not run.
		if (fieldClass!=null){
			FieldAdapter fieldAdapter =(FieldAdapter)Class.forName(fieldClass).newInstance();
			fieldAdapter.setObject(recWindow,recWindow.getMainSrv(),recWindow.getMainObject());
			fieldAdapter.action(this);
		}
		recWindow.fieldChange(this);
	}
	
	/**
	 * A null or empty value is replaced by falsevalue, and the binder saves the component so the
	 * bound field gets it. Any other value is only selected on screen.
	 */
	public void ensyValue(String v) throws WrongValueException{
		if (Util.isNull(v)){
			RecWindow recWindow = (RecWindow)getFellow("mainWnd");
			this.setValue(falsevalue);
			recWindow.getCurBinder().saveComponent(this);
		} else {
			this.setValue(v);
		}
	}
	
	
	public String getValue() {
		return value;
	}


	//保存值，并选中值相同的单选项
	public void setValue(String newvalue) {
		value=newvalue;
		// Radios with a null value are never checked; when nothing matches, every radio is left
		// unchecked.
		for (Radio r : getItems()) r.setChecked(r.getValue()!=null&&r.getValue().equals(newvalue));
	}


	public String getData() {
		return data;
	}


	public void setData(String data) {
		this.data = data;
	}

	private static String escapeHql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
}
