/*
 * Supplies the server URL from IBSServer; the file name accessor always returns an empty string.
 */
package obvilor.system.eqdraw;

import obvilor.system.IBSServer;

import java.rmi.RemoteException;

public class DrawPanel
{
  public DrawPanel()
  {
  }

  public String getRmiURL() throws RemoteException
  {
    return IBSServer.getIBSServer().getURL();
  }

  public String getFileName() throws RemoteException
  {
    return "";
  }
}
