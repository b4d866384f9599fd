/*
 * Builds a modal edit dialog for one main record and the child tables linked to it. The
 * constructor reads the opener's argument map to get the main object, or an empty one, and sets
 * the starting status. It also looks up the table's service and relation info. onCreate then binds
 * the data through setMainData. The save and confirm paths run the required-field checks in
 * canSave, call the service's save(Object) by reflection, and mark both this dialog and the owner
 * window SAVED.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.WrongValueException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zul.Menuitem;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.impl.InputElement;

import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 简单编辑窗体类，继承RecWindow，实现简单记录的增删改查<br>
 * 它的参数只需要传主对象或主对象表名，和主对象相关的关系可以通过ibsrelation绑定,<br>
 * 它的数据结构是父子表的形式only one main table and the related tables<br>
 * 它和RecWindow的区别在于<br>
 * 1.RecWindow需要定义mainTable,relatedTable，构建数据结构<br>
 * 2.CommonDialog需要传入mainObject参数，只需定义关联的子表<br>
 * <p>
 * 这是一个对话框，一般作为主窗口的子窗体存在<br>
 * @see RecWindow
 */
public class CommonDialog extends RecWindow{
	private static Logger log=Logger.getLogger(CommonDialog.class);

	/**
	 * Set true only by confirm() after a successful save, just before closing, so the opener can
	 * tell a confirmed close from a cancel.
	 */
	protected boolean confirm;  //是否单击确定关闭窗体
	private String tablename; //传入的表名
	protected Map param;  //参数
	/**
	 * When true, setMainData always calls sigMainData(true), whatever the status or id.
	 */
	protected boolean readonlyObject;

