/*
 * Provides a base record-editing window that holds one main domain object, its service, a data
 * binder and a status code, and drives the bound controls from table metadata kept by IBSServer. A
 * subclass supplies mainTable, mainObject, mainSrv and curBinder. bandData then fills default
 * values through FieldAdapter classes named in column metadata and binds the main object plus its
 * one-to-one related objects. sigMainData styles the bound controls as required or read-only from
 * column flags, configured name arrays and field-signature rules. Edits come back through
 * fieldChange, which checks index uniqueness, writes the control into the object and moves
 * objStatus to MODIFIED, a status that canChangeObjStatus and closeWindow then guard.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Page;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Datebox;
import com.obvilor.zul.Groupbox;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Label;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Vbox;
import com.obvilor.zul.Window;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.corp.Labor;
import obvilor.domain.doclib.Docapplib;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsfldsig;
import obvilor.domain.ibs.Ibsfldsigline;
import obvilor.domain.ibs.Ibsfldsiglist;
import obvilor.domain.ibs.Ibshelps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibsrptparam;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.domain.user.Ibsusers;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.FieldAdapter;
import obvilor.system.FieldSigCustom;
import obvilor.system.FieldSigInfo;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.IndexInfo;
import obvilor.system.ListInfo;
import obvilor.system.TableInfo;
import obvilor.system.rpt.ReportParamDialog;
import obvilor.system.ui.common.AttachImage;
import obvilor.system.ui.common.Attachment;
import obvilor.system.ui.common.IBandbox;
import obvilor.system.ui.common.ICheckbox;
import obvilor.system.ui.common.ICombobox;
import obvilor.system.ui.common.IRadiobox;
import obvilor.system.ui.common.IStructbox;
import obvilor.system.ui.common.ITextbox;
import obvilor.system.ui.common.Pagecount;
import obvilor.system.util.Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Hooks such as initData, save, search, refreshData, sigMenu, beforeSave, afterSave and
 * getReportSqlWhereParm have empty or fixed bodies here and do work only when a subclass overrides
 * them. attachDoc relies on save to give a new record an id.
 */
public class RecWindow extends com.obvilor.zul.Window implements InfWindow {
	
	private static Logger log = Logger.getLogger(RecWindow.class);

	/**
	 * 窗体状态
	 */
	public static int READ=0, MODIFIED=1, ADDED=2,SAVED=3,CLEAR=4,REMOVE=5;
	/**
	 * These colors are public static and not final, so reassigning one changes the style that
	 * every later setRequired, setReadonly or setNoReadonly call writes. The white "no" colors are
	 * what replace a previous required or read-only look.
	 */
	public static String COLOR_REQUIRED="background-color: #B3FF99;";   //必须输入字段默认颜色
    public static String COLOR_NOREQUIRED="background-color: #FFFFFF;"; //非必须输入字段默认颜色
    public static String COLOR_READONLY="background-color: #DDDDDD;";   //只读字段默认颜色
    public static String COLOR_NOREADONLY="background-color: #FFFFFF;"; //非只读字段默认颜色
    
    /**
     * 对象当前的操作状态
     */
    protected int objStatus;
	/**
	 * 数据库主表，即大写的类名
	 */
	protected String mainTable;
	/**
	 * 主表的实例类
	 */
	public Object mainObject;  
	/**
	 * 主对象的底层接口类的实例
	 */
	public IBOBaseSrv mainSrv;
	/**
	 * 子记录的链接关系列表
	 */
	protected HashMap childRelation;
	/**
	 * 母记录的链接关系列表
	 */
	protected HashMap outRelation;
	/**
	 * 当前记录在列表中的分页
	 */
	protected int curPage,pageCount,pageSize,recordCount;
	/**
	 * 当前记录在列表中的位置
	 */
	protected int curRec;
	/**
	 * 当前窗口的绑定控件实例
	 */
	protected AnnotateDataBinder curBinder; 
	/**
	 * 此窗口的记录查询条件
	 */
	protected String queryString,searchString;
	/**
	 * 母窗口
	 */
	public RecWindow ownerWnd;
	/**
	 * 字符型，主对象所属的应用程序值
	 */
	public String app;
	/**
	 * 是否开启了工作流
	 */
	protected boolean wfenabled;
	/**
	 * 记录排序关键字
	 */
	public String orderby;
	/**
	 * 是否采用超链接
	 */
	public String actionlink; 
    /**
     * 是否选择多条记录
     */
	protected boolean multiple;
    
    /**
     * Defaults to true in the constructor; only its getter and setter touch it here.
     */
    protected boolean showmultiple;
	/**
	 * 必须输入的字段名称列表，不带表名时默认为主表
	 */
	protected String[] required = new String[] {};
	
	/**
	 * Collects lowercase "table.field" ids that field-signature rules made required. sigMainData
	 * clears it first so ids from an earlier record do not linger, and duplicates can appear when
	 * one rule applies more than once.
	 */
	protected List fldsigRequired;
	
	/**
	 * Holds field names like required, but is set through setRequiredFields instead of
	 * setRequired(String[]). A name without a dot is taken as a main-table field, so "status"
	 * becomes "<main table in lowercase>.status" when sigMainData resolves it.
	 */
	protected String[] requiredFields = new String[] {};
	/**
	 * 不能修改的字段名称列表，不带表名时默认为主表
	 */
	protected String[] readonly = new String[] {};
	
	/**
	 * Follows the same naming rule as readonly and is set through setReadonlyFields. It is applied
	 * after required in sigMainData, so a name here replaces the required style given by the
	 * earlier arrays.
	 */
	protected String[] readonlyFields = new String[] {};
	/**
	 *  窗口中某个列表是否不能修改
	 */
	protected boolean readonlyList;
	/**
	 * 错误标识
	 */
	public boolean hasException;
	/**
	 * 工作流是否开启
	 */
	protected boolean wfActive;
	/**
	 * 工作流流程实例ID
	 */
	protected Long wfinstid;
	/**
	 * 工作流我的任务是否开启
	 */
	protected boolean wfMyTaskActive;
	/**
	 * 查询字段列表
	 */
	private HashMap searchList;	
	
	/**
	 * objStatus is not set here, so a new window starts at 0, which is READ. Both relation maps
	 * start empty and are filled through addOutRelation and addChildRelation.
	 */
	public RecWindow() {
		super();
		queryString = "";
		searchString = "";
		hasException=false;
		mainTable="";
		fldsigRequired = new ArrayList();
		wfActive = false;
		wfMyTaskActive = false;
		wfenabled = false;
		readonlyList = false;
		searchList = new HashMap();
        multiple = false;
        showmultiple = true;
		// These are the starting paging values that updatePageNav shows: fifteen rows per page,
		// with the first page and record at index 0.
		pageSize=15;
		curPage=0;
		curRec=0;
		recordCount=0;
		// 屏蔽窗口的右键菜单
		setContext("none");
		// 去掉外框
		setBorder("none");
		childRelation = new HashMap();
		outRelation = new HashMap();
	}
	/**
	 * 初始化主数据接口并与本窗口关联
	 */
	protected void initMainSrv() {
		// mainSrv must already be assigned, otherwise this throws a NullPointerException; the
		// service receives this window as its record window.
		mainSrv.setRecWnd(this);
	}
//====================页面事件处理区====================//	
    public void exportExcel() throws Exception{		
		// The export page gets this window as "owner" in its argument map and is shown modally.
		Map m = new HashMap();
		m.put("owner", this);
		Window win = (Window) Executions.createComponents("/common/exportlist.xul", null, m);
		win.doModal();
    }
	
	/**
	 * Fills column defaults and then loads the controls. For each column that names a FieldAdapter
	 * class, a new adapter gets this window, the service and the main object. A non-null initValue
	 * is written back through the reflected setter "set" plus the capitalized column name. The
	 * main object is then bound under the lowercase main table name, and each one-to-one related
	 * object under its relation name, before loadAll. curBinder and mainObject must be set before
	 * the call.
	 */
	public void bandData() throws Exception{
		//主对象字段赋初值
		for (Object o : IBSServer.getIBSServer().getTableInfo(getMainObject().getClass().getSimpleName()).getColumnsInfo().values()) {
			Ibstablecols c = (Ibstablecols) o;

			// Virtual columns take the setter parameter type from hbtype, which must be a class
			// name Class.forName can load, such as java.lang.Long; a primitive name would fail to
			// load.
			if(c.getIsvirtual() !=null && c.getIsvirtual().equals("是")){ //虚拟字段
				//获取到虚拟字段的类，调用adapter的initValue方法
				if(Util.isNotNull(c.getClassname())){
					String hbtype=c.getHbtype();
					Class cls=Class.forName(c.getClassname());
	                FieldAdapter ftfa = (FieldAdapter) cls.newInstance();
	    			ftfa.setObject(this,getMainSrv(), mainObject);
	    			Object sValue=ftfa.initValue();
	    			if(sValue!=null){
		    			Method set = getMainObject().getClass().getMethod("set" + Util.toFirstUpcase(c.getColname()),Class.forName(hbtype));
	    				set.invoke(getMainObject(), new Object []{sValue});	//set主对象的值				
	    			}
				}				
			}else{
				if (Util.isNotNull(c.getClassname())) {
					String hbtype=c.getHbtype();
					Class cls=Class.forName(c.getClassname());
	                FieldAdapter ftfa = (FieldAdapter) cls.newInstance();
	    			ftfa.setObject(this,getMainSrv(), mainObject);
	    			Object sValue=ftfa.initValue();
	    			if(sValue!=null){ //如果没有sValue不需要执行下面语句，因为在类的获取设置中已经获取								
						// Date columns look up set(Date) explicitly, so an adapter may return a
						// Date subclass. With the value's own class, the lookup would need a
						// setter for that subclass and would throw NoSuchMethodException.
						if (hbtype.equals("java.util.Date")) {
							Method set = getMainObject().getClass().getMethod("set" + Util.toFirstUpcase(c.getColname()), java.util.Date.class);
							set.invoke(getMainObject(), new Object[] { sValue });
						} 
						else 
						{
							// Other columns match the setter by the value's runtime class, so the
							// adapter must return exactly the declared type. A String for
							// setStatus(String) works, while an Integer for a Long setter finds no
							// method.
							Method set = getMainObject().getClass().getMethod("set" + Util.toFirstUpcase(c.getColname()), sValue.getClass());
							set.invoke(getMainObject(), new Object[] { sValue });
						}
	    			}
				}				
			}
		}

		// Control ids take the form "<bean key>.<field>", so binding under the lowercase table
		// name is what links ids like "<table>.status" to this object.
		curBinder.bindBean(mainTable.toLowerCase(), mainObject);
		if(outRelation!=null){
			for (Object k : outRelation.keySet()) {
				String key = (String) k;
				Ibsrelation rel = (Ibsrelation) outRelation.get(k);
				Object outObject = this.getObjectByRelation(mainObject, rel);
				curBinder.bindBean(key, outObject);
			}
		}
		// loadAll runs after every bean is bound, so controls showing related-object fields load
		// together with main-object fields.
		curBinder.loadAll();		
	}
	
