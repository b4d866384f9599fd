/*
 * Groups the relation records of one main table into two maps keyed by relation name: one-to-one
 * ("out") and one-to-many ("child"). RelationsInfo fills them according to each record's type.
 * Adding a record whose name is already present replaces the earlier one. The map getters return
 * the stored maps themselves, and lookups by name return null when absent.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.domain.ibs.Ibsrelation;

import java.util.HashMap;

public class RelationInfo {
  private String mainTable;
  private HashMap outRelationInfo = new HashMap();
  private HashMap childRelationInfo = new HashMap();

  /**
   * mainTable is the parent table name the grouped relations belong to.
   */
  public RelationInfo(String mainTable) {
    this.mainTable = mainTable;
  }
  public void addOutRelationInfo(Ibsrelation outRelation){
    outRelationInfo.put(outRelation.getRelname(),outRelation);
  }
  
  public Ibsrelation getOutRelation(String relname) {
	return (Ibsrelation)outRelationInfo.get(relname);  
  }
  
  public HashMap getOutRelationInfo(){
    return outRelationInfo;
  }
  public void addChildRelationInfo(Ibsrelation childRelation){
    childRelationInfo.put(childRelation.getRelname(),childRelation);
  }

  public Ibsrelation getChildRelation(String relname) {
	return (Ibsrelation)childRelationInfo.get(relname);
  }

  public HashMap getChildRelationInfo(){
    return childRelationInfo;
  }
  public String getMainTable() {
    return mainTable;
  }
  public void setMainTable(String mainTable) {
    this.mainTable = mainTable;
  }

  private class NullClick {
    private void onEvent(Event event) throws UiException {}

    private boolean isAsap() {
      return true;
    }
  }
}
