/*
 * Runs one configured application as a tree-driven record window. onCreate looks up the
 * application by the upper-cased app name, resolves the main table and its service, and then does
 * one of two things: in link mode it loads the record matched by linkString, and otherwise it
 * builds the left tree. Picking a tree item goes through fetchData, which switches to READ, takes
 * the item's value as mainObject and loads only the selected child tab. add, save, delete and
 * clear each ask canChangeObjStatus first, and save and delete then notify mainTree so the tree
 * matches what was written. cancelChildDataRead strips each panel's "hasread" attribute so tab
 * content is read again after the main record changes.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Groupbox;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tab;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Tabpanel;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.common.MainTree;
import obvilor.system.ui.common.PMenuitem;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TMainWindow extends MainWindow {

	/**
	 * Starts as "main" and is reset to "main" by clear. canSave points at the offending input
	 * component only while this equals "main".
	 */
	protected String selectedTabid;    //当前选取的tabid

	/**
	 * Read through isResize in onCreate. When true and not in link mode, the caption and a state
	 * icon both run ResizeClick. When true outside link mode, the caption is also appended.
	 */
	public boolean resize;    //窗口缩放

	public MainTree mainTree;  //左边树

	/**
	 * Set by fetchData after a record is loaded. When the switch to READ is refused, fetchData
	 * reselects this item so the tree goes back to the record still shown.
	 */
	public Treeitem lastItem;  //最后一条记录

	/**
	 *
	 * 构造函数,读取连接参数
	 */
	public TMainWindow() {
		// The action popup id is derived from this, giving "mainWndActionPopMenu".
		this.setId("mainWnd");
		objStatus =  CLEAR;
		selectedTabid="main";
		// With a null argument map, linkString, isApplink and isLinkReadonly keep their inherited
		// values. A non-null "applink" entry or a non-empty "linkString" turns on link mode, and
		// only Boolean.TRUE under "linkreadonly" sets isLinkReadonly.
		Map map =Executions.getCurrent().getArg();
		if(map!=null){
			linkString=(String)map.get("linkString");
			if(map.get("applink")!=null){
				isApplink=true;
			}
			if(Util.isNotNull(linkString)){
				isApplink=true;
			}
			Boolean linkreadonly =(Boolean)map.get("linkreadonly");
			if(linkreadonly!=null && linkreadonly){
				isLinkReadonly=true;
			}
		}
	}

	/**
	 *
	 * 创建
	 */
	public void onCreate() throws Exception{
         // Returns before any binder, caption or menu is built when the session check fails.
         if(!Util.checkSession()) return;
       	//数据绑定器
		this.curBinder =  new AnnotateDataBinder(this);

		//取得应用程序配置信息
		Ibsapps ibsapps = ((Map<String,Ibsapps>)IBSServer.getIBSServer().getIbsappsinfo()).get(app.toUpperCase());
		String imagepath = "/images/img_app.gif";
		String page  = null;
		if (ibsapps!=null) {
			this.setMainTable(ibsapps.getMaintbname());
			if (Util.isNotNull(ibsapps.getImage())){
				imagepath =ibsapps.getImage();
			}
			page = ibsapps.getPage();
		}else{
			Messagebox.show("应用程序不存，请联系系统管理员！");
			return;
		}
		if (Util.isNull(this.getMainTable())) {
			Messagebox.show("应用程序主表不存在或者配置错误IBSAPPS，请联系系统管理员！");
			return;
		}
		// The upper-cased name is the key for both the table-info and relation-info lookups. The
		// service is resolved by the table name stored in that table info, not by the configured
		// string.
		this.setMainTable(this.getMainTable().toUpperCase());
		mainSrv = IBOSrvUtil.getSrv(IBSServer.getIBSServer().getTableInfo(this.getMainTable()).getIbstables().getTablename());
		initMainSrv();

		RelationInfo relationinfo = ((Map<String, RelationInfo>)IBSServer.getIBSServer().getIbsrelationinfo()).get(this.getMainTable().toUpperCase());

		// Without relation info, outRelation and childRelation keep whatever values they already
		// had.
		if (relationinfo != null) {
			outRelation = relationinfo.getOutRelationInfo();
			childRelation=relationinfo.getChildRelationInfo();
		}
		//标题栏定义
		Caption caption = new Caption();
		caption.setImage(imagepath);
		//窗口最大化和最小化
		if(isResize() && !isApplink) {
			caption.setStyle("cursor:hand");
			caption.setTooltiptext("双击标题栏最大最小化窗口");
			caption.addEventListener("onDoubleClick", new ResizeClick() );
			Image wndstate= new Image("/images/window_max.gif");
			wndstate.setId("wndState");
			wndstate.addEventListener("onClick", new ResizeClick() );
			wndstate.setStyle("cursor:hand");
			wndstate.setTooltiptext("单击最大最小化窗口");
			caption.appendChild(wndstate);
		}
		//顺便取得一个mainTree的指针
		mainTree=(MainTree)getFellow("mainTree");

		// Link mode makes the window closable and adds an icon that detaches it. It hides the tree
		// and any enclosing Groupbox, and loads data through a DAO query instead of the tree.
		if(isApplink){
			setClosable(true);
			Image wndstate= new Image("/images/window_returnnull.gif");
			wndstate.setId("wndReturnNull");
			wndstate.addEventListener("onClick", new retWithNull() );
			wndstate.setStyle("cursor:hand");
			wndstate.setTooltiptext("单击返回原来窗口");
			caption.appendChild(wndstate);
			if(mainTree!=null){
				mainTree.setVisible(false);
				Component parent = mainTree.getParent();
				if(parent!=null && parent instanceof Groupbox){
					parent.setVisible(false);
				}
			}
			List thelist = mainSrv.getBaseDao().findWithQuery(mainSrv.getMainClass(), linkString);
			// Only the first match is shown. With a null or empty result, mainObject is cleared
			// and sigMainData(true) runs, as in the empty case of fetchData.
			if(thelist!=null && thelist.size()>0){
				if(thelist.size()>=1){
					this.mainObject = thelist.get(0);
				}
				setMainData();
				Tabbox tabbox = (Tabbox)getFellow("appTabbox");
				fetchChildData(tabbox.getSelectedPanel());
				hasException = false;
				changeObjStatus(READ);
			}else{
				mainObject =null;
				sigMainData(true);
			}
			this.appendChild(caption);
		}else{ //清空标题栏标题
			// Outside link mode the caption is attached only when resizable, and getResultList
			// then fills the tree.
			this.setTitle(null);
			if(isResize()){
				this.appendChild(caption);
			}
			getResultList();
		}

		//生成popup菜单
		Menupopup menuPopup = new Menupopup();
		String popupId=this.getId()+"ActionPopMenu";
		menuPopup.setId(popupId);
		Menuseparator separator;
		PMenuitem  menuitem;
		//依据actionlink里的东西splite生成activelink
		if(Util.isNotNull(actionlink)){
			String[] actionlinkarray=actionlink.split(";");
			for (int i = 0; i < actionlinkarray.length; i++) {
				String[] theCurActionLink = actionlinkarray[i].split(":");
				menuitem = new PMenuitem();
				menuitem.setRecWindow(this);
				menuitem.setLabel(theCurActionLink[1]);
				menuitem.setAction(theCurActionLink[0]);
				Map param = new HashMap();
				param.put("keyparam",this);
				menuitem.setParam(param);
				menuitem.setSrc("/images/menus/menu_field_actionlink.gif");
				menuPopup.appendChild(menuitem);
			}
			// The separator is added only when action items were added above it.
			separator = new Menuseparator();
			menuPopup.appendChild(separator);
		}

		// This item is always added. Its keyparam is the configured page, which may be null if the
		// configuration has none.
		menuitem = new PMenuitem();
		menuitem.setRecWindow(this);
		menuitem.setLabel("查看应用程序信息");
		menuitem.setAction("viewpagesrc");
		Map param = new HashMap();
		param.put("keyparam",page);
		menuitem.setParam(param);
		menuitem.setSrc("/images/app_help1.gif");
		menuPopup.appendChild(menuitem);

		this.appendChild(menuPopup);
		//设定context menupopup element
		this.setContext(popupId);
		// Each window that reaches this point overwrites the session attribute "curwindow" with
		// itself.
		getDesktop().getSession().setAttribute("curwindow",this);
	}

    /**
     * 立即执行，按缺省条件直接装载主表数据
     *
     */
	
    public void getResultList() throws Exception{
    	mainTree.createRoot();
    }
    /**
     * If READ is refused, the previous item is reselected and nothing loads. A null item, or one
     * without a value, gets a fresh blank main object, and lastItem is left unchanged in that
     * case.
     */
    public  void  fetchData(Treeitem item) throws Exception{
    	if(!canChangeObjStatus(READ)){
    		mainTree.selectItem(this.lastItem);
    		return;
    	}
    	changeObjStatus(READ);
    	if(item==null||item.getValue()==null){
    		this.mainObject =this.getNewMainObject();
    		sigMainData(true);
    	}else{
    		this.mainObject =item.getValue(); 
        	// The flags must be removed before setMainData and fetchChildData so the selected
        	// panel is read again for the newly chosen record.
        	this.cancelChildDataRead();   //cancel 子表的链接
    		setMainData();
    		Tabbox tabbox = (Tabbox)this.getFellow("appTabbox");
    		fetchChildData(tabbox.getSelectedPanel()); // 再取当前子表的内容
    		hasException =false;
    		this.lastItem = item;
    	}
    }

    /**
     *     cancel 子表内容 读取的记号
     *
     */
	protected void cancelChildDataRead(){
		// The cast assumes every child of the tabbox's Tabpanels is a Tabpanel.
		Tabbox tabbox = (Tabbox)this.getFellow("appTabbox");
		List tpplist = tabbox.getTabpanels().getChildren();
		for(int i=0;i<tpplist.size();i++){
			Tabpanel tpp = (Tabpanel)tpplist.get(i);
			if(tpp.getAttribute("hasread")!=null){
				tpp.removeAttribute("hasread"); //此句让再次进入此tab读tab内容
			}
		}
	}
    /**
     *
     * 当选取了目标tab时候，再根据当前模式，从数据库中读入
     */
   public void selectTab() throws Exception {
	   // fetchChildData runs before selectedTabid is updated, so during that call the field still
	   // names the previously selected tab.
	   String tb = selectedTabid;
        Tabbox tabbox = (Tabbox)this.getFellow("appTabbox");
        Tab selTab = (Tab)tabbox.getSelectedTab();
        String selId = selTab.getId();
        fetchChildData(tabbox.getSelectedPanel()); // 再取当前子表的内容
        selectedTabid = selId;
    }

    /**
     *
     *  增加一条记录
     */
	public void  add() throws Exception{
		// Checks run in order: read-only list, the status change to ADDED, then addNew. Any
		// refusal returns with the window status unchanged.
		if (this.isReadonlyList()) {
			Messagebox.show("数据集只读，不能进行该操作！");
			return ;
		}
		if (!canChangeObjStatus(ADDED)) {
			return;
		}
		if(!addNew()){
			return;
		}

		if(mainObject!=null){			//赋上级及父子关系
			Treeitem item = mainTree.getSelectedItem(); 
			if(item!=null && item.getValue()!=null){
        		Object parentobj = item.getValue();
				if (parentobj!=null) {     //若记录不是顶级记录
					// The tree's parentvalue names the field on the selected record whose value
					// becomes the new record's parent. For example, "orgnum" calls getOrgnum on
					// the selected object and passes the result to setParent. The new record is
					// marked "否" (no children). Getters must return String, and a missing setter
					// makes getMethod throw NoSuchMethodException.
					String parent = this.mainTree.getParentvalue();		//从主树里面得到当前表的parent field Name
					if (Util.isNotNull(parent)){	 						//设为当前选中记录的parentfield值
						String targetValue = (String)parentobj.getClass().getMethod("get"+ Util.toFirstUpcase(parent.trim())).invoke(parentobj);
						mainObject.getClass().getMethod("setParent",String.class).invoke(mainObject, targetValue) ;
						mainObject.getClass().getMethod("setHaschild",String.class).invoke(mainObject, "否") ;
					}
				}
			}

			// The logged-in labor is read from the session key "laborinfo" and is used only by the
			// organization-level branch below.
			Labor labor = (Labor)this.getDesktop().getSession().getAttribute("laborinfo");
			TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(this.getMainTable());
			if(tableinfo==null){
				throw new IBSException("数据字典配置有误，表["+this.getMainTable()+"]没有数据库配置信息!");
			}
			HashMap columnsInfo = tableinfo.getColumnsInfo();
			Set keys =tableinfo.getColumnsInfo().keySet();
			// 插入键处理
			for(Iterator it = keys.iterator();it.hasNext();){
				String kname = (String)it.next();
				Ibstablecols iblt= ((Ibstablecols)columnsInfo.get(kname)); //取出列定义
				if(iblt.getInskey()==null || iblt.getInskey().length()<=0)	continue;   //无插入键值标志
				String obkey = (String)mainObject.getClass().getMethod("get"+Util.toFirstUpcase(kname)).invoke(mainObject);
				if(obkey!=null && obkey.length()!=0){
					continue;        //已经有了键值
				}

			    String skey = this.getMainSrv().genInskey(iblt.getInskey());	//把主界面的主表service拿过来用就可以了
				mainObject.getClass().getMethod("set"+Util.toFirstUpcase(kname), String.class).invoke(mainObject, skey) ;
			}
			Ibstables ibstables = tableinfo.getIbstables();
			// For "组织级" (organization-level) tables, the labor's sitenum and corpnum are copied to
			// the record. Without a sitenum, add stops before changeObjStatus(ADDED), even though
			// keys were already generated above.
			if(Util.isNotNull(ibstables.getAuthlevel()) && ibstables.getAuthlevel().equals("组织级")){	//为组织级
				if(Util.isNull(labor.getSitenum())){
					Messagebox.show("人员[" + labor.getLaborname() + "]没有设置部门，不能新建记录，请联系系统管理员!");
					return;
				}

				Method smd = mainObject.getClass().getMethod("setSitenum", String.class);
				if(smd ==  null){
					throw new IBSException("["+mainObject+"]对象是组织级的，表中没有添加sitenum字段!");
				}
				smd.invoke(mainObject,labor.getSitenum());

				smd = mainObject.getClass().getMethod("setCorpnum", String.class);
				if(smd ==  null){
					throw new IBSException("["+mainObject+"]对象是组织级的，没有添加组织corpnum字段!");
				}
				smd.invoke(mainObject, labor.getCorpnum());
			}

		}
		changeObjStatus(ADDED);
        // The binder key is the lower-case main table name, the same prefix that canSave uses to
        // build component ids such as "item.code".
        curBinder.bindBean(this.getMainTable().toLowerCase(), mainObject); // 重新绑对象外，其他什么都不该动，
        Tabbox tabbox = (Tabbox)this.getFellow("appTabbox");
		if(tabbox!=null){
			// A new record always switches to the first tab and rereads its content.
			tabbox.setSelectedIndex(0);
	    	this.cancelChildDataRead();   //cancel 子表的链接
			setMainData();
			fetchChildData(tabbox.getSelectedPanel());
		}else{
			throw new IBSException("请加添主界面的appTabbox！");
		}
	}

	/**
	 * Delegates unchanged to the parent class, which add relies on to prepare the new record.
	 */
	public boolean addNew() throws Exception{
		return super.addNew();
	}

	/**
	 *
	 * 保存数据到数据库中去
	 */
	public void save() throws Exception {
		// Checks run in order: read-only, the status change to SAVED, canSave, then beforeSave.
		// Any refusal returns without writing.
		int theobjstatus = ADDED;
		if(isReadonlyList()){
    		Messagebox.show("数据集只读，不能进行该操作！");
    		return ;
    	}
		if(!canChangeObjStatus(SAVED)) {
			return;
		}
		// 检查必输字段是否填写 (附加检查)
		if(!canSave()){
			return;
		}

        //在保存到数据库之前做最后的检查
		if(!beforeSave())	{
			return;
		}
		// The service's save(Object) is called by reflection. An exception thrown inside it
		// arrives wrapped in InvocationTargetException and skips afterSave, the status change and
		// the tree update.
		Method  med = mainSrv.getClass().getMethod("save",Object.class);
		med.invoke(mainSrv, mainObject);


        //在保存到数据库之后做的工作
		this.afterSave();
		// Status is read after afterSave but before changing to SAVED. An ADDED record therefore
		// becomes a new tree node via afterAddChildItem, while any other status refreshes the
		// current node.
		if(getObjStatus()==ADDED){
			theobjstatus = ADDED;
		}else{
			theobjstatus = SAVED;
		}
        changeObjStatus(MainWindow.SAVED);// 改为可查状态
        if(theobjstatus==ADDED){ //生成一条新的子记录在树上
        	mainTree.afterAddChildItem();
        }else{	//修改当前的主树上Item
        	mainTree.afterModifyItem();
        }

	}
	/**
	 * Only ADDED or MODIFIED records with no pending exception can be saved. Four sources are
	 * checked in order: required, requiredFields, fldsigRequired, and columns whose notnull is
	 * "Y". The first missing field stops the save. A name such as "code" on table "ITEM" reads
	 * property code and looks up component "item.code", and only a null value counts as missing.
	 */
	protected boolean canSave() throws Exception {
		Label warningbar = (Label)getFellow("warningbar");
		if(! (getObjStatus()== ADDED || getObjStatus()== MODIFIED) ){
			return false;
		}
		if(hasException){
			return false;
		}
		TableInfo tbinfo = IBSServer.getIBSServer().getTableInfo(this.getMainTable());
		// 以下是返回到labelWarningBar的附加部分，这一部分是窗口拥有的属性
		// 部分
		for(int i =0;i<required.length;i++){
			String fldname = required[i];
			if(Util.isNull(fldname)){
				continue;
			}
			String fldname2 =fldname;
			if(fldname!=null && fldname.indexOf(".")>0){
				fldname2= fldname.substring(fldname.indexOf(".")+1);
			}else{
				fldname = this.getMainTable().toLowerCase()+"."+fldname;
			}
			if(Util.getValueFromObject(mainObject, fldname2)==null){
				Ibstablecols tablecols = tbinfo.getIbstablecols(fldname2.toUpperCase());
				String title = fldname;
				if(tablecols!=null){
					title=tablecols.getTitle();
				}
				Component fldcom = (Component)getFellow(fldname);
				warningbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");
				// On the main tab with a matching component, an input element gets a
				// WrongValueException marking the field, and any other component gets a message
				// saying the field is not displayed. Elsewhere, a plain message is shown.
				if(fldcom!=null && this.getSelectedTabid()!=null && getSelectedTabid().equals("main")){
					if(fldcom instanceof InputElement){
						throw new WrongValueException((InputElement)fldcom,"信息提示：<br>字段: "+title+"["+fldname+"] 不能为空！");
					}
					Messagebox.show("字段: "+title+"["+fldname+"] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
				Messagebox.show("字段: "+title+"["+fldname+"] 不能为空！");
				return false;
			}
		}
		//required 翻译到labelwarningbar的部分
		for(int i =0;i<requiredFields.length;i++){
			String fldname = requiredFields[i];
			if(Util.isNull(fldname)){
				continue;
			}
			String fldname2 =fldname;
			if(fldname!=null && fldname.indexOf(".")>0){
				fldname2= fldname.substring(fldname.indexOf(".")+1);
			}else{
				fldname = this.getMainTable().toLowerCase()+"."+fldname;
			}
			if(Util.getValueFromObject(mainObject, fldname2)==null){
				Ibstablecols tablecols = tbinfo.getIbstablecols(fldname2.toUpperCase());
				String title = fldname;
				if(tablecols!=null){
					title=tablecols.getTitle();
				}
				Component fldcom = (Component)this.getFellow(fldname);
				warningbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");
				if(fldcom!=null && this.getSelectedTabid()!=null && getSelectedTabid().equals("main")){
					if(fldcom instanceof InputElement){
						throw new WrongValueException((InputElement)fldcom,"信息提示：<br>字段: "+title+"["+fldname+"] 不能为空！");
					}
					Messagebox.show("字段: "+title+"["+fldname+"] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
				Messagebox.show("字段: "+title+"["+fldname+"] 不能为空！");
				return false;
			}

		}
		//以下部分为动态录入的字段组成
		for(int i =0;i<fldsigRequired.size();i++){
			String fldname = (String)fldsigRequired.get(i);

			if(Util.isNull(fldname)){
				continue;
			}
			String fldname2 =fldname;
			if(fldname!=null && fldname.indexOf(".")>0){
				fldname2= fldname.substring(fldname.indexOf(".")+1);
			}else{
				fldname = this.getMainTable().toLowerCase()+"."+fldname;
			}
			if(Util.getValueFromObject(mainObject, fldname2)==null){
				Ibstablecols tablecols = tbinfo.getIbstablecols(fldname2.toUpperCase());
				String title = fldname;
				if(tablecols!=null){
					title=tablecols.getTitle();
				}
				Component fldcom = (Component)this.getFellow(fldname);
				warningbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");

				if(fldcom!=null && this.getSelectedTabid()!=null && getSelectedTabid().equals("main")){
					if(fldcom instanceof InputElement){
						throw new WrongValueException((InputElement)fldcom,"信息提示：<br>字段: "+title+"["+fldname+"] 不能为空！");
					}
					Messagebox.show("字段: "+title+"["+fldname+"] 不能为空（该字段没有在界面上显示）！");
					return false;
				}

				Messagebox.show("字段: "+title+"["+fldname+"] 不能为空！");
				return false;
			}

		}
		//以下部分为系统串成的必输项对应代码
		//取得这个界面的字段在界面上的id值

		if(tbinfo!=null){
			Collection cols = tbinfo.getColumnsInfo().values();
			Iterator it = cols.iterator();
			while(it.hasNext()){
				Ibstablecols ibscol =  (Ibstablecols)it.next(); //取出系统定义的tablecols  必须跟动态定义的title、fieldname同名
				if(ibscol!=null && ibscol.getNotnull().equals("Y")){
					String fldname = tbinfo.getIbstables().getTablename().toLowerCase()+"."+ibscol.getColname().toLowerCase();
					String fldname2 =fldname;
					if(fldname!=null && fldname.indexOf(".")>0){
						fldname2= fldname.substring(fldname.indexOf(".")+1);
					}else{
						fldname = this.getMainTable().toLowerCase()+"."+fldname;
					}
					if(Util.getValueFromObject(mainObject, fldname2)==null){
						String title = fldname;
						if(ibscol!=null){
							title=ibscol.getTitle();
						}
						Component fldcom = (Component)this.getFellow(fldname);
						warningbar.setValue("无法保存，请查看是否必输字段或者其他子表数据未填写");
						if(fldcom!=null && this.getSelectedTabid()!=null && getSelectedTabid().equals("main")){
							if(fldcom instanceof InputElement){
								throw new WrongValueException((InputElement)fldcom,"信息提示：<br>字段: "+title+"["+fldname+"] 不能为空！");
							}
							Messagebox.show("字段: "+title+"["+fldname+"] 不能为空（该字段没有在界面上显示）！");
							return false;
						}

						Messagebox.show("字段: "+title+"["+fldname+"] 不能为空！");
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 *
	 * 检查当前记录能否删除
	 */
	public boolean  canDelete() throws Exception{
		// Deletion is offered only for records not in ADDED or MODIFIED, and is blocked once a
		// workflow is active. Choosing YES while mainObject is null still refuses with a message.
		if(!(this.getObjStatus()== ADDED || this.getObjStatus()== MODIFIED) ){
			if(isWfActive()){
				//提醒用户工作流已经开始
				Messagebox.show("工作流程已经启动，不能删除记录！");
				return false;
			}
	        int clickedButton = Messagebox.show("是否确定删除当前选中的记录及所有关联的子记录吗？",
	                "删除确认！", Messagebox.YES | Messagebox.NO,
	                "~./zul/img/question.gif");
	        if (clickedButton  == Messagebox.NO){
	        	return false;
	        } else if (clickedButton  == Messagebox.YES	&& mainObject == null){
	                Messagebox.show("请选择您需要删除的记录！", "提示：", Messagebox.OK, "~./zul/img/exclamation.gif");
	                return false;
	        }
			return true;
		}else{
			//提醒用户先保存记录
			Messagebox.show("请先保存记录,再进行删除记录操作！");
			return false;
		}
	}
	/**
	 *
	 * delete 数据库中树上当前选中的记录
	 */
	public void delete() throws Exception {
		// The local mainObject hides the field, so the selected tree item's value is the one
		// deleted. Afterwards, afterDeleteItem updates the tree.
		if(isReadonlyList() || isReadonlyObject()){
    		Messagebox.show("数据只读，不能进行删除操作！");
    		return ;
    	}
		Treeitem item = mainTree.getSelectedItem();
		if(item==null){
			Messagebox.show("没有选中要删除的记录！");
			return;
		}
		Object mainObject = item.getValue(); //在树上option时以obj写上的
		if(mainObject!=null){
			if(canDelete()){
	        	Method  med = mainSrv.getClass().getMethod("delete", Object.class );
	        	med.invoke(mainSrv, mainObject);
	        	mainTree.afterDeleteItem();
			}
		}
	}
	/**
	 *
	 * 清除当前显示数据,状态重置,不删除当前记录，相当于重置新建状态
	 */
	public void clear() throws Exception {
		// A pending exception blocks clearing. In link mode the current record is reloaded and the
		// window returns to READ instead of clearing.
		if (hasException){  //异常挂起状态 则无需继续
			return;
		}
		if(!canChangeObjStatus(CLEAR)) {
			return;
		}
    	if(isApplink){    //如果是连接进入，则自动走到READ状态
    		setMainData();
    		Tabbox tabbox = (Tabbox)this.getFellow("appTabbox");
    		fetchChildData(tabbox.getSelectedPanel());
    		hasException = false;
    		changeObjStatus(READ);
    		return;
    	}
    	// The first tab must have id "main". It is reselected before the blank record is shown.
    	if(!selectedTabid.equals("main")){
    		Tabbox tabbox = (Tabbox)this.getFellow("appTabbox");
    		Tab maintab = (Tab)tabbox.getFellow("main");
    		if(maintab==null){
    			throw new IBSException("请修改第一个tab页面的id=\"main\"");
    		}
    		tabbox.setSelectedTab(maintab);
    		selectedTabid = "main";
    	}
		// If fetchData refuses READ, it reselects lastItem, and clear still moves to CLEAR and
		// rebuilds the tree.
		this.fetchData(null);
		changeObjStatus(CLEAR);
		getResultList();
	}
	/**
	 *
	 * 取得一个新增记录的主数据对象
	 */

	public Object getNewMainObject() throws Exception{
		// The class name comes from the table configuration and needs a public no-arg constructor.
		// The instance is assigned to mainObject as well as being returned.
		mainObject = Class.forName(IBSServer.getIBSServer().getTableInfo(this.getMainTable()).getIbstables().getClassname()).newInstance();
		return mainObject;
	}
    /**
     * Returns the selected tree item's value, or null when nothing is selected.
     */
    public Object getSelectObject() {
    	Treeitem item = mainTree.getSelectedItem();
    	if(item==null){
    		return null;
    	}
    	return item.getValue(); //在树上option时以obj写上的
    }

	/**
	 * Returns a new empty list on every call.
	 */
	public List getSelectObjects() {
		return new ArrayList();
	}
	public boolean isResize() {
		return resize;
	}

	public void setResize(boolean resize) {
		this.resize = resize;
	}

	public MainTree getMainTree() {
		return mainTree;
	}

	public void setMainTree(MainTree mainTree) {
		this.mainTree = mainTree;
	}

	private class  NullClick {
	    private void onEvent(Event event) throws UiException{ }
	    private boolean  isAsap(){
	        return true;
	    }
	}
	/**
	 * Runs resizeWindow. A failure's message is shown in a message box, and if showing that also
	 * fails, the stack trace is printed.
	 */
	public class ResizeClick implements EventListener{

		public void onEvent(Event arg0) throws UiException {
           try{
        	   resizeWindow();    //在父类里面实现
           } catch (Exception e) {
           	try{
           		Messagebox.show(e.getMessage());
           	} catch (Exception e1) {
           		e1.printStackTrace();
           	}
           }
        }

		public boolean isAsap() {
            return true;
		}
		}
	/**
	 * Detaches this window and reports any failure the same way ResizeClick does.
	 */
	public class retWithNull implements EventListener{
		public void onEvent(Event arg0) throws UiException {
           try{
        	   detach();
           } catch (Exception e) {
           	try{
           		Messagebox.show(e.getMessage());
           	} catch (Exception e1) {
           		e1.printStackTrace();
           	}
           }
		}
		public boolean isAsap() {
			return true;
		}
	}
	/**
	 * Has the same body as retWithNull: it detaches this window.
	 */
	public class retWithValue implements EventListener{
		public void onEvent(Event arg0) throws UiException {
			try{
				detach();
			} catch (Exception e) {
				try{
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		public boolean isAsap() {
			return true;
		}
	}



}
