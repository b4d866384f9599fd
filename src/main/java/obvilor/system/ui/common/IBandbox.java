/*
 * A bandbox editor for a record field whose value is checked against a configured list. Its id is
 * mapped to a column name, and that column's metadata from the main window's table info drives
 * several steps: list validation, a length limit, an optional FieldAdapter class and, after a
 * change, copying mapped columns from the matched list row into the main object. inputError and
 * the main window's shared hasException flag carry a failed validation into onBlur and onOpen
 * until the next validation or clearError. onCreate also builds a context menu of app links,
 * action links and field help.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Bandbox;
import com.obvilor.zul.Bandpopup;
import com.obvilor.zul.Label;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibslistcolmap;
import obvilor.domain.ibs.Ibslisttable;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.FieldAdapter;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IBandbox
    extends Bandbox {
  /**
   * Name of the lookup page opened from /common/lookup/<lookup>.xul in onOpen.
   */
  String lookup;
  String applink; //参照引用的应用名
  String actionlink; //动作链接
  /**
   * When false, validateInput skips the list-membership query but still checks length and runs the
   * adapter.
   */
  boolean checkdata = true;
  /**
   * Passed to the lookup page as isMultiple; when true, onChange skips copying mapped columns.
   */
  boolean multiple = false;
  /**
   * Derived from the component id in onCreate; later metadata lookups depend on it.
   */
  String colName;
  /**
   * Set by validateInput just before it throws; makes onBlur rethrow and lets onOpen open despite
   * hasException.
   */
  private boolean inputError = false;
  private String inputErrorMess = null;

  public String getLookup() {
    return lookup;
  }

  public void setLookup(String lookup) {
    this.lookup = lookup;
  }

  /**
   * 初始化
   */
  public void onCreate()
      throws Exception {
    // The popup holds only a loading label; the lookup itself opens as a modal window in onOpen.
    Bandpopup bps = new Bandpopup();
    Label res = new Label("正在打开数据...");
    bps.appendChild(res);
    this.appendChild(bps);
    this.setStyle("cursor:hand");
    colName = Util.fieldidToColname(getId());

    RecWindow mainWindow = (RecWindow) this.getFellow("mainWnd");

    Menupopup mp = new Menupopup();
    String menuid = this.getId() + "Menu";
    mp.setId(menuid);

    //应用引用
    if (Util.isNotNull(this.applink)) {
      // applink is a semicolon-separated list of app names, upper-cased before lookup; e.g.
      // "orders;items" adds one item per known app, and unknown names are skipped.
      String linkArr[] = this.applink.split(";");
      for (int i = 0; i < linkArr.length; i++) {
        Ibsapps app = IBSServer.getIBSServer().getIbsappsinfo().get(
            linkArr[i].toUpperCase());
        String fn = "";
        String fnname = "";
        if (app != null) {
          fnname = app.getDescription();
          PMenuitem mi = new PMenuitem();
          mi.setRecWindow(mainWindow);
          mi.setLabel(fnname);
          mi.setAction("applink");
          Map param = new HashMap();
          param.put("fieldid", this.getId());
          param.put("app", app);
          mi.setParam(param);
          mi.setSrc("/images/menus/menu_field_applink.gif"); //设置图标
          mp.appendChild(mi);
        }
      }
    }

    //动作引用
    if (Util.isNotNull(this.actionlink)) {
      String actionArr[] = this.actionlink.split(";");
      for (int i = 0; i < actionArr.length; i++) {
        // Each entry is action:label, e.g. "approve:Approve" gives action approve with label
        // Approve.
        String a[] = actionArr[i].split(":");
        PMenuitem mi = new PMenuitem();
        mi.setRecWindow(mainWindow);
        mi.setLabel(a[1]);
        mi.setAction(a[0]);
        Map param = new HashMap();
        param.put("keyparam", this.getId());
        mi.setParam(param);
        mi.setSrc("/images/menus/menu_field_actionlink.gif"); //设置图标
        mp.appendChild(mi);
      }
      // A separator is added only after action items.
      mp.appendChild(new Menuseparator());
    }

    //字段帮助
    PMenuitem mi = new PMenuitem();
    mi.setRecWindow(mainWindow);
    mi.setLabel("查看字段帮助");
    mi.setAction("fieldattr");
    Map param = new HashMap();
    param.put("keyparam", this.getId());
    mi.setParam(param);
    mi.setSrc("/images/menus/menu_field_attr.gif"); //设置图标
    mp.appendChild(mi);

    // The menu is attached to the record window under id <id>Menu and bound to this box by
    // setContext.
    mainWindow.appendChild(mp);
    this.setContext(menuid);
  }

  /**
   * 打开查找
   */
  public void onOpen()
      throws Exception {

    RecWindow mainWindow = (RecWindow) this.getFellow("mainWnd");
    // While another field has a pending validation error the lookup does not open; if this box
    // caused the error, inputError is set and opening is allowed so a valid value can be picked.
    if (!inputError) {
      if (mainWindow.hasException)
        return;
    }

    Map param = new HashMap();
    param.put("mainWnd", mainWindow);
    param.put("lookupID", this.getId());
    param.put("isMultiple", this.isMultiple());
    TableInfo tabinfo = IBSServer.getIBSServer().getTableInfo(mainWindow.
        getMainTable());

    Ibstablecols cols = tabinfo.getIbstablecols(colName);
    if (cols != null) {
      param.put("listname", cols.getListname());
    }

    // With an adapter class configured, a new instance bound to the window, service and main
    // object supplies an extra filter passed as fieldWhere.
    String className = cols.getClassname();
    if (Util.isNotNull(className)) {
      Class baclazz = Class.forName(className);
      FieldAdapter fader = (FieldAdapter) baclazz.newInstance();
      fader.setObject(mainWindow, mainWindow.getMainSrv(), mainWindow.
                      getMainObject());
      String wh = fader.getListWhere(this);
      param.put("fieldWhere", wh);
    }

    // The lookup page is created under the record window with param as its arguments and shown
    // modally.
    Window win = (Window) Executions.createComponents(
        "/common/lookup/" + lookup + ".xul", mainWindow, param);
    this.focus();
    win.doModal();
  }

  /**
   * 失去焦点事件
   *
   * @throws Exception
   */
  public void onBlur()
      throws Exception {
    if (this.isReadonly())
      return;
    RecWindow mainWindow = (RecWindow) this.getFellow("mainWnd");
    // A previous failed validation is replayed on blur, keeping focus on the box until the value
    // is corrected.
    if (inputError) {
    	this.focus();
        throw new WrongValueException(this,inputErrorMess); 
    }
    mainWindow.fieldBlur(this);
  }

  /**
   * 输入检查
   */
  public void validateInput()
      throws Exception {
    	
    RecWindow mainWindow = (RecWindow) this.getFellow("mainWnd");

    // Flags are cleared first, including the window-wide hasException, so each run reflects only
    // the current value.
    inputError = false;
    inputErrorMess = null;
    mainWindow.hasException = false;

    TableInfo tabinfo = IBSServer.getIBSServer().getTableInfo(mainWindow.
        getMainTable());
    // Without table info or column metadata, no checks run at all.
    if (tabinfo == null)
      return;
    Ibstablecols cols = tabinfo.getIbstablecols(colName);
    if (cols == null)
      return;

    String listName = cols.getListname();
    if (Util.isNotNull(listName)) {
      // Membership is checked only for list-bound columns with checkdata on and a non-empty value.
      if (isCheckdata()) {
        String value = this.getValue();
        if (Util.isNotNull(value)) {
          ListInfo listInfo = (ListInfo) IBSServer.getIBSServer().
              getIbslistinfo().get(listName);
          // The default is replaced by the list's own type; a type other than LISTVALUE or
          // LISTTABLE keeps the regular list table, field and filter.
          String listType = "LISTVALUE"; //默认为常规列表
          listType = listInfo.getIbslist().getListtype();
          String wh = "listname='" + listName + "'";
          String vf = "VALUE";
          String tb = "IBSLISTVALUE";
          if (listType != null) {
            if (listType.equals("LISTVALUE")) { //常规列表
              tb = "IBSLISTVALUE";
              vf = "VALUE";
              wh = "listname='" + listName + "'";

            }
            else if (listType.equals("LISTTABLE")) { //表参照列表
              // For table lists the table, filter and value field come from the list's table
              // definition.
              tb = listInfo.getIbslisttable().getTablename();
              wh = listInfo.getIbslisttable().getValidwhere();
              vf = listInfo.getIbslisttable().getTargetfield();
            }
          }
          
          // An adapter class can add a further filter alongside the list filter.
          String fwh = null;
          String className = cols.getClassname(); 
          if (Util.isNotNull(className)) {
              Class baclazz = Class.forName(className);
              FieldAdapter fader = (FieldAdapter) baclazz.newInstance();
              fader.setObject(mainWindow, mainWindow.getMainSrv(), mainWindow.
                              getMainObject());
              fwh = fader.getValidWhere(this);
          } 

          // Quotes are doubled; e.g. list STATUS of type LISTVALUE with value O'K gives select
          // count(*) from <table> where value='O''K' and (listname='STATUS'), the table name
          // passed through Util.toFirstUpcase.
          String expr = "select count(*) from " +
              Util.toFirstUpcase(tb) + " where " + vf.toLowerCase() +
              "='" + value.replace("'", "''") + "'";
          if (Util.isNotNull(wh))
            expr = expr + " and (" + wh + ")";
          if (Util.isNotNull(fwh))
            expr = expr + " and (" + fwh + ")";
          // Util.FormatSql receives the main object with the query before it is run.
          expr = Util.FormatSql(mainWindow.getMainObject(), expr);
          boolean ok = mainWindow.getMainSrv().getBaseDao().selectCountByHql(
              expr) > 0;
          // No matching row marks this box and the window as failed and throws, so the later
          // checks do not run.
          if (!ok) {
            mainWindow.hasException = true;
            this.focus();
            inputError = true;
            inputErrorMess = "信息提示：<br>请输入有效的值！";
    	    throw new WrongValueException(this,inputErrorMess); 
          }
        }
      }
    }

    //检查输入长度
    long completeLength = 0;
    // A missing or non-positive column length means no limit; e.g. length 10 rejects an
    // 11-character value.
    Long size = cols.getLength();
    if (size != null)
    if (size >= 1)
    	completeLength = size;
    if (completeLength > 0) {
      String value = this.getValue();
      if (value != null)
        if (value.length() > completeLength) {
          mainWindow.hasException = true;
          this.focus();
          inputError = true;
          inputErrorMess = "信息提示：<br>输入长度超作字段允许长度!";
          throw new WrongValueException(this,inputErrorMess);
        }
    }
    
    //字段级应用程序扩展   
    String className = cols.getClassname(); 
    // The adapter's own validate runs last, only after the list and length checks pass.
    if (Util.isNull(className))
        return;
    Class baclazz = Class.forName(className);
    FieldAdapter fader = (FieldAdapter) baclazz.newInstance();
    fader.setObject(mainWindow, mainWindow.getMainSrv(), mainWindow.
                    getMainObject());
    fader.validate(this);
  }

  /**
   * 更改事件
   * @throws Exception
   */
  public void onChange()
      throws Exception {
    RecWindow mainWindow = (RecWindow) this.getFellow("mainWnd");

    TableInfo tabinfo = IBSServer.getIBSServer().getTableInfo(mainWindow.
        getMainTable());
    Ibstablecols cols = tabinfo.getIbstablecols(colName);
    
    // The value is normalised by the column's data type before validation, so the query and stored
    // text use the same form.
    String ibsvalue = Util.toIBSType(cols.getIbsdatatype(), this.getValue());
    this.setValue(ibsvalue);	//统一输入格式
    
    // validateInput throws on failure, so copying and fieldChange are reached only with a valid
    // value.
    validateInput();
    if (!inputError) { //如果检查通过，执行相关动作
      String listName = cols.getListname();
      if (Util.isNotNull(listName)) {
    	  // Mapped columns are copied only for single selection.
    	  if (isMultiple() == false) { 	//单选才执行自动拷贝,多选暂不处理
	          ListInfo listInfo = (ListInfo) IBSServer.getIBSServer().
	              getIbslistinfo().get(listName);
	          if (listInfo != null) {
	            List colmaps = listInfo.getListcolmapInfo();
	            // Copying needs column mappings; the source is the first row of the list table
	            // whose target field equals the value.
	            if (colmaps.size() > 0) {
	              Ibslisttable lt = listInfo.getIbslisttable();
	              String tb = lt.getTablename();
	              String vf = lt.getTargetfield();
	              String sql = "from " + Util.toFirstUpcase(tb) + " where " + vf +
	                  "='" + (ibsvalue == null ? null : ibsvalue.replace("'", "''")) + "'";
	              List rtnlist = IBOSrvUtil.getBaseDao().selectListByHql(sql);
	              if (rtnlist.size() > 0) {
	                Object mainObject = rtnlist.get(0);
	                for (int k = 0; k < colmaps.size(); k++) {
	                  Ibslistcolmap colmap = (Ibslistcolmap) colmaps.get(k);
	                  // Each mapping copies the row's targetcol into the main object's lookupcol,
	                  // with nullfill deciding whether a null may overwrite.
	                  this.retObjectValue(colmap.getLookupcol(), mainObject,
	                	  colmap.getTargetcol(),Util.getBoolean(colmap.getNullfill()));
	                }
	              }
	            }
	          }
    	  }
      }
      mainWindow.fieldChange(this);
    }
  }

  /**
   * Copies one property from the looked-up row onto the main object by reflection, using get/set
   * names built from the two field names.
   */
  private void retObjectValue(String dcFieldName, Object lObject,
		  String lFieldName, boolean nullFill) throws Exception {
    Object mainObject = ( (RecWindow) this.getFellow("mainWnd")).getMainObject();
    Method m = null;
    try {
      // Without a getter for the destination field, the mapping is skipped silently.
      m = mainObject.getClass().getMethod(
          "get" + Util.toFirstUpcase(dcFieldName));
    }
    catch (Exception ex) {
    }

    if (m == null)
      return;

    Object dc = m.invoke(mainObject);
    if (Util.isNotNull(lFieldName)) {
      Method mtl = lObject.getClass().getMethod("get" + Util.toFirstUpcase(lFieldName));
      Object obj = mtl.invoke(lObject);

      // Writes only when values differ; e.g. destination A and source B gets B, while a null
      // source is written only when nullFill is true.
      if (dc == null || !dc.equals(obj)) { //修改对应的目标字段数据
          if ((obj != null) || nullFill) {
        	  // The setter is looked up with the getter's return type as its parameter type.
        	  Class aa = mainObject.getClass().getMethod("get" + Util.toFirstUpcase(
        	          dcFieldName)).getReturnType();
        	  Method m2 = mainObject.getClass().getMethod("set" + Util.toFirstUpcase(
        	          dcFieldName), aa);
        	  if (m2 != null) {
        	      m2.invoke(mainObject, obj);
        	  }
          }
      }
    }
    else {
      // An empty source field name stops the copy with an IBSException.
      throw new IBSException("没有配置动态拷贝值的目标字段，无法带回值到查找字段！");
    }
  }

  /**
   * 查找返回后，数据更新事件
   * @throws Exception
   */
  public void onChangeLookup()
      throws Exception {
    RecWindow mainWindow = (RecWindow) this.getFellow("mainWnd");

    TableInfo tabinfo = IBSServer.getIBSServer().getTableInfo(mainWindow.
        getMainTable());

    Ibstablecols cols = tabinfo.getIbstablecols(colName);

    // Values returned by the lookup are normalised and validated like typed input, but no mapped
    // columns are copied here.
    String ibsvalue = Util.toIBSType(cols.getIbsdatatype(), this.getValue());
    this.setValue(ibsvalue);	//统一输入格式
    
    validateInput();
    mainWindow.fieldChange(this);
  }

  public void onChanging()
      throws Exception {
  }

  /**
   * 状态清除
   */
  public void clearError() {
    // Clears only this box's flags; the window's hasException stays until the next validateInput.
    inputError = false;
    inputErrorMess = null;
  }

  /**
   * 编辑器值设入事件，以字符串方式设入值
   */
  public void setIBSValue(String str) throws WrongValueException {
    // Sets the text without normalising or validating it, then calls fieldChange(this, false); any
    // exception from that call is printed and swallowed.
    RecWindow mainWindow = (RecWindow) this.getFellow("mainWnd");

	super.setValue(str);
    
    if (mainWindow != null) {
    	try {
			mainWindow.fieldChange(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
  }
  
  /**
   * 应用引用
   * @return String
   */
  public String getApplink() {
    return this.applink;
  }

  public void setApplink(String applink) {
    this.applink = applink;
  }

  /**
   * 动作引用
   * @return String
   */
  public String getActionlink() {
    return this.actionlink;
  }

  public void setActionlink(String actionlink) {
    this.actionlink = actionlink;
  }

  public IBandbox() {
  }

  /**
   * 获得焦点事件
   * @throws Exception
   */
  public void onFocus()
      throws Exception {
  }
  
  /**
   * 获得是否检查值有效性
   * @return boolean
   */
  public boolean isCheckdata() {
    return checkdata;
  }

  public void setCheckdata(boolean checkdata) {
    this.checkdata = checkdata;
  }

  /**
   * 获得是否是多选编辑器
   * @return boolean
   */
  public boolean isMultiple() {
    return multiple;
  }

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  private class NullClick {
    private void onEvent(Event event)
        throws UiException {
    }

    private boolean isAsap() {
      return true;
    }
  }

}
