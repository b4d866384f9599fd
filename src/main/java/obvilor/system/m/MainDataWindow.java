/*
 * Shows and edits one main record in a window, built from the "mainObject" argument passed when
 * the window is created, or from a new object when none is passed. The constructor picks the table
 * name, the service object and the first status; onCreate then builds the binder and runs
 * fetchData, which goes through setMainData to load and bind the data. canSave checks required
 * fields in four passes against the main object and the table metadata. save and confirm both call
 * canSave and then call the service's save(Object) by reflection; confirm also refreshes the owner
 * window and closes this one. sendWF passes the object to the service's workflow step.
 */
package obvilor.system.m;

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
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class MainDataWindow extends RecWindow {
	private static Logger log = Logger.getLogger(MainDataWindow.class);
	/**
	 * Becomes true only when confirm() has saved the record, so whoever opened the window can tell
	 * a confirmed close from a plain one.
	 */
	protected boolean confirm;

	public MainDataWindow() throws Exception {
		super.setId("editWnd");
		this.objStatus = CLEAR;
		this.confirm = false;
		this.readonlyObject = false;
		IBSServer ibsServer = IBSServer.getIBSServer();
		param = Executions.getCurrent().getArg();
		if (param != null) {
			mainObject = param.get("mainObject");

			// With no object passed, a new object is built only when tablename is non-empty at
			// this point; otherwise a message is shown and the constructor returns early, leaving
			// mainSrv and the relations unset.
			if (mainObject == null) {
				try {
					if (Util.isNotNull(tablename)) {
						this.setMainTable(tablename);
						this.setMainObject(this.getNewMainObject());
					} else {
						Messagebox.show("编辑对象传递错误，没有获取主对象数据，请联系系统管理员！");
						return;
					}
				} catch (Exception e) {
					// The exception is printed and swallowed, so construction goes on with
					// whatever table and object were set before it.
					e.printStackTrace();
				}
			} else {
				this.setMainTable(mainObject.getClass().getSimpleName());
			}
			mainSrv = IBOSrvUtil.getSrv(this.getMainTable());
			// Starts as READ and drops to ADDED when the object has no id yet. A failure while
			// reading the id is logged and leaves the status at READ.
			objStatus = READ;
			try {
				if (this.getMainObjectId() == null) {
					objStatus = ADDED;
				}
			} catch (Exception e) {
				log.error("参数传递", e);
				e.printStackTrace();
			}
			// Relation metadata is keyed by the upper-case table name, so "Customer" is looked up
			// as "CUSTOMER". With no entry, outRelation and childRelation keep their inherited
			// values.
			RelationInfo ri = (RelationInfo) ibsServer.getIbsrelationinfo().get(
					this.getMainTable().toUpperCase());
			if (ri != null) {
				outRelation = ri.getOutRelationInfo();
				childRelation = ri.getChildRelationInfo();
			}
		}

	}

	public void onCreate() throws Exception {
		// The binder must exist before initMainSrv and fetchData, because the binding steps in
		// setMainData use curBinder.
		curBinder = new AnnotateDataBinder(this);
		initMainSrv();
		fetchData();
		// Adds a right-click popup with two info-only items, showing the bound table and the
		// concrete window class.
		Menupopup mpp = new Menupopup();
		String popupId = getId() + "ActionPopMenu";
		mpp.setId(popupId);
		Menuitem item = new Menuitem();
		item.setLabel("绑定表：" + this.getMainTable());
		item.setSrc("/images/app_help1.gif");
		mpp.appendChild(item);
		item = new Menuitem();
		item.setLabel("窗体类：" + this.getClass().getName());
		item.setSrc("/images/app_help1.gif");
		mpp.appendChild(item);
		appendChild(mpp);
		this.setContext(popupId);
	}

	protected void fetchData() throws Exception {
		setMainData();
		this.hasException = false;
	}

	protected void setMainData() throws Exception {
		// Readonly flags are cleared before binding, so that sigMainData alone decides which
		// fields end up locked.
		this.setAllReadonly(false);
		this.setAllChildReadonly(false);
		bandData();
		initData();
		// Takes the sigMainData(true) branch when the object has no id while the status is READ or
		// CLEAR, or when readonlyObject is set. Example: a new object with status ADDED and
		// readonlyObject false takes the plain sigMainData() branch.
		if (!((getMainObjectId() == null)
				&& ((objStatus == READ) || (objStatus == CLEAR)))
				&& !this.isReadonlyObject()) {
			this.sigMainData();
		} else {
			this.sigMainData(true);
		}
		// The readonly and required field lists are reset to empty after each load, before the
		// child data is fetched.
		this.setReadonlyFields(new String[] {});
		this.setRequiredFields(new String[] {});
		fetchChildData();
	}

	public void refreshData() throws Exception {
		setMainData();
	}

	public void addNew() throws Exception {
		this.mainObject = getNewMainObject();
	}

	protected boolean canSave() throws Exception {
		// Only ADDED or MODIFIED records can be saved, and any earlier exception flagged in
		// hasException also blocks the save.
		if (!((getObjStatus() == ADDED) || (getObjStatus() == MODIFIED))) {
			return false;
		}
		if (hasException) {
			return false;
		}
		/** 必需字段的处理 */
		IBSServer ibsServer = IBSServer.getIBSServer();
		TableInfo ibstables = ibsServer.getTableInfo(this.getMainTable());
		/** 1 required：完成必需字段的校验 */
		for (int i = 0; i < required.length; i++) {
			String rf = required[i];
			if (Util.isNull(rf)) {
				continue;
			}
			// 根据这个名字获取列名称
			String colName = rf;
			// A dotted name such as "orders.total" keeps its full form for the component lookup
			// and uses "total" as the column. A plain name such as "name" on table "Customer"
			// becomes "customer.name" and uses column "name". The same rule is used in all four
			// passes.
			if (rf != null && rf.indexOf(".") > 0) {
				colName = rf.substring(rf.indexOf(".") + 1);
			} else {
				rf = this.getMainTable().toLowerCase() + "." + rf;
			}
			// 调用get方法，判断是否为空
			Object fld = Util.getValueFromObject(mainObject, colName);
			if (fld == null) {
				Ibstablecols ibstablecols = (Ibstablecols) ibstables
						.getIbstablecols(colName.toUpperCase());
				String caption = rf;
				if (ibstablecols != null) {
					caption = ibstablecols.getTitle();
				}
				// For an empty value, the component id is the qualified name. An input component
				// gets a WrongValueException attached to it; any other component makes the method
				// show a message and return false.
				Component field = this.getFellow(rf);
				if (field == null) {
					Messagebox.show("字段: " + caption + "[" + rf + "] 不能为空！");
					return false;
				}
				if (field instanceof InputElement) {
					throw new WrongValueException(((InputElement) field),
							"信息提示：<br>字段: " + caption + "[" + rf + "] 不能为空！");
				} else {
					Messagebox.show("字段: " + caption + "[" + rf
							+ "] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
			}
		}
		/** 2 requiredFields：完成必需字段的校验 */
		for (int i = 0; i < requiredFields.length; i++) {
			String rf = requiredFields[i];
			if (Util.isNull(rf)) {
				continue;
			}
			// 根据这个名字获取列名称
			String colName = rf;
			if (rf != null && rf.indexOf(".") > 0) {
				colName = rf.substring(rf.indexOf(".") + 1);
			} else {
				rf = this.getMainTable().toLowerCase() + "." + rf;
			}
			// 调用get方法，判断是否为空
			Object fld = Util.getValueFromObject(mainObject, colName);
			if (fld == null) {
				Ibstablecols ibstablecols = (Ibstablecols) ibstables
						.getIbstablecols(colName.toUpperCase());
				String caption = rf;
				if (ibstablecols != null) {
					caption = ibstablecols.getTitle();
				}
				Component field = this.getFellow(rf);
				if (field == null) {
					Messagebox.show("字段: " + caption + "[" + rf + "] 不能为空！");
					return false;
				}
				if (field instanceof InputElement) {
					throw new WrongValueException(((InputElement) field),
							"信息提示：<br>字段: " + caption + "[" + rf + "] 不能为空！");
				} else {
					Messagebox.show("字段: " + caption + "[" + rf
							+ "] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
			}
		}
		/** 3 fldsigRequired：完成必需字段的校验 */
		for (int i = 0; i < fldsigRequired.size(); i++) {
			String rf = (String) fldsigRequired.get(i);
			if (Util.isNull(rf)) {
				continue;
			}
			// 根据这个名字获取列名称
			String colName = rf;
			if (rf != null && rf.indexOf(".") > 0) {
				colName = rf.substring(rf.indexOf(".") + 1);
			} else {
				rf = this.getMainTable().toLowerCase() + "." + rf;
			}
			// 调用get方法，判断是否为空
			Object fld = Util.getValueFromObject(mainObject, colName);
			if (fld == null) {
				Ibstablecols ibstablecols = (Ibstablecols) ibstables
						.getIbstablecols(colName.toUpperCase());
				String caption = rf;
				if (ibstablecols != null) {
					caption = ibstablecols.getTitle();
				}
				Component field = this.getFellow(rf);
				if (field == null) {
					Messagebox.show("字段: " + caption + "[" + rf + "] 不能为空！");
					return false;
				}
				if (field instanceof InputElement) {
					throw new WrongValueException(((InputElement) field),
							"信息提示：<br>字段: " + caption + "[" + rf + "] 不能为空！");
				} else {
					Messagebox.show("字段: " + caption + "[" + rf
							+ "] 不能为空（该字段没有在界面上显示）！");
					return false;
				}
			}
		}
		/** 必需字段的判断 */
		if (ibstables != null) {
			// The last pass checks every metadata column marked notnull "Y". The getter call first
			// requires a matching get<Column> method on the main object, or getMethod throws
			// NoSuchMethodException.
			Map attrs = ibstables.getColumnsInfo();
			Iterator iter = attrs.values().iterator();
			while (iter.hasNext()) {
				Ibstablecols fld = (Ibstablecols) iter.next();
				mainObject.getClass().getMethod(
						"get" + Util.toFirstUpcase(fld.getColname()))
						.invoke(mainObject);
				if (fld != null) {
					if (fld.getNotnull().equals("Y")) {
						// 不允许为空
						String rf = ibstables.getIbstables().getTablename()
								.toLowerCase()
								+ "." + fld.getColname().toLowerCase();

						String colName = rf;
						if (rf != null && rf.indexOf(".") > 0) {
							colName = rf.substring(rf.indexOf(".") + 1);
						} else {
							rf = this.getMainTable().toLowerCase() + "." + rf;
						}
						Object fldval = Util.getValueFromObject(mainObject,
								colName);
						if (fldval == null) {
							String caption = rf;
							if (fld != null) {
								caption = fld.getTitle();
							}
							Component field = this.getFellow(rf);
							if (field == null) {
								// 该字段在界面上没有。
								Messagebox.show("字段: " + caption + "[" + rf
										+ "] 不能为空！");
								return false;
							}
							if (field instanceof InputElement) {
								throw new WrongValueException(
										((InputElement) field), "信息提示：<br>字段: "
												+ caption + "[" + rf
												+ "] 不能为空！");
							} else {
								Messagebox.show("字段: " + caption + "[" + rf
										+ "] 不能为空（该字段没有在界面上显示）！");
								return false;
							}

						}
					}
				}
			}
		}
		return true;
	}

	public void save() throws Exception {
		// Each failed check returns without a message from here. beforeSave can veto the save, and
		// afterSave runs before the status becomes SAVED.
		if (!canChangeObjStatus(SAVED)) {
			return;
		}
		if (!canSave()) {
			return;
		}
		if (!beforeSave()) {
			return;
		}
		Method setMethod;
		// The service is found by table name, so its save method is called through reflection with
		// the main object as the only argument.
		setMethod = mainSrv.getClass().getMethod("save", Object.class);
		// 保存
		setMethod.invoke(mainSrv, mainObject);
		afterSave();
		setObjStatus(SAVED);
		// The owner window is marked SAVED too, so it can tell that its data changed.
		if (getOwnerWnd() != null) {
			getOwnerWnd().setObjStatus(SAVED);
		}
	}

	public void onOK() throws Exception {
	}

	public void confirm() throws Exception {
		// A record that is neither ADDED nor MODIFIED just closes, and confirm stays false.
		if ((this.objStatus != MODIFIED) && (this.objStatus != ADDED)) {
			onClose();
		} else {
			if (!this.canChangeObjStatus(SAVED)) {
				return;
			}
			if (!this.canSave()) {
				return;
			}
			// Unlike save(), this path skips the beforeSave and afterSave hooks.
			Method setMethod;
			setMethod = mainSrv.getClass().getMethod("save", Object.class);
			// 保存
			setMethod.invoke(mainSrv, mainObject);
			this.setObjStatus(SAVED);
			if (getOwnerWnd() != null) {
				getOwnerWnd().setObjStatus(SAVED);
			}
			// The owner is refreshed before this window reloads, sets confirm and closes.
			if (ownerWnd != null) {
				ownerWnd.refreshData();
			}
			this.refreshData();
			this.setConfirm(true);
			this.onClose();
		}
	}

	public void sendWF() throws Exception {
			Boolean result = false;
			try {
				// The service's workflow(Object) method runs by reflection. If it throws, the
				// window reloads first so the screen matches the stored data, and the exception is
				// passed on.
				result = (Boolean) mainSrv.getClass()
						.getMethod("workflow", Object.class).invoke(mainSrv,
								mainObject);
			} catch (Exception e) {
				this.refreshData();
				throw e;
			}
			
			// The success message shows only when the service returns true, and the data is
			// reloaded either way.
			if (result) {
				Messagebox.show("工作流程已经发送成功!");
			}
			this.refreshData();
	}

	public void back() throws Exception {
		this.onClose();
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {
		}

		private boolean isAsap() {
			return true;
		}
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	private String tablename;

	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}

	/**
	 * Holds the argument map passed when the window is created, where the constructor looks for
	 * the "mainObject" key.
	 */
	protected Map param;
	/**
	 * When true, setMainData always uses sigMainData(true), whatever the record's status.
	 */
	protected boolean readonlyObject;
	
	public Map getParam() {
		return param;
	}

	public void setParam(Map param) {
		this.param = param;
	}

	public boolean isReadonlyObject() {
		return readonlyObject;
	}

	public void setReadonlyObject(boolean readonlyObject) {
		this.readonlyObject = readonlyObject;
	}
	protected Long id;
}
