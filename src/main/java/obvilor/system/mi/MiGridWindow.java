/*
 * Data grid that resolves its entity table, loads a row count and then one page of entities
 * through the table's service, and renders each entity as a row whose cells come from methods
 * named by the header columns. onCreate picks the main table, either directly or through the
 * parent window's child relations, and prepares the service, a blank template entity and the
 * relation maps. getResultList then counts and builds as the toGetFromDB and toBuildList flags
 * allow. listMore appends later pages.
 */
package obvilor.system.mi;

import com.obvilor.zul.Messagebox;

import obvilor.domain.ibs.Ibsrelation;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;
import obvilor.system.RelationInfo;
import obvilor.system.TableInfo;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;

public class MiGridWindow extends MiGrid {
    private String parentwnd;
    private String orderby;
    private String listwhere;
    private String tablename;
    /**
     * When true, onCreate loads and renders the first page itself.
     */
    private boolean autodata = false;

    /**
     * Each flag is cleared after its step runs. Repeated calls to getResultList() therefore skip
     * that work until a reload or the setters raise the flags again.
     */
    protected boolean toBuildList = true;
    protected boolean toGetFromDB = true;

    public MiMainWindow parentWnd;
    protected String mainTable;
    public IBOBaseSrv mainSrv;
    /**
     * Blank instance of the table's entity class, passed to the service and to Util.FormatSql as
     * the query template.
     */
    public Object mainObject;
    public String queryString;
    public HashMap childRelation = new HashMap();
    public HashMap outRelation = new HashMap();


    /**
     * Paging state: curPage is one-based and becomes 0 when no records match.
     */
    protected int curPage = 1;
    protected int pageCount = 0;
    protected int pageSize = 15;
    protected int recordCount = 0;
    protected int curRec = 0;
    public MiButton listMore;

    public void onCreate() throws Exception {
        listMore = (MiButton) getFellow("listMore");

        // An explicit tablename wins. Otherwise the table is the child side of the parent window's
        // relation keyed by this grid's id.
        if (Util.isNotNull(getTablename())) {
            setMainTable(getTablename());
        } else {
            if (Util.isNotNull(parentwnd)) {
                parentWnd = (MiMainWindow) getFellow(parentwnd);
                if (parentWnd != null) {
                    HashMap pcrelation = parentWnd.getChildRelation();
                    Ibsrelation relation = null;
                    if (pcrelation != null) {
                        relation = (Ibsrelation) pcrelation.get(getId());
                    }
                    // A missing relation shows a message and stops before any service or entity is
                    // set up.
                    if (relation == null) {
                        Messagebox.show("数据列表不存在或者与主表的关系[" + getId() + "]配置错误！");
                        return;
                    }
                    setMainTable(relation.getChild());
                }
            } else {
                throw new IBSException("数据列表控件参数指定错误，必须指定tablename！");
            }
        }
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(getMainTable());
        mainSrv = IBOSrvUtil.getSrv(getMainTable());
        // The entity class name comes from the table metadata, and the class needs an accessible
        // no-argument constructor.
        mainObject = Class.forName(tableinfo.getIbstables().getClassname()).newInstance();
        //读取关联自主表信息
        RelationInfo ri = (RelationInfo) IBSServer.getIBSServer().getIbsrelationinfo().get(getMainTable().toUpperCase());
        // Relation info is keyed by the upper-cased table name; when there is none, the maps stay
        // as initialised.
        if (ri != null) {
            outRelation = ri.getOutRelationInfo();
            this.childRelation = ri.getChildRelationInfo();
        }
        if(autodata)
        getResultList();
    }

    public void getResultList(String querystr) throws Exception {
        queryString = querystr;
        getResultList(true);
    }

    public void getResultList(boolean reload) throws Exception {
        if (reload) {
            setToGetFromDB(true);
            setToBuildList(true);
        }
        getResultList();
    }

    public void getResultList() throws Exception {
        if (Util.isNotNull(orderby)) {
            // An order-by with a dot after its first character is rejected, so only unqualified
            // column names reach setOrderBy.
            if (this.orderby.indexOf(".") > 0) {
                throw new IBSException("界面默认排序条件设置错误！");
            }
            this.getMainSrv().setOrderBy(this.orderby);
        }
        if (toGetFromDB)
            getListFromDB();
        if (toBuildList)
            buildResultList();

    }

    public void getListFromDB() throws Exception {
        // The row count uses the combined condition from getQueryString, formatted against the
        // blank entity.
        this.recordCount = getMainSrv().getRowCountByWhere(this.mainObject, Util.FormatSql(this.mainObject, getQueryString()));
        // This is ceiling division: 31 records at page size 15 give 31/15 = 2, plus one for the
        // remainder, so 3 pages.
        this.pageCount = this.recordCount / this.pageSize;
        if (this.recordCount % this.pageSize > 0) {
            this.pageCount = this.pageCount + 1;
        }
        // curPage is clamped into 1..pageCount; for example, 5 becomes 3 above. With no records,
        // both curPage and curRec drop to 0.
        if (this.recordCount > 0) {
            if (this.curPage <= 0) {
                this.curPage = 1;
            } else if (this.curPage > this.pageCount) {
                this.curPage = this.pageCount;
            }
        } else {
            this.curRec = 0;
            this.curPage = 0;
        }

        this.setToGetFromDB(false);
    }

