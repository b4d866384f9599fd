/*
 * Holds one Ibsfldsig definition together with its line and list entries, each kept in a map keyed
 * by the entry's id.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.domain.ibs.Ibsfldsig;
import obvilor.domain.ibs.Ibsfldsigline;
import obvilor.domain.ibs.Ibsfldsiglist;

import java.util.HashMap;

public class FieldSigInfo {
  /**
   * Maps the id of each Ibsfldsigline to that line. Adding an entry with an existing id replaces
   * the earlier entry.
   */
  private HashMap ibsFldSigLineInfo;
  private HashMap ibsFldSigListInfo;
  private Ibsfldsig  ibsfldsig;

  public FieldSigInfo() {
    ibsFldSigLineInfo = new HashMap();
    ibsFldSigListInfo = new HashMap();
  }

  public HashMap getIbsFldSigLineInfo() {
    return ibsFldSigLineInfo;
  }

  public void addIbsFldSigLineInfo(Ibsfldsigline ibsfldsigline) {
    ibsFldSigLineInfo.put(ibsfldsigline.getId(), ibsfldsigline);
  }

  public HashMap getIbsFldSigListInfo() {
    return ibsFldSigListInfo;
  }

  /**
   * The returned maps are the live fields, so changes made through the getters affect this object.
   */
  public void addIbsFldSigListInfo(Ibsfldsiglist ibsfldsiglist) {
    ibsFldSigListInfo.put(ibsfldsiglist.getId(),ibsfldsiglist);
  }

  public Ibsfldsig getIbsfldsig() {
    return ibsfldsig;
  }

  public void setIbsfldsig(Ibsfldsig ibsfldsig) {
    this.ibsfldsig = ibsfldsig;
  }
  private class NullClick {
  	private void onEvent(Event event)throws UiException{

  		}
  	private boolean isAsap(){
  		return true;
  	}
  }
}
