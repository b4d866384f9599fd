/*
 * Describes one table and lazily loads, through the base DAO, its columns and its unique indexes
 * with their key columns, and reads its relations from the server's relation cache. setIbstables
 * must come first, because every loader builds its query from the table name. Each cache treats
 * emptiness as "not loaded", so a table for which nothing is found is queried again on the next
 * call. getIndexInfos fills both the per-index map and the flat list of indexed column names in
 * one pass, and getAllIndexKeys relies on that.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.domain.ibs.Ibstabindex;
import obvilor.domain.ibs.Ibstabindexkey;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表信息类
 */
public class TableInfo {
    private Ibstables ibstables;
    /**
     * Column name to Ibstablecols; rows are fetched in colno order, but the HashMap does not keep
     * that order.
     */
    private HashMap columnsInfo = new HashMap();
    /**
     * Index name to IndexInfo, for unique indexes only.
     */
    private HashMap indexInfos = new HashMap();
    /**
     * Column names from every unique index in query order; a column in two indexes appears twice.
     */
    private List allIndexKeys = new ArrayList();

    /**
     * 表信息类的构造方法
     */
    public TableInfo() {
    }

    /**
     * 设置表结构。
     *
     * @param ibstables 表结构
     */
    public void setIbstables(Ibstables ibstables) {
        this.ibstables = ibstables;
    }

    /**
     * 获取表结构
     */
    public Ibstables getIbstables() {
        return ibstables;
    }

    /**
     * 对于ibstablecols表，取全部字段作为本表的字段信息集
     */
    public HashMap getColumnsInfo() {
        if (columnsInfo.size() == 0) {
            List columns = IBOSrvUtil.getBaseDao().findWithQuery(Ibstablecols.
                class, "tablename = '" + getIbstables().getTablename() + "'",
                "colno");
            for (int i = 0; i < columns.size(); i++) {
                Ibstablecols ibstablecols = (Ibstablecols) columns.get(i);
                // A later row with the same colname replaces an earlier one.
                columnsInfo.put(ibstablecols.getColname(), ibstablecols);
            }
        }
        return columnsInfo;
    }

    /**
     * 取特定字段信息类
     *
     * @param ibstablecols 字段信息类
     */
    public Ibstablecols getIbstablecols(Ibstablecols ibstablecols) {
        // Goes through getColumnsInfo, so the first lookup triggers loading.
        return (Ibstablecols) getColumnsInfo().get(ibstablecols.getColname());
    }

    /**
     * 取特定字段信息类
     *
     * @param colName 字段名称
     */
    public Ibstablecols getIbstablecols(String colName) {
        // The name is upper-cased before lookup, so "name" finds a column stored as "NAME" and
        // matches only keys stored in upper case.
        return (Ibstablecols) getColumnsInfo().get(colName.toUpperCase());
    }

    /**
     * 向字段信息集中添加字段，注意避免重复
     * @param ibstablecols 字段
     */
    public void addColumnsInfo(Ibstablecols ibstablecols) {
        // Writes into the cache without loading first; since loading happens only while the map is
        // empty, calling this before getColumnsInfo means the table's stored columns are not
        // queried afterwards.
        columnsInfo.put(ibstablecols.getColname(), ibstablecols);
    }

    /**
     * 根据ibstabindex表，获取本表唯一索引。
     *
     * @return 以索引名做键值的索引信息集
     */
    public HashMap getIndexInfos() {
        if (indexInfos.size() == 0) {
            IBOBaseDao baseDao = IBOSrvUtil.getBaseDao();
            // Only indexes whose isunique is '是' are loaded; other indexes do not appear in either
            // cache.
            List lstIndexs = baseDao.findWithQuery(Ibstabindex.class,
                                                   "tablename='" +
                                                   getIbstables().getTablename() +
                                                   "' and isunique='是'");
            for (int i = 0; i < lstIndexs.size(); i++) {
                Ibstabindex ibstabindex = (Ibstabindex) lstIndexs.get(i);
                IndexInfo indexinfo = new IndexInfo();
                indexinfo.setIbstabindex(ibstabindex);

                // For each index, a second query fetches its key columns by table name and index
                // name.
                List lstIndexkeys = baseDao.findWithQuery(Ibstabindexkey.class,
                    "tablename='" + getIbstables().getTablename() +
                    "' and idxname='" +
                    ibstabindex.getIdxname() + "'");
                for (int i1 = 0; i1 < lstIndexkeys.size(); i1++) {
                    Ibstabindexkey ibstabindexkey = (Ibstabindexkey) lstIndexkeys.
                        get(i1);
                    indexinfo.addIbstabindexkey(ibstabindexkey);
                    allIndexKeys.add(ibstabindexkey.getColname());
                }
                // Keyed by the name that setIbstabindex copied from the index record.
                indexInfos.put(indexinfo.getIdxname(), indexinfo);
            }
        }
        return indexInfos;
    }

    /**
     * 根据已建立的索引找出所有索引字段
     */
    public List getAllIndexKeys() {
        if (allIndexKeys.size() == 0) {
            // Loading also fills allIndexKeys; a table without unique indexes leaves both empty
            // and repeats the queries on every call.
            getIndexInfos();
        }
        return allIndexKeys;
    }

    /**
     * 根据索引名获取索引信息
     *
     * @param idxname    索引名称
     */
    public IndexInfo getIndexInfo(String idxname) {
        return (IndexInfo) getIndexInfos().get(idxname);
    }

    /**
     * 根据表名称获取本表的一对一关联信息。
     */
    public HashMap getOutRelationInfo() {
        RelationInfo relationinfo = null;
        String mainTable = this.getIbstables().getTablename();
        IBSServer svr = null;
        try {
            // Relations come from the server's relation cache keyed by this table's name.
            relationinfo = (RelationInfo) IBSServer.getIBSServer().
                           getIbsrelationinfo().get(mainTable);
        } catch (RemoteException ex1) {
            // A remote failure gives null here, while getChildRelationInfo gives an empty map in
            // the same case, so callers of this method must handle null.
            return null;
        }
        if (relationinfo == null) {
            // A table with no relations yields an empty map rather than null.
            return new HashMap();
        }
        return relationinfo.getOutRelationInfo();
    }

    /**
     * 根据表名称获取本表的一对多关联信息。
     */
    public HashMap getChildRelationInfo() {
        RelationInfo relationinfo = null;
        String mainTable = this.getIbstables().getTablename();
        IBSServer svr = null;
        try {
            relationinfo = (RelationInfo) IBSServer.getIBSServer().
                           getIbsrelationinfo().get(mainTable);
        } catch (RemoteException ex) {
            return new HashMap();
        }
        if (relationinfo == null) {
            return new HashMap();
        }
        // Returns the child map held in the cached entry itself.
        return relationinfo.getChildRelationInfo();
    }

    private class NullClick {
        private void onEvent(Event event) throws UiException {}

        private boolean isAsap() {
            return true;
        }
    }
}