	/**
	 * 针对主对象绑定字段的改变情况
	 * @throws Exception
	 */
	protected void sigMainData() throws Exception {
		// Applies the editable mode; pass true to the overload to lock every bound control.
		sigMainData(false);
	}

	/**
	 * Sets each bound control's required, read-only and initial state for the current record, then
	 * refreshes menus, attachments and attached images. In editable mode, column flags come first,
	 * then the readonly, required, readonlyFields and requiredFields arrays in that order, then
	 * field-signature rules, so each later step can override an earlier one. When readOnlyMode or
	 * readonlyList is true, all bound controls are simply made read-only.
	 */
	protected void sigMainData(boolean readOnlyMode) throws Exception {
		getFldsigRequired().clear();	
		// readonlyList alone also forces the read-only branch, whatever readOnlyMode says.
		if (!readOnlyMode && !isReadonlyList()) {
			// 根据字段属性对控件进行初始化
			TableInfo ti = IBSServer.getIBSServer().getTableInfo(mainTable);		
			if (ti != null) {
				Map map = curBinder.get_bindings();
				Set keys = map.keySet();  // 取得主表控件

				//根据字段的信息设置必须输入
				for (Object keyo : keys) { // 必须用Object类型，否则报错
					Component c = (Component) keyo; 
					String fldid = c.getId();
					
					// Combo, check and radio boxes re-run their own value setup, and a band box
					// drops its error mark, before styling, so state from the previous record does
					// not carry over.
					if(c instanceof ICombobox){
						((ICombobox)c).initValue();
					} else if(c instanceof ICheckbox){
						((ICheckbox)c).initValue();
					} else if(c instanceof IRadiobox){
						((IRadiobox)c).initValue();
					} else if(c instanceof IBandbox){
						((IBandbox)c).clearError();
					}						
					
					// The field name is whatever follows the first dot: "order.status" gives
					// "status", looked up as column "STATUS". An id with no dot yields indexOf -1
					// plus 1, which is 0, so the whole id is used.
					String fieldname = fldid.substring(fldid.indexOf(".") + 1);
					Ibstablecols col = (Ibstablecols)ti.getColumnsInfo().get(fieldname.toUpperCase());		
					// mainTable is stored in uppercase, so the id is uppercased before the prefix
					// test. Controls of other beans, such as one-to-one related objects, and
					// main-table ids with no column entry fall to the else branch and become
					// read-only.
					if (fldid.toUpperCase().startsWith(getMainTable()+".")&&col!=null) {					
						// Only the exact value "Y" marks a column as not-null and therefore
						// required.
						if(col.getNotnull().equals("Y")){
							setRequired(c);
						}
						
						// A positive primary-key sequence marks a key column, which stays editable
						// only while the record is ADDED.
						if(col.getPrimarykeyseq()!=null&&col.getPrimarykeyseq()>0){
							setPrimarykeyFieldReadonly(c);
						}
						//各字段的特殊属性
						String clsname = col.getClassname();
						if (Util.isNotNull(clsname)) {
							Class cls=Class.forName(clsname);
			                FieldAdapter ftfa = (FieldAdapter) cls.newInstance();
			    			ftfa.setObject(this,getMainSrv(), getMainObject());
							// The adapter's init runs after the required and key styling, so it
							// can change the control again.
							ftfa.init(c);
						}
							
					} else { //设置为只读，包括引用对象的字段
						setReadonly(c);
					}	
					// The styling and value setup above must not count as user edits, so the
					// modified flag is reset after them.
					c.setModified(false);
					
					//显示用户的输入标示
					if(c instanceof ITextbox){
						ITextbox it=(ITextbox)c;
						if(Util.isNotNull(it.getInputTip())){
							it.showInputTip();
						}
					}
				}
			}
			
			//设置字段为不能更改
			for (int i = 0; i < readonly.length; i++) {
				// Each readonly name is made read-only. A name that also appears in required keeps
				// its read-only flag, because setRequired only changes the style.
				String fld = readonly[i];
				if (fld.indexOf(".") < 0) {
					// For main table "ORDER", "status" becomes "order.status"; names already
					// holding a dot, such as "rel.field", are used as given.
					fld = getMainTable().toLowerCase() + "." + fld;
				}
				setReadonly(this.getFellow(fld));
			}
			//设置字段为必须输入
			for (int i = 0; i < required.length; i++) {
				String fld = required[i];
				if (fld.indexOf(".") < 0) {
					fld = getMainTable().toLowerCase() + "." + fld;
				}
				setRequired(this.getFellow(fld));
			}
			
			//设置字段为不能更改
			for (int i = 0; i < readonlyFields.length; i++) {
				String fld = readonlyFields[i];
				if (fld.indexOf(".") < 0) {
					fld = getMainTable().toLowerCase() + "." + fld;
				}
				setReadonly(this.getFellow(fld));
			}
			//设置字段为必须输入
			for (int i = 0; i < requiredFields.length; i++) {
				String fld = requiredFields[i];
				if (fld.indexOf(".") < 0) {
					fld = getMainTable().toLowerCase() + "." + fld;
				}
				setRequired(this.getFellow(fld));
			}
			
			// 根据字段赋权对控件进行调整，设置不能读写，必须输入等
			this.sigMainField();
		} else {
			setAllReadonly(true);
		}	
		// sigMenu runs in both branches, so a subclass can adjust menus for read-only and editable
		// states alike.
		this.sigMenu();
		//处理附件功能相关属性	
		Attachment attach = (Attachment) this.getFellow("attachment");
		// The attachment and attached-image panels follow the same read-only rule as the fields
		// and are then reloaded for the current record. Each panel is handled only when its fellow
		// lookup returns non-null.
		if (attach != null) {
			if (!readOnlyMode && !isReadonlyList()) {
				attach.setReadonly(false);
			} else {
				attach.setReadonly(true);
			}	
			attach.initData();
		}
		//处理附图功能相关属性 
		AttachImage attachimage = (AttachImage) this.getFellow("attachimage");
		if (attachimage != null) {
			if (!readOnlyMode && !isReadonlyList()) {
				attachimage.setReadonly(false);
			} else {
				attachimage.setReadonly(true);
			}	
			attachimage.initData();
		}
	}

	/**
	 * 由sigMainData调用
	 * 用来根据字段的属性修改窗口的界面
	 * 
	 * @throws Exception
	 */
	public void sigMainField() throws Exception {
		// Applies field-signature rules for this window's app, and a rule applies through
		// sigFields when its test passes. The server map is keyed by app name, and each entry's
		// values are FieldSigInfo objects. "主对象值" tests the main object's property values, "条件语句"
		// counts matching database rows, and "条件类" asks a FieldSigCustom class named in the
		// condition. A malformed condition shows a message and returns, which also skips every
		// rule not yet processed.
		HashMap ml = (HashMap) IBSServer.getIBSServer().getIbsfldsiginfo();
		if (ml.size() > 0) {//系统中有字段赋权的定义
			HashMap fl = (HashMap) ml.get(getApp());
			if (fl != null && fl.size() > 0) {// 是该应用程序的字段
				for (Object k : fl.values()) { // 循环取得字段赋权
					FieldSigInfo fsi = (FieldSigInfo) k;
					Ibsfldsig ibsfldsig = fsi.getIbsfldsig();
					if (ibsfldsig.getSigtype().equals("主对象值")) {//根据主对象的值设置
						boolean ok = false;
						String cd = ibsfldsig.getCondition();
						// A condition is rejected when it has no "=", or has a full-width comma or
						// a quote after its first character.
						if(cd.indexOf("，")>0||cd.indexOf("=")<0||cd.indexOf("'")>0||cd.indexOf("\"")>0){
							Messagebox.show("字段授权条件设置出错：["+ibsfldsig.getFldsig()+"]的条件设置格式不正确！");
							return;
						}
						// Each comma-separated "field=value" part is tested on its own. Because ok
						// is not reset between parts, once one part matches, sigFields runs for it
						// and for every part after it, so the parts act as alternatives.
						String[] f = cd.split(","); //可能会有多个条件								
						for(int kk=0;kk<f.length;kk++){
							// The -1 limit keeps a trailing empty value, so "assignee=" splits
							// into "assignee" and "" and sf[1] exists. A plain split would drop it
							// and leave sf[1] out of range.
							String[] sf = f[kk].split("=", -1);
							if(Util.isNull(sf[0])){
								Messagebox.show("字段授权条件设置出错：["+ibsfldsig.getFldsig()+"]的条件设置格式不正确！");
								return;								
							}
							// The property is read through its getter, "get" plus the capitalized
							// name, so sf[0] must be an exact property name.
							Method get = getMainObject().getClass().getMethod("get" + Util.toFirstUpcase(sf[0]));
							Object obj = get.invoke(getMainObject());
							// For strings or nulls, an empty value matches only null, so an
							// empty-string property does not match "field="; otherwise the text
							// must be equal.
							if (obj == null || obj instanceof String) {//String型
								if(Util.isNull(sf[1])){
									if (obj == null) {//等空
										ok = true;
									}
								}else if (sf[1].equals(obj)) {//等值
									ok = true;
								} 
							} else if (obj instanceof Double) {//Double型
								if(Util.isNull(sf[1])){
									Messagebox.show("字段授权条件设置出错：["+ibsfldsig.getFldsig()+"]的条件设置格式不正确，数值型字段的值不能等于空！");
									return;
								}else if (obj.equals(new Double(sf[1]))) {//等值
									ok = true;
								} 
							} else if(obj instanceof Long){
								if(Util.isNull(sf[1])){
									Messagebox.show("字段授权条件设置出错：["+ibsfldsig.getFldsig()+"]的条件设置格式不正确，数值型字段的值不能等于空！");
									return;
								}else if (obj.equals(new Long(sf[1]))) {//等值
									ok = true;
								} 
							}
							if(ok){
								this.sigFields(fsi);
							}
						}
					} else if(ibsfldsig.getSigtype().equals("条件语句")){//条件语句
						// The row count uses the record's id with the condition in parentheses: id
						// 42 and condition "status='APPR'" give " (id=42 and status='APPR')".
						// Without a condition only the id is tested. Util.FormatSql processes the
						// clause against the main object before the count.
						String fsig=ibsfldsig.getCondition();
						String f="";
						if(Util.isNotNull(fsig)){
							f=" (id=" + getMainObjectId() + " and "+fsig+")"; 
						} else {
							f=" (id=" + getMainObjectId() + ")"; 
						}
						int cnt = this.getMainSrv().getRowCountByWhere(getMainObject(), Util.FormatSql(getMainObject(),f));
						if(cnt>0){
							this.sigFields(fsi);
						}
					} else if(ibsfldsig.getSigtype().equals("条件类")){//条件类
						// The condition holds the class name of a FieldSigCustom, which is created
						// fresh on each call and asked with the rule name, main object and
						// service.
						FieldSigCustom fc=(FieldSigCustom) Class.forName(ibsfldsig.getCondition()).newInstance();
						boolean canSig=fc.execute(ibsfldsig.getFldsig(), this.getMainObject(), this.getMainSrv());
						if(canSig){
							this.sigFields(fsi);
						}
					}
				}
			}
		}
	}

