/*
 * Builds a search tree for the current application's record window and turns the user's tree
 * selection into a where-clause string. onCreate finds the owning RecWindow and fills the tree in
 * one of two ways. If the app has no Ibstreesearch rows, it uses the main table's list-valued
 * columns; otherwise it uses the configured rows as value lists, department trees and
 * department/labor trees. Department and labor nodes load their children lazily through openNode,
 * which calls expandDepartment or expandLabor. onSelect writes the resulting condition into
 * appsearchword_textbox, and in single-select mode also runs search; multipleSelect and
 * singleSelect clear the tree and rebuild it in the other mode.
 */
package obvilor.system.common;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Tabbox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Tree;
import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.domain.corp.Department;
import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibslistvalue;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstreesearch;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ListInfo;
import obvilor.system.ui.MainWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;


public class AppSearchTree extends Tree {
  private static Logger log = Logger.getLogger(AppSearchTree.class);

  /**
   * Assigned in onCreate; every method that queries or searches depends on it, so onCreate must
   * have run first.
   */
  private RecWindow recWnd;
  /**
   * Assigned only by createDepartmentTree and createLaborTree; expandDepartment and expandLabor
   * use it, so they work only after one of those has run.
   */
  private IBOBaseSrv baseSrv;

  public AppSearchTree() {
    this.setId("appSearchValue_Tree");
  }

  /**
   * Reaches the record window by going from the appTreeSearch_Window fellow to its parent and
   * looking up mainWnd there.
   */
  public void onCreate() throws Exception {
    recWnd = (RecWindow) this.getFellow("appTreeSearch_Window").getParent().getFellow("mainWnd");
    String app = recWnd.getApp();
    Treechildren children = new Treechildren();
    this.appendChild(children);
    // The number of Ibstreesearch rows for the app picks the branch: none means the default tree
    // built from table columns, otherwise the configured tree.
    int count = recWnd.getMainSrv().getBaseDao().selectCountByWhere(Ibstreesearch.class, "app='" + app + "'");
    if (count <= 0) {
      boolean istrue = this.createDefaultTree(app, children);
      if (!istrue) {
        children.appendChild(new Treeitem("没有可搜索的值列表！"));
        this.appendChild(children);
      }
    } else {
      // All LISTVALUE rows are built in one call, while each department or labor row below gets
      // its own top-level tree.
      List list = recWnd.getMainSrv().getBaseDao().findWithQuery(Ibstreesearch.class, "app='" + app + "' and listtype='LISTVALUE'");
      if (!list.isEmpty()) {
        this.createListvalueTree(list, children);
      }
      // The two flags are checked independently, so a LISTTABLE row with both flags set produces
      // both a department tree and a labor tree.
      List list1 = recWnd.getMainSrv().getBaseDao().findWithQuery(Ibstreesearch.class, "app='" + app + "' and isdepartment='是' and listtype='LISTTABLE'");

      if (!list1.isEmpty()) {
        for (int i = 0; i < list1.size(); i++) {
          Ibstreesearch obj = (Ibstreesearch) list1.get(i);
          this.createDepartmentTree(obj, children);
        }
      }

      List list2 = recWnd.getMainSrv().getBaseDao().findWithQuery(Ibstreesearch.class, "app='" + app + "' and islabor='是' and listtype='LISTTABLE'");
      if (!list2.isEmpty()) {
        for (int i = 0; i < list2.size(); i++) {
          Ibstreesearch obj = (Ibstreesearch) list2.get(i);
          this.createLaborTree(obj, children);
        }

      }
    }
  }

