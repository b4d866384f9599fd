/*
 * Caches Ibsapps records by app key and loads them from the DAO on the first miss. A key with no
 * record is not cached, so each lookup for it queries again.
 */
package obvilor.system;

import obvilor.domain.ibs.Ibsapps;

import java.util.HashMap;

public class AppsInfo extends HashMap<String,Ibsapps> {
  public Ibsapps get(Object key) {
    Ibsapps i = (Ibsapps)super.get(key);
    if(i!=null) return i;
    i = (Ibsapps)IBOSrvUtil.getBaseDao().findUniqueBy(Ibsapps.class,"app",key);
    if(i!=null){
      super.put(i.getApp(),i);
      return i;
    }
    return null;
  }
}
