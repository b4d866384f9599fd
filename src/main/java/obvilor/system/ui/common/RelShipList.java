/*
 * Builds a titled group box that lists child records related to the record shown in the enclosing
 * "mainWnd" RecWindow. onCreate must run before fetchData: it adds the caption, builds a list box
 * with one header per semicolon-separated entry in header, and caches the window. fetchData finds
 * the child table and where clause, either from the window's named relation or from the child and
 * listwhere properties, then queries the rows and adds one cell per semicolon-separated entry in
 * field. Double-clicking a row passes through RowDBClick to rowDBClick, which opens the
 * application named by applink as a modal window and hands it a link string built from that row's
 * object.
 */
package obvilor.system.ui.common;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Groupbox;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listhead;
import com.obvilor.zul.Listheader;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Window;

import obvilor.domain.ibs.Ibsapps;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelShipList extends Groupbox {

	private String title;		//标题
	/**
	* 定位查询
	*/
	private String relationship;
	/**
	* 不进行定位查询，直接在listwhere条件下检索
	*/
	private String child;		//子表名称
	private String field;		//列表内容字段名称
	private String header;		//列表头名称
	private String listwhere;		//列表内容SQL语句中的where子句
	private String applink;		//扩展的应用程序链接，双击数据行时触发

	private String linkstring;	//传入应用的主查询条件
	
	/**
	 * Created in onCreate and refilled by fetchData, so fetchData has no list to fill until
	 * onCreate has run.
	 */
	Listbox listbox;
	private RecWindow recWnd;

	public void onCreate() {
		Caption cap = new Caption();
		cap.setLabel(getTitle());
		appendChild(cap);
		String[] headstr = getHeader().split(";");
		listbox = new Listbox();
		listbox.setWidth("250px");
		Listhead head = new Listhead();
		for (int i = 0; i < headstr.length; i++) {
			Listheader header = new Listheader();
			header.setLabel(headstr[i]);
			head.appendChild(header);
		}
		listbox.appendChild(head);
		appendChild(listbox);
		// The window is found by the fixed id "mainWnd"; fetchData reads its child relations and
		// main object from it.
		recWnd = (RecWindow) getFellow("mainWnd");
		
		// The hint label is added only when applink is set, because a double-click does nothing
		// without it.
		if (Util.isNotNull(getApplink())) {
			Label desp = new Label("\u53cc\u51fb\u6570\u636e\u884c\u6253\u5f00\u67e5\u770b\u8be6\u60c5");
			desp.setStyle("font-size: 7pt; color: #C0C0C0");
			appendChild(desp);
		}
	}

	public void fetchData() throws Exception {
		// Clearing first makes each call replace the rows instead of appending to earlier results.
		listbox.getItems().clear();
		//首先对列表配置的关系名进行解析，产生关联表名和关联条件
		if (Util.isNotNull(getRelationship())) {
			//配置之后，优先按照关系名读取关系表的配置，配置子表名称
			//遍历主关系，找出配置的关系名称
			HashMap childRelations = recWnd.getChildRelation();
			Ibsrelation relationInfo = null;
			if (childRelations != null) {
				relationInfo = (Ibsrelation) childRelations.get(getRelationship());
			}
			if (relationInfo != null) {
				// A configured relation overrides any child and listwhere set as properties;
				// setChild upper-cases the name again.
				setChild(relationInfo.getChild().toUpperCase());
				setListwhere(relationInfo.getListwhere());
			} else {
				//未正确配置关系，不执行
				Messagebox.show("\u4e0e\u4e3b\u8868\u7684\u5173\u7cfb[" + getRelationship() + "]\u914d\u7f6e\u9519\u8bef\uff01");
				return;
			}
		} else if (Util.isNull(getChild())) {
			Messagebox.show("\u5173\u7cfb\u5217\u8868\u6570\u636e\u5fc5\u987b\u914d\u7f6e\u5173\u7cfb\u540drelationship\u6216\u8005child\u5c5e\u6027\u4e4b\u4e00\uff01");
			return;
		}
		// The child table name maps through the server's table info to a class name, which is
		// loaded by reflection so the DAO returns objects of that class.
		Class childClz = Class.forName(IBSServer.getIBSServer().getTableInfo(getChild()).getIbstables().getClassname());
		// The where clause is built by Util.FormatSql from listwhere and the window's current main
		// object, so the rows follow whichever record the window shows.
		List childData = IBOSrvUtil.getBaseDao().findWithQuery(childClz, Util.FormatSql(recWnd.getMainObject(), getListwhere()));
		for (int i = 0; i < childData.size(); i++) {
			Object obj = childData.get(i);
			Listitem listitem = new Listitem();
			// The row object is kept as the item value so rowDBClick can read it back.
			listitem.setValue(obj);
			// Cells match headers by position: header "Name;Code" with field "name;code" gives two
			// columns and two cells per row.
			String[] fieldstr = getField().split(";");
			for (int j = 0; j < fieldstr.length; j++) {
				String cellValue = "";
				String valuestr = fieldstr[j];
				Listcell cell = new Listcell();
				cell.setHeight("17px");
				// The result is cast to String, so each configured field has to yield a String or
				// null.
				cellValue = (String) Util.getValueFromObject(obj, valuestr);
				cell.setLabel(cellValue);
				listitem.appendChild(cell);
			}
			listitem.addEventListener("onDoubleClick", new RowDBClick());
			listbox.appendChild(listitem);
		}
	}

	/**
	 * Routes a row's double-click to rowDBClick and prints any exception instead of passing it on;
	 * an event with no target is ignored.
	 */
	public class RowDBClick implements EventListener
	{
		public void onEvent(Event event)
		{
			Listitem li = (Listitem) event.getTarget();
			if(li == null)
				return;
			try
			{
				rowDBClick(li);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public boolean isAsap()
		{
			return true;
		}
	}
	/**
	 * Does nothing unless applink is set. The link string is "id=" plus the row object's getId
	 * result when linkstring is empty (id 42 gives "id=42"); otherwise it is linkstring formatted
	 * against the row object. The application is looked up by the upper-cased applink, and its
	 * page is created with applink=true and that linkString, then shown modal at 99% size. An
	 * unknown code shows a message instead.
	 */
	public void rowDBClick(Listitem li) throws Exception
	{
		String applink = this.getApplink();

		if(Util.isNotNull(applink))
		{
			String objLinkStr = null;
			Object obj  = li.getValue();
			if(obj == null){
				Messagebox.show("\u8bf7\u9009\u62e9\u4e00\u6761\u8bb0\u5f55.");
				return;
			}
			//构建应用程序打开参数
			if(Util.isNull(this.linkstring)){
				// getId is called by reflection and cast to Long, so the row class needs a getId
				// method returning Long.
				Long id = ((Long)obj.getClass().getMethod("getId").invoke(obj));
				objLinkStr = "id=" + id ;
			}else{
				objLinkStr = Util.FormatSql(obj, this.linkstring);
			}
			//根据应用扩展链接的编码获取到应用程序对象以及应用名称
			Ibsapps linkAppInfo = ((Ibsapps)IBSServer.getIBSServer().getIbsappsinfo().get(applink.toUpperCase()));
			//根据应用名称打开应用程序
			if(linkAppInfo != null)
			{
				Map arg = new HashMap();
				// 表示是应用程序联接打开
				arg.put("applink", true);
				arg.put("linkString", objLinkStr);
				Window refWindow = (Window)Executions.createComponents(linkAppInfo.getPage(),null,arg);
				
				refWindow.setWidth("99%");
				refWindow.setHeight("99%");
				refWindow.doModal();
				
			}else {
				Messagebox.show("\u5e94\u7528\u7a0b\u5e8f\u8054\u63a5[" + applink + "]\u4e0d\u5b58\u5728\uff0c\u8bf7\u68c0\u67e5\u9875\u9762\u6587\u4ef6\u914d\u7f6e");
			}
		}
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child.toUpperCase();
	}

	public String getListwhere() {
		return listwhere;
	}

	public void setListwhere(String listwhere) {
		this.listwhere = listwhere;
	}

	public String getApplink() {
		return applink;
	}

	public void setApplink(String applink) {
		this.applink = applink;
	}

	public String getLinkstring() {
		return linkstring;
	}

	public void setLinkstring(String linkstring) {
		this.linkstring = linkstring;
	}

}