    /**
     * Combines the stored condition with listwhere: queryString a=1 and listwhere b=2 give a=1 and
     * (b=2). With no stored condition, listwhere alone is used.
     */
    public String getQueryString() {
        if (Util.isNotNull(this.listwhere)) {
            if (Util.isNotNull(this.queryString)) {
                queryString = queryString + " and (" + this.listwhere + ")";
            } else {
                queryString = this.listwhere;
            }
        }
        return queryString;
    }

    public void setQueryString(String ss) throws Exception {
        this.queryString = ss;
    }

    protected void buildResultList() {
        // The first child must be a MiGridHead whose children are MiGridHeader columns; each
        // column's data value names a render method.
        List hl = ((MiGridHead)getChildren().get(0)).getChildren();
        if (recordCount > 0) {
            int endRec = (this.curPage - 1) * this.pageSize + this.pageSize;
            if (endRec > this.recordCount) {
                endRec = this.recordCount;
            }
            // Fetches page curPage with a size of pageSize, or of recordCount when there are fewer
            // records than a page holds.
            List dl = getMainSrv().getListWithPaging(mainObject, Util.FormatSql(mainObject, getQueryString()), this.curPage, (recordCount > pageSize) ? pageSize : recordCount);

            for (int i = 0; i < dl.size(); i++) {
                Object so = dl.get(i);
                MiGridItem item = new MiGridItem();
                item.setValue(so);
                Object value = null;
                for (int j = 0; j < hl.size(); j++) {
                    String dm = ((MiGridHeader)hl.get(j)).getData();
                    MiGridCell cell = new MiGridCell();
                    // The render method must be public, take one Object and return a MiGridCell.
                    try {
                        // each header names a method of this class that renders the cell for a row object
                        cell = (MiGridCell) this.getClass().getMethod(dm, new Class[]{Object.class}).invoke(this, so);
                    } catch (Exception e) {
                        // On any failure, a message naming the method is shown and the column gets
                        // the blank cell created above.
                        try {
                            Messagebox.show("列表类的显示单元数据方法" + "[" + dm + "]" + "不存在");
                        } catch (InterruptedException ee) {
                            ee.printStackTrace();
                        }
                        e.printStackTrace();
                    }

                    item.appendChild(cell);
                }
                // Rows are appended after existing children and never removed here, so later pages
                // accumulate below earlier ones.
                appendChild(item);
            }
        }
        this.setToBuildList(false);
    }

    public void listMore() {
        // Advances only while pages remain. The button is hidden once the last page is shown, or
        // when there is nothing further to load.
        if (this.pageCount > 0 && this.curPage < this.pageCount) {
            this.curPage++;
            try {
                buildResultList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.curPage == this.pageCount) {
                if (this.listMore != null) {
                    this.listMore.setVisible(false);
                }
            }
        } else {
            if (this.listMore != null) {
                this.listMore.setVisible(false);
            }
        }
    }

    /**
     * Loads the first entity of the relation's child table that matches the relation's listwhere,
     * formatted against objval. Returns a new blank entity when nothing matches.
     */
    public Object getObjectByRelation(Object objval, Ibsrelation relation) throws Exception {
        String table = relation.getChild();
        String listwhere = relation.getListwhere();
        TableInfo tableinfo = IBSServer.getIBSServer().getTableInfo(table);
        Object dao = Class.forName(tableinfo.getIbstables().getClassname()).newInstance();
        IBOBaseDao adao;
        // Without a main service, for example before onCreate has set one, the shared base DAO is
        // used.
        if (this.getMainSrv() == null)
            adao = IBOSrvUtil.getBaseDao();
        else
            adao = this.getMainSrv().getBaseDao();
        List list = adao.selectListByHql("from " + Util.toFirstUpcase(table) + " where " + Util.FormatSql(objval, listwhere));
        if (list.size() > 0) {
            dao = list.get(0);
        }
        return dao;
    }

    public IBOBaseSrv getMainSrv() {
        return mainSrv;
    }

    public String getParentwnd() {
        return parentwnd;
    }

    public void setParentwnd(String parentwnd) {
        this.parentwnd = parentwnd;
    }

    public String getMainTable() {
        return mainTable;
    }

    /**
     * Names passing Util.isNotNull are stored upper-cased, so orders becomes ORDERS, matching the
     * upper-case relation lookup in onCreate.
     */
    public void setMainTable(String mainTable) {
        if (Util.isNotNull(mainTable)) {
            mainTable = mainTable.toUpperCase();
        }
        this.mainTable = mainTable;
    }

    public boolean isToBuildList() {
        return toBuildList;
    }

    public void setToBuildList(boolean toBuildList) {
        this.toBuildList = toBuildList;
    }

    public boolean isToGetFromDB() {
        return toGetFromDB;
    }

    public void setToGetFromDB(boolean toGetFromDB) {
        this.toGetFromDB = toGetFromDB;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getListwhere() {
        return listwhere;
    }

    public void setListwhere(String listwhere) {
        this.listwhere = listwhere;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Used both for the page count and the fetch size. Zero would make the count division throw
     * ArithmeticException.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public boolean isAutodata() {
        return autodata;
    }

    public void setAutodata(boolean autodata) {
        this.autodata = autodata;
    }
}
