/*
 * Drives a list screen whose selected row, taken from the fellow Listbox resultList, becomes
 * mainObject for the whole window. add prepares a new object by filling generated keys and, for
 * organisation-level tables, the staff member's department and corp numbers, then opens the page
 * named by dialog. save and delete call the service's save(Object) or delete(Object) by
 * reflection. After each action the window status is set to READ, SAVED or CLEAR, and child
 * screens are refreshed last. Row events act only on single-select lists.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Description: 主界面列表窗口
 * </p>
 */
public class MainListWindow extends MainWindow {
	/**
	 * Page path passed to Executions.createComponents on double-click and to popupDialog on add.
	 */
	protected String dialog;
	/**
	 * 刷新结果列表，将列表初始化，并刷新数据库。
	 */
	protected void buildResultList() throws Exception {
		super.buildResultList();
		// 如果结果集列表是单选(multiple="false")，根据选中的记录刷新数据
		Listbox resultList = (Listbox) this.getFellow("resultList");
		// On a single-select list a remaining selection is replayed through listRowClick; without
		// one, a blank object is shown and open children are refetched with it.
		if (!resultList.isMultiple()) {
			// 如果有选中的记录,再listRowClick()
			if (resultList.getSelectedCount() > 0) {
				this.listRowClick(resultList.getSelectedItem());
			} else {
				// 没有选中的记录时使用初始化的空数据。
				mainObject = getNewMainObject();
				// 选定父记录，同时也刷新所有已经打开的子界面。
				fetchChildData();
			}
		}
	}

	/**
	 * 本方法无事务处理 将结果列表中选中的记录取到mainObj中,没有选中时使用空数据
	 */
	protected void fetchData() throws Exception {
		Listbox results = (Listbox) this.getFellow("resultList");
		Listitem lit = results.getSelectedItem();
		if (lit != null) {
			// Without a selection a fresh object replaces the old one, so mainObject does not keep
			// a row that is no longer chosen.
			mainObject = lit.getValue();
		} else {
			mainObject = getNewMainObject();
		}

		// 设置mainObject之后,清除异常状态并置为READ
		this.hasException = false;
		changeObjStatus(READ);
	}

	/**
	 * onSelect事件：选中记录时刷新所有子界面。
	 */
	public void listRowClick(Listitem listitem) throws Exception {
		Listbox rowBox = listitem.getListbox();
		if (!rowBox.isMultiple()) {
			// 进行检成功之后则响应事件.
			if (!canChangeObjStatus(READ)) {
				Listitem curItem = rowBox.getSelectedItem();
				curItem.setSelected(false);
				return;
			}

			// 自定义父记录选定后的动作。这里是未作修改状态时，选定父记录之后的动作。
			if (this.childRelation != null) {
				for (String childcompid : (Set<String>) this.childRelation.keySet()) {
					// 选定父记录，同时也刷新所有已经打开的子界面。
					this.fetchChildData(childcompid);
				}
			}
			// 成功之后将所有本界面(mainObject)状态置为READ.
			changeObjStatus(READ);
		}
	}

	/**
	 * onDoubleClick 双击事件 弹出子类编辑窗口
	 */
	public void listRowDBClick(Listitem listitem) throws Exception {
		Listbox rowBox = listitem.getListbox();
		if (!rowBox.isMultiple()) {
			if (mainObject != null) {
				// The modal dialog receives mainObject, and this window as ownerWnd, through its
				// argument map.
				setToBuildList(true);
				// 定义窗口
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mainObject", mainObject);
				map.put("ownerWnd", this);
				this.getTopWindow();
				Window win = (Window) Executions.createComponents(dialog, null, map);
				win.doModal();
			} else {
				Messagebox.show("请至少选中一条主记录！");
			}
		}
	}