  /**
   * Selects the columns of the app's main table whose listname names a LISTVALUE list. Each such
   * column becomes an open top-level item titled with the column title, with one child per list
   * value. Returns false when no column qualifies, which makes onCreate show its placeholder item.
   */
  public boolean createDefaultTree(String appName, Treechildren children) throws Exception {
    String hsql = "tablename=(select t.maintbname from Ibsapps t where t.app='" + appName + "') and listname is not null and listname in(select l.listname from Ibslist l where l.listtype='LISTVALUE')";
    List list = recWnd.getMainSrv().getBaseDao().findWithQuery(Ibstablecols.class, hsql);
    if (list != null && !list.isEmpty()) {
      for (int i = 0; i < list.size(); i++) {
        Ibstablecols obj = (Ibstablecols) list.get(i);
        String listname = obj.getListname();
        String colname = obj.getColname();
        String title = obj.getTitle();
        // The values come from the server-side list cache keyed by list name, not from a query.
        ListInfo listinfo = (ListInfo) IBSServer.getIBSServer().getIbslistinfo().get(listname);

        Treeitem treeitem = new Treeitem(title);
        children.appendChild(treeitem);
        treeitem.setOpen(true);
        Treechildren children2 = new Treechildren();
        treeitem.appendChild(children2);
        List list2 = listinfo.getListvalueInfo();

        for (int j = 0; j < list2.size(); j++) {
          Ibslistvalue listvalue = (Ibslistvalue) list2.get(j);
          Treeitem item2 = new Treeitem();

          Treerow treerow = new Treerow();
          // The label shows valdesc, falling back to the raw value when valdesc is null.
          treerow.appendChild(new Treecell((listvalue.getValdesc() == null ? listvalue.getValue() : listvalue.getValdesc())));
          // In multiple mode each row gets a second cell holding an "and"/"or" select, whose
          // ComboClick stores the chosen connector on the item.
          if (this.isMultiple()) {
            Treecell cell = new Treecell();
            Listbox listbox = new Listbox();
            listbox.setMold("select");
            listbox.appendItem("并且", "and");
            listbox.appendItem("或者", "or");
            listbox.addEventListener("onSelect", new ComboClick());
            cell.appendChild(listbox);
            treerow.appendChild(cell);
          }
          item2.appendChild(treerow);
          // The item value is a finished condition, e.g. column status and value A gives
          // status='A'; onSelect uses such string values verbatim.
          item2.setValue(colname + "=\'" + listvalue.getValue() + "\'");

          children2.appendChild(item2);
        }

      }
      return true;
    } else {
      return false;
    }

  }

  // Stores the chosen "and"/"or" connector on the row's tree item and rebuilds the search string
  public class ComboClick implements EventListener {
    public ComboClick() {
    }

    public void onEvent(Event event) throws UiException {
      Listbox box = (Listbox) event.getTarget();
      String type = (String) box.getSelectedItem().getValue();
      // The listbox sits in a Treecell inside a Treerow inside the Treeitem, so three getParent
      // calls reach the item; changing the row layout breaks this cast.
      Treeitem treeitem = (Treeitem) box.getParent().getParent().getParent();
      treeitem.setAttribute("sqltype", type);
      // The item is deselected before onSelect rebuilds the string, so changing a connector drops
      // that item's condition until it is selected again.
      treeitem.setSelected(false);
      try {
        onSelect();
      } catch (Exception ex) {
        log.error("界面异常", ex);
        ex.printStackTrace();
      }
    }

    public boolean isAsap() {
      return true;
    }
  }

