/*
 * Builds a tree of document libraries linked to the EQUIPDRAW app, filling child levels on demand,
 * and drives the "document" list window from the selected node. createRoot must run first: it sets
 * the list window, the record window, the user's labornum and the doclibary service that expand
 * and onSelect use. Top-level libraries are linked ones whose parent is empty or not itself
 * linked, so a linked child never shows at the top. Selecting a node limits the list to EQUIPDRAW
 * documents in that library that the user created or can read through a group grant.
 */
package obvilor.system.eqdraw;

import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.business.doclib.DoclibarySrv;
import obvilor.domain.doclib.Doclibary;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.ui.common.MainTree;
import obvilor.system.util.Util;

import java.util.List;

public class EquipdrawLibTree extends MainTree
{
  /**
   * These four fields stay null until createRoot assigns them.
   */
  DoclibarySrv doclibarySrv;
  RecWindow recWnd;
  ListWindow listWnd;
  String labornum;

  public void onCreate() throws Exception
  {
    this.setVflex(true);
    //设置树的高度
    TopWindow topWnd = (TopWindow) this.getDesktop().getPage("topPage").getFellow("topWnd");
    // Height is the top window's desktop height less 130, e.g. 900 gives "770px".
    this.setHeight((topWnd.getDesktopHeight() - 130) + "px");    //屏幕高度-130px
  }

  public void createRoot() throws Exception
  {
    // Clearing first lets createRoot rebuild the tree without duplicating nodes.
    this.getChildren().clear();
    listWnd = (ListWindow) getFellow("document");
    recWnd = (RecWindow) getFellow("mainWnd");
    labornum = recWnd.getUserInfo().getLabornum();
    doclibarySrv = (DoclibarySrv) IBOSrvUtil.getSrv("doclibary");
    //只显示已经关联到图档的文档库，其中图档文档库的parent引用的必须是库不在已经关联图档的文档里面
    List listFirst = doclibarySrv.findWithQuery(
        "((parent is null or parent='') or " +
        "parent not in(select l.libnum from Docapplib l where l.app='EQUIPDRAW')) and " +
        "libnum in(select li.libnum from Docapplib li where li.app='EQUIPDRAW')");
    //最顶级的文档分类
    if (listFirst != null && !listFirst.isEmpty())
    {
      Treechildren content = new Treechildren();
      for (int i = 0; i < listFirst.size(); i++)
      {
        Doclibary doclibary = (Doclibary) listFirst.get(i);
        String description = "";
        if (Util.isNull(doclibary.getDescription()))
          description = "";
        else
          description = doclibary.getDescription();

        Treeitem ti = new Treeitem(doclibary.getLibnum());
        ti.setValue(doclibary);
        ti.setImage("/images/node_image_default.gif");
        ti.setOpen(true);
        // Reaches the label cell as the first child of the item's first row.
        Treecell cell = (Treecell) ((Treerow) ti.getChildren().get(0)).getChildren().get(0);
        cell.setStyle("white-space:nowrap;");
        // An empty Treechildren gives the item a place for children and an expander. Top-level
        // items are filled at once, and deeper ones when openNode fires.
        if (Util.getBoolean(doclibary.getHaschild()))
        {
          Treechildren newchild = new Treechildren();
          ti.appendChild(newchild);
          ti.addEventListener("onOpen", new openNode());
          expand(ti);
        }
        content.appendChild(ti);
      }
      this.appendChild(content);
      // Selects the first item and calls onSelect directly so the list is filtered as soon as the
      // tree is built.
      if (this.getItemCount() > 0)
      {
        Treeitem selItem = (Treeitem) this.getItems().iterator().next();
        this.selectItem(selItem);
        Doclibary curNode = (Doclibary) selItem.getValue();
        onSelect();
      }
      return;
    }
    else
    {
      Treechildren content = new Treechildren();
      Treeitem ti = new Treeitem("没有关联文档库！");
      // onSelect skips this id, so the placeholder never sets a query.
      ti.setId("nulltreeitem");
      content.appendChild(ti);
      this.appendChild(content);
    }
  }

  public void expand(Treeitem item) throws Exception
  {
    // A null item or value rebuilds the whole tree instead.
    if (item == null || item.getValue() == null)
    {
      this.createRoot();
      return;
    }
    Treechildren p = item.getTreechildren();
    // Old children are removed so reopening a node does not add them twice.
    if (p != null && p.getChildren().size() > 0)
      p.getChildren().clear();
    Doclibary curNode = (Doclibary) item.getValue();
    List list = doclibarySrv.findWithQuery("parent = '" + curNode.getLibnum()+"' and "+
                                            "libnum in(select li.libnum from Docapplib li where li.app='EQUIPDRAW')");
    for (int i = 0; i < list.size(); i++)
    {
      Doclibary doclibary = (Doclibary) list.get(i);
      String description = "";
      if (Util.isNull(doclibary.getDescription()))
        description = "";
      else
        description = doclibary.getDescription();

      Treeitem ti = new Treeitem(doclibary.getLibnum());
      ti.setValue(doclibary);
      ti.setImage("/images/node_image_default.gif");
      // Child levels start closed, so each one is filled only when opened.
      ti.setOpen(false);
      Treecell cell = (Treecell) ((Treerow) ti.getChildren().get(0)).getChildren().get(0);
      cell.setStyle("white-space:nowrap;");
      if (Util.getBoolean(doclibary.getHaschild()))
      {
        Treechildren newchild = new Treechildren();
        ti.appendChild(newchild);
        ti.addEventListener("onOpen", new openNode());
      }
      p.appendChild(ti);
    }
  }

  public void onSelect() throws Exception
  {
    Treeitem item = (Treeitem) getSelectedItem();
    if (item == null || item.getId().equals("nulltreeitem"))
      return;
    Doclibary curNode = (Doclibary) item.getValue();
    // Rebuilds the whole query string from the node's libnum, the creator labornum and the
    // reader's userid, then refreshData reloads the list.
    listWnd.setQueryString("ownertable='EQUIPDRAW' and ownerid=0 and libnum='" +
                           curNode.getLibnum() + "' and (creator='" + labornum + "' or " +
                           "docnum in(select t.docnum from Docauth t, Ibsgroupusers g " +
                           "where t.grpname=g.grpname and g.userid='" + recWnd.getUserInfo().getUserid() + "' and t.docread='是'))");
    listWnd.refreshData();
  }

  public void afterModifyItem() throws Exception
  {
    // Re-runs the list query for the current selection after an item changes.
    onSelect();
  }
}