	/**
	 * Needs a current Executions context because the argument map is read here; with no map, no
	 * main object, table or service is set up.
	 */
	public CommonDialog() {
		setId("mainWnd");
		//定义窗体状态
		objStatus=CLEAR;
		confirm=false;
		readonlyObject=false;
		
		//获取参数
		param=Executions.getCurrent().getArg();
		if(param!=null){
			//获取主对象
			mainObject=param.get("mainObject"); //获取传入的参数
			
			// With no "mainObject" argument, the dialog falls back to a new object built from
			// tablename, or shows an error and returns before any status or service is set.
			if(mainObject==null){
				//如果主对象传递过来为空，那么根据传入的表名自动获取主对象
				try {
					if(Util.isNotNull(tablename)){
						setMainTable(tablename);
						setMainObject(getNewMainObject());
					}else{
						Messagebox.show("编辑对象传递错误，没有获取主对象数据，请联系系统管理员！");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// The main table name is the object's simple class name, so an instance of
				// Customer binds to table "Customer".
				setMainTable(this.mainObject.getClass().getSimpleName()); //获取主表表名
			}
			
			// Status starts as READ and becomes ADDED when the object has no id yet, as for a new
			// record.
			objStatus=READ;
			//设置状态
			try {
				if(getMainObjectId()==null)
					objStatus=ADDED;
			} catch (Exception e) {
				log.error("参数传递",e);
				e.printStackTrace(); 
			}
			
			//获取调用窗体
			ownerWnd=(RecWindow)param.get("ownerWnd");
			
			//获取web服务端接口
			IBSServer server = null;
			try {
				server = IBSServer.getIBSServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// The service is chosen by table name; save() and confirm() later call its save
			// method.
			mainSrv=IBOSrvUtil.getSrv(getMainTable());
			
			//获取关联关系
			RelationInfo info = (RelationInfo) server.getIbsrelationinfo().get(getMainTable().toUpperCase());
			if(info!=null){
				outRelation=info.getOutRelationInfo();
				childRelation=info.getChildRelationInfo();
			}
		}
	}


	/**
	 * The binder has to exist before fetchData, because binding runs inside setMainData.
	 */
	public void onCreate() throws Exception{
		curBinder=new AnnotateDataBinder(this);
		initMainSrv(); //初始化主表的服务
		fetchData(); //绑定主表数据
     //以下创建一个菜单Popup
		Menupopup menupopup = new Menupopup();
		// The constructor set the id to "mainWnd", so the popup id is "mainWndActionPopMenu";
		// setContext attaches it as the right-click menu showing the table and class.
		String menuPopId = getId()+"ActionPopMenu";
		menupopup.setId(menuPopId);
		
		Menuitem menuitem0 = new Menuitem();
		menuitem0.setLabel("绑定表："+getMainTable());
		menuitem0.setSrc("/images/app_help1.gif");
		menupopup.appendChild(menuitem0);
		
		Menuitem menuitem = new Menuitem();
		menuitem.setLabel("窗体类："+getClass().getName());
		menuitem.setSrc("/images/app_help1.gif");
		menupopup.appendChild(menuitem);
		
		appendChild(menupopup);
		setContext(menuPopId);
	}


	protected void fetchData() throws Exception{
		setMainData(); //主窗体数据绑定
		hasException=false; 
	}


	protected void setMainData() throws Exception{
		//初始化所有组件为颜色初始状态：既非只读也非必填
		setAllReadonly(false);
		setAllChildReadonly(false);
		
		bandData(); //数据绑定
		// After the common init, sigMainData(true) is taken for an object with no id in READ or
		// CLEAR status, or when readonlyObject is set; an ADDED object with a null id takes the
		// no-argument overload.
		initData(); //公用简单数据初始化
		
		//此处应该是许多的业务模块开发需要进行的一些特殊的公共的数据处理或者是权限设置等
		if((getMainObjectId()==null && (objStatus==READ || objStatus==CLEAR)) || isReadonlyObject())
			sigMainData(true); //模式一： 新增或单条查明则调用此接口实现数据
		else
			sigMainData();
		//对于控件的初始化例如界面二级菜单控件，它的数据是根据主表中具体的字段值来定制了，这也有可能更新组件的只读或者必填属性
		//在sigMainData中做了这部分业务
		setReadonlyFields(new String[]{}); //设置只读组件
		setRequiredFields(new String[]{}); //设置必填组件
		
		// Child tables are bound last, after the main object's fields and flags are settled.
		fetchChildData(); //子数据绑定
	}


	@Override
	public void refreshData() throws Exception{
		setMainData();
	}


	/**
	 * Only replaces the object; status and bindings stay as they are until a refresh.
	 */
	public void addNew() throws Exception{
		//清空缓冲区，另起一个新的主对象
		mainObject=getNewMainObject();
	}

	
	/**
	 * Save runs only in ADDED or MODIFIED status with no pending exception. Four passes check
	 * required values: required, requiredFields, fldsigRequired, and every column marked notnull
	 * "Y". The first null value stops the check, either with a message and false or with a
	 * WrongValueException at the input.
	 */
	protected boolean canSave() throws Exception{
		// 当处于编辑或者新增状态时才能保存
		if(getObjStatus() != ADDED && getObjStatus() != MODIFIED)
			return false;
		if(hasException)
			return false;
		//主表必填项校验：目前对主表字段进行校验，然后对子表字段进行校验
		TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
		Ibstablecols column;
		Component comp;
		String errorfield=null;
		//公共组件
		for(int i=0;i<required.length;i++){
			// Blank entries are skipped. Dotted names are split into table and property.
			errorfield=required[i];
			if(Util.isNull(errorfield))
				continue;
			String a=errorfield;
			// "customer.name" keeps that fellow id and reads property "name". A bare "name" reads
			// "name" and looks up fellow "customer.name" when the main table is "Customer".
			if(errorfield!=null&&errorfield.indexOf(".")>0){
				a=errorfield.substring(errorfield.indexOf(".")+1);
			}else{
				errorfield=getMainTable().toLowerCase()+"."+errorfield;
			}
			if(Util.getValueFromObject(mainObject,a)==null){
				column=tableInfo.getIbstablecols(a.toUpperCase());
				String errorname=errorfield;
				if(column!=null)
					errorname=column.getTitle();
				comp=getFellow(errorfield);
				if(comp==null){
					Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空！");
					return false;
				}else{
					// Input elements get the error shown at the field through the exception.
					// Non-input components and missing ones get a message box instead.
					if(comp instanceof InputElement){
						throw new WrongValueException((InputElement)comp,"信息提示：<br>字段: "+errorname+"["+errorfield+"] 不能为空！");
					}else{
						Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空（该字段没有在界面上显示）！");
						return false;
					}
				}
			}
		}
		//setRequiredFields
		for(int i=0;i<requiredFields.length;i++){
			// Same rules as the first pass, for fields listed through setRequiredFields.
			errorfield=requiredFields[i];
			if(Util.isNull(errorfield))
				continue;
			String a=errorfield;
			if(errorfield!=null&&errorfield.indexOf(".")>0){
				a=errorfield.substring(errorfield.indexOf(".")+1);
			}else{
				errorfield=getMainTable().toLowerCase()+"."+errorfield;
			}
			if(Util.getValueFromObject(mainObject,a)==null){
				column=tableInfo.getIbstablecols(a.toUpperCase());
				String errorname=errorfield;
				if(column!=null)
					errorname=column.getTitle();
				comp=getFellow(errorfield);
				if(comp==null){
					Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空！");
					return false;
				}else{
					if(comp instanceof InputElement){
						throw new WrongValueException((InputElement)comp,"信息提示：<br>字段: "+errorname+"["+errorfield+"] 不能为空！");
					}else{
						Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空（该字段没有在界面上显示）！");
						return false;
					}
				}
			}
		}

		//子表必填字段校验
		for(int i=0;i<this.fldsigRequired.size();i++){
			// Entries of the fldsigRequired list, resolved against the main object like the passes
			// above.
			errorfield=(String)fldsigRequired.get(i);
			if(Util.isNull(errorfield))
				continue;
			String a=errorfield;
			if(errorfield!=null&&errorfield.indexOf(".")>0){
				a=errorfield.substring(errorfield.indexOf(".")+1);
			}else{
				errorfield=getMainTable().toLowerCase()+"."+errorfield;
			}
			if(Util.getValueFromObject(mainObject,a)==null){
				column=tableInfo.getIbstablecols(a.toUpperCase());
				String errorname=errorfield;
				if(column!=null)
					errorname=column.getTitle();
				comp=getFellow(errorfield);
				if(comp==null){
					Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空！");
					return false;
				}else{
					if(comp instanceof InputElement){
						throw new WrongValueException((InputElement)comp,"信息提示：<br>字段: "+errorname+"["+errorfield+"] 不能为空！");
					}else{
						Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空（该字段没有在界面上显示）！");
						return false;
					}
				}
			}
		}
		
		//进行主表所有的字段非空校验
		if(tableInfo!=null){
			Collection colsinfo = tableInfo.getColumnsInfo().values();
			for(Iterator ite=colsinfo.iterator();ite.hasNext();){
				Ibstablecols itemcol=(Ibstablecols)ite.next();
				// Each column needs a getter named "get" plus the column name with its first
				// letter capitalised. A missing one makes getMethod throw, and canSave fails with
				// that exception.
				Method method=mainObject.getClass().getMethod(
						  "get"+Util.toFirstUpcase(itemcol.getColname()));
				method.invoke(mainObject,new Object[]{});//调用该字段属性的get方法
				
				if(itemcol!=null && itemcol.getNotnull().equals("Y")){
					// Built as lowercase table.column so the fellow id follows the same naming as
					// the fields above.
					errorfield=tableInfo.getIbstables().getTablename().toLowerCase()+"."+itemcol.getColname().toLowerCase();
					String a=errorfield;
					if(errorfield!=null&&errorfield.indexOf(".")>0){
						a=errorfield.substring(errorfield.indexOf(".")+1);
					}else{
						errorfield=getMainTable().toLowerCase()+"."+errorfield;
					}
					if(Util.getValueFromObject(mainObject,a)==null){ 
						String errorname=errorfield;
						if(itemcol!=null)
							errorname=itemcol.getTitle();
						comp=getFellow(errorfield);
						if(comp==null){
							Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空！");
							return false;
						}else{
							if(comp instanceof InputElement){
								throw new WrongValueException((InputElement)comp,"信息提示：<br>字段: "+errorname+"["+errorfield+"] 不能为空！");
							}else{
								Messagebox.show("字段: "+errorname+"["+errorfield+"] 不能为空（该字段没有在界面上显示）！");
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}


	/**
	 * Order: status transition allowed, required checks, beforeSave veto, service save, afterSave,
	 * then SAVED on this dialog and the owner.
	 */
	@Override
	public void save() throws Exception{
		if(!canChangeObjStatus(SAVED))
			return;
		//保存前检查必填项
		if(!canSave())
			return;
		if(!beforeSave())
			return;
		// The service class must declare a public save(Object), or getMethod throws.
		mainSrv.getClass().getMethod("save",new Class[]{Object.class}).invoke(mainSrv,new Object[]{mainObject});

		afterSave(); //保存后的一些业务处理
		setObjStatus(SAVED);
		if(getOwnerWnd()!=null)
			getOwnerWnd().setObjStatus(SAVED);
	}

	public void onOK() throws Exception{
	}


	public void confirm() throws Exception{
		// Unchanged records just close; confirm stays false.
		if(objStatus!=MODIFIED && objStatus!=ADDED){
			onClose();
		}else{
			if(!canChangeObjStatus(SAVED))
				return;
			//保存前检查必填项
			if(!canSave())
				return;
			// beforeSave and afterSave are called on this path, as in save().
			if(!beforeSave())
				return;
			mainSrv.getClass().getMethod("save",new Class[]{Object.class}).invoke(mainSrv,new Object[]{mainObject});
			afterSave(); //保存后的一些业务处理
			setObjStatus(SAVED);
			if(getOwnerWnd()!=null)
				getOwnerWnd().setObjStatus(SAVED);
			// The owner reloads so its lists show the saved record. This dialog also refreshes,
			// and confirm is set before onClose so the opener sees it.
			if(ownerWnd!=null) //刷新调用窗体的数据
				ownerWnd.refreshData();
			this.refreshData();
			setConfirm(true);
			onClose();
		}
	}


	/**
	 * Closes first, then puts the owner back to READ and reloads it, dropping any state it held
	 * for the edit.
	 */
	public void cancel() throws Exception{
		if(!canChangeObjStatus(READ))
			return;
		onClose();
		if(getOwnerWnd()!=null){
			getOwnerWnd().setObjStatus(READ);
			getOwnerWnd().refreshData();
		}
	}

	/**
	 * Close follows the same path as cancel, so it never saves.
	 */
	public void close() throws Exception{
		cancel();
	}


	public String getTablename(){
		return tablename;
	}


	public void setTablename(String tablename){
		this.tablename = tablename;
	}


	public boolean isConfirm(){
		return confirm;
	}


	public void setConfirm(boolean confirm){
		this.confirm = confirm;
	}


	public Map getParam(){
		return param;
	}


	public void setParam(Map param){
		this.param = param;
	}


	public boolean isReadonlyObject(){
		return readonlyObject;
	}


	public void setReadonlyObject(boolean readonlyObject){
		this.readonlyObject = readonlyObject;
	}

	private class NullClick{
		private void onEvent(Event event) throws UiException{
		}
		private boolean isAsap(){
			return true;
		}
	}
}
