/*
 * Lists and manages the attachment documents of the record shown in the owner window, matched by
 * owner table, owner record id and the attachment library (libnum '附件' or 'ATTACHMENT'). addNew
 * fills a new Document with author, dates, owner and a storage path. uploadDoc and uploadAutoNum
 * write the uploaded file under that path and then save the record. remove checks the user's edit
 * rights, uploadDoc lets only the creator fill an empty document, and downloadDoc shows a stored
 * file in a modal dialog.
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

import obvilor.business.doclib.DocumentSrv;
import obvilor.domain.doclib.Doclibary;
import obvilor.domain.doclib.Document;
import obvilor.system.IBSServer;
import obvilor.system.ui.CommonListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.DocUtil;
import obvilor.system.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 附件列表构件
 *
 */

public class AttachmentList extends CommonListWindow {

    private static Logger log = Logger.getLogger(AttachmentList.class);    
    /**
     * Initialised from the "readonly" parameter before the constructor body runs; a missing value
     * or anything other than "true" gives false, which leaves the list editable.
     */
    private boolean readonly=Boolean.parseBoolean((String)getParam().get("readonly"));    

    public AttachmentList(){
        if (readonly) {
            setEdittype("READONLY");
            setReadonlyList(true);
        }
    }

    public void onCreate() throws Exception {
        RecWindow mwnd=getOwnerWnd();
        Object po=mwnd.getMainObject();
        String mainTable = mwnd.getMainTable();
        Long ownerid=(Long) Util.getValueFromObject(po, "id");
        // Filter for the base class. For example, main table ORDERS and id 42 match only ORDERS
        // documents with ownerid 42 in the attachment library. It is set before super.onCreate
        // runs.
        setQueryString("ownertable='"+mainTable+"' and ownerid="+ownerid+" and (libnum='附件' or upper(libnum)='ATTACHMENT')");
        super.onCreate();
    }

    public boolean addNew() throws Exception {
        RecWindow mwnd=getOwnerWnd();
        Object po=mwnd.getMainObject();
        String mainTable = mwnd.getMainTable();
        Long ownerid=(Long) Util.getValueFromObject(po, "id");
        //使用附件文档库
        Doclibary doclib=(Doclibary)getMainSrv().getBaseDao().findWithQuery(Doclibary.class, "libnum='附件' or upper(libnum)='ATTACHMENT'").get(0);
        
        Document doc = new Document();
        doc.setDocnum(genAutokey("docnum"));
        doc.setLibnum("附件");
        if (getLaborInfo()!=null){
            doc.setAuthor(getLaborInfo().getLabornum());
            doc.setChangeby(getLaborInfo().getLabornum());
            doc.setCreator(getLaborInfo().getLabornum());
            doc.setOwnerdept(getLaborInfo().getDeptnum());
        }
        doc.setAuthordate(new Date());
        doc.setChangedate(new Date());
        doc.setCreatedate(new Date());
        doc.setOwnertable(mwnd.getMainTable());
        doc.setOwnerid(ownerid);
        // New records start in the not-uploaded state and are stored under the library path plus
        // the main table, so libpath "docs/" and table ORDERS give "docs/ORDERS/".
        doc.setStatus("未上传");
        doc.setUrlpath(doclib.getLibpath()+mainTable+"/");
        doc.setUrltype("附件");
        mainObject = doc;
        return true;
    }
    
    /**
     * 删除一条文档
     * @throws Exception
     */
    public void remove() throws Exception{
        Document doc=(Document)getMainObject();
        //验证当前用户权限
        if (getLaborInfo()!=null){
            String labornum = getLaborInfo().getLabornum();
			if	(!labornum.equals(doc.getCreator())){
				String querystr ="id="+doc.getId()+" and docnum in(select t.docnum from Docauth t, Ibsgroupusers g "
                               + "where t.grpname=g.grpname and g.userid='"
                               + labornum.replace("'", "''") +"' and t.docedit='是')";
				long rowcount = getMainSrv().getRowCountByWhere(doc, querystr);
				// A count of zero shows a message and returns, so the base remove is never
				// reached.
				if (rowcount<=0){
                    Messagebox.show("您没有可写的权限，不能对文档添加访问权限！");
					return;
				}
			}              
        }        
        super.remove();
    }