	/**
	 * Applies one rule's field lines and child-list lines to this window. A line marked read-only
	 * with "是" wins over its required mark. Otherwise a required line unlocks the control, colors
	 * it as required, and records its id in fldsigRequired even when no such control exists. List
	 * lines lock or unlock each named child list.
	 */
	public void sigFields(FieldSigInfo fsi) {
		for (Object ko : fsi.getIbsFldSigLineInfo().values()) {
			Ibsfldsigline ibsfldsigline = (Ibsfldsigline) ko;
			if (ibsfldsigline.getReadonly().equals("是")) {
				// Control ids are built as the lowercase main table, a dot and the lowercase field
				// id.
				Component cc = this.getFellow(mainTable.toLowerCase() + "."+ ibsfldsigline.getFieldid().toLowerCase());
				if (cc != null) {
					this.setReadonly(cc);
				}
			}else if(ibsfldsigline.getRequired().equals("是")){
				Component cc = this.getFellow(mainTable.toLowerCase() + "."+ ibsfldsigline.getFieldid().toLowerCase());				
				if (cc != null) {
					// setNoReadonly comes first because it resets the style to white; in the other
					// order the required color would be lost.
					this.setNoReadonly(cc);
					this.setRequired(cc);
				}
				getFldsigRequired().add
				(getMainTable().toLowerCase() + "."+ ibsfldsigline.getFieldid().toLowerCase());
			}
		}
		for (Object kl : fsi.getIbsFldSigListInfo().values()) {
			Ibsfldsiglist ibsfldsiglist = (Ibsfldsiglist) kl;
			String readonly = ibsfldsiglist.getReadonly();
			String relname =  ibsfldsiglist.getRelname();
			// Any value other than "是", including null, unlocks the child list, so a rule can also
			// release a list made read-only earlier.
			if (readonly != null && readonly.equals("是")) {
				this.setChildReadonly(relname, true);
			}else{
				this.setChildReadonly(relname, false);
			}
		}		
	}
	
