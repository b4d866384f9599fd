/*
 * Holds one index's description together with its key columns, keyed by column name.
 * setIbstabindex copies the index name and table name out of the given record, so later setIdxname
 * or setTablename calls change only these copies and not the record. Key records are added one at
 * a time into a map keyed by getColname, where a second key with the same column name replaces the
 * first. The lookups and getKeyList all read that one map.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.domain.ibs.Ibstabindex;
import obvilor.domain.ibs.Ibstabindexkey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 索引信息类
 */
public class IndexInfo {
    /**
     * Column name to Ibstabindexkey; filled only by addIbstabindexkey, and getIndexKeyInfo hands
     * out this same map, so changes a caller makes to it show up here.
     */
    private HashMap indexKeyInfo = new HashMap();
    private Ibstabindex ibstabindex;
    private String idxname;
    private String tablename;

    /**
     * 索引信息类的构造方法
     */
    public IndexInfo() {
    }

    /**
     * 根据Ibstabindex对象设置索引，并同时设置索引名称及其所属表名
     *
     * @param ibstabindex 索引
     */
    public void setIbstabindex(Ibstabindex ibstabindex){
        this.ibstabindex = ibstabindex;
        // Name and table are copied once here and are not read from the record again.
        this.idxname = ibstabindex.getIdxname();
        this.tablename = ibstabindex.getTablename();
    }

    /**
     * 获取索引
     */
    public Ibstabindex getIbstabindex() {
        return ibstabindex;
    }

    /**
     * 获取索引关键字信息
     */
    public HashMap getIndexKeyInfo() {
        return indexKeyInfo;
    }

    /**
     * 将索引关键字信息加入信息集中
     *
     * @param ibstabindexkey 索引关键字
     */
    public void addIbstabindexkey(Ibstabindexkey ibstabindexkey) {
        indexKeyInfo.put(ibstabindexkey.getColname(), ibstabindexkey);
    }

    /**
     * 根据Ibstabindexkey对象获取索引关键字
     */
    public Ibstabindexkey getIbstabindexkey(Ibstabindexkey ibstabindexkey){
        // Only the argument's column name is used for the lookup; returns null when no key for
        // that column was added.
        return (Ibstabindexkey)indexKeyInfo.get(ibstabindexkey.getColname());
    }

    /**
     * 根据列名获取索引关键字
     */
    public Ibstabindexkey getIbstabindexkey(String colname){
        return (Ibstabindexkey)indexKeyInfo.get(colname);
    }

    /**
     * 获取列名列表
     */
    public List getKeyList() {
        // Collects the colname of each stored key; the order follows HashMap iteration, not the
        // order keys were added, and an empty map gives an empty list.
        List lst = new ArrayList();
        Iterator itr = indexKeyInfo.keySet().iterator();
        while (itr.hasNext()) {
            lst.add(((Ibstabindexkey)indexKeyInfo.get(itr.next())).getColname());
        }
        return lst;
    }

    /**
     * 获取索引名称
     */
    public String getIdxname() {
        return idxname;
    }

    /**
     * 设置索引名称
     */
    public void setIdxname(String idxname) {
        this.idxname = idxname;
    }

    /**
     * 获取索引所属表名
     */
    public String getTablename() {
        return tablename;
    }

    /**
     * 设置索引所属表名
     */
    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    private class NullClick {
        private void onEvent(Event event) throws UiException {}

        private boolean isAsap() {
            return true;
        }
    }
}
