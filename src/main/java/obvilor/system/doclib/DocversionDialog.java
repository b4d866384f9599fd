/*
 * Edits one document version and moves its file into and out of the library. uploadDoc requires
 * the record to be saved and the user to be the parent document's creator or to hold group edit
 * rights. It refuses link-type or already uploaded versions, writes the file under the version's
 * url path, then marks the version uploaded through DocversionSrv and refreshes the list.
 * downloadDoc opens a modal viewer that either shows an image directly or points its frame at
 * ViewDoc by id.
 */
package obvilor.system.doclib;

import com.obvilor.image.AImage;
import com.obvilor.image.Image;
import com.obvilor.util.media.Media;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Fileupload;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.business.doclib.DocversionSrv;
import obvilor.domain.doclib.Document;
import obvilor.domain.doclib.Docversion;
import obvilor.system.IBSServer;
import obvilor.system.ui.EditWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.DocUtil;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DocversionDialog extends EditWindow {
	
	private static Logger log = Logger.getLogger(DocversionDialog.class.getName());
	
	public DocversionDialog(){
		super();
	}
	
	
	/**
	 * 保存文件，文件保存到库中
	 * @throws Exception
	 */
	public void uploadDoc() throws Exception{
		// Unsaved changes block the upload, so the version row already has its id and stored
		// values when the rights query and the status update run.
		if (this.getObjStatus()==MODIFIED || this.getObjStatus()==ADDED){
			Messagebox.show("上传文件前，请先保存数据！");
			return;
		}
		
		RecWindow doc= this.getDataList().getOwnerWnd();
		
		String labornum= this.getUserInfo().getLabornum();
		Docversion ver= (Docversion)this.getMainObject();
		// Authorship is checked against the parent document in the owning window, while the group
		// rights query counts Docversion rows that match this version's id.
		if (!labornum.equals(((Document)doc.getMainObject()).getCreator())){
			// 通过组权限判断，文档是否可以写权限
			String cond= "id="+ver.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g where t.grpname=g.grpname and g.userid='"+
				labornum.replace("'", "''")+"' and t.docedit='是')";
			int cnt= this.getMainSrv().getRowCountByWhere(ver, cond);
			if (cnt<=0){
				Messagebox.show("您没有访问文档的可写的权限，不能上传文档！");
				return;
			}
		}
		
		// An upload is refused only when the status is '已上传' and a filename is also recorded;
		// either one alone still allows it.
		if (ver.getStatus().equals("已上传") && Util.isNotNull(ver.getFilename())){
			Messagebox.show("该版本的文件已经存在，不能重复上传文件！");
			return;
		}
		
		if (ver.getUrltype().equals("链接")){
			Messagebox.show("该文档是链接型的文档，请在文件路径中输入链接地址！");
			return;
		}
			
		// A null Media means no file was chosen, and the method returns without a message.
		final Media media = Fileupload.get();
		if (media== null) return;
		
		// baseName strips any client-side directory, so "C:\docs\a.pdf" becomes "a.pdf". The names
		// '.' and '..' are rejected so the joined path does not name a directory.
		String filename= baseName(media.getName());
		if (Util.isNull(filename) || filename.equals(".") || filename.equals("..")){
			Messagebox.show("文件名无效，不能上传文件！");
			return;
		}
		String contenttype= media.getContentType();
		// A content type that is missing or longer than 50 characters is stored as '未知'.
		if (contenttype==null || contenttype.length()>50) contenttype="未知";
		
		boolean isbinary= media.isBinary();
		try{
			String rfile= ver.getUrlpath()+"/"+filename;
			if (isbinary)
				DocUtil.saveFile(rfile, media.getStreamData());
			else
				DocUtil.saveFile(rfile, media.getByteData());
		} catch (Exception e) {
			// If the write fails, the error is logged and the version record is left unchanged,
			// with no message to the user.
			log.error("保存文档异常", e);
			return;
		}
	
		DocversionSrv srv= (DocversionSrv)this.getMainSrv();
		// Status, filename and content type are set only after saveFile has returned, so a version
		// marked '已上传' has its file written.
		ver.setStatus("已上传");
		ver.setFilename(filename);
		ver.setContenttype(contenttype);
		srv.changeUploadStatus(ver);

		this.getDataList().refreshData();
									
	}
	
	
	/**
	 * 取文件名中最后一个路径分隔符之后的部分
	 */
	private static String baseName(String name){
		if (name==null) return null;
		// Takes the text after whichever of '/' or '\\' comes last. With no separator, the index
		// is -1 and the whole name is returned; for example, "x/y\\z.txt" gives "z.txt".
		int i= Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(i+1);
	}
	
	
	/**
	 * 下载文档
	 * @throws Exception
	 */
	public void downloadDoc() throws Exception{
		Docversion doc= (Docversion)this.getMainObject();
		
		Map arg = new HashMap();
		
		Window w= (Window)Executions.createComponents("/doclib/common/downloaddoc.xul", null,arg);
		
		Iframe ifrm= (Iframe)w.getFellow("docview");
		String contenttype= doc.getContenttype();
		// For an image content type, the file is read from the library root plus url path and
		// filename, then placed directly in the frame. Other types, and an AImage that is not an
		// Image, use the ViewDoc URL with the version id.
		if (Util.isNotNull(contenttype) && contenttype.indexOf("image")>=0){
			String root= IBSServer.getIBSServer().getDoclibroot();
			String rfile= root+"/"+doc.getUrlpath()+"/"+doc.getFilename();
			AImage img= new AImage(rfile);
			if (img instanceof Image){
				ifrm.setContent(img);
			}else{
				ifrm.setSrc("/ViewDoc?id="+doc.getId());
			}
		}else{
			ifrm.setSrc("/ViewDoc?id="+doc.getId());
		}
		w.doModal();
	}
	
}