    /**
     * 上传文档
     * @throws Exception
     */
    public void uploadDoc()throws Exception{
        if (isReadonlyList()){
            Messagebox.show("列表是只读的！");
            return;
        }
        
        // With no row selected, a new document is added and the upload goes to it under a fresh
        // auto number.
        if (getTablelist().getSelectedCount()<=0){
            add();
            //使用自动编号命名上传文件
            uploadAutoNum((Document)getMainObject());
            return;
        }
        // Pending edits to the selected row are saved before its attachment is checked.
        if (getObjStatus() == MODIFIED
         || getObjStatus() == ADDED){
            save();
        }
        Document doc=(Document)getMainObject();
        // A document that already has a file keeps it; a new document is added to take the upload.
        if (Util.isNotNull(doc.getAttachname())){
            add(); //已有附件时，先生成一条新文档
            //使用自动编号命名上传文件
            uploadAutoNum((Document)getMainObject());
            return;
            
        }else{
            // For a document without a file, only its creator may upload; getLaborInfo must be
            // non-null here.
            String loginname = getLaborInfo().getLabornum();
            String indoc = doc.getCreator();            
            if(!loginname.equals(indoc)){
                Messagebox.show("您不是附件的创建者，不能上传文件！");
                return;
            }
        }

        Media fup=Fileupload.get();
        if (fup==null)return;
        String attachname=fileNameOf(fup.getName());
        if (attachname==null){
            Messagebox.show("文件名无效！");
            return;
        }
        String doctype = fup.getContentType();
        // A missing content type, or one longer than 50 characters, is stored as '未知'.
        if (doctype==null || doctype.length()>50){
            doctype="未知";
        }
        boolean isBinary=fup.isBinary();         
        DocumentSrv docSrv = (DocumentSrv)getMainSrv();

        // Unlike uploadAutoNum, this path writes the file straight into the document's urlpath and
        // keeps its docnum.
        doc.setStatus("已上传");
        doc.setAttachname(attachname);
        doc.setDoctype(doctype);
        String dir = doc.getUrlpath();
        DocUtil.createPath(dir);
        // 新的文件名
        String newfile = dir + "/" + attachname;    
        // 保存附件文件
        if (isBinary){
            DocUtil.saveFile(newfile, fup.getStreamData());
        }else{
            DocUtil.saveFile(newfile, fup.getByteData());
        }            
            
        // The record is saved only after the file write returns.
        docSrv.save(doc); 
 
        refreshData();
    }     
    
    //使用自动编号命名上传文件
    private void uploadAutoNum(Document doc)throws Exception {
        Media fup=Fileupload.get();
        if (fup==null)return;
        String attachname=fileNameOf(fup.getName());
        if (attachname==null){
            Messagebox.show("文件名无效！");
            return;
        }
        String doctype = fup.getContentType();   
        if (doctype==null || doctype.length()>50){
            doctype="未知";
        }
        boolean isBinary=fup.isBinary();         
        DocumentSrv docSrv = (DocumentSrv)getMainSrv();
        //为该文档产生一个新的文档编号        
        doc.setDocnum(genAutokey("docnum"));
        //更改信息
        doc.setDescription("附件："+attachname);
        doc.setStatus("已上传");
        doc.setAttachname(attachname);
        doc.setDoctype(doctype);
        //保存到文件系统
        try{
            String realPath = doc.getUrlpath();
            // Each upload gets its own folder: urlpath "docs/ORDERS/" and docnum "D100" give
            // directory "docs/ORDERS//D100" and file "docs/ORDERS//D100/report.pdf".
            String dir = realPath+"/"+doc.getDocnum();
            doc.setUrlpath(dir); //文件所在目录，查看附件、附图时按此读取
            DocUtil.createPath(dir);
            // 新的文件名
            String newfile = dir + "/" + attachname;    
            // 保存附件文件
            if (isBinary){
                DocUtil.saveFile(newfile, fup.getStreamData());
            }else{
                DocUtil.saveFile(newfile, fup.getByteData());
            }            
        }
        catch(Exception ex){
            log.error("保存文档异常",ex);
            throw ex;
        }
        //保存信息
        docSrv.save(doc);
        
        //刷新列表
        refreshData();        
        
    }     
    
    //取上传文件名中不含目录的部分
    private static String fileNameOf(String name) {
        if (name == null) return null;
        // Keeps the text after the last slash or backslash, so "C:\tmp\a.txt" gives "a.txt"; with
        // no separator, -1 + 1 keeps the whole name.
        String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // An empty result, as from "dir/", and the names "." and ".." are rejected so the name
        // cannot refer to a directory.
        if (n.length() == 0 || n.equals(".") || n.equals("..")) return null;
        return n;
    }

    public void downloadDoc() throws Exception{
        if (getTablelist().getSelectedCount()<=0){
            Messagebox.show("请先选择一条记录！");
            return;
        }
        Document docm=(Document)getMainObject();
        Map parame = new HashMap();
        Window dialog = (Window)Executions.createComponents("/doclib/common/downloaddoc.xul",null,parame);
        Iframe view = (Iframe)dialog.getFellow("docview");
        //如果是图像，直接显示内容
        if (docm.getDoctype()!=null && docm.getDoctype().indexOf("image")>=0){
          String doclibRoot = IBSServer.getIBSServer().getDoclibroot();
          String fileName=doclibRoot+"/"+docm.getUrlpath()+"/"+docm.getAttachname();
          AImage image = new AImage(fileName);
          if (image instanceof Image){
              view.setContent(image);
          }else{
              view.setSrc("/ViewDoc?attachment=true&id="+docm.getId());
          }
        }else{
            view.setSrc("/ViewDoc?attachment=true&id="+docm.getId());
        }
        dialog.doModal();
    }

        
}