  /**
   * Works like createDefaultTree but is driven by Ibstreesearch rows: searchlist names the cached
   * list, description is the heading and searchbandfld is the column compared. Rows whose list is
   * not cached are skipped without notice, and the method returns true in every case.
   */
  public boolean createListvalueTree(List list, Treechildren children) throws Exception {
    for (int i = 0; i < list.size(); i++) {
      Ibstreesearch obj = (Ibstreesearch) list.get(i);
      String searchlist = obj.getSearchlist();
      String description = obj.getDescription();
      String listtype = obj.getListtype();
      String searchbandfld = obj.getSearchbandfld();
      ListInfo listinfo = (ListInfo) IBSServer.getIBSServer().getIbslistinfo().get(searchlist);

      if (listinfo != null && listtype.equals("LISTVALUE")) {
        Treeitem treeitem = new Treeitem(description);
        children.appendChild(treeitem);
        treeitem.setOpen(true);
        Treechildren children2 = new Treechildren();
        treeitem.appendChild(children2);
        List list2 = listinfo.getListvalueInfo();

        for (int j = 0; j < list2.size(); j++) {
          Ibslistvalue listvalue = (Ibslistvalue) list2.get(j);
          Treeitem item2 = new Treeitem();

          Treerow treerow = new Treerow();
          treerow.appendChild(new Treecell((listvalue.getValdesc() == null ? listvalue.getValue() : listvalue.getValdesc())));
          if (this.isMultiple()) {
            Treecell cell = new Treecell();
            Listbox listbox = new Listbox();
            listbox.setMold("select");
            listbox.appendItem("并且", "and");
            listbox.appendItem("或者", "or");
            listbox.addEventListener("onSelect", new ComboClick());
            cell.appendChild(listbox);
            treerow.appendChild(cell);
          }
          item2.appendChild(treerow);
          item2.setValue(searchbandfld + "=\'" + listvalue.getValue() + "\'");

          children2.appendChild(item2);
        }

      }
    }

    return true;
  }

  /**
   * Top-level departments (parent null or empty) become closed items labelled
   * "description:department". Each item holds the Department as its value and the column name in
   * the bandfld attribute, both of which onSelect reads. Returns false and adds a placeholder item
   * when there are no departments.
   */
  public boolean createDepartmentTree(Ibstreesearch obj, Treechildren children) throws Exception {
    String description = obj.getDescription();
    String searchbandfld = obj.getSearchbandfld();

    baseSrv = IBOSrvUtil.getSrv("department");
    List list = baseSrv.findWithQuery("parent is null or parent=\'\'");
    if (list != null && !list.isEmpty()) {
      for (int i = 0; i < list.size(); i++) {
        Department dept = (Department) list.get(i);
        Treeitem treeitem = new Treeitem();

        Treerow treerow = new Treerow();
        Treecell cell = new Treecell(description + ":" + dept.getDescription());
        cell.setStyle("white-space:nowrap;");
        treerow.appendChild(cell);
        if (this.isMultiple()) {
          Treecell cell2 = new Treecell();
          cell2.setStyle("white-space:nowrap;");
          Listbox listbox = new Listbox();
          listbox.setMold("select");
          listbox.appendItem("并且", "and");
          listbox.appendItem("或者", "or");
          listbox.addEventListener("onSelect", new ComboClick());
          cell2.appendChild(listbox);
          treerow.appendChild(cell2);
        }
        treeitem.appendChild(treerow);
        treeitem.setValue(dept);

        treeitem.setAttribute("bandfld", searchbandfld);
        treeitem.setOpen(false);
        // Only departments flagged as having children get an empty Treechildren, which makes them
        // expandable; openNode fills it on open.
        if (Util.getBoolean(dept.getHaschild())) {
          Treechildren children2 = new Treechildren();
          treeitem.appendChild(children2);
          treeitem.addEventListener("onOpen", new openNode());
        }
        children.appendChild(treeitem);
      }
    } else {
      children.appendChild(new Treeitem("没有部门数据！"));
      return false;
    }
    return true;
  }

