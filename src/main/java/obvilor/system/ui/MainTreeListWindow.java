/*
 * Shows the records of an application's main table as a paged tree of rows and opens an item's
 * children from the database when it is expanded. onCreate reads the application settings to set
 * mainSrv, mainObject, the query strings, the caption and the context menu. buildResultList then
 * renders the current page, and expand renders the children under one item; both build rows the
 * same way from the tree's column headers. Click listeners pass the row or cell that was hit to
 * listRowClick, listRowDBClick, listCellClick or appCellClick. delete checks canDelete, calls the
 * service, and then refreshTreeList reloads the parent node or the whole list.
 */
package obvilor.system.ui;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Menupopup;
import com.obvilor.zul.Menuseparator;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Tab;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.system.AnnotateDataBinder;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.ui.adapter.PreClassAdapter;
import obvilor.system.ui.adapter.RowStyleAdapter;
import obvilor.system.ui.common.PMenuitem;
import obvilor.system.ui.common.TreeList;
import obvilor.system.ui.common.TreeListheader;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 树列表窗口基类，底层使用TreeList类显示记录。
 */
@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class MainTreeListWindow extends MainWindow {

	// The steps run in order because later steps use earlier state: the query strings are merged
	// before the list loads, and mainSrv and mainObject are set before the applink query uses
	// their class.
	public void onCreate() throws Exception {
		// 如果没登陆，直接返回
		if (Util.checkSession() == false) {
			// Without a valid session nothing is built: no binder, caption or menu.
			return;
		}
		// 初始化Binder，将自身设为Binder
		curBinder = new AnnotateDataBinder(this);
		// The page size comes from the tree component, and buildResultList uses it to request one
		// page at a time.
		this.pageSize = ((TreeList) getFellow("treeList")).getPageSize();

		// 读取应用程序缓存，获取主表信息
		String imgSrc = "/images/img_app.gif";
		Ibsapps app = null;
		// 如果应用程序中没有指定图标，设置为一般的图标；
		app = IBSServer.getIBSServer().getIbsappsinfo().get(getApp().toUpperCase());
		if (app != null) {
			this.setMainTable(app.getMaintbname());
			if (Util.isNotNull(app.getImage())) {
				imgSrc = app.getImage();
			}
			// 设置相关参数
			String sPage = app.getPage();
			String defaultQueryString = app.getDefaultquery();

			// queryString is assumed non-null here. For example, "a=1" with default "b=2" becomes
			// "a=1 and (b=2)", while an empty queryString becomes just "b=2".
			if (queryString.length () > 0 ) {
				if (Util.isNotNull(defaultQueryString))
					queryString = queryString + " and (" + defaultQueryString+ ")";
			}
			else {
				if (Util.isNotNull(defaultQueryString))
					queryString = defaultQueryString;
			}
			// This is checked after the query merge; returning here leaves the window without a
			// caption or context menu.
			if (Util.isNull(this.getMainTable())) {
				Messagebox.show("应用程序主表不存在或者配置错误IBSAPPS，请联系统管理员！");
				return;
			}

			// The table name is upper-cased so that it matches the keys used for table info and
			// relation info.
			this.setMainTable(this.getMainTable().toUpperCase());
			// 根据主表信息，获取服务对象和主对象
			TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(this.getMainTable());
			// The service is found by the table name stored in the table info, and initMainSrv
			// runs before anything uses mainSrv.
			mainSrv = IBOSrvUtil.getSrv(tableInfo.getIbstables().getTablename());
			initMainSrv();

			// mainObject is created through the configured class's no-argument constructor; its
			// class then serves as the query type for the applink search and the page fetch.
			mainObject = Class.forName(tableInfo.getIbstables().getClassname()).newInstance();

			// 获取关联表信息
			RelationInfo relationInfo = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo()
					.get(this.getMainTable().toUpperCase());
			// When the table has no relation info, outRelation and childRelation keep whatever
			// values they already had.
			if (relationInfo != null) {
				outRelation = relationInfo.getOutRelationInfo();
				childRelation = relationInfo.getChildRelationInfo();
			}

			// 设置标题部分
			Caption caption = new Caption();
			caption.setImage(imgSrc);
			// 设置双击最大最小化
			if ((isResize() == true) && (isApplink() == false)) {
				caption.setStyle("cursor:hand");
				caption.setTooltiptext("双击标题栏最大最小化窗口");
				caption.addEventListener("onDoubleClick", new ResizeClick());
				Image image = new Image("/images/window_max.gif");
				image.setId("wndState");
				image.addEventListener("onClick", new ResizeClick());
				image.setStyle("cursor:hand");
				image.setTooltiptext("单击最大最小化窗口");
				caption.appendChild(image);
			}

			// 处理Applink，如果是，增加关闭按钮和窗口返回空事件
			if (isApplink() == true) {
				this.setClosable(true);
				Image image = null;
				image = new Image("/images/window_returnnull.gif");
				image.setId("wndReturnNull");
				image.addEventListener("onClick", new retWithNull());
				image.setStyle("cursor:hand");
				image.setTooltiptext("单击返回原来窗口");
				caption.appendChild(image);

				this.setSearchString(this.getLinkString());
				List<Object> queryResult = mainSrv.getBaseDao().findWithQuery(mainObject.getClass(),
						this.getLinkString());
				// list不为空，而且记录等于一条，则直接取该记录，从主TAB打开
				if ((queryResult != null) && (queryResult.size() > 0)) {
					if (queryResult.size() == 1) {
						mainObject = queryResult.get(0);
						// mainObject must already hold the single record here, because
						// fetchDataByApplink and the tab switch below work on it.
						this.fetchDataByApplink();
						// 切换到选中的TAB，一般是主TAB,此时mainObject就是选中的Object
						Tabbox tb = (Tabbox) this.getFellow("appTabbox");
						if (tb != null) {
							Tab mainTab = (Tab) this.getFellow("main");
							if (mainTab != null) {
								tb.setSelectedTab(mainTab);
							} else {
								tb.setSelectedIndex(0);
							}
							// selectedTabid is recorded before selectTab so that it matches the
							// tab being shown.
							this.selectedTabid = tb.getSelectedTab().getId();
							this.selectTab();
						}
					} else {
						this.clear();
					}
				}
				// The caption is attached only after its image has been added.
				this.appendChild(caption);
			} else {
				// 非applink时，合并默认查询条件
				this.setTitle(null);
				if (isResize())
					this.appendChild(caption);
				// Unlike queryString, the default is joined without parentheses: "x" with default
				// "y" gives "x and y". An empty searchString is replaced by the default outright.
				if (Util.isNotNull(searchString)) {
					if (Util.isNotNull(this.getDefaultQueryString()))
						searchString = searchString + " and " + this.getDefaultQueryString();
				} else
					searchString = this.getDefaultQueryString();
				// The list is loaded at startup only when openlist is set.
				if (this.openlist)
					getResultList();
			}

			// --------------处理右键菜单--------------
			Menupopup actionPopMenu = new Menupopup();
			String sACTRMENU = this.getId() + "ActionPopMenu";
			actionPopMenu.setId(sACTRMENU);
			// 行动连接
			PMenuitem pmenuitem;
			Map<String, Object> map;
			// actionlink has the form "action:label;action:label". Each entry becomes one menu
			// item with this window as keyparam, and an entry without a colon makes s2[1] throw
			// ArrayIndexOutOfBoundsException.
			if (Util.isNotNull(actionlink)) {
				String[] s1 = actionlink.split(";");
				for (int i = 0; i < s1.length; i++) {
					String[] s2 = s1[i].split(":");
					pmenuitem = new PMenuitem();
					pmenuitem.setRecWindow(this);
					pmenuitem.setLabel(s2[1]);
					pmenuitem.setAction(s2[0]);
					map = new HashMap<String, Object>();
					map.put("keyparam", this);
					pmenuitem.setParam(map);
					pmenuitem.setSrc("/images/menus/menu_field_actionlink.gif");
					actionPopMenu.appendChild(pmenuitem);
				}
				// The separator is added only when action items were added above it.
				actionPopMenu.appendChild(new Menuseparator());
			}
			// 增加一项应用程序说明书功能
			pmenuitem = new PMenuitem();
			pmenuitem.setRecWindow(this);
			pmenuitem.setLabel("查看应用程序信息");
			pmenuitem.setAction("viewpagesrc");
			map = new HashMap<String, Object>();
			// The application-information item carries the configured page name rather than the
			// window as its keyparam.
			map.put("keyparam", sPage);
			pmenuitem.setParam(map);
			pmenuitem.setSrc("/images/app_help1.gif");
			actionPopMenu.appendChild(pmenuitem);

			// 将菜单附加入应用程序中
			this.appendChild(actionPopMenu);
			// The popup is linked to the window by the id that was set on it above.
			this.setContext(sACTRMENU);
			// The session keeps a reference to this window as the current window.
			getDesktop().getSession().setAttribute("curwindow", this);
		} else {
			Messagebox.show("应用程序不存，请联系统管理员！");
		}
	}

	/**
	 * 根据当前的resultList，重新构建记录列表 1、 读取对象 2、 根据对象，逐个字段显示数据
	 */
	@Override
	protected void buildResultList() throws Exception {

		// Rebuilds the visible page: it fills in missing header labels, removes the old rows,
		// fetches one page, and builds a styled row for each record. It then marks which rows have
		// children and selects the first row.
		TreeList mainTreeList = (TreeList) getFellow("treeList");

		// 根据Listheader的label，设置参考表信息
		List headerList = mainTreeList.getTreecols().getChildren();

		// Detaching the previous Treechildren makes every rebuild start from an empty tree.
		if (mainTreeList.getTreechildren() != null)
			mainTreeList.getTreechildren().detach();
		String sTreeitemBorder = "border-bottom: 1px solid #ECE9D8";
		for (int i = 0; i < headerList.size(); i++) {
			TreeListheader header = (TreeListheader) headerList.get(i);
			String sLabel = header.getLabel();
			String sData = header.getData();
			// A label is filled in only for a header that has a data field but no label, and only
			// when the application is known.
			if ((Util.isNull(sData) == false) && (Util.isNull(sLabel) == true) && (getIbsapps() != null)) {
				// 看是参考表字段还是主表字段
				TableInfo tableInfo = IBSServer.getIBSServer().getTableInfo(this.getIbsapps().getMaintbname());
				// A data value of "dept.name" gives the relation "dept" and the column "name",
				// whose title comes from the child table of that relation. Because the test is
				// indexOf greater than 0, a leading dot is treated as a main-table column.
				if (sData.indexOf(".") > 0) {
					// 参考表
					String relationId = sData.substring(0, sData.indexOf("."));
					String colId = sData.substring(sData.indexOf(".") + 1);

					// 从app主表的relationInfo中，获取表结构信息
					Ibsrelation ibsrelation = (Ibsrelation) tableInfo.getOutRelationInfo().get(relationId);
					if (ibsrelation != null) {
						// 从子表获取列集合
						String childTbName = ibsrelation.getChild();
						TableInfo childTableInfo = IBSServer.getIBSServer().getTableInfo(childTbName);
						if (childTableInfo != null) {
							Ibstablecols ibstablecols = childTableInfo.getIbstablecols(colId);
							if (ibstablecols != null) {
								header.setLabel(ibstablecols.getTitle());
							}
						}
					}
				} else {
					Ibstablecols ibstablecols = tableInfo.getIbstablecols(sData);
					if (ibstablecols != null) {
						header.setLabel(ibstablecols.getTitle());
					}
				}
			}
		}

		// 记录数不为空，那么就拼置数据项，显示数据
		if (this.recordCount > 0) {
			int endRow = (this.curPage - 1) * pageSize + pageSize;
			if (endRow > this.recordCount) {
				endRow = this.recordCount;
			}

			// Only the rows of curPage are fetched, for example page 3 with a page size of 20; the
			// query is formatted against mainObject.
			List list = getMainSrv().getListWithPaging(mainObject, Util.FormatSql(mainObject, getQueryString()),
					this.curPage, this.pageSize);
			Treeitem firstItem = null;
			// 设置Treechildren起始标记，用于添加相应的Treeitem
			Treechildren treechildren = new Treechildren();
			mainTreeList.appendChild(treechildren);
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				Treeitem treeitem = new Treeitem();
				if (i == 0)
					firstItem = treeitem;
				treechildren.appendChild(treeitem);
				treeitem.setValue(obj);
				// 判断并且设置树视的style

				String rowStyle = "";

				// Row styles apply only when the tree has a rowstyle. Each styleWhere clause is
				// checked by counting "id=<record id> and <formatted clause>"; for a record with
				// id 7 the count starts with "id=7 and ". A clause with a count above zero adds
				// its CSS.
				if (Util.isNotNull(mainTreeList.getRowstyle())) {
					Iterator rsIte = mainTreeList.getStyleWhere().keySet().iterator();
					while (rsIte.hasNext()) {
						Long objId = (Long) Util.getValueFromObject(obj, "id");
						String stylewhere = (String) rsIte.next();
						int rsCount = getMainSrv()
								.getRowCountByWhere(obj, "id=" + objId + " and " + Util.FormatSql(obj, stylewhere));
						if (rsCount > 0) {
							rowStyle = rowStyle + (String) mainTreeList.getStyleWhere().get(stylewhere);
						}
					}
					Iterator rsClassIte = mainTreeList.getStyleClass().keySet().iterator();

					while (rsClassIte.hasNext()) {
						String styleclass = (String) rsClassIte.next();
						// styleClass maps an adapter class name to CSS, and a new adapter is
						// created for every row. The CSS strings are joined with no separator, so
						// each value has to end its own declarations.
						RowStyleAdapter obi = (RowStyleAdapter) Class.forName(styleclass).newInstance();
						Boolean isExexute = obi.execute(treeitem, this.getMainSrv(), obj);
						if (isExexute == true) {
							rowStyle += (String) mainTreeList.getStyleClass().get(styleclass);
						}
					}
				}

				Treerow treerow = new Treerow();
				treeitem.appendChild(treerow);

				for (int j = 0; j < headerList.size(); j++) {
					TreeListheader header = (TreeListheader) headerList.get(j);

					String sField = header.getData();
					String sformat = header.getFormat();
					String preclass = header.getPreclass();

					String applink = header.getApplink();
					String linkstring = header.getLinkstring();
					boolean linkreadonly = header.isLinkreadonly();
					int maxlength = header.getMaxlength();

					// A column with no data field shows "-", and an AppCellClick built for that
					// cell receives null instead of "-".
					String fieldvalue = "-";
					if (Util.isNotNull(sField)) {
						if (Util.isNull(sformat))
							fieldvalue = getFieldValue(obj, sField);
						else
							fieldvalue = getFieldValue(obj, sField, sformat);
					}
					Treecell treecell = new Treecell();
					// When the preclass cannot be loaded, a plain label is shown and the header's
					// preclass is cleared. Later rows then skip the class and fall through to the
					// label branches.
					if (Util.isNotNull(preclass)) {
						PreClassAdapter preClassObject = null;
						try {
							preClassObject = (PreClassAdapter) Class.forName(preclass).newInstance();
						} catch (Exception e) {
							Messagebox.show("界面表现客户化类：" + preclass + " 不存在，请检查preclass参数是否正确！");
							treecell.appendChild(new Label(fieldvalue));
							header.setPreclass(null);
						}
						if (preClassObject != null) {
							Component component = preClassObject.execute(this, obj, sField, fieldvalue);

							treecell.appendChild(component);
							// 首列点击选中记录，其他列若配置了applink则打开关联应用
							if (j == 0) {
								component.addEventListener("onClick", new ListCellClick());
							} else if (Util.isNotNull(applink)) {
								component.addEventListener("onClick",
										new AppCellClick(applink, sField, fieldvalue.equals("-") ? null : fieldvalue,
												linkstring, linkreadonly));
							}
						}
					} else if (j == 0) {
						// A first column with no preclass becomes a bold, underlined label that
						// selects the row when clicked.
						Label label = new Label(fieldvalue);
						label.setStyle("text-decoration: underline;font-weight: bold;");
						label.addEventListener("onClick", new ListCellClick());
						treecell.appendChild(label);
					} else {
						Label label = new Label();

						// 超过maxlength时截断显示，完整内容放在提示中
						if (maxlength > 0) {
							if (fieldvalue.length() > maxlength) {
								label.setValue(fieldvalue.substring(0, maxlength) + "...");
							} else {
								label.setValue(fieldvalue);
							}
						} else {
							label.setValue(fieldvalue);
						}
						label.setTooltiptext(fieldvalue);
						// Cells with an applink are styled as links; all other cells take the
						// header's own style.
						if (Util.isNotNull(applink)) {
							label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
							label.addEventListener("onClick",
									new AppCellClick(applink, sField, fieldvalue.equals("-") ? null : fieldvalue,
											linkstring, linkreadonly));
						} else
							label.setStyle(header.getStyle());
						treecell.appendChild(label);
					}
					treecell.setHeight(ROW_HEIGHT);
					treecell.setStyle(sTreeitemBorder);
					treerow.appendChild(treecell);
				}

				// 自动处理关联树形,即判断是否有子节点。只有有子节点的，才将节点增加一个treechildren并加载addEventListener（OPEN）
				Method havechild = null;
				try {
					havechild = obj.getClass().getMethod("getHaschild");
				} catch (Exception nullEx) {
					havechild = null;
				}

				if (havechild == null) {
					int childCount = getMainSrv().getRowCountByWhere(obj,
							Util.FormatSql(obj, mainTreeList.getChildrel()));
					if (childCount > 0) {
						// The empty Treechildren placeholder lets the tree draw an expander; the
						// onOpen listener fills it later through expand.
						treeitem.setOpen(false);
						treeitem.appendChild(new Treechildren());
						treeitem.addEventListener("onOpen", new openNode());
						// With openchild set, the item is expanded at once. expand applies the
						// same rule, so every level that has children is loaded as the tree is
						// built.
						if (mainTreeList.isOpenchild()) {
							treeitem.setOpen(true);
							this.expand(treeitem);
						}
					}
				} else {

					String fieldvalue = (String) obj.getClass().getMethod("getHaschild").invoke(obj);
					boolean hashchild = Util.getBoolean(fieldvalue);
					if (hashchild) {
						treeitem.setOpen(false);
						treeitem.appendChild(new Treechildren());
						treeitem.addEventListener("onOpen", new openNode());
						if (mainTreeList.isOpenchild()) {
							treeitem.setOpen(true);
							this.expand(treeitem);
						}
					}
				}

				// 设置style
				if (Util.isNotNull(rowStyle)) {
					treerow.setStyle(rowStyle);
				}
				treeitem.addEventListener("onDoubleClick", new ResultListDBClick());

			}

			// 设置列表的起始行选中
			if (firstItem != null) {
				mainTreeList.setSelectedItem(firstItem);
			}
		}
		mainTreeList.addEventListener("onSelect", new ResultListClick());
		// 置该标志为false
		this.setToBuildList(false);
	}

	// Loads the children of root. It clears any existing rows, then queries the base DAO with
	// childrel formatted against root's value and builds each child row as buildResultList does,
	// without paging.
	public void expand(Treeitem root) throws Exception {
		TreeList mainTreeList = (TreeList) root.getTree();
		List headerList = mainTreeList.getTreecols().getChildren();
		Treechildren rtchildrens = root.getTreechildren();

		if (rtchildrens != null && rtchildrens.getChildren().size() > 0) {
			// Clearing first keeps repeated opens and refreshTreeList from adding duplicate child
			// rows.
			rtchildrens.getChildren().clear();
		}

		String sTreeitemBorder = "border-bottom: 1px solid #ECE9D8";
		Object parentobj = root.getValue();

		// childrel is formatted against the parent record, so it selects that parent's children.
		// The same expression, formatted against a child record, is used further down to count its
		// own children.
		List list = IBSServer.getIBSServer().getBaseDao().findWithQuery(parentobj.getClass(),
				Util.FormatSql(parentobj, mainTreeList.getChildrel()));

		// 设置Treechildren起始标记，用于添加相应的Treeitem
		Treechildren treechildren = root.getTreechildren();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);

			Treeitem treeitem = new Treeitem();

			treechildren.appendChild(treeitem);
			treeitem.setValue(obj);
			// 判断并且设置树视的style

			String rowStyle = "";

			if (Util.isNotNull(mainTreeList.getRowstyle())) {
				Iterator rsIte = mainTreeList.getStyleWhere().keySet().iterator();
				while (rsIte.hasNext()) {
					Long objId = (Long) Util.getValueFromObject(obj, "id");
					String stylewhere = (String) rsIte.next();
					int rsCount = getMainSrv().getRowCountByWhere(obj,
							"id=" + objId + " and " + Util.FormatSql(obj, stylewhere));
					if (rsCount > 0) {
						rowStyle += (String) mainTreeList.getStyleWhere().get(stylewhere);
					}
				}
				Iterator styleIte = mainTreeList.getStyleClass().keySet().iterator();

				while (styleIte.hasNext()) {
					String styleclass = (String) styleIte.next();
					RowStyleAdapter obi = (RowStyleAdapter) Class.forName(styleclass).newInstance();
					Boolean isExexute = obi.execute(treeitem, this.getMainSrv(), obj);
					if (isExexute == true) {
						rowStyle += (String) mainTreeList.getStyleClass().get(styleclass);
					}
				}
			}

			Treerow treerow = new Treerow();
			treeitem.appendChild(treerow);

			for (int j = 0; j < headerList.size(); j++) {
				TreeListheader header = (TreeListheader) headerList.get(j);

				String sField = header.getData();
				String sformat = header.getFormat();
				String preclass = header.getPreclass();

				String applink = header.getApplink();
				String linkstring = header.getLinkstring();
				boolean linkreadonly = header.isLinkreadonly();
				int maxlength = header.getMaxlength();

				String fieldvalue = "-";
				if (Util.isNotNull(sField)) {
					if (Util.isNull(sformat))
						fieldvalue = getFieldValue(obj, sField);
					else
						fieldvalue = getFieldValue(obj, sField, sformat);
				}

				Treecell treecell = new Treecell();
				// Unlike buildResultList, the first column here is always a plain clickable label,
				// and preclass is used only for the other columns.
				if (j == 0) {
					Label label = new Label(fieldvalue);
					label.setStyle("text-decoration: underline;font-weight: bold;");
					label.addEventListener("onClick", new ListCellClick());
					treecell.appendChild(label);
				} else if (Util.isNotNull(preclass)) {
					PreClassAdapter preClassObject = null;
					try {
						preClassObject = (PreClassAdapter) Class.forName(preclass).newInstance();
					} catch (Exception e) {
						Messagebox.show("界面表现客户化类：" + preclass + " 不存在，请检查preclass参数是否正确！");
						treecell.appendChild(new Label(fieldvalue));
						header.setPreclass(null);
					}
					if (preClassObject != null) {
						Component component = preClassObject.execute(this, obj, sField, fieldvalue);

						treecell.appendChild(component);
						// 首列点击选中记录，其他列若配置了applink则打开关联应用
						if (j == 0) {
							component.addEventListener("onClick", new ListCellClick());
						} else if (Util.isNotNull(applink)) {
							component.addEventListener("onClick",
									new AppCellClick(applink, sField, fieldvalue.equals("-") ? null : fieldvalue,
											linkstring, linkreadonly));
						}
					}
				} else {
					Label label = new Label();
					// 超过maxlength时截断显示，完整内容放在提示中
					if (maxlength > 0) {
						if (fieldvalue.length() > maxlength) {
							label.setValue(fieldvalue.substring(0, maxlength) + "...");
						} else {
							label.setValue(fieldvalue);
						}
					} else {
						label.setValue(fieldvalue);
					}
					label.setTooltiptext(fieldvalue);
					if (Util.isNotNull(applink)) {
						label.setStyle("text-decoration: underline;font-weight: bold;color: blue");
						label.addEventListener("onClick", new AppCellClick(applink, sField,
								fieldvalue.equals("-") ? null : fieldvalue, linkstring, linkreadonly));
					} else
						label.setStyle(header.getStyle());
					treecell.appendChild(label);
				}
				treecell.setHeight(ROW_HEIGHT);
				treecell.setStyle(sTreeitemBorder);
				treerow.appendChild(treecell);
			}

			// 自动处理关联树形,即判断是否有子节点。只有有子节点的，才将节点增加一个treechildren并加载addEventListener（OPEN）
			Method havechild = null;
			try {
				havechild = obj.getClass().getMethod("getHaschild");
			} catch (Exception nullEx) {
				havechild = null;
			}

			if (havechild == null) {
				int childCount = getMainSrv().getRowCountByWhere(obj,
						Util.FormatSql(obj, mainTreeList.getChildrel()));
				if (childCount > 0) {
					treeitem.setOpen(false);
					treeitem.appendChild(new Treechildren());
					treeitem.addEventListener("onOpen", new openNode());
					if (mainTreeList.isOpenchild()) {
						treeitem.setOpen(true);
						this.expand(treeitem);
					}
				}
			} else {

				// The method found by the reflective lookup is invoked directly.
				String fieldvalue = (String) havechild.invoke(obj);
				boolean hashchild = Util.getBoolean(fieldvalue);
				if (hashchild) {
					treeitem.setOpen(false);
					treeitem.appendChild(new Treechildren());
					treeitem.addEventListener("onOpen", new openNode());
					if (mainTreeList.isOpenchild()) {
						treeitem.setOpen(true);
						this.expand(treeitem);
					}
				}
			}

			// 设置style
			if (Util.isNotNull(rowStyle)) {
				treerow.setStyle(rowStyle);
			}
			treeitem.addEventListener("onDoubleClick", new ResultListDBClick());

		}

		mainTreeList.addEventListener("onSelect", new ResultListClick());

	}

	// A double-click switches to the second tab only when the tree allows single selection; with
	// multiple selection it does nothing.
	public void listRowDBClick(Treeitem treeitem) throws Exception {
		TreeList treelistbox = (TreeList) treeitem.getTree();
		if (!treelistbox.isMultiple()) {
			Tabbox tabbox = (Tabbox) this.getFellow("appTabbox");
			if (tabbox != null) {
				tabbox.setSelectedIndex(1);
			}

		}

	}

	// This method has no body here; ResultListClick calls it with the selected item on each
	// selection.
	public void listRowClick(Treeitem treeitem) throws Exception {
	}

	// Clicking a first-column cell selects its row and then acts like a double-click on that row.
	public void listCellClick(Treeitem treeitem) throws Exception {
		TreeList treelistbox = (TreeList) this.getFellow("treeList");
		treelistbox.selectItem(treeitem);
		this.listRowDBClick(treeitem);
	}

	// The row is selected before the checks, so a click on a cell with an empty value, field name
	// or application still moves the selection.
	public void appCellClick(Treeitem treeitem, String applink, String fieldname, String fieldvalue, String linkstring,
			boolean linkreadonly) throws Exception {
		TreeList treelistbox = (TreeList) this.getFellow("treeList");
		treelistbox.selectItem(treeitem);
		if ((Util.isNull(fieldvalue)) || (Util.isNull(fieldname)) || (Util.isNull(applink))) {
			return;
		}
		// destApp is null when the application key is not configured; it is passed on to applink
		// unchanged, together with the field, value and link settings.
		Ibsapps destApp = IBSServer.getIBSServer().getIbsappsinfo().get(applink.toUpperCase());
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("app", destApp);
		paramMap.put("fieldid", fieldname);
		paramMap.put("fieldvalue", fieldvalue);
		paramMap.put("linkstring", linkstring);
		paramMap.put("linkreadonly", linkreadonly);
		super.applink(paramMap);
	}

	// The selected item's record becomes mainObject, or a new object when nothing is selected.
	// Child datasets are cancelled before the main data is set, and the status then returns to
	// READ.
	protected void fetchData() throws Exception {
		TreeList treelistbox = (TreeList) this.getFellow("treeList");
		Treeitem currSelItem = treelistbox.getSelectedItem();
		if (currSelItem != null) {
			mainObject = currSelItem.getValue();
		} else {
			mainObject = getNewMainObject();
		}

		// 取消子数据集的读取状态，重新设置主数据
		this.cancelChildDataRead();
		this.setMainData();
		this.hasException = false;
		this.changeObjStatus(READ);
	}

	// A delete is refused when the record has unsaved changes or an active workflow. It also needs
	// the tab index not to be 0 and at least one selected row.
	public boolean canDelete() throws Exception {
		int status = this.getObjStatus();
		if ((status == ADDED) || (status == MODIFIED)) {
			Messagebox.show("请先保存记录,再进行删除记录操作！");
			return false;
		} else if (isWfActive()) {
			Messagebox.show("工作流程已经启动，不能删除记录！");
			return false;
		} else {
			Tabbox tb = (Tabbox) this.getFellow("appTabbox");
			TreeList treelistbox = (TreeList) this.getFellow("treeList");
			if ((tb.getSelectedIndex() != 0) && (treelistbox.getSelectedCount() > 0)) {
				// A record that still has children by childrel, formatted against mainObject,
				// cannot be deleted.
				if (this.getMainSrv().getBaseDao().selectCountByWhere(mainObject.getClass(),
						Util.FormatSql(mainObject, treelistbox.getChildrel())) > 0) {
					Messagebox.show("该记录下面有子记录未删除，请先删除子记录！", "问题：", Messagebox.OK, "~./zul/img/exclamation.gif");
					return false;
				} else {
					int iResult = Messagebox.show("是否确定删除当前选中的记录及所有关联的子记录吗？", "删除确认！", Messagebox.YES | Messagebox.NO,
							"~./zul/img/question.gif");
					if (iResult == Messagebox.NO)
						return false;
					else if ((iResult == Messagebox.YES) && (treelistbox.getSelectedItem() == null)) {
						Messagebox.show("请选择您需要删除的记录！", "提示：", Messagebox.OK, "~./zul/img/exclamation.gif");
						return false;
					}
				}
				return true;
			} else {
				Messagebox.show("请选择您需要删除的记录，并且切换到主记录屏幕！", "提示：", Messagebox.OK, "~./zul/img/exclamation.gif");
				return false;
			}
		}
	}

	// Read-only lists and read-only objects are refused before any other check.
	public void delete() throws Exception {
		if (this.isReadonlyList() == true || this.readonlyObject) {
			Messagebox.show("数据只读，不能进行删除操作！");
			return;
		}
		if (canDelete()) {
			TreeList treelistbox = (TreeList) this.getFellow("treeList");
			// The selected item is taken before the delete so that refreshTreeList can reload its
			// parent afterwards.
			Treeitem rtitem = treelistbox.getSelectedItem();
			Class clazz = mainSrv.getClass();
			// The service's public delete(Object) is found by reflection on its runtime class, and
			// mainObject is passed to it.
			Method method = clazz.getMethod("delete", new Class[] { Object.class });
			method.invoke(mainSrv, new Object[] { mainObject });
			// After the delete the window returns to the first tab and records "list" as the
			// current tab.
			if (!this.selectedTabid.equals("list")) {
				Tabbox tb = (Tabbox) this.getFellow("appTabbox");
				tb.setSelectedIndex(0);
				this.selectedTabid = "list";
			}
			this.changeObjStatus(CLEAR);
			// The search string is cleared before the refresh, so a full reload is not limited by
			// the earlier search.
			this.searchString = "";
			this.refreshTreeList(rtitem);
		}
	}

	// Without an item, or when the item does not sit under a parent Treeitem, the whole list is
	// reloaded. Otherwise its parent item is selected and re-expanded, which reloads the siblings
	// from the database.
	public void refreshTreeList(Treeitem rtitem) throws Exception {
		// 刷新列表
		if (rtitem == null) {
			this.getResultList(true);
		} else {
			Component rtrchd = rtitem.getParent();
			if (rtrchd == null || !(rtrchd instanceof Treechildren)) {
				this.getResultList(true);
			} else {
				// 重新展开父节点
				Component rpitem = rtrchd.getParent();
				if (rpitem != null && rpitem instanceof Treeitem) {
					Treeitem parentItem = (Treeitem) rpitem;
					// The parent is selected and re-expanded; expand clears its children and loads
					// them again without the deleted row.
					rtitem.getTree().selectItem(parentItem);
					expand(parentItem);
				} else {
					this.getResultList(true);
				}
			}
		}
	}

	// Like the other paging methods, this calls freshSelectList, which has an empty body, and
	// always returns true.
	public boolean nextPage(int nextPage) throws Exception {
		freshSelectList(getTreeListbox());
		return true;
	}

	public boolean prevPage(int prePage) throws Exception {
		freshSelectList(getTreeListbox());
		return true;
	}

	public boolean firstPage(int firstPage) throws Exception {
		freshSelectList(getTreeListbox());
		return true;
	}

	public boolean lastPage(int lastPage) throws Exception {
		freshSelectList(getTreeListbox());
		return true;
	}

	public boolean toPage(int toPage) throws Exception {
		freshSelectList(getTreeListbox());
		return true;
	}

	private void freshSelectList(TreeList listbox) throws Exception {

	}

	// Moving to the next or previous record is not offered in this tree list; it only shows a
	// message.
	public void next() throws Exception {
		Messagebox.show("在该树列表应用程序中不能使用记录导航！", "提示：", Messagebox.OK, "~./zul/img/exclamation.gif");
	}

	public void prev() throws Exception {
		Messagebox.show("在该树列表应用程序中不能使用记录导航！", "提示：", Messagebox.OK, "~./zul/img/exclamation.gif");
	}

	// Runs on the tree's onSelect event and passes the selected item to listRowClick. Exceptions
	// are printed and not passed on.
	private class ResultListClick implements EventListener {
		public void onEvent(Event event) throws UiException {
			TreeList mb = (TreeList) event.getTarget();
			if (mb == null)
				return;
			Treeitem selectedItem = mb.getSelectedItem();

			if (selectedItem != null) {
				try {
					listRowClick(selectedItem);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	// This listener is attached to Treeitems, so the event target is the item that was
	// double-clicked.
	private class ResultListDBClick implements EventListener {
		public void onEvent(Event event) throws UiException {
			Treeitem treeitem = (Treeitem) event.getTarget();
			if (treeitem == null)
				return;
			try {
				listRowDBClick(treeitem);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	// The clicked label or component was appended straight to a Treecell, so its parent is that
	// cell.
	private class ListCellClick implements EventListener {
		public void onEvent(Event event) throws UiException {
			try {
				Treecell target = (Treecell) event.getTarget().getParent();
				listCellClick(target.getTreeitem());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	private class NullClick {
		private void onEvent(Event event) throws UiException {

		}

		private boolean isAsap() {
			return true;
		}
	}

	// The values are captured when the row is built, so the click uses those values and not the
	// record's current state.
	private class AppCellClick implements EventListener {
		private String applink = null;
		private String fieldvalue = null;
		private String fieldname = null;
		private boolean linkreadonly = false;
		private String linkstring = null;

		public AppCellClick(String applink, String fieldname, String fieldvalue, String linkstring,
				boolean linkreadonly) {
			this.applink = applink;
			this.fieldvalue = fieldvalue;
			this.fieldname = fieldname;
			this.linkstring = linkstring;
			this.linkreadonly = linkreadonly;
		}

		public void onEvent(Event event) throws UiException {
			try {
				Treecell target = (Treecell) event.getTarget().getParent();
				appCellClick(target.getTreeitem(), this.applink, this.fieldname, this.fieldvalue, this.linkstring,
						this.linkreadonly);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	/** 展开节点 */
	public class openNode implements EventListener {
		/**
		 * Children are loaded only when the item opens; closing it leaves the loaded rows in
		 * place.
		 */
		public void onEvent(Event event) throws UiException {
			Treeitem root = (Treeitem) event.getTarget();
			try {
				if (root.isOpen())
					expand(root);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public boolean isAsap() {
			return true;
		}
	}

	// Returns the selected item's record, or null when no item is selected or the item holds no
	// value.
	public Object getSelectObject() {
		TreeList mytreeList = (TreeList) this.getFellow("treeList");
		Treeitem curtree = mytreeList.getSelectedItem();
		Object obj = null;
		if ((curtree != null) && (curtree.getValue() != null)) {
			return curtree.getValue();
		}
		return obj;
	}

	// Collects the records of all selected items in the set's iteration order and skips items that
	// hold no value.
	public List getSelectObjects() {
		TreeList myListbox = (TreeList) this.getFellow("treeList");
		Set tt = myListbox.getSelectedItems();
		Iterator get = tt.iterator();
		List obj = new ArrayList();
		while (get.hasNext()) {
			Treeitem curtreeitem = (Treeitem) get.next();
			if (curtreeitem.getValue() == null)
				continue;
			obj.add(curtreeitem.getValue());
		}
		return obj;

	}

	public TreeList getTreeListbox() {
		return (TreeList) this.getFellow("treeList");
	}
}
