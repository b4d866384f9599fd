/*
 * Builds a tree of the document libraries mapped to the current application through Docapplib, and
 * drives the "document" list window from the selected node. createRoot reads the owner window,
 * application and service into fields that expand and onSelect rely on, so it must run first.
 * Libraries mapped with isrelapp '是' get a different icon and an "isrelapp" attribute that their
 * children inherit. Selecting such a node lists documents of related records read-only, while
 * other nodes list the current record's documents and make the document, version and authority
 * lists editable.
 */
package obvilor.system.doclib;

import com.obvilor.zul.Treecell;
import com.obvilor.zul.Treechildren;
import com.obvilor.zul.Treeitem;
import com.obvilor.zul.Treerow;

import obvilor.business.doclib.DoclibarySrv;
import obvilor.domain.doclib.Docapplib;
import obvilor.domain.doclib.Doclibary;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.ui.common.MainTree;
import obvilor.system.util.Util;

import java.util.Iterator;
import java.util.List;

/**
 * 文档库目录树
 *
 */
public class DocLibTree extends MainTree {
    /**
     * Set by createRoot, like appName, recWnd and ownerTable; expand and onSelect use these
     * fields.
     */
    DoclibarySrv doclibarySrv;
    String appName; //当前应用的编号（软件包名称）
    public RecWindow recWnd;
    private ListWindow doclistWnd;
    private String ownerTable;
    
    public DocLibTree(){
        super();
        setId("doclibtree");
    }

    public void onCreate() throws Exception{
        setVflex(true);
        TopWindow wnd=(TopWindow)getDesktop().getPage("topPage").getFellow("topWnd");
        // The tree height is the desktop height less 145px, so 800 gives "655px".
        setHeight(wnd.getDesktopHeight()-145+"px");
    }

    /**
     * 重载方法
     * 生成目录树根节点
     */
    public void createRoot() throws Exception{
        getChildren().clear();
        
        doclistWnd = (ListWindow)getFellow("document");
        recWnd = (RecWindow)getFellow("mainWnd");
        
        appName = recWnd.getApp();
        // The owner table is the upper-cased simple class name of the main object, so a class
        // Contract gives "CONTRACT".
        ownerTable = recWnd.getMainObject().getClass().getSimpleName().toUpperCase();
        // Both root queries below select mapped libraries whose parent is empty or not itself
        // mapped to this application, so a mapped child of a mapped library is not shown as a
        // root; they differ only in the isrelapp value.
        doclibarySrv = (DoclibarySrv)IBOSrvUtil.getSrv("doclibary");
        
        //先找到本模块的根目录文档区
        List doclist = doclibarySrv.findWithQuery("((parent is null or parent='') or " +
                "parent not in(select l.libnum from Docapplib l where l.app='"+appName+"')) "+
                "and libnum in(select li.libnum from Docapplib li where li.app='"+appName+"' "+
                "and (isrelapp='否' or isrelapp='' or isrelapp is null))");
        //读取关联与该模块的单据文档区根目录
        List appdocliblist = doclibarySrv.findWithQuery("((parent is null or parent='') or " +
                "parent not in(select l.libnum from Docapplib l where l.app='"+appName+"')) "+
                "and libnum in(select li.libnum from Docapplib li where li.app='"+appName+"' and isrelapp='是')");
        //如果没有文档库，返回
        if ((doclist==null || doclist.isEmpty()) 
         && (appdocliblist==null||appdocliblist.isEmpty())){
            // When neither query finds a library, a single placeholder item with id "nulltreeitem"
            // is shown, and onSelect ignores it.
            Treechildren subchild = new Treechildren();
            Treeitem titem = new Treeitem("没有关联文档库！");
            titem.setId("nulltreeitem");
            subchild.appendChild(titem);
            appendChild(subchild);
            return;
        }
        
        Treechildren subchild = new Treechildren();
        Doclibary info;
        for (int i=0;i<doclist.size();i++){
            info = (Doclibary)doclist.get(i);
            String desc = info.getDescription();
            if (Util.isNull(desc)){
                desc="";
            }
            Treeitem titem = new Treeitem(info.getLibnum());
            titem.setValue(info);
            titem.setImage("/images/node_image_item_app.gif");
            titem.setOpen(true);
            Treecell cell=(Treecell)((Treerow)titem.getChildren().get(0)).getChildren().get(0);
            cell.setStyle("white-space:nowrap;");
            // A library flagged haschild gets an empty Treechildren and an onOpen listener, then
            // is expanded at once so the roots show their first level of children.
            if (Util.getBoolean(info.getHaschild())){
                titem.appendChild(new Treechildren());
                titem.addEventListener("onOpen", new openNode());
                expand(titem);
            }
            subchild.appendChild(titem);
        }
        for (int i=0;i<appdocliblist.size();i++){
            info = (Doclibary)appdocliblist.get(i);
            String desc = info.getDescription();
            if (Util.isNull(desc)){
                desc="";
            }
            Treeitem titem = new Treeitem(info.getLibnum());
            titem.setValue(info);
            titem.setImage("/images/btn_mysavedquery.gif");
            titem.setOpen(true);
            // This marker is what onSelect and expand check to treat the branch as a
            // related-application library.
            titem.setAttribute("isrelapp", "true");
            Treecell cell=(Treecell)((Treerow)titem.getChildren().get(0)).getChildren().get(0);
            cell.setStyle("white-space:nowrap;");
            if (Util.getBoolean(info.getHaschild())){
                titem.appendChild(new Treechildren());
                titem.addEventListener("onOpen", new openNode());
                expand(titem);
            }
            subchild.appendChild(titem);
        }
        appendChild(subchild);
        
        //选中第一节点
        if (getItemCount()>0){
            Iterator iter = getItems().iterator();
            Treeitem root = (Treeitem)iter.next();
            selectItem(root);
            Doclibary owner = (Doclibary)root.getValue();
            onSelect();
        }

    }
    