	/**
	 * <p>
	 * 新增条目事件，根据新建条目的状态打开条目编辑窗口
	 * </p>
	 * 
	 * @throws Exception
	 */
	public void add() throws Exception {
		if (this.isReadonlyList()) {
			Messagebox.show("数据集只读，不能进行该操作！");
			return;
		}

		// When addNew returns false nothing is prepared or opened.
		if (!addNew())
			return;

		String key,setstr;
		Object key2;
		if (mainObject != null) {
			Labor labor = (Labor) this.getDesktop().getSession().getAttribute("laborinfo");
			
			TableInfo ti = IBSServer.getIBSServer().getTableInfo(this.getMainTable());
			if (ti == null) {
				throw new Exception("数据字典配置有误，表[" + this.getMainTable() + "]没有数据库配置信息!");
			}
			HashMap colinfos = ti.getColumnsInfo();

			// For each column with a non-empty inskey code, the getter get +
			// Util.toFirstUpcase(colname) is read. Only if it yields null or an empty string is
			// genInskey's result stored through the matching String setter, so a key already on
			// the object is kept.
			for (String colname : (Set<String>) ti.getColumnsInfo().keySet()) {
				Ibstablecols col = (Ibstablecols) colinfos.get(colname);
				// 如果存在主键自动生成的,在这里自动生成.
				if (col.getInskey() != null && col.getInskey().length() > 0) {
					key2 = mainObject.getClass().getMethod("get"+Util.toFirstUpcase(colname)).invoke(mainObject);
					if (key2 != null && ((String) key2).length() != 0) {
						//不需要设置key值
						continue;
					}
					
					key = getMainSrv().genInskey(col.getInskey());
					setstr = "set" + Util.toFirstUpcase(colname);
					// 得到Set方法
					Method setmd = mainObject.getClass().getMethod(setstr,
							new Class[] { String.class });
					// 调用Set方法赋值
					setmd.invoke(mainObject, new Object[] { key });
				}
			}
			
			/**
			 * 新建记录的时候才为记录自动填入部门号和单位号.系统使用员工的部门属性，进行记录所属组织的识别
			 */
			Ibstables tab = ti.getIbstables();
			// Only tables whose authlevel is 组织级 get sitenum from the staff member's department
			// number and corpnum from the corp number. A staff member without a department stops
			// the add before the dialog opens.
			if(Util.isNotNull(tab.getAuthlevel()) && tab.getAuthlevel().equals("组织级")){
				
				if(Util.isNull(labor.getDeptnum())){
					Messagebox.show("人员[" + labor.getLaborname() + "]没有设置部门信息，不能新建记录，请联系系统管理员!");
					return;
				}
				
				Method sitesetmd = mainObject.getClass().getMethod("setSitenum",new Class[] { String.class, });
				if (sitesetmd == null) {
					throw new Exception("[" + mainObject + "]对象是组织级的，但是没有添加sitenum字段!");
				}
				
				// 调用Set方法赋值
				sitesetmd.invoke(mainObject, new Object[] { labor.getDeptnum() });
				
				sitesetmd = mainObject.getClass().getMethod("setCorpnum",new Class[] { String.class });
				if (sitesetmd == null) {
					throw new Exception("[" + mainObject + "]对象是组织级的，没有添加corpnum字段!");
				}
				// 调用Set方法赋值
				sitesetmd.invoke(mainObject, new Object[] { labor.getCorpnum() });
			}
		}

		// 重新设置 设置toGetFromDB,toBuildList 必须在popupDialog之前
		setToGetFromDB(true);
		setToBuildList(true);

		this.popupDialog(mainObject, dialog);
	}

	public void refreshData() throws Exception {
		getResultList();
		// 成功之后将所有本界面状态置为READ.
		changeObjStatus(READ);
	}

	/**
	 * <p>
	 * 保存条目事件，保存当前记录
	 * </p>
	 */
	public void save() throws Exception {
		if (this.isReadonlyList()) {
			Messagebox.show("数据集只读，不能进行该操作！");
			return;
		}
		// beforeSave can veto the save; afterSave runs only after the service call returns.
		if (!beforeSave()) {
			return;
		}

		// An exception from the service escapes invoke wrapped in InvocationTargetException, so
		// status stays unchanged and children are not refreshed.
		Method md = mainSrv.getClass().getMethod(
				"save",
				new Class[] { Object.class });
		md.invoke(mainSrv, new Object[] { mainObject });

		afterSave();
		// 成功之后将所有本界面状态置为SAVED.
		changeObjStatus(SAVED);
		// 3.刷新有关联的子结果集:必须放在最后
		refreshChildData();
	}

	/**
	 * <p>
	 * 删除条目事件，删除数据表记录。
	 */
	public void delete() throws Exception {
		// Read-only lists or objects are refused before any confirmation is asked.
		if (this.isReadonlyList() || this.isReadonlyObject()) {
			Messagebox.show("只读数据，不能删除！");
			return;
		}
		if (this.canDelete()) {

			Method md = mainSrv.getClass().getMethod(
					"delete",
					new Class[] { Object.class });
			md.invoke(mainSrv, new Object[] { mainObject });

			// 成功之后将所有本界面状态置为CLEAR.
			changeObjStatus(CLEAR);
			// 3.删除完毕刷新结果集.
			this.getResultList(true);
			// 4.刷新所有关联子结果集:必须放在最后
			refreshChildData();
		}
	}

	/**
	 * <p>
	 * 是否允许删除：
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean canDelete() throws Exception {

		// Checks run in order: unsaved ADDED or MODIFIED status, an active workflow, the user's
		// confirmation, then an actual selection. The first failure shows its message and returns
		// false.
		if (getObjStatus() == ADDED || getObjStatus() == MODIFIED) {
			Messagebox.show("请先保存记录,再进行删除记录操作！");
			return false;
		}
		if (isWfActive()) {
			Messagebox.show("工作流程已经启动，不能删除记录！");
			return false;
		}
		// 删除确认
		int result = Messagebox.show("是否确定删除当前选中的记录及所有关联的子记录吗？",
				"删除确认！", Messagebox.YES | Messagebox.NO,
				"~./zul/img/question.gif");
		if (result == Messagebox.NO) {
			return false;
		} else if (result == Messagebox.YES) {
			Listbox resultList = (Listbox) this.getFellow("resultList");
			Listitem curItem = resultList.getSelectedItem();
			if (curItem == null) {
				Messagebox.show("请选择您需要删除的记录！", "提示：",
						Messagebox.OK, "~./zul/img/exclamation.gif");
				return false;
			}
		}

		// 默认验证通过
		return true;
	}

	/**
	 * @return the dialog
	 */
	public String getDialog() {
		return dialog;
	}

	/**
	 * @param dialog
	 *            the dialog to set
	 */
	public void setDialog(String dialog) {
		this.dialog = dialog;
	}
}
