/*
 * Wraps one list definition (Ibslist) and lazily loads its values, its table record and its column
 * mappings through the base DAO, each query matching the list's listname. Every loader runs its
 * query on the first call and keeps the result in a field, so setIbslist has to be called before
 * any loading getter.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.domain.ibs.Ibslist;
import obvilor.domain.ibs.Ibslistcolmap;
import obvilor.domain.ibs.Ibslisttable;
import obvilor.domain.ibs.Ibslistvalue;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表信息类
 */
public class ListInfo {
  /**
   * Cache of Ibslistvalue rows; an empty list means "not loaded", so a list with no values is
   * queried again on each call.
   */
  private List listvalueInfo = new ArrayList();

  private List listcolmapInfo = new ArrayList();

  private Ibslisttable ibslisttable;
  private Ibslist ibslist;

  public ListInfo() {
  }

  /**
   * 设置
   */
  public void setIbslist(Ibslist ibslist) {
    this.ibslist = ibslist;
  }
  /**
   * 获取
   */
  public Ibslist getIbslist() {
    return ibslist;
  }
  /**
   * 获取列表值
   */
  public List getListvalueInfo() {
    if (listvalueInfo.size() == 0) {
      // Rows come back sorted by the "orderby" column, which fixes the order of the returned list.
      List listvalue = IBOSrvUtil.getBaseDao().findWithQuery(Ibslistvalue.class,
        "listname = '" + getIbslist().getListname() +"'","orderby");
      for (int i = 0; i < listvalue.size(); i++) {
        Ibslistvalue ibslistvalue = (Ibslistvalue) listvalue.get(i);
        listvalueInfo.add(ibslistvalue);
      }
    }
    return listvalueInfo;
  }
  /**
   * 设置
   */
  public void setIbslisttable(Ibslisttable ibslisttable) {
    this.ibslisttable = ibslisttable;
  }
  /**
   * 获取
   */
  public Ibslisttable getIbslisttable() {
    // A value given to setIbslisttable skips the query; if the query finds nothing, the field
    // stays null and the next call queries again.
    if (ibslisttable==null) {
      List _ts = IBOSrvUtil.getBaseDao().findWithQuery(Ibslisttable.class,
        "listname = '" + getIbslist().getListname() + "'");
      //取第一个
      if (_ts!=null && _ts.size()>0)
        this.ibslisttable = (Ibslisttable)_ts.get(0);
    }
    return this.ibslisttable;
  }
  /**
   * 获取列信息
   */
  public List getListcolmapInfo() {
    // Same load-while-empty rule as the value list, but without a sort column.
    if (listcolmapInfo.size() == 0) {
      List listcolmap = IBOSrvUtil.getBaseDao().findWithQuery(Ibslistcolmap.
        class,
        "listname = '" + getIbslist().getListname() + "'");
      for (int i = 0; i < listcolmap.size(); i++) {
        Ibslistcolmap ibslistcolmap = (Ibslistcolmap) listcolmap.get(i);
        listcolmapInfo.add(ibslistcolmap);
      }
    }
    return listcolmapInfo;
  }

  private class NullClick {
    private void onEvent(Event event) throws UiException {}

    private boolean isAsap() {
      return true;
    }
  }
}
