/*
 * A ZK window that loads one record of a configured table, binds it to the page, checks its
 * required fields and saves it through that table's service. The constructor reads the "id"
 * request parameter. onCreate then runs init, which resolves the table metadata, loads or creates
 * the entity, sets the status, service and relations. After that it builds the binder, calls
 * initMainSrv and fetchData, and adds a context menu. save and confirm run canChangeObjStatus,
 * canSave and beforeSave before calling the service, and they mark this window and its owner
 * window SAVED. tablename must be set before onCreate.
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

import java.util.Iterator;

import org.apache.log4j.Logger;

public class CommonWindow extends RecWindow {

	private static Logger log = Logger.getLogger(CommonWindow.class);

	// Window的动作，如: 确定以后关闭窗口
	protected boolean confirm;
	
	/**
	 * If this is empty when onCreate runs, init shows a message and stops, and no binder or data
	 * is set up.
	 */
	private String tablename; // 依赖的表

	/**
	 * When true, setMainData passes true to sigMainData even for records that would otherwise be
	 * editable.
	 */
	protected boolean readonlyObject;

	/**
	 * Read once, in the constructor, from the current execution. init parses it with
	 * Long.parseLong, so a non-numeric value throws NumberFormatException out of onCreate.
	 */
	String paramId;

	/**
	 * The fixed id "mainWnd" also names the popup built in onCreate, "mainWndActionPopMenu". The
	 * window must be constructed during a request, because the constructor reads that request's
	 * parameter.
	 */
	public CommonWindow() {
		super();
		this.setId("mainWnd");
		objStatus = CLEAR;
		confirm = false;
		readonlyObject = false;
		paramId = Executions.getCurrent().getParameter("id");
	}

	/**
	 * If init returns false, nothing else runs and the window keeps no binder, service or data.
	 * The binder is created after init, so mainObject and mainSrv already exist when fetchData
	 * binds them.
	 */
	public void onCreate() throws Exception {
		if (!init()) return;
		// *************使用 AnnotateDataBinder*****************
		curBinder = new AnnotateDataBinder(this);
		initMainSrv();
		fetchData();
		// *************使用 AnnotateDataBinder*****************

		Menupopup menupopup = new Menupopup();
		// setContext with this id attaches the popup as the window's right-click menu. The menu
		// shows the bound table and the concrete window class.
		String popupId = this.getId() + "ActionPopMenu";
		menupopup.setId(popupId);
		Menuitem menuitem = new Menuitem();
		menuitem.setLabel("绑定表：" + this.getMainTable());
		menuitem.setSrc("/images/app_help1.gif");
		menupopup.appendChild(menuitem);
		Menuitem menuitem1 = new Menuitem();
		menuitem1.setLabel("窗体类：" + this.getClass().getName());
		menuitem1.setSrc("/images/app_help1.gif");
		menupopup.appendChild(menuitem1);
		this.appendChild(menupopup);
		this.setContext(popupId);

	}

	private boolean init() throws Exception {
		IBSServer ibsServer = IBSServer.getIBSServer();

		if (Util.isNull(tablename)) {
			Messagebox.show("请在CommonWindow属性中指定【tablename】值！");
			return false;
		}
		this.setMainTable(tablename);
		TableInfo tableInfo = ibsServer.getTableInfo(this.getMainTable());
		if (tableInfo == null) {
			Messagebox.show("不存在表[" + tablename + "]");
			return false;
		}

		// The entity class comes from the classname column of the table metadata. If that class
		// cannot be loaded, ClassNotFoundException propagates.
		Class entityClass = Class.forName(tableInfo.getIbstables()
				.getClassname());
		// 看传递值是否为空，如果不为空获取主对象的方法不一样。
		if (Util.isNotNull(paramId)) {
			mainObject = ibsServer.getBaseDao().findById(entityClass,
					Long.parseLong(paramId));
			// An id with no matching row falls back to a fresh instance, so the window then
			// behaves as if it were adding a record.
			if (mainObject == null)
				mainObject = entityClass.newInstance();
		} else {
			mainObject = entityClass.newInstance();
		}
		objStatus = READ;
		// If getMainObjectId throws, the error is only logged and the status stays READ.
		try {
			if (this.getMainObjectId() == null) objStatus = ADDED;
		} catch (Exception e) {
			log.error("参数传递", e);
			e.printStackTrace();
		}
		mainSrv = IBOSrvUtil.getSrv(this.getMainTable());

		// 根据主表，获得其相关的子表
		RelationInfo tmpRelation = (RelationInfo) ibsServer
				.getIbsrelationinfo().get(this.getMainTable().toUpperCase());
		if (tmpRelation != null) {
			this.outRelation = tmpRelation.getOutRelationInfo();
			this.childRelation = tmpRelation.getChildRelationInfo();
		}
		return true;
	}

	//刷新或加载主数据
	protected void fetchData() throws Exception {
		setMainData();
		// Cleared only after setMainData succeeds. canSave refuses to save while this flag is
		// true.
		hasException = false;
	}

	//设置主数据
	protected void setMainData() throws Exception {
		setAllReadonly(false);
		setAllChildReadonly(false);
		bandData();
		initData();
		// A new record leaves init as ADDED, so it takes the editable branch. A record with no id
		// in READ or CLEAR status, or any object flagged readonlyObject, is shown read-only.
		if ((getMainObjectId() == null && (objStatus == READ || objStatus == CLEAR)) || isReadonlyObject()) {
			sigMainData(true);
		} else {
			sigMainData();
		}
		setReadonlyFields(new String[] {});
		setRequiredFields(new String[] {});
		fetchChildData();
	}

	//刷新数据
	public void refreshData() throws Exception {
		setMainData();
	}

	//新增
	public void addNew() throws Exception {
		// Only the object is replaced. The status and the bindings stay as they were until
		// refreshData or a status change.
		mainObject = getNewMainObject();
	}
	
	/**
	 * Checks four sources in order: required, requiredFields, fldsigRequired, then the columns
	 * whose metadata has notnull "Y". The first empty field ends the check. A name without a dot
	 * is qualified with the table: for table ORDERS, "qty" reads property "qty" and looks for
	 * component "orders.qty". indexOf(".") > 0 means a name starting with a dot counts as
	 * unqualified.
	 */
	protected boolean canSave() throws Exception {
		if ((getObjStatus() != ADDED) && (getObjStatus() != MODIFIED)) return false;
		if (hasException) return false;
		TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
		for (int i = 0; i < required.length; i++) {
			String requiredField = required[i];
			if (Util.isNull(requiredField)) continue;
			String colname = requiredField;
			if (requiredField != null && requiredField.indexOf(".") > 0) {
				colname = requiredField.substring(requiredField.indexOf(".") + 1);
			} else {
				requiredField = getMainTable().toLowerCase() + "." + requiredField;
			}
			Object obj = Util.getValueFromObject(mainObject, colname);
			if (obj == null) {
				Ibstablecols columnsInfo = tableInfo.getIbstablecols(colname.toUpperCase());
				String title = requiredField;
				if (columnsInfo != null) title = columnsInfo.getTitle();
				// If no component has this id, a message box is shown. If the component is an
				// input element, WrongValueException is thrown so the error appears at that field.
				// Any other component gives a message saying the field is not on screen.
				Component tmpComponent = getFellow(requiredField);
				if (tmpComponent == null) {
					Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空！");
					return false;
				} else if (tmpComponent instanceof InputElement) {
					throw new WrongValueException((InputElement) tmpComponent,
							"信息提示：<br>字段: " + title + "[" + requiredField + "] 不能为空！");
				} else {
					Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
			}
		}
		for (int i = 0; i < requiredFields.length; i++) {
			String requiredField = requiredFields[i];
			if (Util.isNull(requiredField)) continue;
			String colname = requiredField;
			if (requiredField != null && requiredField.indexOf(".") > 0) {
				colname = requiredField.substring(requiredField.indexOf(".") + 1);
			} else {
				requiredField = getMainTable().toLowerCase() + "." + requiredField;
			}
			Object obj = Util.getValueFromObject(mainObject, colname);
			if (obj == null) {
				Ibstablecols columnsInfo = tableInfo.getIbstablecols(colname.toUpperCase());
				String title = requiredField;
				if (columnsInfo != null) title = columnsInfo.getTitle();
				Component tmpComponent = getFellow(requiredField);
				if (tmpComponent == null) {
					Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空！");
					return false;
				} else if (tmpComponent instanceof InputElement) {
					throw new WrongValueException((InputElement) tmpComponent,
							"信息提示：<br>字段: " + title + "[" + requiredField + "] 不能为空！");
				} else {
					Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
			}
		}
		for (int i = 0; i < fldsigRequired.size(); i++) {
			String requiredField = (String) fldsigRequired.get(i);
			if (Util.isNull(requiredField)) continue;
			String colname = requiredField;
			if (requiredField != null && requiredField.indexOf(".") > 0) {
				colname = requiredField.substring(requiredField.indexOf(".") + 1);
			} else {
				requiredField = getMainTable().toLowerCase() + "." + requiredField;
			}
			Object obj = Util.getValueFromObject(mainObject, colname);
			if (obj == null) {
				Ibstablecols columnsInfo = tableInfo.getIbstablecols(colname.toUpperCase());
				String title = requiredField;
				if (columnsInfo != null) title = columnsInfo.getTitle();
				Component tmpComponent = getFellow(requiredField);
				if (tmpComponent == null) {
					Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空！");
					return false;
				} else if (tmpComponent instanceof InputElement) {
					throw new WrongValueException((InputElement) tmpComponent,
							"信息提示：<br>字段: " + title + "[" + requiredField + "] 不能为空！");
				} else {
					Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
			}
		}
		if (tableInfo != null) {
			for (Iterator iter = tableInfo.getColumnsInfo().values().iterator(); iter.hasNext();) {
				Ibstablecols columnsInfo = (Ibstablecols) iter.next();
				// Every column in the metadata needs a public getter named "get" plus the column
				// name with its first letter in upper case. Otherwise getMethod throws
				// NoSuchMethodException and saving stops.
				mainObject.getClass().getMethod("get" + Util.toFirstUpcase(columnsInfo.getColname())).invoke(mainObject);
				// Only the exact string "Y" marks a column as required. The name built below is
				// always qualified, so only the dot branch applies.
				if (columnsInfo != null && (columnsInfo.getNotnull().equals("Y"))) {
					String requiredField = tableInfo.getIbstables().getTablename().toLowerCase() + "."
							+ columnsInfo.getColname().toLowerCase();
					String colname = requiredField;
					if (requiredField != null && requiredField.indexOf(".") > 0) {
						colname = requiredField.substring(requiredField.indexOf(".") + 1);
					} else {
						requiredField = getMainTable().toLowerCase() + "." + requiredField;
					}
					Object obj = Util.getValueFromObject(mainObject, colname);
					if (obj == null) {
						String title = requiredField;
						if (columnsInfo != null) title = columnsInfo.getTitle();
						Component tmpComponent = getFellow(requiredField);
						if (tmpComponent == null) {
							Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空！");
							return false;
						} else if (tmpComponent instanceof InputElement) {
							throw new WrongValueException((InputElement) tmpComponent,
									"信息提示：<br>字段: " + title + "[" + requiredField + "] 不能为空！");
						} else {
							Messagebox.show("字段: " + title + "[" + requiredField + "] 不能为空（该字段没有在界面上显示）！");
							return false;
						}

					}
				}
			}
		}
		return true;
	}
	
	//保存，必须在数据完整性和规则性检测后才能保存
	public void save() throws Exception {
		if (!canChangeObjStatus(SAVED)) return;
		if (!canSave()) return;
		if (!beforeSave()) return;
		mainSrv.getClass().getMethod("save", new Class[] { Object.class }).invoke(
				mainSrv, new Object[] { mainObject });
		afterSave();
		setObjStatus(SAVED);
		if (getOwnerWnd() != null) getOwnerWnd().setObjStatus(SAVED);
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void onOK() throws Exception {
		//在子类覆写
	}
	
	//确定===》》保存后，再关闭窗口
	public void confirm() throws Exception {
		if (objStatus != MODIFIED && objStatus != ADDED) {
			this.onClose();
		} else {
			if (!canChangeObjStatus(RecWindow.SAVED)) return;
			if (!canSave()) return;
			if (!beforeSave()) return;
			//先做检测再保存，避免检测不通过就把数据保存了
			mainSrv.getClass().getMethod("save", new Class[] { Object.class }).invoke(
					mainSrv, new Object[] { mainObject });
			afterSave();
			setObjStatus(SAVED);
			if (getOwnerWnd() != null) getOwnerWnd().setObjStatus(SAVED);
			if (ownerWnd != null) ownerWnd.refreshData();
			this.refreshData();
			setConfirm(true);
			onClose();
		}

	}
	
	//取消
	public void cancel() throws Exception {
		// If the status cannot change to READ, the window stays open. Otherwise it closes first,
		// then the owner window is reset to READ and reloaded.
		if (!canChangeObjStatus(READ)) return;
		onClose();
		if (getOwnerWnd() != null) {
			getOwnerWnd().setObjStatus(READ);
			getOwnerWnd().refreshData();
		}
	}
	
	//关闭，同取消
	public void close() throws Exception {
		cancel();
	}

	public String getTablename() {
		return tablename;
	}


	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	
	
	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}

	public boolean isReadonlyObject() {
		return readonlyObject;
	}

	public void setReadonlyObject(boolean readonlyObject) {
		this.readonlyObject = readonlyObject;
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}

}