  /**
   * Clears children loaded earlier so reopening reloads rather than duplicating, then adds the
   * departments whose parent is this department's deptnum. The labels carry no prefix, and bandfld
   * is copied down so every level filters on the same column.
   */
  public void expandDepartment(Treeitem parentItem) throws Exception {
    Treechildren children = parentItem.getTreechildren();
    if (children != null && children.getChildren().size() > 0) {
      children.getChildren().clear();
    }
    Department pdept = (Department) parentItem.getValue();
    List list = baseSrv.findWithQuery(pdept.getClass(), "parent=\'" + pdept.getDeptnum() + "\'");

    for (int i = 0; i < list.size(); i++) {
      Department dept = (Department) list.get(i);

      Treeitem treeitem = new Treeitem();

      Treerow treerow = new Treerow();
      Treecell mycell = new Treecell(dept.getDescription());
      mycell.setStyle("white-space:nowrap;");
      treerow.appendChild(mycell);
      if (this.isMultiple()) {
        Treecell cell = new Treecell();
        cell.setStyle("white-space:nowrap;");
        Listbox listbox = new Listbox();
        listbox.setMold("select");
        listbox.appendItem("并且", "and");
        listbox.appendItem("或者", "or");
        listbox.addEventListener("onSelect", new ComboClick());
        cell.appendChild(listbox);
        treerow.appendChild(cell);
      }
      treeitem.appendChild(treerow);
      treeitem.setValue(dept);

      treeitem.setAttribute("bandfld", parentItem.getAttribute("bandfld"));
      treeitem.setOpen(false);
      if (Util.getBoolean(dept.getHaschild())) {
        Treechildren children2 = new Treechildren();
        treeitem.appendChild(children2);
        treeitem.addEventListener("onOpen", new openNode());
      }
      children.appendChild(treeitem);
    }
    return;
  }

  /**
   * Each top-level department becomes an item whose value is an empty Labor, with the Department
   * kept in the "department" attribute. Unlike the department tree, every item gets Treechildren
   * and openNode regardless of the child flag, and expandLabor runs at once, so the first level of
   * staff and subdepartments is loaded eagerly.
   */
  public boolean createLaborTree(Ibstreesearch obj, Treechildren children) throws Exception {
    String description = obj.getDescription();
    String searchbandfld = obj.getSearchbandfld();

    baseSrv = IBOSrvUtil.getSrv("department");
    List list = baseSrv.findWithQuery("parent is null or parent=\'\'");
    if (list != null && !list.isEmpty()) {
      for (int i = 0; i < list.size(); i++) {
        Department dept = (Department) list.get(i);
        Treeitem treeitem = new Treeitem(description + ":" + dept.getDescription());

        // An empty Labor marks a department node in the labor tree
        treeitem.setValue(new Labor());
        treeitem.setAttribute("department", dept);
        treeitem.setAttribute("bandfld", searchbandfld);

        treeitem.setOpen(false);

        Treechildren children2 = new Treechildren();
        treeitem.appendChild(children2);
        treeitem.addEventListener("onOpen", new openNode());
        expandLabor(treeitem);
        children.appendChild(treeitem);
      }
    } else {
      children.appendChild(new Treeitem("没有部门数据！"));
      return false;
    }
    return true;
  }

  /**
   * Rebuilds a department node's children: first the labors with that deptnum as leaf rows
   * labelled "name[number]" (e.g. name A and number 7 gives A[7]), each holding its Labor as
   * value. Then the subdepartments follow as closed nodes that load on open.
   */
  public void expandLabor(Treeitem parentItem) throws Exception {
    Treechildren children = parentItem.getTreechildren();
    if (children != null && children.getChildren().size() > 0) {
      children.getChildren().clear();
    }
    Department dept = (Department) parentItem.getAttribute("department");
    List laborList = baseSrv.getBaseDao().findWithQuery(Labor.class, "deptnum=\'" + dept.getDeptnum() + "\'");
    if (laborList.size() > 0) {
      for (int j = 0; j < laborList.size(); j++) {
        Labor labor = (Labor) laborList.get(j);
        Treeitem treeitem1 = new Treeitem();

        Treerow treerow = new Treerow();
        Treecell mycell = new Treecell(labor.getLaborname() + "[" + labor.getLabornum() + "]");
        mycell.setStyle("white-space:nowrap;");
        treerow.appendChild(mycell);
        if (this.isMultiple()) {
          Treecell cell = new Treecell();
          cell.setStyle("white-space:nowrap;");
          Listbox listbox = new Listbox();
          listbox.setMold("select");
          listbox.appendItem("并且", "and");
          listbox.appendItem("或者", "or");
          listbox.addEventListener("onSelect", new ComboClick());
          cell.appendChild(listbox);
          treerow.appendChild(cell);
        }
        treeitem1.appendChild(treerow);
        treeitem1.setValue(labor);
        treeitem1.setAttribute("bandfld", parentItem.getAttribute("bandfld"));
        children.appendChild(treeitem1);
      }
    }

    // Subdepartments are looked up through baseSrv, which createLaborTree set to the department
    // service.
    List list = baseSrv.findWithQuery(dept.getClass(), "parent=\'" + dept.getDeptnum() + "\'");

    for (int i = 0; i < list.size(); i++) {
      Department dept1 = (Department) list.get(i);

      Treeitem treeitem = new Treeitem(dept1.getDescription());

      // A Labor with no id marks this item as a department node; onSelect removes such items from
      // the selection.
      treeitem.setValue(new Labor());
      treeitem.setAttribute("department", dept1);
      treeitem.setAttribute("bandfld", parentItem.getAttribute("bandfld"));
      treeitem.setOpen(false);
      Treechildren children2 = new Treechildren();
      treeitem.appendChild(children2);
      treeitem.addEventListener("onOpen", new openNode());
      children.appendChild(treeitem);
    }
    return;
  }