    /**
     * 展开节点
     * @param item
     */
    public void expand(Treeitem item) throws Exception{
        // An item without a library value causes the whole tree to be rebuilt instead.
        if (item==null||item.getValue()==null){
            createRoot();
            return;
        }
        String isrelapp = (String)item.getAttribute("isrelapp");
        Treechildren subchild = item.getTreechildren();
        // Existing children are cleared so that reopening a node reloads them instead of
        // duplicating them. The item is expected to already hold a Treechildren, as the callers
        // here add one before expanding.
        if (subchild!=null && subchild.getChildren().size()>0){
            subchild.getChildren().clear();
        }
        
        Doclibary info = (Doclibary)item.getValue();
        //展开子文档库
        List list = doclibarySrv.findWithQuery(
                "parent = '"+info.getLibnum()+"' "+
                "and libnum in(select li.libnum from Docapplib li where li.app='"+appName+"')");
        // Children are libraries whose parent is this node's libnum and that are mapped to the
        // application.
        for (int i=0;i<list.size();i++){
            info = (Doclibary)list.get(i);
            String desc = info.getDescription();
            if (Util.isNull(desc)){
                desc="";
            }
            Treeitem titem = new Treeitem(info.getLibnum());
            titem.setValue(info);
            // Children inherit the related-application icon and marker from their parent.
            if (isrelapp!=null && isrelapp.equals("true")){
                titem.setImage("/images/btn_mysavedquery.gif");
                titem.setAttribute("isrelapp", "true");
            }else{
                titem.setImage("/images/node_image_item_app.gif");
            }
            // Children start closed; their own children load through the onOpen listener, not at
            // once as for roots.
            titem.setOpen(false);
            Treecell cell=(Treecell)((Treerow)titem.getChildren().get(0)).getChildren().get(0);
            cell.setStyle("white-space:nowrap;");
            if (Util.getBoolean(info.getHaschild())){
                titem.appendChild(new Treechildren());
                titem.addEventListener("onOpen", new openNode());
            }
            subchild.appendChild(titem);
        }
    }
    
    /**
     * 节点选中后触发（处理文档的显示列表）
     */
    public void onSelect() throws Exception {
        Treeitem item = (Treeitem)getSelectedItem();
        // Nothing happens with no selection or on the placeholder item.
        if (item==null || item.getId().equals("nulltreeitem")){
            return;
        }
        Doclibary info = (Doclibary)item.getValue();
        String isrelapp = (String)item.getAttribute("isrelapp");
        Long ownerid=null;
        
        // The owner id stays 0 when recWnd is unset; otherwise it is read by reflection from the
        // main object's getId.
        ownerid=0L;
        if (recWnd!=null){
            String userid = recWnd.getUserInfo().getUserid();
            ownerid = (Long)recWnd.getMainObject().getClass().getMethod("getId").invoke(recWnd.getMainObject());
        }
        
        if (isrelapp!=null && isrelapp.equals("true")){
            // The Docapplib row for this application and library gives the owning table and a
            // related-record query. Util.FormatSql fills that query from the main object, and it
            // is prefixed with "where" when non-empty.
            List dl = recWnd.getMainSrv().getBaseDao().findWithQuery(Docapplib.class, "isrelapp='是' and app='"+appName+"' and libnum='"+info.getLibnum()+"'");
            if (dl.size()>0){
                Docapplib da=(Docapplib)dl.get(0);
                String otable=da.getOwnertable();
                String qry=Util.FormatSql(recWnd.getMainObject(), da.getRelquery());
                if (qry!=null && qry.length()>0){
                    qry="where "+qry;
                }else{
                    qry="";
                }
                // Documents are matched by that owner table and by the ids of records selected
                // from the entity named by Util.toFirstUpcase of the table.
                doclistWnd.setQueryString("ownertable='"+otable+"' " +
                        "and ownerid in(select r.id from "+Util.toFirstUpcase(otable)+" r "+qry+")" +
                        " and libnum='"+info.getLibnum()+"'");
            }
            //设置文档为只读
            doclistWnd.setReadonlyList(true);
            // The version and authority lists, when present, are made read-only too. Without a
            // Docapplib row, the previous query stays, but the lists still become read-only.
            ListWindow vers = (ListWindow)getFellow("docversion");            
            if (vers!=null){
                vers.setReadonlyList(true);
            }
            ListWindow auth = (ListWindow)getFellow("docauth");            
            if (auth!=null){
                auth.setReadonlyList(true);
            }
        }else{
            // For the application's own libraries, documents must belong to this record, for
            // example table CONTRACT, ownerid 7 and the selected libnum.
            doclistWnd.setQueryString("ownertable='"+ownerTable+"' " +
                    "and ownerid="+ownerid+" and libnum='"+info.getLibnum()+"'");
            doclistWnd.setReadonlyList(false);
            ListWindow vers = (ListWindow)getFellow("docversion");            
            if (vers!=null){
                vers.setReadonlyList(false);
            }
            ListWindow auth = (ListWindow)getFellow("docauth");            
            if (auth!=null){
                auth.setReadonlyList(false);
            }
        }
        // The list reloads with the new query and read-only state.
        doclistWnd.refreshData();
    }
    
    /**
     * 内容窗口提交后，局部更新树
     *
     */
    public void afterModifyItem() throws Exception{
        // Reselecting reruns the query so the list reflects changes saved in the content window.
        onSelect();
    }
}
