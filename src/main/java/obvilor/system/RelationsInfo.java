/*
 * Caches one RelationInfo per parent table name and builds it from Ibsrelation rows on the first
 * request for a table.
 */
package obvilor.system;

import obvilor.domain.ibs.Ibsrelation;

import java.util.HashMap;
import java.util.List;

public class RelationsInfo
    extends HashMap<String,RelationInfo> {
  public RelationsInfo() {
    super();
  }

  @Override
	public RelationInfo get(Object key) {
    // On a miss, queries the Ibsrelation rows whose parent equals the key and sorts each by
    // reltype: "一对一" goes to the out map, "一对多" to the child map, and any other type is skipped.
    RelationInfo relationinfo = super.get(key);
    if (relationinfo != null) {
      return relationinfo;
    } else {
      List lRel = IBOSrvUtil.getBaseDao().findWithQuery(Ibsrelation.class,
          "parent='" + key + "'");
      for(int i=0; i<lRel.size(); i++) {
      Ibsrelation ibsrelation = (Ibsrelation) lRel.get(i);
      if (ibsrelation.getReltype().equals("一对一")) {
        if (relationinfo == null) {
          relationinfo = new RelationInfo(ibsrelation.getParent());
          // The entry is created and cached only when a matching row exists, so a table with no
          // such relations returns null and is queried again next time.
          super.put(ibsrelation.getParent(), relationinfo);
        }
        relationinfo.addOutRelationInfo(ibsrelation);
      } else if (ibsrelation.getReltype().equals("一对多")) {
        if (relationinfo == null) {
          relationinfo = new RelationInfo(ibsrelation.getParent());
          super.put(ibsrelation.getParent(), relationinfo);
        }
        relationinfo.addChildRelationInfo(ibsrelation);
      }
      }      
      return relationinfo;
    }
  }
}
