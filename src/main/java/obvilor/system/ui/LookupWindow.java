/*
 * Shows a paged, searchable pick list of records from a configured value list, opened from a
 * bandbox in a calling window, and writes the chosen record back into that bandbox and optionally
 * into the caller's main object. The constructor reads the call arguments and list configuration
 * to fix the table, base filter, target field and column mappings. onCreate counts matching rows
 * through getListFromDB and fills the page through buildList, both using the condition
 * getQueryString assembles. search rebuilds searchString and refreshes; ok and treeok copy the
 * selection back. The toGetFromDB and toBuildList flags decide which refresh steps run, and
 * selectedList keeps multi-select choices across pages, keyed by record id.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Path;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Bandbox;
import com.obvilor.zul.Datebox;
import com.obvilor.zul.Groupbox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listhead;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Window;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibslistcolmap;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.domain.user.Ibsusers;
import obvilor.system.FieldAdapter;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.ui.common.IBandbox;
import obvilor.system.ui.common.LookupListheader;
import obvilor.system.ui.common.LookupTree;
import obvilor.system.ui.common.Pagecount;
import obvilor.system.ui.common.SBandbox;
import obvilor.system.ui.common.SCombobox;
import obvilor.system.ui.common.SListbox;
import obvilor.system.ui.common.SSDatebox;
import obvilor.system.ui.common.STextbox;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookupWindow extends Window implements InfWindow{
	/**
	 * Condition handed in from outside through setQueryString; getQueryString puts it in front of
	 * searchString.
	 */
	String queryString = "";
	/**
	 * Rebuilt from scratch by each call to search from the inputs in the search groupbox.
	 */
	String searchString = "";

	/**
	 * Calling window from the "mainWnd" argument; lookupID names the component inside it that
	 * receives the chosen value.
	 */
	protected Window recWindow;
	protected String lookupID;// Bandbox的ID
	/**
	 * lookupID upper-cased, with everything up to and including its first dot removed.
	 */
	protected String sourcefield;//源字段
	
	/**
	 * Table whose entity is queried; for lists that are not of type LISTTABLE it is IBSLISTVALUE.
	 */
	protected String mainTable = "";
	protected String listwhere;//值列表的查询条件
	/**
	 * Property read from the chosen record and written into the bandbox by retLookupValue.
	 */
	protected String targetfield;//Bandbox存储字段值
	/**
	 * Column mappings from the list configuration; retLookupMapValue walks them to copy values
	 * into the caller's main object.
	 */
	protected List listcolmapInfo;
	
	protected boolean isMultiple =false;

	protected TableInfo tableinfo = null;


	/**
	 * Record id mapped to record for multi-select; freshSelectList updates it one page at a time,
	 * so choices survive paging, and getListFromDB clears it on every recount.
	 */
	public HashMap selectedList;

	/**
	 * When true, getResultList rebuilds the visible rows; buildList resets it.
	 */
	private boolean toBuildList ;
	/**
	 * When true, getResultList recounts the matching records; getListFromDB resets it.
	 */
	private boolean toGetFromDB ;
	protected int curPage;
	protected int pageCount;
	protected int pageSize;
	protected int recordCount;
	protected int curRec;

	/**
	 * Relation name mapped to Ibsrelation for mainTable; getFieldValue uses it to resolve column
	 * names of the form "relation.field".
	 */
	protected HashMap outRelation;//关系

	/**
	 * Full ordering clause placed after "order by" in buildList, such as "code asc"; set by sortBy
	 * or setOrderby.
	 */
	private String orderby;
	
	/**
	 * Assigned in onCreate, so any query method called before onCreate has no DAO.
	 */
	IBOBaseDao baseDao;

	/**
	 * The unboxing of "isMultiple" means the caller must always pass that argument.
	 */
	public LookupWindow() {
		super();
		pageSize = 15;
		curPage = 0;
		curRec = 0;
		recordCount = 0;
		pageCount = 0;
		selectedList = new HashMap();
		outRelation = new HashMap();
		// This fixed id matches the path /mainWnd/lookupWnd that parentOk and parentCancel detach.
		this.setId("lookupWnd");
		this.setClosable(true);
		this.setContext("none");
		this.setBorder("normal");

		Map arg = Executions.getCurrent().getArg();
		recWindow = (Window) arg.get("mainWnd");
		lookupID = (String) arg.get("lookupID");
		String fieldWhere = (String) arg.get("fieldWhere");
		isMultiple = (Boolean)arg.get("isMultiple");

		if(Util.isNotNull(lookupID)){
			// For lookupID "order.custnum" the result is "CUSTNUM"; a name with no dot, or one
			// that starts with a dot, is only upper-cased.
			if(lookupID.indexOf(".")>0){
				sourcefield = lookupID.toUpperCase().substring(lookupID.indexOf(".")+1);
			}else{
				sourcefield = lookupID.toUpperCase();
			}
		}
		String listname = (String) arg.get("listname");
		// Without a list name the window shows a message and detaches, but the constructor still
		// goes on to merge fieldWhere below.
		if(Util.isNull(listname)){
			try {
				Messagebox.show("没有配置值列表，无法创建查找窗口！");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.detach();
		}else{
			HashMap ibsListMap = null;
			try {
				ibsListMap = IBSServer.getIBSServer().getIbslistinfo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			ListInfo listInfo = (ListInfo)ibsListMap.get(listname);
			if(listInfo == null){
				try {
					Messagebox.show("没有配置值列表，请在数据库配置中修改字段的值值列表！");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.detach();
				return;
			}
			String listtype = listInfo.getIbslist().getListtype();
			// LISTTABLE lists query their own table with the configured filter and target field;
			// any other list type reads rows of IBSLISTVALUE for this list name and returns their
			// value column.
			if(listtype!=null && listtype.equals("LISTTABLE")){
				mainTable = listInfo.getIbslisttable().getTablename();
				listwhere = listInfo.getIbslisttable().getListwhere();
				targetfield = listInfo.getIbslisttable().getTargetfield();
			}else{
				mainTable = "IBSLISTVALUE";
				listwhere = "listname='"+listname+"'";
				targetfield = "value";
			}
			listcolmapInfo = listInfo.getListcolmapInfo();

			HashMap relationMap = null;
			try {
				relationMap = IBSServer.getIBSServer().getIbsrelationinfo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// When the table has no relation entry, outRelation stays the empty map made above.
			RelationInfo relationInfo = (RelationInfo)relationMap.get(mainTable);
			if(relationInfo != null){
				outRelation = relationInfo.getOutRelationInfo();
			}
		}

		// The caller's condition is joined with a bare "and": list filter "status='A'" with
		// fieldWhere "type='B'" gives "status='A' and type='B'".
		if(Util.isNull(listwhere)){
			listwhere = fieldWhere;
		}else{
			if(Util.isNotNull(fieldWhere)){
				listwhere = listwhere +" and "+ fieldWhere ;
			}
		}
	}

	public void onCreate() throws Exception {
		// The page size configured on the listbox replaces the default of 15 before the first
		// count, so page numbers match what the listbox shows.
		pageSize = ((Listbox)this.getFellow("lookupList")).getPageSize();
		baseDao =IBOSrvUtil.getBaseDao();

		getResultList(true);

		LookupTree lookupTree = (LookupTree)this.getFellow("lookupTree");
		// The tree starts from the bandbox's current value when it has one, otherwise from its
		// default root.
		if(lookupTree != null){
			Bandbox bandbox = (Bandbox)recWindow.getFellow(lookupID);
			String value = bandbox.getValue();
			if(Util.isNotNull(value)){
				lookupTree.createRoot(value);
			}else{
				lookupTree.createRoot();
			}
		}

	}

	/**
	 * 设置外边传过来的搜索条件
	 * @param queryString
	 */
	public void setQueryString(String queryString) throws Exception{
		this.queryString = queryString;
	}
	/**
	 * 取得搜索条件
	 * @return
	 */
	public String getQueryString() throws Exception{
		// Parts are joined in a fixed order: queryString, then searchString, listwhere and the
		// data-permission clause, each later part in parentheses; "a=1", "b=2", "c=3" with no
		// permission gives "a=1 and (b=2) and (c=3)", and all empty gives "".
		if(queryString == null) queryString = "";
		if(searchString == null) searchString = "";
		String where = "";
		String where1 = "";
		if (queryString.length() > 0){
			if (searchString.length() > 0)
				where = queryString + " and (" + searchString + ")";
			else
				where = queryString;
		}
		else
			where = searchString;
		if (where.length() > 0){
			if(Util.isNotNull(listwhere)){
				where = where + " and ("+ listwhere+")";
			}
		}else{
			if(Util.isNotNull(listwhere)){
				where = listwhere;
			}
		}

		//==== 数据权限 ====
		String dtPermitWhere ="";
		Labor labor = (Labor)getDesktop().getSession().getAttribute("laborinfo");
		Ibsusers user = (Ibsusers)getDesktop().getSession().getAttribute("userinfo");
		
		// The main table must have dictionary information, otherwise an IBSException stops the
		// query.
		TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
		if(tableInfo == null ){
			throw new IBSException("数据字典配置有误，表["+getMainTable()+"]没有数据库配置信息!");
		}
		Ibstables ibstables = tableInfo.getIbstables();
		if(Util.isNotNull(ibstables.getAuthlevel())){
			String allSite = (String)getDesktop().getSession().getAttribute("allsite");
			// Only tables with auth level "组织级" get a restriction: the current labor's corpnum,
			// plus the session's "authdept" condition when the "allsite" attribute is not "true".
			if(ibstables.getAuthlevel().equals("组织级")){
				if(allSite.equals("true")){
					dtPermitWhere = "corpnum = '" +labor.getCorpnum() +"'";
				}else{
					String authDept =(String)getDesktop().getSession().getAttribute("authdept");
					dtPermitWhere = "corpnum='"+labor.getCorpnum()+"' and " + authDept;
				}
			}
		}

		if (where.length() > 0){
			if(dtPermitWhere.length()>0){
				where = where + " and (" + dtPermitWhere + ")";
			}
		}else{
			if(dtPermitWhere.length()>0){
				where = dtPermitWhere;
			}
		}

		return where;
	}

	public void getResultList(boolean refresh) throws Exception {
		// Passing true forces both a recount and a rebuild; false runs only the steps whose flags
		// are already set.
		if (refresh){// 是否首先刷新数据库
			this.setToGetFromDB(true);
			this.setToBuildList(true);
		}
		getResultList();
	}
	/**
	 *  刷新查找窗口的结果列表
	 */
	public void getResultList() throws Exception {
		// The page navigator is updated on every call, even when neither step runs.
		if (this.toGetFromDB) {
			getListFromDB();
		}
		if (this.toBuildList) {
			buildList();
		}
		updatePageNav();
	}

	/**
	 * 用查找条件统计数据库中的记录数，更新当前页号、总页数，并清空选择列表。
	 */
	public void getListFromDB() throws Exception {
		if(Util.isNotNull(mainTable)){
			// The table name with its first letter upper-cased serves as the HQL entity name.
			String className = Util.toFirstUpcase(mainTable);
			Object obj = null;
			if(recWindow != null && recWindow instanceof RecWindow){
				obj = ((RecWindow)recWindow).getMainObject();
			}
			// The caller's main object, or null when the caller is not a RecWindow, is passed with
			// the condition to Util.FormatSql before it is used.
			String where = Util.FormatSql(obj ,this.getQueryString());
			
			if(Util.isNotNull(where)){
				where = "where "+where;
			}
			String hql ="select count(*) from "+className+" "+where;
			recordCount =baseDao.selectCountByHql(hql);
		}

		// Ceiling division: 31 records with page size 15 give 2 full pages plus 1, so 3 pages;
		// when mainTable is empty the previous recordCount is reused.
		pageCount = recordCount / pageSize;
		if (recordCount % pageSize > 0)
			pageCount++;
		// Any recount with records returns to page 1; no records resets both the page and the
		// record position to 0.
		if (recordCount > 0)
			curPage = 1;
		else {
			curRec = 0;
			curPage = 0;
		}
		// Selections from an earlier result set are dropped, since their ids may not match the new
		// rows.
		selectedList.clear();// 清除选择列表
		setToGetFromDB(false);//记录获取完毕
	}

	/*
	 * 构造当前页的数据库数据到LookupList列表中。只显示有效字段列表。
	 */
	public void buildList() throws Exception {
		Listbox lookupList = (Listbox)this.getFellow("lookupList");
		List list = lookupList.getChildren();
		// The listbox's first child must be the Listhead, and each of its children a
		// LookupListheader naming one field.
		Listhead listhead = (Listhead) list.get(0);
		List headlist = listhead.getChildren();
		// Old rows are removed so only the current page is shown.
		lookupList.getItems().clear();
		int curCount = (curPage - 1) * pageSize + pageSize;
		if (curCount > recordCount)
			curCount = recordCount;

		List DBArray = new ArrayList(); // 从数据库取出的初始数据表
		if(Util.isNotNull(mainTable)){
			String className = Util.toFirstUpcase(mainTable);
			Object obj = null;
			if(recWindow != null && recWindow instanceof RecWindow){
				obj = ((RecWindow)recWindow).getMainObject();
			}
			String where = Util.FormatSql(obj ,this.getQueryString());
			
			if(Util.isNotNull(where)){
				where = "where "+where;
			}
			// The fetch size is the page size, or recordCount when it is smaller: 7 records with
			// page size 15 request 7 rows of page curPage.
			String hql ="from "+className+" "+where+" order by "+ this.getOrderby();
			DBArray = baseDao.selectListByHqlWithPaging(hql,this.curPage,(this.recordCount>this.pageSize ? this.pageSize:this.recordCount));
		}
		
		for (int i = 0; i < DBArray.size(); i++) {
			Object obj = DBArray.get(i);
			Listitem listitem = new Listitem();
			listitem.setValue(obj);//设置行的数据
			// One cell per header: the header's data is the field name, its format is optional and
			// its preclass optionally names a class that renders the cell.
			for (int j = 0; j < headlist.size(); j++) {
				LookupListheader listheader = (LookupListheader) headlist.get(j);
				String fieldname = listheader.getData();
				String format = listheader.getFormat();
				String preclass = listheader.getPreclass();

				// A header with no field name shows "-".
				String fmtStr = "-";
				if(Util.isNotNull(fieldname)){
					if(Util.isNull(format)){
						fmtStr = getFieldValue(obj, fieldname);
					}else {
						fmtStr = getFieldValue(obj, fieldname,format);
					}
				}
				Listcell listcell = new Listcell();// 当前行创建单元格
				if(Util.isNotNull(preclass)){
					PreClassAdapter adapter = null;
					try {
						// The adapter class is loaded again for each cell; if it cannot be made, a
						// message is shown, the plain text is used, and the header's preclass is
						// cleared so later rows skip it.
						adapter = (PreClassAdapter)Class.forName(preclass).newInstance();
					} catch (Exception e) {
						Messagebox.show("界面表现客户化类："+preclass+" 不存在，请检查preclass参数是否正确！");
						adapter = null;
						Label label = new Label(fmtStr);
						listcell.appendChild(label);
						listheader.setPreclass(null);
					}
					if(adapter != null ){
						listcell.appendChild(adapter.execute(this,obj,fieldname,fmtStr));
					}
				}else{
					Label label = new Label(fmtStr);
					listcell = new Listcell();// 当前行创建单元格
					listcell.appendChild(label);// 将Label添加到当前行单元格中
				}

				listcell.setHeight("17px");
				listcell.setStyle("border-bottom: 1px solid #ECE9D8");
				listitem.appendChild(listcell);
			}
			lookupList.appendChild(listitem);
			// Double-clicking a row confirms the choice through ok; a single click goes to
			// listClick.
			EventListener listener = new ListDBClick();
			listitem.addEventListener("onDoubleClick", listener);
			listener = new ListClick();
			listitem.addEventListener("onClick", listener);

			// 确定是否需要在buildlist时就选中此行
			if(lookupList.isMultiple()){
				Long id = (Long) obj.getClass().getMethod("getId",(Class[]) null).invoke(obj, (Object[]) null);
				if(selectedList.containsKey(id)){
					listitem.setSelected(true);
				}
			}
		}// end of for

		this.setToBuildList(false);
		
		// Multi-select and checkmarks are switched on only after the first build, when
		// selectedList has just been cleared anyway.
		if(this.isMultiple){
			lookupList.setMultiple(true);
			lookupList.setCheckmark(true);
		}
	}

	public void listClick(Listitem listitem) throws Exception {
		// Only guards against a null row; a single click does nothing else here.
		if (listitem == null)
			return;
	} // 处理LookupList的单击事件
	
	/** 根据当前页各行的选中状态刷新多选的选择列表
	 */
	private void freshSelectList(Listbox listbox)throws Exception{
		// Only rows on the current page are touched: selected rows are added by id, unselected
		// rows removed, and rows stored from other pages stay.
		if(listbox.isMultiple()){
			List items = listbox.getItems();
			for(int i=0;i<items.size();i++){
				Listitem listitem =(Listitem) items.get(i);
				if(listitem != null && listitem.getValue()!=null){
					Object value = listitem.getValue();
					Long valueFromObject = (Long)Util.getValueFromObject(value, "id");//取出id值
					if(listitem.isSelected()){
						selectedList.put(valueFromObject, value);
					}else{
						selectedList.remove(valueFromObject);
					}
				}
			}
		}
	}

	/**
	 * Each page-change hook saves the current page's selection state into selectedList before the
	 * page changes, and returns true.
	 */
	public boolean nextPage(int pageNo) throws Exception {
		//刷新选择列表
		freshSelectList(this.getLookupList());
		
		return true;
	} //下一页数据
	public boolean prevPage(int pageNo) throws Exception {
		//刷新选择列表
		freshSelectList(this.getLookupList());

		return true;
	}//前一页数据
	public boolean firstPage(int pageNo) throws Exception {
		//刷新选择列表
		freshSelectList(this.getLookupList());

		return true;
	}
	public boolean lastPage(int pageNo) throws Exception {
		//刷新选择列表
		freshSelectList(this.getLookupList());

		return true;
	}
	public boolean toPage(int pageNo) throws Exception {
		//刷新选择列表
		freshSelectList(this.getLookupList());

		return true;
	}

	public void updatePageNav() {
		Pagecount pager = (Pagecount)this.getFellow("pageCount");
		// Sends curRec, recordCount, curPage and pageCount to the "pageCount" component.
		if(pager!=null)
			pager.updateText(this.curRec, this.recordCount, this.curPage, this.pageCount);
	}//更新Pagecount标签里面的数值
	
	/*
	 * 获取表字段的值
	 */
	public String getFieldValue(Object obj,String fieldname)throws Exception {
		return getFieldValue(obj , fieldname , null);
	}
	public String getFieldValue(Object obj,String fieldname,String format)throws Exception {
		// A name like "customer.name" is split into relation "customer" and field "name", and the
		// value is read from the related record; an unknown relation throws, and a missing related
		// record gives "".
		if(fieldname == null || fieldname.length() <=0 || fieldname.startsWith("."))
			throw new IBSException("字段配置错误，请核对XML页面字段名称是否正确！");
		Object fieldValue =null;
		if (fieldname.indexOf(".") > 0) {// 关系类型字段
			String relatename = fieldname.substring(0, fieldname.indexOf("."));
			fieldname = fieldname.substring(fieldname.indexOf(".") + 1);
			Ibsrelation ibsrelation = (Ibsrelation) outRelation.get(relatename);// 取关系定义
			if (ibsrelation != null) {
				obj = getObjectByRelation(obj,ibsrelation);				
				if(obj == null)return "";
			}else
				throw new IBSException("获取关系字段"+fieldname+"失败，错误的关系名！");
		}

		/*
		 * 字段值的获取策略：
		 * 1: 虚拟字段（不需要数据库保存）通过classname指定的扩展类取得值，并回写到对象的set方法中。
		 * 2: 有扩展类的普通字段先由扩展类取值，取不到时再调用get方法。
		 * 3: 没有扩展类的字段直接调用与字段名对应的get方法，如字段名是 ownerid，则方法名是 getOwnerid()。
		 */
		Ibstablecols ibstablecols = IBSServer.getIBSServer().getTableInfo(obj.getClass().getSimpleName()).getIbstablecols(fieldname.toUpperCase());
		// Column metadata is looked up by the record's simple class name and the upper-cased field
		// name, so the record may be the related one by this point.
		if(ibstablecols == null)throw new IBSException("字段 " +fieldname+" 配置错误，请核对XML页面字段名称是否正确！");
		if(ibstablecols.getIsvirtual()!=null && ibstablecols.getIsvirtual().equals("是")){//不需要保存
			// A virtual column gets its value from its FieldAdapter class, which is then written
			// back through the setter whose parameter type is the class named by hbtype; without
			// an adapter class or a RecWindow caller, the value stays null.
			if(!Util.isNull(ibstablecols.getClassname()) && recWindow != null && recWindow instanceof RecWindow){
				FieldAdapter adapter =(FieldAdapter) Class.forName(ibstablecols.getClassname()).newInstance();//扩展类
				adapter.setObject(null, IBOSrvUtil.getBaseSrv(), obj);
				fieldValue = adapter.initValue();
				String hbtype = ibstablecols.getHbtype();
				Class[] classArr = new Class[1];
				classArr[0] = Class.forName(hbtype);

				Object[] objArr = new Object[1];
				objArr[0] = fieldValue;

				obj.getClass().getMethod("set" + Util.toFirstUpcase(fieldname), classArr).invoke(obj, objArr);
			}
		}else{// 需要保存对象的字段
			// A stored column without an adapter is read through its getter; with an adapter the
			// getter is used only when the adapter returns null.
			if(Util.isNull(ibstablecols.getClassname())){
				try{
					fieldValue = obj.getClass().getMethod("get" + Util.toFirstUpcase(fieldname), (Class[]) null).invoke(obj, (Object[]) null);
				}catch(Exception e){
					throw new IBSException("字段 " +fieldname+" 配置错误，请核对XML页面字段名称是否正确！");
				}
			}else{
				FieldAdapter adapter =(FieldAdapter) Class.forName(ibstablecols.getClassname()).newInstance();//扩展类
				adapter.setObject(null, IBOSrvUtil.getBaseSrv(), obj);
				fieldValue = adapter.initValue();
				if(fieldValue == null){
					try{
						fieldValue = obj.getClass().getMethod("get" + Util.toFirstUpcase(fieldname), (Class[]) null).invoke(obj, (Object[]) null);
					}catch(Exception e){
						throw new IBSException("字段 " +fieldname+" 配置错误，请核对XML页面字段名称是否正确！");
					}
				}
			}
		}
		
		// The raw value becomes display text through Util.getStringFromValue, using the column
		// metadata and the optional format.
		return Util.getStringFromValue(ibstablecols ,fieldValue ,format);
	}
	
	/*
	 * 根据关系定义、取得关系指示的关联的第一个对象，没有关联对象时返回新建的子对象
	 */
	public Object getObjectByRelation(Object parentObj ,Ibsrelation ibsrelation) throws Exception{
		// The child table's configured class is instantiated first, so a new empty child is
		// returned when the query finds nothing.
		String subTable = ibsrelation.getChild();
		String listwhere = ibsrelation.getListwhere();

		TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(subTable.toUpperCase());
		tableInfo.getIbstablecols(subTable);// 取得对应的字段对象
		Object subobj = Class.forName(tableInfo.getIbstables().getClassname()).newInstance();//子对象生成（关系的子对象）
		// 根据listwhere中的参数值，取得关系的子对象列表
		List listRS = IBOSrvUtil.getBaseDao().selectListByHql("from " + Util.toFirstUpcase(subTable) + " where " + Util.FormatSql(parentObj , listwhere));
		if(listRS.size()>0){
			subobj = listRS.get(0);
		}
		
		return subobj;
	}
	
	public Object getSelectObject(){
		// Returns the record of the single selected row, or null when no row is selected.
		Listitem listitem = this.getLookupList().getSelectedItem();
		if(listitem != null && listitem.getValue()!=null){
			return listitem.getValue();
		}
		return null;
	}
	public List getSelectObjects(){
		Listbox lookupListbox = this.getLookupList();
		List selectList = new ArrayList();
		// In multi-select mode the current page is saved first and then every stored record is
		// returned, in HashMap order rather than display order; otherwise the list holds zero or
		// one record.
		if(lookupListbox.isMultiple()){
			try {
				freshSelectList(lookupListbox);
			} catch (Exception e) {
				e.printStackTrace();
			}
			selectList.addAll(selectedList.values());
		}else{
			Listitem listitem = lookupListbox.getSelectedItem();
			if(listitem != null && listitem.getValue()!=null){
				selectList.add(listitem.getValue());
			}
		}
		return selectList;
	}

	public void sortBy(String sortby, String desc) {
		// "ascending" in any letter case gives ascending order and any other value descending:
		// sortBy("code", "descending") sets "code desc"; the list is not refreshed here.
		if(desc.equalsIgnoreCase("ascending")){
			orderby = sortby +" asc";
		}else{
			orderby = sortby+" desc";
		}
	}
	
	public void ok(Event event) throws Exception{
		Listbox listbox = (Listbox)this.getFellow("lookupList");
		// Confirming with nothing selected only shows a warning and leaves the window open.
		if(listbox.getSelectedCount()<1){
			Messagebox.show("请至少选择一条记录！","未选择记录！", 1, "~./zul/img/exclamation.gif");
		}else{
			Bandbox bandbox = (Bandbox)recWindow.getFellow(lookupID);
			// In multi-select mode each chosen record is appended to the bandbox in turn; the
			// column mappings are not applied.
			if(this.isMultiple){
				List selectObjects = getSelectObjects();
				for(int i =0;i<selectObjects.size();i++){
					retLookupValue(bandbox, selectObjects.get(i), this.targetfield,true);
				}
			}else{
				Object o = listbox.getSelectedItem().getValue();
				// For a RecWindow caller whose field is not an SBandbox, the mapped columns are
				// copied into the main object before the bandbox value is set.
				if(this.recWindow instanceof RecWindow){
					if(!(bandbox instanceof SBandbox)){
						retLookupMapValue(o);
					}
				}
				retLookupValue(bandbox, o, this.targetfield,true);
			}
			this.detach();
		}
	}
	/**
	 * Confirms, then also detaches the window found at /mainWnd/lookupWnd.
	 */
	public void parentOk(Event event) throws Exception{
		ok(event);
		((Window)Path.getComponent("/mainWnd/lookupWnd")).detach();
	}
	public void parentCancel(Event event){
		((Window)Path.getComponent("/mainWnd/lookupWnd")).detach();
	}
	/**
	 * Same single-choice write-back as ok, but the value comes from the selected tree node and the
	 * target is read as a Textbox.
	 */
	public void treeok(Event event) throws Exception{
		LookupTree lookupTree = (LookupTree)this.getFellow("lookupTree");
		Textbox targetField = (Textbox)recWindow.getFellow(lookupID);
		Treeitem treeitem = lookupTree.getSelectedItem();
		if(lookupTree.getSelectedCount()<1||treeitem==null || treeitem.getValue()==null){
			Messagebox.show("请至少选择一条记录！","未选择记录！", 1, "~./zul/img/exclamation.gif");
		}else{
			Object o = treeitem.getValue();
			if(this.recWindow instanceof RecWindow){
				if(!(targetField instanceof SBandbox)){
					retLookupMapValue(o);
				}
			}
			retLookupValue(targetField, o, this.targetfield,true);
			this.detach();
		}
	}
 
	public void retLookupMapValue(Object value) throws Exception{
		// Each mapping names the main object's property, the record's property and a nullfill
		// flag; retObjectValue casts recWindow, so the caller must be a RecWindow.
		for(int i=0;i<listcolmapInfo.size();i++){
			Ibslistcolmap ibslistcolmap = (Ibslistcolmap)listcolmapInfo.get(i);
			retObjectValue(ibslistcolmap.getLookupcol(),value,ibslistcolmap.getTargetcol(),Util.getBoolean(ibslistcolmap.getNullfill()));//nullfill==null 时不回写
		}
	}

	public void retObjectValue(String lookupField, Object value, String targetField, boolean nullfill) throws Exception{
		Object mainObject = ((RecWindow)recWindow).getMainObject();
		
		Method method = null;
		try {
			// A main object without this getter is skipped without error.
			method = mainObject.getClass().getMethod("get"+ Util.toFirstUpcase(lookupField), (Class[])null);
		} catch (Exception e) {
			//主对象中没有该字段的get方法
			return;//不存在则退出不处理
		}
		Object orgValue = method.invoke(mainObject, (Object[])null) ;
		if(Util.isNotNull(targetField)){
			Object setValue = value.getClass().getMethod("get"+ Util.toFirstUpcase(targetField), (Class[])null).invoke(value, (Object[])null);
			// The setter runs only when the value changes, and a null value is written only when
			// nullfill is true: "A" with "B" sets "B", "A" with null and nullfill false leaves
			// "A".
			if(orgValue==null || (!orgValue.equals(setValue))){//当原始值不等于设置值时设置
				if(setValue!=null || nullfill){
					// The setter's parameter type comes from the getter's return type.
					Class targetClass = mainObject.getClass().getMethod("get"+ Util.toFirstUpcase(lookupField), (Class[])null).getReturnType();
					Method setMethod = mainObject.getClass().getMethod("set"+ Util.toFirstUpcase(lookupField),new Class[] { targetClass });
					if(setMethod != null )setMethod.invoke(mainObject, setValue);
				}
			}else{
				//同样的值不修改
			}
		}else{
			throw new IBSException("没有配置目标字段，无法带回值到查找字段！");
		}
	}
	public void retLookupValue(Textbox targetField, Object value, String targetField2,boolean nullfill) throws Exception{
		String orgStr = targetField.getValue();

		if(Util.isNotNull(targetField2)){
			Class[] paramClasses = {};
			String setMethodname = "get" + Util.toFirstUpcase(targetField2);
			// The chosen record's targetField2 property is read; null becomes "", otherwise
			// String.valueOf.
			Method method = value.getClass().getMethod(setMethodname, paramClasses);//get目标字段的方法,获得对象
			Object obj = method.invoke(value, (Object[])null);

			String value2set = "";
			if (obj != null)//对象是否有值
				value2set = String.valueOf(obj);

			if(this.isMultiple){
				if(targetField instanceof IBandbox){
					// Multiple picks accumulate with "、" as separator: existing "A" plus "B" gives
					// "A、B".
					if(orgStr.length()>0){
						value2set = orgStr +"、"+ value2set;
					}
					((IBandbox)targetField).setValue(value2set);
					((IBandbox)targetField).onChangeLookup();
				}else{
					if(orgStr.length()>0){
						value2set = orgStr +"、"+ value2set;
					}
					targetField.setValue(value2set) ;
				}
				targetField.focus();
				targetField.select();
			}else{
				if(value2set == null && !nullfill){
					return;//如果选中null的值 nullfill=false ，则 直接返回不操作
				}
			
				
				// IBandbox fields also get onChangeLookup after their value is set, so they are
				// told about the change.
				if(targetField instanceof IBandbox){
					((IBandbox)targetField).setValue(value2set);
					((IBandbox)targetField).onChangeLookup();
				}else{
					targetField.setValue(value2set) ;
				}
				targetField.focus();
				targetField.select();
			}
		}else{
			throw new IBSException("没有配置目标字段，无法带回值到查找字段！");
		}
	}

	public void cancel(Event event){
		// Closes without writing anything back.
		onClose();
	}

	public void onOK() throws Exception {
		// Pressing Enter runs the search instead of confirming a choice.
		search();
	}

	// 把字符串中的单引号转义，防止拼接到查询条件中时被注入
	private static String escapeQuote(String str) {
		// Doubles each single quote, so O'Neil becomes O''Neil; null passes through.
		return str == null ? null : str.replace("'", "''");
	}

	/**
	 * Builds searchString from the direct children of the "searchBox" groupbox, joined with " and
	 * ", then does a full refresh; a textbox on "code" holding "ab" and a combobox on "status" set
	 * to "1" give "upper(code) like upper('%ab%') and status = '1'".
	 */
	public void search() throws Exception {
		searchString = "";
		Groupbox searchBox = (Groupbox)this.getFellow("searchBox");
		List list = searchBox.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			// Text and bandbox inputs match, ignoring case, any value that contains the typed
			// text.
			if (obj instanceof STextbox) {
				STextbox searchEnter = (STextbox) obj;
				String str = escapeQuote(searchEnter.getValue());
				String fieldname = searchEnter.getData();
				if (str.length() > 0) {
					if (searchString.length() > 0) {
						searchString = searchString + " and upper("+ fieldname + ") like upper('%" + str + "%')";
					} else {
						searchString = "upper("+fieldname + ") like upper('%" + str + "%')";
					}
				}
			} // end of AdvancedSearchTextbox
			if(obj instanceof SBandbox){
				SBandbox bandbox = (SBandbox)obj;
				String str = escapeQuote(bandbox.getValue());
				String fieldname = bandbox.getData();
				if(str.length()>0){
					if (searchString.length() > 0) {
						searchString = searchString + " and upper("+ fieldname + ") like upper('%" + str + "%')";
					} else {
						searchString = " upper("+ fieldname + ") like upper('%" + str + "%')";
					}
				}
			}// end of AdvancedSearchBandbox
			Datebox datebox = null;
			if (obj instanceof SSDatebox) {
				SSDatebox sDatebox = (SSDatebox) obj;
				String fieldname = sDatebox.getData();
				
				Date fvalue = sDatebox.getValue();
				// The end of a date range comes from the Datebox with id "e_" plus the field name;
				// either end may be empty.
				Object   obj2 = this.getFellow("e_"+fieldname);
				if(fvalue != null &&  obj2 != null ){
				   Date fvalue2  =((Datebox)obj2).getValue();
					if( fvalue2 != null ){
						dateSearch(fieldname ,fvalue,fvalue2);						
					}else{
						dateSearch(fieldname ,fvalue,null);						
					}
				}else if(fvalue==null &&  obj2 != null){
					Date fvalue2  =((Datebox)obj2).getValue();
					if( fvalue2 != null ){
						dateSearch(fieldname ,null ,fvalue2);
					}					
				}else if(fvalue != null &&  obj2 == null){
					dateSearch(fieldname ,fvalue,null );							
				}
			}//end of  if (obj instanceof SSDatebox)
			
			// Combobox and listbox inputs need exact equality on the shown text.
			if (obj instanceof SCombobox) {
				SCombobox combobox = (SCombobox) obj;

				String scomboStr = escapeQuote(combobox.getValue());
				String fieldname = combobox.getData();

				if (Util.isNotNull(scomboStr)) {
					if (searchString.length() > 0) {
						searchString = searchString + " and " + fieldname + " = '" + scomboStr + "'";//=
					} else {
						searchString = fieldname + " = '" + scomboStr + "'";
					}
				}
			}//end of AdvancedSearchCombobox
			if (obj instanceof SListbox) {
				SListbox listbox = (SListbox) obj;

				Listitem listitem = null;
				String scomboStr = "";
				// Index 0 of the listbox means no filter, and the item's label rather than its
				// value is compared.
				if (listbox.getSelectedIndex() > 0) {
					listitem = listbox.getSelectedItem();
					scomboStr = escapeQuote(listitem.getLabel());
					String fieldname = listbox.getData();

					if (searchString.length() > 0) {
						searchString = searchString + " and " + fieldname + " = '" + scomboStr + "'";
					} else {
						searchString = fieldname + " = '" + scomboStr + "'";
					}
				}
			}
		}//end of for

		this.getResultList(true);
	}
 

	protected void dateSearch(String fieldname,Date date1,Date date2)  {
		// Both bounds are inclusive and formatted as yyyy-MM-dd by Util.toDBDateFun; when both
		// dates are null nothing is added.
		if (date1 != null  && date2 != null) {
			if (searchString.length() > 0) {
				searchString = searchString + " and " + fieldname + " >= " + Util.toDBDateFun(date1, "yyyy-MM-dd") + " and " + fieldname + " <= " + Util.toDBDateFun(date2, "yyyy-MM-dd");
			} else {
				searchString = fieldname + " >= " + Util.toDBDateFun(date1, "yyyy-MM-dd") + " and " + fieldname + " <= "+ Util.toDBDateFun(date2, "yyyy-MM-dd");
			}
		}else if(date1==null  && date2 != null){
			if (searchString.length() > 0) {
				searchString = searchString + " and " + fieldname + " <= " + Util.toDBDateFun(date2, "yyyy-MM-dd");
			} else {
				searchString = fieldname + " <= " + Util.toDBDateFun(date2, "yyyy-MM-dd");
			}
		}else if(date1 != null  && date2 == null ){
			if (searchString.length() > 0) {
				searchString = searchString + " and " + fieldname + " >= " + Util.toDBDateFun(date1, "yyyy-MM-dd");
			} else {
				searchString = fieldname + " >= " + Util.toDBDateFun(date1, "yyyy-MM-dd");
			}
		}		
	}
	
	private class NullClick {
		private  void onEvent(Event event)		throws UiException {
		}
		private  boolean isAsap()	{
			return true;
		}
	}

	public class ListClick implements EventListener {
		/**
		 * Exceptions from the click handler are printed and not rethrown, so the event still
		 * completes.
		 */
		public void onEvent(Event event) throws UiException {
			try {
				Listitem listitem = (Listitem) event.getTarget();
				listClick(listitem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	public class ListDBClick implements EventListener {
		/**
		 * A double-click confirms the row just as the OK action does; failures are printed.
		 */
		public void onEvent(Event event) throws UiException {
			try {
				ok(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	@Override
	public void onClose(){
		// Closing detaches the window without writing back a value.
		this.detach();
	}
	/**
	 * @return the lookupList
	 */
	public Listbox getLookupList() {
		return (com.obvilor.zul.Listbox)this.getFellow("lookupList");
	}

	/**
	 * 取出labor信息
	 * @return
	 */
	public Labor getLaborInfo(){
		return (Labor)getDesktop().getSession().getAttribute("laborinfo");
	}
	public Ibsusers getUserInfo(){
		return (Ibsusers)getDesktop().getSession().getAttribute("userinfo");
	}

	/**
	 * @return the toBuildList
	 */
	public boolean isToBuildList() {
		return toBuildList;
	}
	/**
	 * @param toBuildList the toBuildList to set
	 */
	public void setToBuildList(boolean toBuildList) {
		this.toBuildList = toBuildList;
	}
	/**
	 * @return the toGetFromDB
	 */
	public boolean isToGetFromDB() {
		return toGetFromDB;
	}
	/**
	 * @param toGetFromDB the toGetFromDB to set
	 */
	public void setToGetFromDB(boolean toGetFromDB) {
		this.toGetFromDB = toGetFromDB;
	}
	/**
	 * @return the curPage
	 */
	public int getCurPage() {
		return curPage;
	}
	/**
	 * @param curPage the curPage to set
	 */
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	
	/**
	 * @return the curRec
	 */
	public int getCurRec() {
		return curRec;
	}
	/**
	 * @param curRec the curRec to set
	 */
	public void setCurRec(int curRec) {
		this.curRec = curRec;
	}
	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}
	/**
	 * @param pageCount the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}
	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * @return the orderby
	 */
	public String getOrderby() {
		return orderby;
	}
	/**
	 * @param orderby the orderby to set
	 */
	public void setOrderby(String orderby) {
		// Takes a whole ordering clause, such as "name desc", which buildList uses as given.
		this.orderby = orderby;
	}
	/**
	 * @return the mainTable
	 */
	public String getMainTable() {
		return mainTable;
	}
	/**
	 * @param mainTable the mainTable to set
	 */
	public void setMainTable(String mainTable) {
		this.mainTable = mainTable;
	}
	/* (non-Javadoc)
	 * @see obvilor.system.ui.InfWindow#fieldChange(com.obvilor.zk.ui.Component)
	 */
	@Override
	public void fieldChange(Component component) throws Exception {
	}
	/**
	 * @return the isMultiple
	 */
	public boolean isMultiple() {
		return isMultiple;
	}
	/**
	 * @param isMultiple the isMultiple to set
	 */
	public void setMultiple(boolean isMultiple) {
		this.isMultiple = isMultiple;
	}
	/**
	 * @return the lookupID
	 */
	public String getLookupID() {
		return lookupID;
	}
	/**
	 * @param lookupID the lookupID to set
	 */
	public void setLookupID(String lookupID) {
		this.lookupID = lookupID;
	}
	/**
	 * @return the outRelation
	 */
	public HashMap getOutRelation() {
		return outRelation;
	}
	/**
	 * @param outRelation the outRelation to set
	 */
	public void setOutRelation(HashMap outRelation) {
		this.outRelation = outRelation;
	}
	/**
	 * @return the recWindow
	 */
	public Window getRecWindow() {
		return recWindow;
	}
	/**
	 * @param recWindow the recWindow to set
	 */
	public void setRecWindow(Window recWindow) {
		this.recWindow = recWindow;
	}

}