  /**
   * Dispatches on the item's value type: a Department calls expandDepartment and any other
   * non-null value, an empty Labor here, calls expandLabor. List-value items never get this
   * listener.
   */
  public class openNode implements EventListener {
    public void onEvent(Event event) throws UiException {
      Treeitem treeitem = (Treeitem) event.getTarget();
      try {
        if (treeitem.getValue() != null) {
          if (treeitem.getValue() instanceof Department) {
            expandDepartment(treeitem);
          } else {
            expandLabor(treeitem);
          }
        }
      } catch (Exception ex) {
        log.error("界面异常", ex);
        ex.printStackTrace();
      }
    }

    public boolean isAsap() {
      return true;
    }
  }

  /**
   * Builds the search condition from the current selection.
   */
  public void onSelect() throws Exception {
    Textbox t_searchword = (Textbox) this.getFellow("appsearchword_textbox");
    if (this.isMultiple()) {
      // Join the selected conditions; a change of connector wraps what came before in parentheses
      String str = "";
      // The selection is copied first, so removeItemFromSelection inside the loop does not change
      // the collection being iterated.
      Set set = new LinkedHashSet(this.getSelectedItems());
      String preType = null;
      for (Iterator iter = set.iterator(); iter.hasNext(); ) {
        Treeitem treeitem = (Treeitem) iter.next();
        // Heading items have no value, so they are dropped from the selection and add nothing.
        if (treeitem.getValue() == null) {
          this.removeItemFromSelection(treeitem);
          continue;
        } else {
          String currType = (String) treeitem.getAttribute("sqltype");
          // An item with no chosen connector counts as "and".
          if (currType == null || currType.length() <= 0) {
            currType = "and";
          }
          if (treeitem.getValue() instanceof Department) {
            Department dept = (Department) treeitem.getValue();
            String bandfld = (String) treeitem.getAttribute("bandfld");
            if (str.length() > 0) {
              // Trace for selections a (and), b (and), c (or): a gives "a" and leaves preType
              // null; b appends " and b" and sets preType to and; c differs, giving "(a and b) or
              // c". The first item's connector is never used.
              if (preType != null && !currType.equals(preType)) {
                str = "(" + str + ")" + " " + currType + " " + bandfld + "=\'" + dept.getDeptnum() + "\'";
              } else {
                str += (" " + currType + " " + bandfld + "=\'" + dept.getDeptnum() + "\'");
              }
              preType = currType;
            } else {
              str = bandfld + "=\'" + dept.getDeptnum() + "\'";
            }
            continue;
          } else if (treeitem.getValue() instanceof Labor) {
            Labor labor = (Labor) treeitem.getValue();
            String bandfld = (String) treeitem.getAttribute("bandfld");
            if (labor.getId() != null) {
              if (str.length() > 0) {
                if (preType != null && !currType.equals(preType)) {
                  str = "(" + str + ")" + " " + currType + " " + bandfld + "=\'" + labor.getLabornum() + "\'";
                } else {
                  str += (" " + currType + " " + bandfld + "=\'" + labor.getLabornum() + "\'");
                }
                preType = currType;
              } else {
                str = bandfld + "=\'" + labor.getLabornum() + "\'";
              }
              continue;
            } else {
              // A department node in the labor tree is deselected and contributes nothing.
              this.removeItemFromSelection(treeitem);
            }
            continue;
          } else {
            if (str.length() > 0) {
              if (preType != null && !currType.equals(preType)) {
                str = "(" + str + ")" + " " + currType + " " + treeitem.getValue();
              } else {
                str += (" " + currType + " " + treeitem.getValue());
              }
              preType = currType;
            } else {
              // List-value items already hold a complete condition string.
              str = (String) treeitem.getValue();
            }
          }
        }
      }
      // Multiple mode only fills the textbox; no search is run from here.
      t_searchword.setValue(str);
    } else {
      // Single mode sets the textbox and runs the search straight away.
      Treeitem treeitem = (Treeitem) this.getSelectedItem();
      if (treeitem != null && treeitem.getValue() != null) {
        if (treeitem.getValue() instanceof Department) {
          Department dept = (Department) treeitem.getValue();
          String bandfld = (String) treeitem.getAttribute("bandfld");
          t_searchword.setValue(bandfld + "=\'" + dept.getDeptnum() + "\'");
          search(bandfld + "=\'" + dept.getDeptnum() + "\'");
        } else if (treeitem.getValue() instanceof Labor) {
          Labor labor = (Labor) treeitem.getValue();
          if (labor.getId() != null) {
            String bandfld = (String) treeitem.getAttribute("bandfld");
            t_searchword.setValue(bandfld + "=\'" + labor.getLabornum() + "\'");
            search(bandfld + "=\'" + labor.getLabornum() + "\'");
          } else {
            // Picking a department node in the labor tree only clears the selection, leaving the
            // textbox and the results unchanged.
            this.removeItemFromSelection(treeitem);
          }
        } else {
          t_searchword.setValue((String) treeitem.getValue());
          search((String) treeitem.getValue());
        }
      } else {
        // No selection, or a heading item, clears the textbox and searches with an empty string.
        t_searchword.setValue("");
        search("");
      }
    }
  }

