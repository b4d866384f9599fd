/*
 * RMI interface: each method declares RemoteException, as Remote requires, and getDBConnection
 * also declares SQLException.
 */
package obvilor.system;

import obvilor.system.common.FileOption;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**
 * IBSServer 的远程接口（RMI），与 IBSServer_Skel 分派的十个操作一致。
 */
public interface IBSServerRemote extends Remote
{
	public FileOption downLoadFile(String name) throws RemoteException;

	/**
	 * Takes SQL text as is and returns a raw Vector, so callers cast the elements themselves.
	 */
	public Vector executeQuery(String sql) throws RemoteException;

	/**
	 * The outcome comes back only as a boolean.
	 */
	public boolean executeUpdate(String sql) throws RemoteException;

	public Connection getDBConnection() throws RemoteException, SQLException;

	public String getDoclibroot() throws RemoteException;

	public String getDrawLibRoot() throws RemoteException;

	public List getDrawlibFiles() throws RemoteException;

	public FileOption getEqdrawCfgFile() throws RemoteException;

	public String getURL() throws RemoteException;

	public void upLoadFile(FileOption fo) throws RemoteException;
}
