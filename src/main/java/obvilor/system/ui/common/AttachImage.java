/*
 * A list box that shows the image attachments of the record held by the window with id "mainWnd",
 * and lets the user view, manage and upload them. initData clears all children and reads the
 * record's id. If the id is set, it builds a header whose click opens the attachment manager, then
 * queries that record's documents in the attachment library whose type starts with "image/". Each
 * document becomes an Image that carries its file path, which ViewImage reads on double-click to
 * show the file in a modal dialog. In horizontal mode a trailing add-image cell calls uploadImage,
 * which saves a new Document, writes the file and calls initData again. Flags such as showdesc,
 * horizontal and the image sizes are read while building, so they must be set before initData
 * runs.
 */
package obvilor.system.ui.common;

import com.obvilor.image.AImage;
import com.obvilor.util.media.Media;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Button;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Fileupload;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Image;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listhead;
import com.obvilor.zul.Listheader;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Textbox;
import com.obvilor.zul.Vbox;
import com.obvilor.zul.Window;

import obvilor.domain.doclib.Doclibary;
import obvilor.domain.doclib.Document;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.DocUtil;
import obvilor.system.util.Util;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class AttachImage extends Listbox {

	private static Logger log = Logger.getLogger(AttachImage.class);

	private boolean readOnly;// 是否为只读
	private boolean horizontal;// 是否采用水平平铺列示
	/**
	 * Pixel width given to each displayed image; 0 or less leaves the width unset.
	 */
	private int imgwidth = 0;
	/**
	 * Pixel height given to each displayed image; 0 or less leaves the height unset.
	 */
	private int imgheight = 0;
	private String label;// 列头的标签名
	private boolean showdesc;// 是否在上传的时候需要输入描述

	public AttachImage() {
		super();
		readOnly = false;
		showdesc = true;// 在上传的时候是否需要输入文件描述
		// The fixed id lets other components find this list by name, and ZK requires ids to be
		// unique within one ID space.
		setId("attachimage");
	}

	/**
	 * Nothing is built on creation; content appears only when initData is called.
	 */
	public void onCreate() {
	}

	public void initData() throws Exception {
		// Removing the old header and rows first lets initData run again after an upload without
		// duplicating rows.
		getChildren().clear();

		RecWindow mainWnd = (RecWindow) getFellow("mainWnd");
		if (mainWnd != null) {
			Long id = (Long) Util.getValueFromObject(mainWnd.getMainObject(),
					"id");
			// A record with no id shows nothing, not even the header.
			if (id != null) {
				Listhead head = new Listhead();
				appendChild(head);

				Listheader hd = new Listheader();
				hd.setLabel(label == null ? "图片展示" : label);
				hd.setSrc("/images/img_attach_no.gif");
				// Clicking the header opens the full attachment manager through mangeImage.
				hd.addEventListener("onClick", new MangeImage());
				head.appendChild(hd);

				// Horizontal mode puts every image in a cell of one shared row and ends it with an
				// upload cell; vertical mode gives each image its own row and has no upload cell.
				if (isHorizontal()) {
					Listitem li = new Listitem();
					appendChild(li);

					// Matches documents owned by this table and record id, in the attachment
					// library under either library name, whose MIME type starts with "image/".
					List docs = mainWnd.getMainSrv().getBaseDao()
							.findWithQuery(Document.class,
						"ownertable='" + mainWnd.getMainTable()
							+ "' and ownerid=" + id
							+ " and (libnum='附件' or upper(libnum)='ATTACHMENT') "
							+ "and doctype like ('image/%')");
					for (int i = 0; i < docs.size(); i++) {
						Document doc = (Document) docs.get(i);
						Listcell cell = new Listcell();
						li.appendChild(cell);

						Image image = new Image();
						image.addEventListener("onDoubleClick",
								new ViewImage());
						image.setAttribute("docid", doc.getId());
						// With showdesc the image sits above its description in a Vbox; otherwise
						// the image goes straight into the cell.
						if (showdesc) {
							Vbox box = new Vbox();
							box.appendChild(image);
							Label des = new Label(doc.getDescription());
							box.appendChild(des);
							cell.appendChild(box);
						} else {
							cell.appendChild(image);
						}
						String path = IBSServer.getIBSServer().getDoclibroot();
						// For example, root "/data/doc", urlpath "lib/ORDERS" and name "a.png"
						// give "/data/doc/lib/ORDERS/a.png".
						String filepath = path + "/" + doc.getUrlpath() + "/"
								+ doc.getAttachname();
						// ViewImage reads this attribute back on double-click, so the name must
						// match there.
						image.setAttribute("docfilepath", filepath);
						File docfile = new File(filepath);
						// A missing file, or content that is not an image, leaves the cell with a
						// "cannot display" label instead.
						if (docfile.isFile() && docfile.exists()) {
							AImage amg = new AImage(docfile);
							if (amg instanceof com.obvilor.image.Image) {
								image.setContent(amg);
								// Width and height are applied independently, so setting only one
								// leaves the other axis at its natural size.
								if (imgwidth > 0) {
									image.setWidth(imgwidth + "px");
								}
								if (imgheight > 0) {
									image.setHeight(imgheight + "px");
								}
							} else {
								cell.setLabel("无法显示图片");
							}
						} else {
							cell.setLabel("无法显示图片");
						}
					}
					// 增加一个可以上传的图片的按钮
					Listcell cell = new Listcell();
					li.appendChild(cell);
					Image image = new Image();
					image.addEventListener("onClick", new UploadImage());
					image.setSrc("/images/add_image.png");
					cell.appendChild(image);
				} else {
					List docs = mainWnd.getMainSrv().getBaseDao()
							.findWithQuery(Document.class,
							"ownertable='" + mainWnd.getMainTable()
								+ "' and ownerid=" + id
								+ " and (libnum='附件' or upper(libnum)='ATTACHMENT') "
								+ "and doctype like ('image/%')");
					// Same query and cell building as the horizontal branch, but each document
					// gets its own Listitem.
					for (int i = 0; i < docs.size(); i++) {
						Document doc = (Document) docs.get(i);
						Listitem li = new Listitem();
						appendChild(li);
						Listcell cell = new Listcell();
						li.appendChild(cell);
						Image image = new Image();
						image.addEventListener("onDoubleClick",
								new ViewImage());
						image.setAttribute("docid", doc.getId());
						if (showdesc) {
							Vbox box = new Vbox();
							box.appendChild(image);
							Label des = new Label(doc.getDescription());
							box.appendChild(des);
							cell.appendChild(box);
						} else {
							cell.appendChild(image);
						}
						String path = IBSServer.getIBSServer().getDoclibroot();
						String filepath = path + "/" + doc.getUrlpath() + "/"
								+ doc.getAttachname();
						image.setAttribute("docfilepath", filepath);
						File docfile = new File(filepath);
						if (docfile.isFile() && docfile.exists()) {
							AImage amg = new AImage(docfile);
							if (amg instanceof com.obvilor.image.Image) {
								image.setContent(amg);
								if (imgwidth > 0) {
									image.setWidth(imgwidth + "px");
								}
								if (imgheight > 0) {
									image.setHeight(imgheight + "px");
								}
							} else {
								cell.setLabel("无法显示图片");
							}
						} else {
							cell.setLabel("无法显示图片");
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the file and, only if it is an image, shows it in the "docview" iframe of a modal
	 * dialog built from downloaddoc.xul; other content is ignored.
	 */
	public void viewImage(String filepath) throws Exception {

		AImage damg = new AImage(filepath);
		if (damg instanceof com.obvilor.image.Image) {
			Window win = (Window) Executions.createComponents(
					"/doclib/common/downloaddoc.xul", null,
					new HashMap<Object, Object>());
			((Iframe) win.getFellow("docview")).setContent(damg);
			win.doModal();
		}
	}

	/**
	 * 打开附件管理界面
	 * 
	 * @throws Exception
	 */
	public void mangeImage() throws Exception {
		// Passes the read-only flag so the attachment manager opens in the same mode.
		RecWindow mainWnd = (RecWindow) getFellow("mainWnd");
		mainWnd.attachDoc(this.isReadOnly());
	}

	/**
	 * 弹出上传界面，是否需要录入描述信息根据属性
	 * 
	 * @throws Exception
	 */
	public void uploadImage() throws Exception {

		// Read-only mode stops the upload before any file dialog appears.
		if (isReadOnly()) {
			Messagebox.show("目前为只读状态，不能上传图片！");
			return;
		}

		RecWindow mainWnd = (RecWindow) getFellow("mainWnd");
		// 获得文件
		Media media = Fileupload.get("上传图片文件", "请选择您要上传的图片文件！");
		// A cancelled upload dialog returns null and ends the upload without a message.
		if (media == null) {
			return;
		}
		if (!(media instanceof com.obvilor.image.Image)) {
			Messagebox.show("非图片文件，请选择图片文件上传！");
			return;
		}
		// Strips any client-side folder, so "C:\pics\a.png" becomes "a.png".
		String filename = baseName(media.getName());
		String contentype = media.getContentType();
		// A missing type, or one longer than 50 characters, is replaced by a placeholder before it
		// is stored as the document type.
		if (contentype == null || contentype.length() > 50) {
			contentype = "未知";// 如果类型很长，则改名
		}
		boolean binary = media.isBinary();
		Object owner = mainWnd.getMainObject();
		String ownertable = mainWnd.getMainTable();
		Long ownerid = (Long) Util.getValueFromObject(owner, "id");

		String docnumbiz = IBSServer.getIBSServer()
				.getTableInfo("DOCUMENT").getIbstablecols("DOCNUM")
				.getInskey();
		String DOCNUM = "";
		// A document number is generated only when the DOCNUM column of DOCUMENT defines an insert
		// key; otherwise it stays empty.
		if (Util.isNotNull(docnumbiz)) {
			DOCNUM = mainWnd.getMainSrv().genInskey(docnumbiz);// 生成业务编号
		}
		// 设置文档

		List liblst = mainWnd
				.getMainSrv()
				.getBaseDao()
				.findWithQuery(Doclibary.class,
						"libnum='附件' or upper(libnum)='ATTACHMENT'");

		// The first library found supplies the path prefix for the stored file.
		Doclibary lib = (Doclibary) liblst.get(0);

		Document doc = new Document();
		doc.setDocnum(DOCNUM);
		doc.setLibnum("附件");
		doc.setDoctype(contentype);
		doc.setAuthor(mainWnd.getLaborInfo().getLabornum());
		doc.setAuthordate(new Date());
		doc.setChangeby(mainWnd.getLaborInfo().getLabornum());
		doc.setChangedate(new Date());
		doc.setCreatedate(new Date());
		doc.setCreator(mainWnd.getLaborInfo().getLabornum());

		doc.setOwnerdept(mainWnd.getLaborInfo().getDeptnum());// 产权部门
		doc.setOwnertable(mainWnd.getMainTable());
		doc.setOwnerid(ownerid);
		// For example, libpath "att/" and table "ORDERS" give "att/ORDERS/".
		doc.setUrlpath(lib.getLibpath() + ownertable + "/");
		doc.setUrltype("附件");
		// 描述信息是否录入才能操作走下面内容
		String des = "附件图片：" + filename;
		if (showdesc) {
			Window wnd = new Window();
			wnd.setParent(mainWnd);
			wnd.setTitle("添加图片描述");
			wnd.setClosable(true);
			wnd.setWidth("500px");

			Vbox v = new Vbox();
			Label l1 = new Label("图片描述：");
			Textbox desbox = new Textbox();
			desbox.setCols(60);
			desbox.setRows(2);

			Checkbox ck = new Checkbox();
			ck.setLabel("是否在列表显示？");

			Button b = new Button(" 确   定 ");
			b.addEventListener("onClick", new BtConfirm());

			v.appendChild(l1);
			v.appendChild(desbox);
			v.appendChild(ck);
			v.appendChild(b);
			wnd.appendChild(v);
			// The dialog is modal, so the code below waits until BtConfirm or the close button
			// shuts it, then reads its inputs.
			wnd.doModal();

			if (Util.isNotNull(desbox.getValue())) {
				des = desbox.getValue();
			}
			// The list-display flag is set only when the dialog was shown.
			doc.setInlistshow(ck.isChecked() ? "是" : "否");
		}
		doc.setDescription(des);
		doc.setStatus("已上传");
		doc.setAttachname(filename);

		// The record is saved before the file is written, and an error while writing the file is
		// only logged, so the record stays.
		IBOSrvUtil.getSrv("document").save(doc);
		try {
			String path = doc.getUrlpath();
			DocUtil.createPath(path);
			String attackpath = path + "/" + filename;
			// Binary media are copied from their stream, text media from their byte data.
			if (binary) {
				DocUtil.saveFile(attackpath, media.getStreamData());
			} else {
				DocUtil.saveFile(attackpath, media.getByteData());
			}
		} catch (Exception e) {
			log.error("上传文档保存时出错", e);
		}
		// Rebuilding the list makes the new image appear.
		initData();// 添加完毕后刷新
	}

	/**
	 * 取文件名中最后一个路径分隔符之后的部分
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		// Both slash kinds count as separators, so "a/b\c.png" yields "c.png"; a name with neither
		// is returned unchanged.
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return idx >= 0 ? name.substring(idx + 1) : name;
	}

	/**
	 * Double-click handler for a shown image; any error goes to a message box instead of up to the
	 * caller.
	 */
	public class ViewImage implements EventListener {

		public void onEvent(Event event) throws UiException {
			try {
				Image img = (Image) event.getTarget();
				String filepath = (String) img.getAttribute("docfilepath");
				viewImage(filepath);
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
			}
		}

		/**
		 * Marking the listener asap makes the client send the event to the server at once.
		 */
		public boolean isAsap() {
			return true;
		}
	}

	/**
	 * The button sits in a Vbox inside the dialog Window, so two getParent calls reach the window
	 * to close.
	 */
	public class BtConfirm implements EventListener {

		public void onEvent(Event event) throws UiException {
			((Window) ((Button) event.getTarget()).getParent().getParent())
					.onClose();
		}

		public boolean isAsap() {
			return true;
		}

	}

	/**
	 * Header click handler that opens the manager and shows any failure in a message box.
	 */
	public class MangeImage implements EventListener {

		public void onEvent(Event event) throws UiException {
			try {
				mangeImage();
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	/**
	 * Add-image click handler that runs the upload and shows any failure in a message box.
	 */
	public class UploadImage implements EventListener {

		public void onEvent(Event event) throws UiException {
			try {
				uploadImage();
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
			}
		}

		public boolean isAsap() {
			return true;
		}
	}

	/**
	 * 清除选择，不执行默认选择动作
	 */
	public void onSelect() {
		// Clearing the selection at once means clicking an image never leaves a row highlighted.
		clearSelection();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** RecWindow 以此名设置只读 */
	public void setReadonly(boolean readOnly) {
		// Both spellings write the same readOnly flag.
		setReadOnly(readOnly);
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public int getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public int getImgheight() {
		return imgheight;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isShowdesc() {
		return showdesc;
	}

	public void setShowdesc(boolean showdesc) {
		this.showdesc = showdesc;
	}
}
