/*
 * Lists the other versions of the document passed in as the "docversion" argument, and copies the
 * selected version's file onto that document's file. onCreate sets the filter before the parent
 * builds the list. copydocver closes the window on success and leaves it open on failure.
 */
package obvilor.system.eqdraw;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Messagebox;

import obvilor.domain.doclib.Docversion;
import obvilor.system.ui.CommonListWindow;
import obvilor.system.util.DocUtil;

/**
 * 选择同一文档的其他版本，并将其文件复制到当前版本
 */
public class SelectDocverList extends CommonListWindow {

	private Docversion srcver = (Docversion) Executions.getCurrent().getArg().get("docversion");

	public void onCreate() throws Exception {
		setQueryString("docnum='" + quoteLiteral(srcver.getDocnum()) + "'" + "and version<>'" + quoteLiteral(srcver.getVersion()) + "'");
		super.onCreate();
	}

	/**
	 * Doubles each single quote so the value stays one quoted literal; null stays null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
	public void copydocver() throws Exception{
		Docversion selected = (Docversion)getObjectFromListbox(getTablelist().getSelectedItem(), "docversion");
		if(DocUtil.CopyFile(selected.getUrlpath()+selected.getFilename(), srcver.getUrlpath()+srcver.getFilename())){
			Messagebox.show("从版本["+selected.getUrlpath()+selected.getFilename()+"]成功复制到版本["+srcver.getUrlpath()+srcver.getFilename()+"]！");
			onClose();
		}else{
			Messagebox.show("拷贝文件失败，请联系系统管理员！");
		}
	}
}
