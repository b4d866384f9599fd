/*
 * Builds report URLs for a combined-query window. onCreate looks up the app's record by its
 * upper-cased name and takes the main table and app from it. search() points the queryView frame
 * at the web report server, passing the reportlet name and the current search values. Each value
 * is encoded with CodeUtils.cjkEncode when the server's report version is 2, and with URLEncoder
 * otherwise.
 */
package obvilor.system.ui;

import com.fr.base.CodeUtils;
import com.obvilor.zul.Messagebox;

import obvilor.domain.ibs.Ibsapps;
import obvilor.system.IBSServer;
import obvilor.system.rpt.QueryView;
import obvilor.system.util.Util;

import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Set;

public class SearchWindow extends RecWindow{

	public SearchWindow(){
		super();
		setId("mainWnd");
	}

	public void onCreate() throws Exception{
		// The app name is upper-cased before the lookup, so the map is matched on upper-case keys.
		// A missing entry only shows a message and leaves the main table and app unset.
		Ibsapps ibsapps=IBSServer.getIBSServer().getIbsappsinfo().get(app.toUpperCase());
		if(ibsapps!=null){
			setMainTable(ibsapps.getMaintbname());
			setApp(ibsapps.getApp());
		}else{
			Messagebox.show("应用程序["+app+"]不存在，请确认XML文件中指定了正确的app值！");
		}


	}

	@Override
	public void search() throws Exception {
		QueryView queryView=(QueryView)getFellow("queryView");
		String report=queryView.getReport();
		if(Util.isNull(report)){
			throw new Exception("该综合查询没有配置报表，请联系系统管理员！");
		}
		String reportservet=IBSServer.getIBSServer().getWebReportServer();

		queryView.setSrc(reportservet+"?reportlet="+report+"&"+getSearchString());
		System.out.println("Reportlet:"+reportservet+"?reportlet="+report+getSearchString());
	}


	@Override
	public String getSearchString(){
		// The string is reset on every call so repeated searches don't pile up. Null values are
		// skipped, and each kept pair starts with "&", e.g. name=a and code=null give "&name=a". A
		// RemoteException drops that one pair and the loop goes on.
		searchString="";
		for(String name:(Set<String>)getSearchList().keySet()){
			Object obj=getSearchValue(name);
			if(obj==null) continue;
			if(searchString.length()>0){
				try {
					if(IBSServer.getIBSServer().getRptver()==2){
						searchString+="&"+name+"="+CodeUtils.cjkEncode(String.valueOf(obj));
					}else{
						searchString+="&"+name+"="+URLEncoder.encode(String.valueOf(obj));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				try {
					if(IBSServer.getIBSServer().getRptver()==2){
						searchString="&"+name+"="+CodeUtils.cjkEncode(String.valueOf(obj));
					}else{
						searchString="&"+name+"="+URLEncoder.encode(String.valueOf(obj));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return searchString;
	}

}