  /**
   * Hands the condition to the record window; only a MainWindow additionally switches appTabbox to
   * its first tab and reloads the result list.
   */
  public void search(String str) throws Exception {
    recWnd.setSearchString(str);
    if (recWnd instanceof MainWindow) {
      Tabbox tabbox = (Tabbox) recWnd.getFellow("appTabbox");
      if (tabbox != null) {
        tabbox.setSelectedIndex(0);
      }
      ((MainWindow) recWnd).getResultList(true);
    }
  }

  /**
   * Does nothing if already in multiple mode. Otherwise it clears the tree, turns on multiple
   * selection with checkmarks and clears the textbox. The mode is set before onCreate because the
   * builders check isMultiple to add the connector selects.
   */
  public void multipleSelect() throws Exception {
    Textbox t_searchword = (Textbox) this.getFellow("appsearchword_textbox");
    if (!this.isMultiple()) {
      this.getChildren().clear();
      this.setMultiple(true);
      this.setCheckmark(true);
      t_searchword.setValue("");
      this.onCreate();
    }
    return;
  }

  /**
   * Unlike multipleSelect, this rebuilds the tree unconditionally, even when already in single
   * mode.
   */
  public void singleSelect() throws Exception {
    this.getChildren().clear();
    this.setCheckmark(false);
    this.setMultiple(false);
    Textbox t_searchword = (Textbox) this.getFellow("appsearchword_textbox");
    t_searchword.setValue("");
    this.onCreate();
  }

}