	/**
	 * 判断当前对象是否打开工作流
	 * @return
	 */
	public boolean WFEnabled()
	{
		// Returns the wfenabled flag as is.
		if(this.isWfenabled()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 初始化窗口显示时的数据
	 * @throws Exception
	 */
	public void initData() throws Exception {
		
	}

	/**
	 * 提取所有子对象的数据
	 * 
	 * @throws Exception
	 */
	public void fetchChildData() throws Exception {
		// Each childRelation key is also the id of a ListWindow fellow that shows that relation's
		// rows.
		if(childRelation!=null){
			for (Object k : childRelation.keySet()) {
				String key = (String) k;
				this.fetchChildData(key);
			}
		}
	}

	/**
	 * 提取指定的子对象的数据
	 * 
	 * @param k
	 * @throws Exception
	 */
	public void fetchChildData(String k) throws Exception {
		// The relation's list clause is formatted against the current main object, so the child
		// list follows this record. After a save the clause becomes the list's stored query and
		// the list refreshes with it; in other states it goes straight to getResultList without
		// setQueryString. k must be a key of childRelation, since its relation is used before any
		// check.
		Ibsrelation rel = (Ibsrelation) childRelation.get(k);
		String where = rel.getListwhere();
		ListWindow lwnd = (ListWindow) this.getFellow(k);
		if (lwnd != null) {
			if (getObjStatus() == RecWindow.SAVED) {
				lwnd.setQueryString(Util.FormatSql(mainObject, where));
				lwnd.getResultList(true);
			} else {
				lwnd.getResultList(Util.FormatSql(mainObject, where));
			}
		}
	}

	/**
	 * 提取所有子对象的数据
	 * 
	 * @throws Exception
	 */
	public void refreshChildData() throws Exception {
		// Unlike fetchChildData, this does not rebuild the where clauses from the main object;
		// each list reruns its current query.
		if(childRelation!=null){
			for (Object k : childRelation.keySet()) {
				String key = (String) k;
				this.refreshChildData(key);
			}
		}
	}

	/**
	 * 提取指定的子对象的数据
	 * 
	 * @param k
	 * @throws Exception
	 */
	public void refreshChildData(String k) throws Exception {
		ListWindow lwnd = (ListWindow) this.getFellow(k);
		if (lwnd != null) {
			lwnd.getResultList(true);
		}
	}
	
	/**
	 * Empty hook.
	 */
	public void refreshData() throws Exception {
	}

	/**
	 * 设置窗口初始过滤条件
	 * 
	 * @throws Exception
	 */
	public void setQueryString(String str) throws Exception {
		// Stores the base filter that getQueryString later combines with the search text and the
		// organization filter.
		queryString = str;
	}

	/**
	 * 获取窗口过滤条件
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getQueryString() throws Exception {
		// Builds the filter for this window by joining the base query and the search text:
		// "status='APPR'" and "code like 'A%'" give "status='APPR' and (code like 'A%')", and
		// either one alone is used as is. For tables whose auth level is "组织级", a corporation
		// filter from the logged-in labor and session is then added in parentheses. That filter is
		// skipped when the base query already mentions sitenum or corpnum.
		String where = "";
		// 添加查询字段的条件
		if (Util.isNotNull(this.queryString)) {
			if (Util.isNotNull(this.searchString)){
				where = this.queryString + " and ("+this.searchString+")";
			} else {
				where = this.queryString;
			}
		} else {
			where = this.searchString;
		}
		// 添加组织机构过滤条件;
		Labor labor = this.getLaborInfo();
		TableInfo ti = IBSServer.getIBSServer().getTableInfo(getMainTable());
		if (ti == null) {
			// Missing table metadata shows a message and returns the joined filter without the
			// organization part.
			Messagebox.show("数据字典配置有误："+"表["+getMainTable()+"]"+"没有数据库配置信息!");
			return where;
		}
		Ibstables tabinfo = ti.getIbstables();
		// A null base query skips the organization filter entirely, while the constructor's empty
		// string does not. Only the base query is checked for sitenum and corpnum, not the search
		// text.
		if (queryString != null
				&& queryString.toLowerCase().indexOf("sitenum") < 0
				&& queryString.toLowerCase().indexOf("corpnum") < 0) {
			// 添加组织机构过滤
			String makeqstr = "";
			if (Util.isNotNull(tabinfo.getAuthlevel())) {
				String allsite = (String) this.getDesktop().getSession()
						.getAttribute("allsite");
				if (tabinfo.getAuthlevel().equals("组织级")) {
					// The session's "allsite" attribute must be set for such tables. "true" limits
					// rows only by corporation, as in "corpnum = 'C1'"; otherwise the session's
					// authdept text is appended as an extra SQL condition.
					if (allsite.equals("true")) {
						makeqstr = "corpnum = '" + labor.getCorpnum() + "'";
					} else {
						String authdept = (String) this.getDesktop()
								.getSession().getAttribute("authdept");
						makeqstr = "corpnum='" + labor.getCorpnum() + "' and "
								+ authdept;
					}
				}
			}
			if (Util.isNotNull(where)) {
				if (Util.isNotNull(makeqstr)) {
					where = where + " and (" + makeqstr + ")";
				}
			} else {
				if (makeqstr.length() > 0) {
					where = makeqstr;
				}
			}
		}
		return where;
	}

	/**
	 * Returns null here.
	 */
	public String getDefaultQueryString() throws Exception {
		return null;
	}

	/**
	 * 将该窗口绑定的字段设置为只读/可修改
	 * 
	 * @param b
	 * @throws Exception
	 */
	public void setAllReadonly(boolean b) throws Exception {
		// Locks or unlocks every control in the binder and clears its modified flag, so switching
		// modes does not look like an edit.
		TableInfo ti = IBSServer.getIBSServer().getTableInfo(mainTable);
		Map m = curBinder.get_bindings();
		Set keys = m.keySet(); // 主表本身的字段
		for (Object o : keys) {
			Component c = (Component) o;
			if (b) {
				this.setReadonly(c);
			} else {
				this.setNoReadonly(c);
			}
			c.setModified(false);
		}
	}

	/**
	 * Each child relation's list is looked up in this window first and then in the owner window's
	 * id space, so lists placed on the owner are also covered.
	 */
	public void setAllChildReadonly(boolean b) {
		for (Object o : this.getChildRelation().keySet()) {
			String relname = (String) o;
			ListWindow lwnd = (ListWindow) this.getFellow(relname);
			if(lwnd==null&&this.getOwnerWnd()!=null){
				lwnd = (ListWindow) this.getOwnerWnd().getFellow(relname);
			}
			if (lwnd != null) {
				lwnd.setReadonlyList(b);
			}
		}
	}

	/**
	 * Uses the same lookup as setAllChildReadonly, for one relation name.
	 */
	public void setChildReadonly(String relname, boolean b) {
		ListWindow lwnd = (ListWindow) this.getFellow(relname);
		if(lwnd==null&&this.getOwnerWnd()!=null){
			lwnd = (ListWindow) this.getOwnerWnd().getFellow(relname);
		}
		if (lwnd != null) {
			lwnd.setReadonlyList(b);
		}
	}

	/**
	 * 分页排序
	 * 
	 * @param field
	 * @param sort
	 */
	public void sortBy(String field, String sort) {
		// Only "ascending", in any case, sorts ascending; any other value, including "descending",
		// sorts descending. For example, field "code" with "ASCENDING" gives "code asc". The order
		// goes to the service and is stored in the orderby field, which the local variable
		// shadows.
		String defaultOrder = "id desc";
		String orderby;
		if (sort.equalsIgnoreCase("ascending")) {
			orderby = field + " asc";
		} else {
			orderby = field + " desc";
		}
		mainSrv.setOrderBy(orderby);
		this.setOrderby(orderby);
	}
	
	
	/**
	 * Key fields stay editable only while a new record is being added; in every other status they
	 * are locked.
	 */
	public void setPrimarykeyFieldReadonly(Component c){
		if(this.getObjStatus()!= RecWindow.ADDED){
			this.setReadonly(c);
		}
	}

	/**
	 * 生成主键的预分配值
	 * 
	 * @param colname
	 * @throws Exception
	 */
	public String genAutokey(String colname) throws Exception {
		// colname must name a column of the main table. When the column has an insert-key name,
		// the service generates the value; otherwise an empty string is returned.
		TableInfo ti = IBSServer.getIBSServer().getTableInfo(getMainTable());
		Ibstablecols ibstablecols=ti.getIbstablecols(colname);
		
		if (Util.isNotNull(ibstablecols.getInskey())) {
			return this.getMainSrv().genInskey(ibstablecols.getInskey());
		}
		return "";
	}

	/**
	 * 获取对象属性值,字符格式
	 * 
	 * @param obj
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public String getFieldValue(Object obj, String path) throws Exception {
		// Same as the three-argument form with no format.
		return this.getFieldValue(obj, path, null);
	}

	/**
	 * 获取对象属性值,格式化
	 * 
	 * @param obj
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public String getFieldValue(Object obj, String path, String fmt) throws Exception {
		// Returns a property of obj, or of an object reached through one relation, as text
		// formatted from its column metadata. A path without a dot reads obj itself.
		// "location.description" splits at the first dot into relation "location", looked up in
		// outRelation, and column "DESCRIPTION" of the related object's table. A blank path, or
		// one that starts or ends with a dot, shows a message and returns null.
		if(path!=null&&path.trim().length()>0&&(!path.startsWith("."))&&(!path.endsWith("."))){
			Object om = null;
			if (path.indexOf(".") <= 0) {
				// 当前对象的属性
				om = obj;
			} else {
				// 关系对象属性名称
				String relname = path.substring(0, path.indexOf("."));
				path = path.substring(path.indexOf(".") + 1); // 将path的关系对象名称去掉
				// 通过关系名称获取关系,
				Ibsrelation rel = (Ibsrelation) outRelation.get(relname);
				if (rel == null) {
					// An unknown relation name is an error rather than an empty result.
					throw new IBSException("获取关系字段" + path + "失败，错误的关系名！");
				}
				om = getObjectByRelation(obj, rel);
				// A null related object gives an empty string instead of an error.
				if (om == null) {
					return "";
				}
			}
			// 找到真实的对象和属性，获取字段值
			Object sValue = null;

			// Metadata comes from the resolved object's class name, so a related path is checked
			// against the related table, not the main one.
			TableInfo ti = IBSServer.getIBSServer().getTableInfo(om.getClass().getSimpleName());
			Ibstablecols col = ti.getIbstablecols(path.toUpperCase());
			if (col == null) {
				throw new IBSException("字段" + path + " 不存在！");
			} else {
				//虚拟字段
				if(col.getIsvirtual() !=null && col.getIsvirtual().equals("是")){ //虚拟字段
					//获取到虚拟字段的类，调用adapter的initValue方法
					if(Util.isNotNull(col.getClassname())){						
						// A virtual column's value comes only from its adapter; with no adapter
						// class it stays null and is formatted as such.
						Class cls=Class.forName(col.getClassname());
		                FieldAdapter ftfa = (FieldAdapter) cls.newInstance();
		    			ftfa.setObject(this,getMainSrv(), om);
		    			sValue=ftfa.initValue();
					}				
				}else{
					if (Util.isNotNull(col.getClassname())) {
						Class cls = Class.forName(col.getClassname());
		                FieldAdapter ftfa = (FieldAdapter) cls.newInstance();
						ftfa.setObject(this,getMainSrv(), om);
						sValue = ftfa.initValue();
						// For a stored column the adapter may supply a computed value; when it
						// returns null, the plain getter is used instead.
						if (sValue == null) {
							try {
								Method method = om.getClass().getMethod("get" + Util.toFirstUpcase(path));
								sValue = method.invoke(om);
							} catch (Exception e) {
								throw new IBSException("字段  " + path + " 配置错误，请核对XML页面字段名称是否正确！");
							}
						}
					} else {
						try {
							Method method = om.getClass().getMethod("get" + Util.toFirstUpcase(path));
							sValue = method.invoke(om);
						} catch (Exception e) {
							throw new IBSException("字段  " + path + " 配置错误，请核对XML页面字段名称是否正确！");
						}
					}
				}				
			}
			// Formatting depends on the column metadata and fmt, both handed to
			// Util.getStringFromValue.
			return Util.getStringFromValue(col, sValue, fmt);
		} else {
			Messagebox.show("字段  " + path + " 配置错误，请核对XML页面字段名称是否正确！");
			return null;			
		}
	}

	/**
	 * 通过关系对象，获取对应的对象
	 * @param owner 主对象
	 * @param rel 关系对象
	 * @return
	 * @throws Exception
	 */
	public Object getObjectByRelation(Object owner, Ibsrelation rel)
			throws Exception {
		// Loads the single object a relation points to. The child's entity class comes from its
		// table metadata, and the HQL is "from" plus the capitalized child name, with the relation
		// clause formatted against owner. The first row is returned when several match. When none
		// match, a new blank instance is returned, so bound controls show empty values instead of
		// failing.
		String frname = rel.getChild();
		String wh = rel.getListwhere();
		String tbn = IBSServer.getIBSServer().getTableInfo(frname)
				.getIbstables().getClassname();
		Object outObject = Class.forName(tbn).newInstance();
		IBOBaseDao basedao;
		// Without a service, the shared base DAO from IBOSrvUtil runs the query, so this also
		// works before mainSrv is set.
		if (this.getMainSrv() == null) {
			basedao = IBOSrvUtil.getBaseDao();
		} else {
			basedao = this.getMainSrv().getBaseDao();
		}
		List ls = basedao.selectListByHql("from "
				+ Util.toFirstUpcase(frname) + " where "
				+ Util.FormatSql(owner, wh));
		if (ls.size() > 0) {
			outObject = ls.get(0);
		}
		return outObject;
	}

	/**
	 * 关闭窗口，记录已修改时先确认
	 * @return
	 */
	public boolean closeWindow() {
		// Only ADDED or MODIFIED records ask the user. A discarded edit detaches the window and
		// returns true, while a refusal or an exception while asking returns false. In any other
		// status true is returned without detaching.
		if (getObjStatus() == ADDED||getObjStatus() == MODIFIED) {
			try {
				if (this.canChangeObjStatus(READ)){
					this.detach();
					return true;
				}
				else{
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}				
		}
		else 
		{
		return true;
		}
	}

	/**
	 * Empty hook.
	 */
	protected void sigMenu(){
		
	}
	
	/**
	 * 弹出模态窗口
	 * 
	 * @param obj
	 * @param zulpath
	 * @return
	 * @throws Exception
	 */
	public Window popupDialog(Object obj, String zulpath) throws Exception {
		// All popupDialog overloads end in popupDialogOn, with a new or given parameter map.
		return popupDialog(obj, zulpath,null,new HashMap());	
	}

	public Window popupDialog(Object obj, String zulpath, Map params)
			throws Exception {
		return popupDialog(obj, zulpath,null,params);
	}
	
	public Window popupDialog(Object obj, String zulpath, String qstr)
			throws Exception {
		return popupDialog(obj, zulpath,qstr,new HashMap());
	}	
	
	/**
	 * 弹出模态窗口
	 * 
	 * @param obj
	 * @param zulpath
	 * @return
	 * @throws Exception
	 */
	public Window popupDialog(Object obj, String zulpath, String qstr,Map params)
			throws Exception {
		return popupDialogOn(obj, zulpath, qstr,params);
	}	
	
	public Window popupDialogOn(Object obj, String zulpath) throws Exception {
		return popupDialogOn(obj, zulpath, null, new HashMap());
	}

	public Window popupDialogOn(Object obj, String zulpath, Map params)
			throws Exception {
		return popupDialogOn(obj, zulpath,null, params);
	}
	
	/**
	 * Opens zulpath as a modal window, passing obj as "mainObject" and this window as "ownerWnd"
	 * in params. params is changed in place and so must not be null. A MainWindow is sized to the
	 * top window's desktop minus 5 pixels, so 1280 by 800 gives 1275px by 795px. A RecWindow also
	 * gets queryStr as its base filter before it is shown.
	 */
	public Window popupDialogOn(Object obj, String zulpath, String queryStr,Map params)
			throws Exception {
		params.put("mainObject", obj);
		params.put("ownerWnd", this);
		Window win = (Window) Executions.createComponents(zulpath, null, params);
		Page tpage=getDesktop().getPage("topPage");
		if(tpage!=null){
			TopWindow tw=(TopWindow) tpage.getFellowIfAny("topWnd");
	        if (tw != null
	                && win instanceof MainWindow
	                && tw.getDesktopWidth() > 0
	                && tw.getDesktopHeight() > 0) {	               
				win.setWidth(String.valueOf(tw.getDesktopWidth()-5)+"px");
				win.setHeight(String.valueOf(tw.getDesktopHeight()-5)+"px");	
	        }				
		}	
        if(win instanceof RecWindow && Util.isNotNull(queryStr)){
        	((RecWindow)win).setQueryString(queryStr);
        }
			win.doModal();
		return win;
	}	
	
	/**
	 * Application names are looked up in uppercase; an unknown name raises IBSException instead of
	 * opening nothing.
	 */
	public Window popupAppLinkByname(String appname,String qstr,Map m) throws Exception{		
		Ibsapps ibsapp = IBSServer.getIBSServer()
				.getIbsappsinfo().get(appname.toUpperCase());
		if(ibsapp!=null){
			return this.popupAppLink(ibsapp.getPage(), qstr, m);
		} else {
			throw new IBSException("应用程序["+ appname + "]不存在，无法弹出应用程序页面！"); 
		}
	}	
	
	// 弹出窗口
	/**
	 * 弹出应用程序页面
	 * @param page 应用程序页面
	 * @param qstr 查询条件
	 * @param m
	 * @return
	 * @throws Exception
	 */
	public Window popupAppLink(String page,String qstr,Map m) throws Exception{
		// The query reaches the new page as "linkString". The page is placed at the top left and
		// sized to the full desktop, which needs the top page's "topWnd".
		if (m == null) {
			m = new HashMap();
		}
		m.put("linkString", qstr);
		TopWindow tw = this.getTopWindow();
		Window win = (Window) Executions.createComponents(page, null, m);
		win.setTop("0");
		win.setLeft("0");
		win.setWidth(tw.getDesktopWidth() + "px");
		win.setHeight(tw.getDesktopHeight() + "px");
		win.doModal();
		return win;
	}

	/**
	 * 设定字段为必须输入
	 * 
	 * @param fldNames
	 */
	public void setRequired(String[] fldNames) {
		// A null array is ignored; the new names take effect at the next sigMainData.
		if (fldNames != null) {
			this.required = fldNames;
		}
	}

	/**
	 * 设定字段为不能修改
	 * 
	 * @param fldNames
	 */
	public void setReadonly(String[] fldNames) {
		// Follows the same rule as setRequired(String[]), for the readonly array.
		if (fldNames != null) {
			this.readonly = fldNames;
		}
	}

	/**
	 * fldid is appended without lowercasing, unlike in setReadonly(String), so it must already
	 * match the control id's case.
	 */
	public void setNoRequired(String fldid) {
		Component c = this.getFellow(this.getMainTable().toLowerCase() + "."
				+ fldid);
		this.setNoRequired(c);
	}

	/**
	 * Resets only the style; the read-only state and the fldsigRequired list are untouched.
	 */
	public void setNoRequired(Component c) {
		if (c != null) {
			if (c instanceof InputElement) {
				((InputElement) c).setStyle(COLOR_NOREQUIRED);
			}
		}
	}

	/**
	 * Marks a field required by color only; it does not validate input, and controls that are not
	 * InputElements are left alone.
	 */
	private void setRequired(Component c) {
		if (c != null) {
			if (c instanceof InputElement) {
				((InputElement) c).setStyle(COLOR_REQUIRED);
			}
		}
	}

	public void setReadonly(String fldid) {
		Component c = this.getFellow(this.getMainTable().toLowerCase() + "."
				+ fldid.toLowerCase());
		this.setReadonly(c);
	}

	/**
	 * Date boxes and input elements get the read-only flag, while check boxes are disabled
	 * instead; all three get the gray style. Other component types are left unchanged.
	 */
	public void setReadonly(Component c) {
		if (c != null) {
			if (c instanceof Datebox) {
				Datebox db = (Datebox) c;
				db.setReadonly(true);
				db.setStyle(RecWindow.COLOR_READONLY);
			} else if (c instanceof Checkbox) {
				((Checkbox) c).setDisabled(true);
				((Checkbox) c).setStyle(RecWindow.COLOR_READONLY);
			} else if (c instanceof InputElement) {
				InputElement ie = (InputElement) c;
				ie.setReadonly(true);
				ie.setStyle(RecWindow.COLOR_READONLY);
			}
		}
	}

	/**
	 * 根据fldid来设置字段的赋权，供其它的地方注册事件调用
	 * 
	 * @param fldid
	 */
	public void setNoReadonly(String fldid) {
		Component c = this.getFellow(this.getMainTable().toLowerCase() + "."
				+ fldid.toLowerCase());
		this.setNoReadonly(c);
	}

	/**
	 * The style is cleared and then set to white, so any previous style string, such as the
	 * required color, is replaced.
	 */
	public void setNoReadonly(Component c) {
		if (c != null) {
			if (c instanceof Datebox) {
				Datebox db = (Datebox) c;
				db.setStyle("");
				db.setStyle(RecWindow.COLOR_NOREADONLY);
				db.setReadonly(false);
			} else if (c instanceof Checkbox) {
				((Checkbox) c).setDisabled(false);
				((Checkbox) c).setStyle(RecWindow.COLOR_NOREADONLY);
			} else if (c instanceof InputElement) {
				InputElement ie = (InputElement) c;
				ie.setStyle("");
				ie.setStyle(RecWindow.COLOR_NOREADONLY);
				ie.setReadonly(false);
			}
		}
	}

	/**
	 * 控件失去焦点事件
	 * 
	 * @throws Exception
	 */
	public void fieldBlur(Event event) throws Exception {

		// Passes the event's target to the component form, which is empty here.
		fieldBlur(event.getTarget());
	}

	public void fieldBlur(Component c) throws Exception {

	}

	/**
	 * 字段对应的控件的变换时调用此事件更改，主对象的值，
	 * 
	 * @param c 对应的字段的组件
	 * @throws Exception
	 */
	@Override
	public void fieldChange(Component c) throws Exception {
		// Rebinds after the change.
		this.fieldChange(c, true);
	}

	/**
	 * 字段对应的控件的变换时调用此事件更改，主对象的值， 里面的rebind属性做为重新绑定。
	 * 
	 * @param c
	 * @param rebind 是否重新绑定
	 * @throws Exception
	 */
	public void fieldChange(Component c, boolean rebind) throws Exception {		
		// Handles a user edit of one bound control. The text is read first. If the column is part
		// of any index, a count query checks whether another record already has the same index
		// values; on a duplicate the control is cleared and a message is shown. The control is
		// then saved into the bean and the column's adapter action runs. Other bound values are
		// reloaded when rebind is set, and the window status becomes MODIFIED for non-virtual
		// columns.
		String text = "";
		if (c instanceof Checkbox) {
			// Check boxes are read through ICheckbox, so any checkbox handled here must be that
			// subclass.
			text = ((ICheckbox) c).getValue();
		} else if (c instanceof IRadiobox) {
			text = ((IRadiobox) c).getValue();
		} else {
			text = ((InputElement) c).getText();
		}
		//判断字段是否在索引中，若在则判断索引是否重复
		TableInfo ti = IBSServer.getIBSServer().getTableInfo(getMainTable());
		// The control id is turned into a column name of the main table. When no column matches,
		// col is null and both the index check and the adapter call are skipped.
		Ibstablecols col=ti.getIbstablecols(Util.fieldidToColname(c.getId()));
		if(col!=null){			
			if (ti.getAllIndexKeys().contains(col.getColname())) {
				String fieldwhere=Util.getWhereValueByDBType(getMainTable(), col.getColname(), text);
				// The query starts with the changed column compared with the new text, in the form
				// that Util.getWhereValueByDBType gives for that column's database type.
				String sql=col.getColname().toLowerCase()+fieldwhere;
				Iterator it=ti.getIndexInfos().keySet().iterator();
				while(it.hasNext()){
					IndexInfo indexinfo=(IndexInfo) ti.getIndexInfos().get(it.next());
					List<String> list=indexinfo.getKeyList();	
					// For every index holding the changed column, the other key columns are added
					// with the values already on the main object, so a composite key is checked as
					// a whole.
					if(!list.contains(col.getColname())){
						continue;
					}else{//索引中包含该字段
						for(int i=0;i<list.size();i++){
							String colname=list.get(i);
							if(!colname.equals(col.getColname())){
								Object colvalue=Util.getValueFromObject(getMainObject(),colname);
								fieldwhere=Util.getWhereValueByDBType(getMainTable(), colname, colvalue);
								if(sql.length()>0){
									sql+=" and "+colname.toLowerCase()+fieldwhere;
								}
							}
						}
						//判断是否重复
						if(Util.isNotNull(sql)){
							String cntsql=sql;
							// The current record's own id is excluded, so re-entering an unchanged
							// key of a saved record is not counted. A new record with no id yet is
							// compared against all rows.
							Long curid=getMainObjectId();
							if(curid!=null){
								cntsql+=" and id<>"+curid;
							}
							int count=this.getMainSrv().getBaseDao()
							.selectCountByHql("select count(*) from "+Util.toFirstUpcase(ti.getIbstables().getTablename())+" where "+cntsql);
							if(count>0){
								// The control is cleared before saveComponent below, so the empty
								// value, not the duplicate, is written into the main object. break
								// stops checking the remaining indexes.
								if(c instanceof Checkbox){
									((ICheckbox) c).setChecked(false);
								} else {
									((InputElement) c).setText("");
								}
								Messagebox.show("记录\n "+sql+" \n已经在数据库中存在！");	
								break;
							}
						}											
					}
				}
			}				
		}
		// Writes the control's value, which may have just been cleared, into the bound bean before
		// the adapter sees it.
		curBinder.saveComponent(c);
		// fieldChange触发调用类
		if(col!=null){
			String clsname = col.getClassname();
			if (Util.isNotNull(clsname)) {
				Class cls=Class.forName(clsname);
                FieldAdapter ftfa = (FieldAdapter) cls.newInstance();
    			ftfa.setObject(this,getMainSrv(), getMainObject());
				// The adapter acts after the bean holds the new value, so it can read that value
				// from the main object.
				ftfa.action(c);
			}
		}
		if (rebind) {
			// Text boxes skip the full reload. For other controls, the main object and each
			// related object are bound again, re-querying related objects with the changed values,
			// and every control is reloaded.
			if (!(c instanceof ITextbox)) {
					curBinder.bindBean(mainTable.toLowerCase(), mainObject);
					if(outRelation!=null){
						for (Object k : outRelation.keySet()) {
							String key = (String) k;
							Ibsrelation rel = (Ibsrelation) outRelation.get(k);
							Object outObject = this.getObjectByRelation(
									mainObject, rel);
							curBinder.bindBean(key, outObject);
						}
					}
					curBinder.loadAll();									
			}
		}
		// Virtual columns never mark the record modified, while columns with no metadata do.
		if(col == null || col.getIsvirtual() ==null || col.getIsvirtual().equals("否")){
			c.setModified(true);
			this.changeObjStatus(RecWindow.MODIFIED);
		}
		// 设置完后如果是下拉框,需要根据情况设置结构框的默认值
		if (c instanceof IBandbox) {
			// A band box may have a companion struct box whose id is the band box id plus
			// ".structbox"; that box is updated from the new value.
			IStructbox sb = (IStructbox) this
					.getFellow(c.getId() + ".structbox");
			if (sb != null) {
				sb.setStructValue();
			}
		}
	}

	// 高级查询
	public void searchmore() throws Exception {
		// The search page is created with this window as parent and receives it as "mainWnd".
		Map m = new HashMap();
		m.put("mainWnd", this);
		Window win = (Window) Executions.createComponents("/common/searchmore.xul",this, m);
		win.doModal();
	}	

	/**
	 * 修改保存：1、更改对象状态为修改
	 */
	public void modify() throws Exception {
		// The owner is told first, so its status reflects a child edit even when this record keeps
		// the ADDED status, as changeObjStatus also does.
		if (ownerWnd != null)
			ownerWnd.changeObjStatus(RecWindow.MODIFIED);
		if (getObjStatus() == RecWindow.ADDED) {
			return;
		}
		this.setObjStatus(RecWindow.MODIFIED);
	}

	/**
	 * 根据提示判断是否需要更改记录状态，不自动保存
	 * 
	 * @param st
	 * @return
	 */
	protected boolean canChangeObjStatus(int st) throws Exception {
		// Decides whether a move to status st may go ahead. Leaving an ADDED or MODIFIED record
		// for CLEAR, READ or ADDED asks the user. Only "No" (32), which discards the edit, returns
		// true; "Yes" (16) and abort (256) both return false and leave saving to the user. Moving
		// to SAVED without changes shows a message and returns false, and every other case returns
		// true.
		if (st == RecWindow.CLEAR|| st == RecWindow.READ|| st == RecWindow.ADDED) {
			if (objStatus == RecWindow.MODIFIED || objStatus == RecWindow.ADDED) {
				// 304 为 是(16)|否(32)|中止(256) 按钮组合
				int ret = Messagebox.show("当前屏幕记录已经修改，请保存！", "记录已经被修改！",
						304,
								"~./zul/img/question.gif");
				if (ret == 256) { // 中断操作回复原始记录
					return false;
				}else if (ret== 16){
					return false;
				}else if (ret == 32) { //舍弃修改进行操作
					return true;
				}
			}
		} else if (st == RecWindow.SAVED) {
			if (objStatus != RecWindow.MODIFIED && objStatus != RecWindow.ADDED) {
				Messagebox.show("没有修改数据不需要保存！");
				return false;
			}
		}
		return true;
	}

	protected void changeObjStatus(int st) throws Exception {
		// The "messagebar" label is looked up before the branch, and the SAVED, ADDED, CLEAR and
		// default branches write to it, so windows reaching those need that fellow. MODIFIED also
		// marks a ListWindow owner as modified and keeps an ADDED record ADDED. READ, REMOVE and
		// any other value clear the message text.
		Label ml = (Label) this.getFellow("messagebar");
		if (st == RecWindow.SAVED) {
			ml.setValue("记录已经保存！");
			this.objStatus = st;
		} else if (st == RecWindow.ADDED) {
			ml.setValue("添加了一条新记录！");
			this.objStatus = st;
		} else if (st == RecWindow.CLEAR) {
			ml.setValue("清除屏幕，重新提取数据！");
			this.objStatus = st;
		} else if (st == RecWindow.MODIFIED) {
			//子窗口修改后设置母窗口的状态
			if(ownerWnd!=null){
				if(ownerWnd instanceof ListWindow){
					ListWindow owner = (ListWindow) ownerWnd;
					owner.modify();
				}
			}
			if (this.objStatus == RecWindow.ADDED) {
				return;
			}
			this.objStatus = st;
		} else {
			ml.setValue("");
			this.objStatus = st;
		}
	}

	/**
	 * Opens another application filtered by the focused field. The map supplies the app, field id,
	 * field value, an optional link clause and a read-only flag. Without a link clause, the
	 * column's value list gives the target field and list clause: target "CODE" with value "O'K"
	 * gives "code='O''K'", joined to the list clause with "and". A link clause is instead
	 * formatted against the main object. The page opens modally at full desktop size with
	 * "applink" set true.
	 */
	public void applink(Map m) throws Exception{
		Ibsapps ibsapp = (Ibsapps) m.get("app");
		String focusfield = (String) m.get("fieldid");		
		String listvalue = (String) m.get("fieldvalue");
		String linkString = (String) m.get("linkstring");
		Boolean linkReadonly = (Boolean) m.get("linkreadonly");
		
		// An empty field value is read from the control's current text. This happens before the
		// app check, so focusfield must name an input control.
		if (Util.isNull(listvalue)) {
			listvalue = ((InputElement) this.getFellow(focusfield)).getText();
		}
		if (ibsapp == null) {
			return;
		}
			
		String qstr = null;
		if(Util.isNull(linkString)){
			
			TableInfo ti = IBSServer.getIBSServer().getTableInfo(this.getMainTable());
			// When the main table has no metadata, qstr stays null and the page opens without a
			// filter.
			if(ti!=null){
				Ibstablecols col = ti.getIbstablecols(Util.fieldidToColname(focusfield));
				if(col!=null){
					String listname = col.getListname();
					if(!Util.isNotNull(listname)){
						Messagebox.show("请配置字段对应的值列表或者在页面文件中添加linkstring属性！");
						return;
					}else{
						ListInfo li = (ListInfo) IBSServer.getIBSServer()
								.getIbslistinfo().get(listname);
						String lqstr = li.getIbslisttable().getListwhere();
						String targetfield = li.getIbslisttable().getTargetfield();
						if (Util.isNotNull(listvalue)) {
							qstr = targetfield.toLowerCase() + "='" + listvalue.replace("'", "''") + "'";
						}
						if (Util.isNotNull(lqstr)) {
							if (Util.isNotNull(qstr)) {
								qstr = qstr + " and " + lqstr;
							} else {
								qstr = lqstr;
							}
						}
					}
				} else {
					Messagebox.show("该字段的信息不存在，请使用页面文件的linkstring属性！");
					return;
				}
			}
		} else {
			qstr = Util.FormatSql(this.mainObject, linkString);
		}
		Map m1 = new HashMap();
		m1.put("applink", true); // 调用窗口参数中标识这是一个apllink的调用窗口
		m1.put("linkKey", focusfield);
		m1.put("linkString", qstr);
		m1.put("linkreadonly", linkReadonly);
		TopWindow tw = this.getTopWindow();

		Window win = (Window) Executions.createComponents(ibsapp.getPage(), null, m1);
		win.setTop("0px");
		win.setLeft("0px");
		win.setWidth(tw.getDesktopWidth()+"px");
		win.setHeight(tw.getDesktopHeight()+"px");
		win.doModal();
	}
	
	/**
	 * 报表菜单处理函数
	 * @param rptName
	 * @param reportlet
	 * @param extraParams
	 */
	public void runreport(String rptName,String reportlet,String extraParams) throws Exception {
		// Opens a report in a hidden zero-size frame that points at the web report server. The
		// parameters carry the labor number and the record id, which is empty for an unsaved
		// record. For "组织级" tables they add corporation and site filters, and any extraParams
		// follow. When report parameter rows exist for this app and report, a modal dialog opens
		// first. getReportSqlWhereParm may then return a clause that replaces all other
		// parameters.
		String webReport = IBSServer.getIBSServer().getWebReportServer();  //获取webReport服务器地址
		String servletUrl = this.getDesktop().getExecution().getContextPath()+ webReport;
		Labor labor = (Labor) this.getDesktop().getSession().getAttribute("laborinfo");
		String appname = this.getApp();
		String parms = "";
		Long id = (Long) Util.getValueFromObject(mainObject, "id");
		if (id == null) {
			parms = "labornum=" + labor.getLabornum() + "&id=";
		} else {
			parms = "labornum=" + labor.getLabornum() + "&id=" + id;
		}
		// 权限过滤的参数
		String authlevel = IBSServer.getIBSServer().getTableInfo(this.getMainTable()).getIbstables().getAuthlevel();
		String cname = "";
		String sname = "";
		if (Util.isNotNull(authlevel)) {
			if (authlevel.equals("组织级")) {
				String allsite = (String) this.getDesktop().getSession().getAttribute("allsite");
				Labor laborinfo = this.getLaborInfo();
				
				// The corporation parameter carries the whole "corpnum=<value>" text encoded, so
				// corpnum C1 gives "&corpnum=corpnum%3DC1" with URLEncoder.
				cname = "corpnum="+ laborinfo.getCorpnum();
				
				if (allsite.equals("true")) {
					// Report version 2 encodes with CodeUtils.cjkEncode; any other version uses
					// URLEncoder with UTF-8.
					if (IBSServer.getIBSServer().getRptver() == 2L) {
						sname = "&sitenum=" + com.fr.base.CodeUtils.cjkEncode("sitenum like '%'");
					}else{
						sname = "&sitenum=" + URLEncoder.encode("sitenum like '%'", "UTF-8");
					}
				} else {
					String authdept = (String) this.getDesktop().getSession().getAttribute("authdept");	
					if (IBSServer.getIBSServer().getRptver() == 2L) {
						sname = "&sitenum=" + com.fr.base.CodeUtils.cjkEncode(authdept);
					}else{
						sname = "&sitenum=" + URLEncoder.encode(authdept, "UTF-8");
					}
				}

				if (IBSServer.getIBSServer().getRptver() == 2L) {
					parms += "&corpnum="+com.fr.base.CodeUtils.cjkEncode(cname)+ sname;
				}else{
					parms += "&corpnum="+URLEncoder.encode(cname,"UTF-8")+ sname;
				}
			}
		}	
		if(Util.isNotNull(extraParams)){
			// extraParams is appended without encoding, so the caller supplies it already in
			// "name=value&..." form.
			parms += "&"+extraParams;
		}
		// Parameter rows are matched on app and report name and ordered by parampos; quoteLiteral
		// doubles single quotes in both values.
		List reportparam=this.getMainSrv().getBaseDao().findWithQuery(Ibsrptparam.class,"app='"+quoteLiteral(appname)+"'" +
				" and rptname='"+quoteLiteral(rptName)+"'","parampos");
		Map params=new HashMap();
		if (reportparam.size() > 0) {
			params.put("mainObject", this.getMainObject());
			params.put("mainSrv", this.getMainSrv());
			params.put("paramList", reportparam);
			ReportParamDialog pw = (ReportParamDialog) Executions.createComponents("/common/reportparam.xul", null,params);
			pw.doModal();
			// The dialog's values are read right after doModal and handed to the subclass hook.
			String wheresql=this.getReportSqlWhereParm(rptName, reportlet, pw.getParamVlues());
			if(wheresql!=null){
				// A custom clause must begin with "where" in any case; otherwise a message is
				// shown and no report opens.
				if(!wheresql.toLowerCase().startsWith("where")){
					Messagebox.show("自定义报表参数必须带上where字符！");
					return;
				}
				wheresql=URLEncoder.encode(wheresql,"UTF-8");
				Iframe w2 = new Iframe();
				w2.setWidth("0px");
				w2.setHeight("0px");
				w2.setSrc("/system/page.html?" + servletUrl + "?reportlet="+ reportlet + "&where="+wheresql);
				this.appendChild(w2);
			} else if(Util.isNotNull(pw.getParamStr()))	{
				parms+="&"+pw.getParamStr();
				Iframe w2 = new Iframe();
				w2.setWidth("0px");
				w2.setHeight("0px");
				w2.setSrc("/system/page.html?" + servletUrl + "?reportlet="+ reportlet + "&"+parms);
				this.appendChild(w2);
			}			
		} else {
			// Without parameter rows the hook gets an empty map, and a report always opens unless
			// the custom clause lacks "where".
			String wheresql=this.getReportSqlWhereParm(rptName, reportlet, new HashMap());
			if(wheresql!=null){
				if(!wheresql.toLowerCase().startsWith("where")){
					Messagebox.show("自定义报表参数必须带上where字符！");
					return;
				}
				wheresql=URLEncoder.encode(wheresql,"UTF-8");
				Iframe w2 = new Iframe();
				w2.setWidth("0px");
				w2.setHeight("0px");
				w2.setSrc("/system/page.html?" + servletUrl + "?reportlet="+ reportlet + "&where="+wheresql);
				this.appendChild(w2);
			} else {
				Iframe w2 = new Iframe();
				w2.setWidth("0px");
				w2.setHeight("0px");
				w2.setSrc("/system/page.html?" + servletUrl + "?reportlet="+ reportlet + "&"+parms);
				this.appendChild(w2);
			}
		}		
	}
	/**
	 * 提供给应用程序子类获取自定义参数的报表的where语句
	 * @param rptFile  报表文件名
	 * @param reportlet 报表路径
	 * @param params    参数值
	 * @return   报表where语句（以where开头），转码后作为where参数传给报表；为null时使用默认参数
	 */
	public String getReportSqlWhereParm(String rptFile,String reportlet,HashMap<String, String> params){
		// Returns null, so reports use the default parameters unless a subclass returns a clause.
		return null;
	}

	/**
	 * "O'Brien" becomes "O''Brien"; null stays null.
	 */
	private static String quoteLiteral(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 运行帮助系统
	 */
	public void runhelp() {
		// Shows the first help record for this app, matched on the lowercase app name, in a
		// non-modal window on the right. Nothing opens when a window with id "appHelpWiewWnd" is
		// already a fellow. The file is checked under the web app's real path, and a missing file
		// shows nofile.htm instead.
		String appname = this.getApp();
		if (appname != null) {
			List ls = this.getMainSrv().getBaseDao().findWithQuery(Ibshelps.class,
							"appmenu='" + quoteLiteral(appname.toLowerCase()) + "'");
			if (ls.size() > 0) {
				TopWindow tw = this.getTopWindow();
				Window win = null;
				Window w = (Window) this.getFellow("appHelpWiewWnd");
				if (w != null) {
					return;
				}
				Ibshelps help = (Ibshelps) ls.get(0);
				win = (Window) Executions.createComponents("/system/help/apphelpview.xul", null, new HashMap());
				Iframe iframe = (Iframe) win.getFellow("appHelpView");
				String filename = help.getHelppath();
				String rpath = this.getDesktop().getWebApp().getRealPath(File.separator + "system" + File.separator+ "help" + File.separator+ "helpfiles" + File.separator + filename);
				File tmp = new File(rpath);
				if (!tmp.exists()) {
					iframe.setSrc("/system/help/nofile.htm");
				} else {
					// helppath is appended to the URL directly after backslashes become slashes,
					// so it must start with a separator: "\wo\index.htm" gives
					// "/system/help/helpfiles/wo/index.htm".
					String lpath = filename.replace("\\", "/");
					iframe.setSrc("/system/help/helpfiles"+ lpath);
				}
				// The window is 600 pixels wide, 30 pixels from the right edge, and 160 pixels
				// shorter than the desktop, so a 1280 by 800 desktop gives left 650px and height
				// 640px.
				win.setLeft((tw.getDesktopWidth()-600-30)+"px");
				win.setTop("100px");
				win.setWidth("600px");
			    win.setHeight(tw.getDesktopHeight()-160+"px");
				win.doOverlapped();
			} else {
				try {
					Messagebox.show("没有创建应用程序的帮助文件！");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取控件的属性信息
	 * @param controlId
	 * @throws Exception
	 */
	public void fieldattr(String controlId) throws Exception{
		// Shows a control's column details by throwing WrongValueException on that control with
		// the text. The exception is how the information is displayed, not an error. Nothing
		// happens when no column matches.
		String fieldid=controlId;
		Component c=this.getFellow(fieldid);
		TableInfo ti = IBSServer.getIBSServer().getTableInfo(this.mainTable);
		if (ti != null) {
			Ibstablecols col = ti.getIbstablecols(Util.fieldidToColname(controlId));
			if (col != null) {
				String fieldinfo = "控件ID：" + controlId +
				"<br>数据库表:" + col.getTablename() +
				"<br>数据库字段:" + col.getColname() +
				"<br>字段描述：" + col.getTitle();
				String rem =col.getRemarks()==null?"":col.getRemarks();
				String listname = col.getListname()==null?"":col.getListname();  //字段对应的值列表
				String clsname = col.getClassname()==null?"":col.getClassname(); //字段的操作类
				throw new WrongValueException(c,fieldinfo +
						"<hr size=1 noshade>" +"类型："+col.getDbtype()+" &nbsp;&nbsp; 长度："+col.getLength()+
						"<br>值列表：" + listname +
						"<br>字段类：" + clsname +
						"<br>字段说明:" + rem);
			}	
		}	
	}
	
	/**
	 * Refreshes the page counter fellow with the current record, record count, page and page
	 * count.
	 */
	public void updatePageNav() {
		Pagecount pc = (Pagecount) this.getFellow("pageCount");
		if (pc != null) {
			pc.updateText(curRec, recordCount, curPage, pageCount);
		}
	}

	/**
	 * Both values come from session attributes and are null when those attributes are missing.
	 */
	public Labor getLaborInfo() {
		return (Labor) this.getDesktop().getSession().getAttribute("laborinfo");
	}

	public Ibsusers getUserInfo() {
		return (Ibsusers) this.getDesktop().getSession().getAttribute("userinfo");
	}

	/**
	 * 获取主对象
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public Object getMainObjectByObject(Object obj) throws Exception {
		// Reloads obj through the DAO by its id. obj must have getId returning Long, and null is
		// returned as null.
		if(obj!=null){
			Method getId = obj.getClass().getMethod("getId");
			Long id = (Long) getId.invoke(obj);
			return (Object) this.getMainSrv().getBaseDao().findById(obj.getClass(),id);
		}
		return obj;
	}	
	
	/**
	 * 获取对象ID
	 * @return
	 * @throws Exception 
	 */
	public Long getMainObjectId() throws Exception {
		// Reads the id through reflection, so the main object needs getId returning Long; returns
		// null when no main object is set.
		if(mainObject!=null){
			Method getId = this.mainObject.getClass().getMethod("getId");
			Long id = (Long) getId.invoke(this.mainObject);
			return id;
		}
		return null;
	}
	
	/**
	 * Replaces mainObject with a blank instance of the main table's class. The binder is not
	 * updated here, so bandData must run to show it.
	 */
	public Object getNewMainObject() throws Exception  {
		mainObject = Class.forName(IBSServer.getIBSServer().getTableInfo(getMainTable()).getIbstables().getClassname()).newInstance();
		return mainObject;
	}

	/**
	 * 附加文档处理
	 * 
	 * @param b
	 * @throws Exception
	 */
	public void attachDoc(Boolean b) throws Exception {
		// A record without an id is saved first. The base save does nothing, so unless a subclass
		// saves, the id stays null and the method returns. The attachment list opens only if a
		// library entry links this table under libnum "附件" or "ATTACHMENT", and b reaches it as
		// the text "true" or "false".
		Long id = (Long) Util.getValueFromObject(this.getMainObject(), "id");
		if (id == null) {
			this.save();
			Long tid = (Long) Util.getValueFromObject(this.getMainObject(), "id");
			if (tid == null) {
				return;
			}
		}
		IBOBaseDao basedao = this.getMainSrv().getBaseDao();
		String where = "ownertable='" + this.getMainTable() + "'"
				+ " and (libnum='附件' or upper(libnum)='ATTACHMENT')";
		int counts = basedao.selectCountByWhere(Docapplib.class, where);
		if (counts > 0) {
			Map m = new HashMap();
			m.put("readonly", String.valueOf(b));
			popupDialog(mainObject, "/doclib/common/attachmentlist.xul", m);
		} else {
			Messagebox.show("[附件]目录没有与该数据表关联！");
		}
	}
	
	/**
	 * Returns true here.
	 */
	public boolean beforeSave() throws Exception{
		return true;
	}
	public void save() throws Exception  {
	}
	
	public void afterSave() throws Exception{
		
	}
	
	/**
	 * 编辑图形
	 * 
	 * @throws Exception
	 */
	public void editDraw(String fname,boolean editorFlg) throws Exception {
		// The one-argument URLEncoder.encode uses the platform default charset. The editor page
		// opens modally as a child of the top window, with editorFlg passed as editMold.
		if (Util.isNull(fname)) {
			Messagebox.show("图形编辑器文件名为空，请检查图形文件路径！");
		} else {
			String tmp=fname;
			if(fname==null){
				tmp="";
			}else{
				tmp=URLEncoder.encode(fname);
			}
			HashMap map=new HashMap();
			TopWindow tw=(TopWindow) this.getDesktop().getPage("topPage").getFellow("topWnd");
			Window win= (Window) Executions.createComponents("/webui/urliframe.xul", tw, map);
			Iframe iframe=(Iframe) win.getFellow("urlView");
			iframe.setSrc("/eqdraw/drawpanel.jsp"+"?editMold="+editorFlg+"&fileName="+tmp);
			win.doModal();
		}
	}

	/**
	 * An existing file is read as an image to size the frame with 100 pixels spare on each axis,
	 * so a 400 by 300 image gives 500px by 400px. A missing file hides the frame.
	 */
	public void showDraw(String fileName) throws Exception {
		if (Util.isNotNull(fileName)) {
			File f1 = new File(fileName);
			if(f1!=null&&f1.exists()){		
				BufferedImage image = ImageIO.read(f1);
				String fname = URLEncoder.encode(fileName);
				String url = "/ViewDoc?fileName=" + fname;
				Iframe iframe = (Iframe) this.getFellow("drawimage");
				if(iframe!=null){
					iframe.setSrc(url);
					iframe.setWidth(image.getWidth()+100+"px");
					iframe.setHeight(image.getHeight()+100+"px");
				}
			}else{
				Iframe iframe = (Iframe) this.getFellow("drawimage");
				if(iframe!=null){					
					iframe.setSrc("");
					iframe.setWidth("0px");
					iframe.setHeight("0px");
				}					
			}
		} else {
			Messagebox.show("图形编辑器文件名为空，请检查图形文件路径！");
		}
	}

	/**
	 * 显示应用程序相关信息
	 */
	public void viewpagesrc(String path) throws Exception {
		// The info popup sits 380 pixels from the desktop's right edge, so a 1280-pixel desktop
		// gives left 900px; it is a child of this window.
		Window infowin = new Window();
		infowin.setWidth("350px");
		infowin.setLeft(getTopWindow().getDesktopWidth()-380+"px");
		infowin.setTop("50px");
		infowin.setParent(this);
		infowin.setClosable(true);
		infowin.setTitle("显示应用程序相关信息");
		Groupbox gb = new Groupbox();
		infowin.appendChild(gb);
		gb.appendChild(new Caption("信息:"));
		Vbox vbox = new Vbox();
		gb.appendChild(vbox);
		Label sl = new Label("应用程序：" + this.getApp());
		vbox.appendChild(sl);
		sl = new Label("数据对象：" + this.getMainTable());
		vbox.appendChild(sl);
		sl = new Label("页面地址：" + path);
		vbox.appendChild(sl);
		sl = new Label("主窗体类：" + this.getClass().getName());
		vbox.appendChild(sl);
		sl = new Label("说明：鼠标点击非本弹出窗口区域会自动关闭该弹出消息框！");
		sl.setStyle("color:green");
		vbox.appendChild(sl);
		infowin.doPopup();
	}

	/**
	 * Requires the desktop to have a "topPage" page with a "topWnd" fellow.
	 */
	public TopWindow getTopWindow() {
		return (TopWindow) this.getDesktop().getPage("topPage").getFellow("topWnd");
	}
	
	/**
	 * 增加一对一关系对象
	 * @param relname
	 * @param child
	 * @param whereclause
	 */
	public void addOutRelation(String relname,String child,String whereclause){
		// The relation name becomes the binder key in bandData and the path prefix in
		// getFieldValue. child is uppercased, and an existing relation with the same name is
		// replaced. mainTable should be set first, since it is stored as the parent.
		Ibsrelation rel = new Ibsrelation();
		rel.setChild(child.toUpperCase());
		rel.setListwhere(whereclause);
		rel.setParent(this.getMainTable());
		rel.setRelname(relname);
		rel.setReltype("一对一");
		this.getOutRelation().put(relname, rel);
	}

	/**
	 * 增加一对多关系对象
	 * @param relname
	 * @param child
	 * @param whereclause
	 */
	public void addChildRelation(String relname,String child,String whereclause){
		// relname must equal the id of the ListWindow that shows these rows, since fetchChildData
		// and setChildReadonly find the list by that name.
		Ibsrelation rel = new Ibsrelation();
		rel.setChild(child.toUpperCase());
		rel.setListwhere(whereclause);
		rel.setParent(this.getMainTable());
		rel.setRelname(relname);
		rel.setReltype("一对多");
		this.getChildRelation().put(relname, rel);
	}
	//=====================窗口辅助函数=====================//
	//========get;set方法==============================//
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public String getSearchString() {
		return searchString;
	}

    public int getObjStatus() {
		return objStatus;
	}

	public void setObjStatus(int objStatus) {
		this.objStatus = objStatus;
	}

	public String getApp() {
		return app;
	}
	
	public void setApp(String app) {
		// Only the first call takes effect and stores the name in uppercase. Later calls are
		// ignored, and a null first value throws.
		if(this.app==null){
			this.app = app.toUpperCase();
		}
	}
	public HashMap getChildRelation() {
		return childRelation;
	}
	public void setChildRelation(HashMap childRelation) {
		this.childRelation = childRelation;
	}
	public HashMap getOutRelation() {
		return outRelation;
	}
	public void setOutRelation(HashMap outRelation) {
		this.outRelation = outRelation;
	}
	public AnnotateDataBinder getCurBinder() {
		return curBinder;
	}
	public void setCurBinder(AnnotateDataBinder curBinder) {
		this.curBinder = curBinder;
	}
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getOrderby() {
		return orderby;
	}
	//====================窗口默认事件处理=================//
	/**
	 * 显示查询窗口并执行查询
	 * @throws Exception
	 */
	public void search() throws Exception {
	}
	
    public String getMainTable() {
		return mainTable;
	}

	public void setMainTable(String mainTable) {
		// Names are kept in uppercase because sigMainData compares uppercased control ids with
		// mainTable plus ".".
		if(Util.isNotNull(mainTable)){
			mainTable = mainTable.toUpperCase();
		}
		this.mainTable = mainTable;
	}

	public Object getMainObject() {
		return mainObject;
	}
	
	public void setMainObject(Object mainObject) {
		
		// Only the field changes; bandData must run to show the new object.
		this.mainObject = mainObject;
	}
	
	public IBOBaseSrv getMainSrv() {
		return mainSrv;
	}
	
	public RecWindow getOwnerWnd() {
		return ownerWnd;
	}
	public void setOwnerWnd(RecWindow ownerWnd) {
		this.ownerWnd = ownerWnd;
	}
	public List getFldsigRequired() {
		return fldsigRequired;
	}
	public void setFldsigRequired(List fldsigRequired) {
		this.fldsigRequired = fldsigRequired;
	}
	public boolean isWfenabled() {
		return wfenabled;
	}
	public void setWfenabled(boolean wfenabled) {
		this.wfenabled = wfenabled;
	}
	/**
	 * 工作流处理窗体是否打开
	 * @return
	 */
	public boolean isWfActive() {
		return wfActive;
	}
	
	/**
	 * 设置工作流处理窗体是否打开
	 * @param wfOpen
	 */
	public void setWfActive(boolean wfOpen) {
		this.wfActive = wfOpen;
	}
	/**
	 * 返回当前工作流实例ID
	 * @return
	 */
	public Long getWfinstid() {
		return wfinstid;
	}
	/**
	 * 设置工作流实例ID
	 * @param wfinstid
	 */
	public void setWfinstid(Long wfinstid) {
		this.wfinstid = wfinstid;
	}
	
	public boolean isReadonlyList() {
		return readonlyList;
	}
	
	public void setReadonlyList(boolean readonlyList) {
		this.readonlyList = readonlyList;
	}
	
	public String[] getReadonlyFields() {
		return readonlyFields;
	}
	public void setReadonlyFields(String[] readonlyFields) {
		this.readonlyFields = readonlyFields;
	}
	public String[] getRequiredFields() {
		return requiredFields;
	}
	public void setRequiredFields(String[] requiredFields) {
		this.requiredFields = requiredFields;
	}
	
	public String getActionlink() {
		return actionlink;
	}
	/**
	 * 判断是否使用超链接
	 * @param actionlink
	 */
	public void setActionlink(String actionlink) {
		this.actionlink = actionlink;
	}

	/**
	 * 我的任务窗口是否打开
	 */
	public boolean isWfMyTaskActive() {
		return wfMyTaskActive;
	}
	/**
	 * 设置工作流的我的任务是否打开
	 */
	public void setWfMyTaskActive(boolean wfMyTaskActive) {
		this.wfMyTaskActive = wfMyTaskActive;
	}

	public HashMap getSearchList() {
		return searchList;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}
	//=====================一层一查询值=================//
	/**
	 *  @param key 字段名，若是在属性方法中，则为 frpname.fieldname ,若是在表方法中，则为"主表名.字段名"
	 * @param m 包含type与value的hashmap
	 */
	public void addSearchValueMap(String key, HashMap m){
		searchList.put(key, m);
	}
	
	/**
	 * Single quotes in string values are doubled before storage, so "O'K" is stored as "O''K";
	 * other types are stored as given.
	 */
	public void addSearchValue(String key,String type,Object value){
		if (value instanceof String) {
			String svalue = (String) value;
			if (svalue != null) {
				value = svalue.replaceAll("'", "''");
			}
		}
		
		HashMap hm = new HashMap();
		hm.put("type", type);
		hm.put("value", value);
		searchList.put(key, hm);
	}
	public HashMap getSearchValueMap(String key) {
		return (HashMap) searchList.get(key);
	}
    /**
     * key must already be in searchList; an unknown key gives a null map and throws.
     */
    public Object getSearchValue(String key) {
		HashMap v = this.getSearchValueMap(key);
		return v.get("value");
	}
    public String getSearchValueType(String key) {
		HashMap v = this.getSearchValueMap(key);
		return (String) v.get("type");
	}
	public boolean isMultiple() {
		return multiple;
	}
	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}
	public boolean isShowmultiple() {
		return showmultiple;
	}
	public void setShowmultiple(boolean showmultiple) {
		this.showmultiple = showmultiple;
	}
	
	
	
}
