/*
 * Shows the workflow state of one business record in a dialog: its active assignments, a flow
 * diagram with clickable node areas, and its transition history. The constructor takes the record
 * and its owner window from the execution arguments, and onCreate then fills the list windows and
 * image map found in the page. createMap lays one rectangle area over each process node and tags
 * it with a type attribute. ImageMapClick passes the clicked area id to imageMapClick, which opens
 * a modal detail window for that type. ResizeClick calls resizeWindow, and wfpressto prepares a
 * reminder message to the current assignees.
 */
package obvilor.system.workflow;

import com.obvilor.image.AImage;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.EventListener;
import com.obvilor.zk.ui.event.MouseEvent;
import com.obvilor.zul.Area;
import com.obvilor.zul.Caption;
import com.obvilor.zul.Grid;
import com.obvilor.zul.Image;
import com.obvilor.zul.Imagemap;
import com.obvilor.zul.Label;
import com.obvilor.zul.Listbox;
import com.obvilor.zul.Listcell;
import com.obvilor.zul.Listhead;
import com.obvilor.zul.Listheader;
import com.obvilor.zul.Listitem;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.Row;
import com.obvilor.zul.Rows;
import com.obvilor.zul.Vbox;
import com.obvilor.zul.Window;

import obvilor.domain.corp.Labor;
import obvilor.domain.smsg.Msgsender;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wfprocess;
import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TopWindow;
import obvilor.system.ui.common.ShowWFInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewWFInfoDialog extends Window {
	
	/**
	 * Window that owns the record; onCreate and wfpressto use its main table name and service to
	 * scope queries to the record.
	 */
	protected RecWindow ownerWnd;
	/**
	 * Record being viewed; its id is read by reflection through a no-argument getId method, so any
	 * entity type with that method works.
	 */
	protected Object mainObject;
	/**
	 * When true, the WFImage request asks for node info and the ShowWFInfo component is checked;
	 * it must be set before onCreate runs to take effect.
	 */
	private boolean showinfo;//显示节点信息
	public ViewWFInfoDialog() throws Exception{
		super();
		setId("viewWFInfoWnd");
		// The creating call is expected to pass a map with keys mainObject and ownerWnd; with no
		// map both fields stay null and onCreate skips all data loading.
		Map map = (Map)Executions.getCurrent().getArg();
		if(map!=null){
			mainObject = map.get("mainObject");
			ownerWnd = (RecWindow)map.get("ownerWnd");
		}
	}
	public void onCreate() throws Exception{
		// The caption double-click and the image click both call resizeWindow, which sets the
		// window to the desktop size each time.
		Caption caption = new Caption(this.getTitle());
		caption.setStyle("cursor:hand");
		caption.setTooltiptext("双击标题栏最大最小化窗口");
		caption.addEventListener("onDoubleClick", new ResizeClick());
		Image img = new Image("/images/window_max.gif");
		img.setId("wndState");
		img.addEventListener("onClick", new ResizeClick());
		img.setStyle("cursor:hand");
		img.setTooltiptext("单击最大最小化窗口");
		caption.appendChild(img);
		this.appendChild(caption);
		if (mainObject != null)
		{
			// Gets the record id that keys the assignment, instance and transition queries below.
			Long ownerid = (Long) mainObject.getClass().getMethod("getId",null).invoke(mainObject,null);
			//显示工作流分配
			ListWindow wfassignmentList = (ListWindow) this.getFellow("wfassignmentList");
			// Only assignments in the active status for this table and record are listed.
			wfassignmentList.setQueryString("ownertable='"+quoteLiteral(ownerWnd.getMainTable())+"' and ownerid="+ownerid+" and assignstatus='活动'");
			wfassignmentList.refreshData();
			// Only the first instance found is drawn; the branch below draws a placeholder image
			// when the record has no instance yet.
			List<Wfinstance> insts = ownerWnd.getMainSrv().getBaseDao().findWithQuery(Wfinstance.class,"ownertable='"+quoteLiteral(ownerWnd.getMainTable())+"' and ownerid="+ownerid);
			if(insts.size()>0){
				Wfinstance inst = insts.get(0);
				//显示工作流程图
				Grid grid = (Grid) this.getFellow("wfimagemap");
				Rows rows = new Rows();
				grid.appendChild(rows);
				Row row = new Row();
				rows.appendChild(row);
				Imagemap imageMap = new Imagemap();
				imageMap.setId("wfimage_imagemap");
				row.appendChild(imageMap);
				ShowWFInfo showwfinfo = (ShowWFInfo)this.getFellow("ShowWFInfo");
				// The null check lets a page without a ShowWFInfo component still show the
				// diagram.
				if(showwfinfo!=null){
					showwfinfo.setWfinstid(inst.getId());
					if(showinfo)
						showwfinfo.setChecked(true);
				}
				Execution exe = this.getDesktop().getExecution();
				// The diagram is fetched over HTTP from the WFImage servlet on this server's own
				// local address, port and context, passing showinfo and the instance id as query
				// parameters.
				String imageurl =   "http://" + exe.getLocalAddr() + ":" + exe.getServerPort() + exe.getContextPath()+"/WFImage?showinfo="+showinfo+"&wfinstid="+inst.getId();
				URL url = new URL(imageurl);
				imageMap.setContent(new AImage(url));
				// Clicks on the map are resolved to the id of the area hit and handled in
				// imageMapClick.
				imageMap.addEventListener("onClick", new ViewWFInfoDialog.ImageMapClick());
				//根据实例创建imageMap
				createMap(imageMap,null,inst,inst.getCurnodeid());
			}else{
				Grid grid = (Grid) this.getFellow("wfimagemap");
				Rows rows = new Rows();
				grid.appendChild(rows);
				Row row = new Row();
				rows.appendChild(row);
				Imagemap imageMap = new Imagemap();
				imageMap.setId("wfimage_imagemap");
				row.appendChild(imageMap);
				imageMap.setSrc("/images/nostartwf.jpg");
				ShowWFInfo showwfinfo = (ShowWFInfo)this.getFellow("ShowWFInfo");
				// With no instance there is nothing for the info toggle to refer to, so it is
				// removed from the page.
				if(showwfinfo!=null)showwfinfo.detach();
			}
			ListWindow wftransList = (ListWindow) this.getFellow("wftransList");
			// Transitions are listed oldest first by transdate.
			wftransList.setOrderby("transdate");
			wftransList.setQueryString("ownertable='"+quoteLiteral(ownerWnd.getMainTable())+"' and ownerid="+ownerid);
			wftransList.refreshData();
		}
	}
	/**
	 * Either proc or inst must be non-null; the instance supplies name and revision only when proc
	 * is null, and only an instance gives the transition history used for visited nodes.
	 */
	public void createMap(Imagemap img,Wfprocess proc,Wfinstance inst,Long curNodeId){
		List<Wfnode> ns = new ArrayList();
		// Node lookup matches the workflow name and revision exactly, so nodes of other revisions
		// get no areas.
		if(proc==null && inst!=null)
			ns = IBOSrvUtil.getBaseDao().findWithQuery(Wfnode.class,"wfname='"+quoteLiteral(inst.getWfname())+"' and wfrevision="+inst.getWfrevision());
		else
			ns = IBOSrvUtil.getBaseDao().findWithQuery(Wfnode.class,"wfname='"+quoteLiteral(proc.getWfname())+"' and wfrevision="+proc.getWfrevision());
		//生成img的Area用来做图形点击交互
		//获得所有流转记录
		Map<Long,Wftrans> transnodes = new HashMap();
		if(inst!=null)
		{
			// Only task transitions tied to a node are collected, ordered by transdate.
			List<Wftrans> trans = IBOSrvUtil.getBaseDao().findWithQuery(Wftrans.class,"transtype='任务' and nodeid is not null and wfinstid="+inst.getId(),"transdate");
			for(int i=0;i<trans.size();i++){
				Wftrans t = trans.get(i);
				// Trans are fetched oldest first and each put overwrites the last, so for a node
				// passed several times the newest task record wins the tooltip and click details.
				transnodes.put(t.getNodeid(), t);
			}
		}
		// Node types other than condition, task and wait get an area with no type attribute, so
		// clicking them does nothing in imageMapClick.
		for(int i=0;i<ns.size();i++){
			Wfnode node = ns.get(i);
			// Area ids follow wfnode_ plus the node id; an existing area with that id is reused,
			// otherwise a new one is created.
			Area area = (Area) this.getFellow("wfnode_"+node.getId());
			if(area==null){
				area = new Area();
				area.setId("wfnode_"+node.getId());
			}
			if(node.getNodetype().equals("条件")){
				area.setAttribute("type","wfcondition");
				area.setAttribute("wfnode",node);
				area.setTooltiptext(node.getCondition());
			}else if(node.getNodetype().equals("任务")){
				// The current node takes priority over any transition record for the same node, so
				// a node passed before and now current still shows as current.
				if(node.getId().equals(curNodeId)){
					area.setAttribute("type","curnode");
					area.setAttribute("wfinstid", inst.getId());
					area.setAttribute("wfnode", node);
					area.setTooltiptext("当前节点，点击查看当前任务分配..");
				}else{
					//判断是否已经流程经过
					if(transnodes.keySet().contains(node.getId())){
						Wftrans trans = transnodes.get(node.getId());
						area.setAttribute("type","transnode");
						area.setAttribute("wftrans", trans);
						area.setAttribute("wfnode",node);
						// A null memo is shown as empty text rather than the word null.
						String memo = trans.getMemo()==null?"":trans.getMemo();
						area.setTooltiptext("[处理人]"+trans.getAssigncode()+"[处理意见]"+memo+"[处理时间]"+trans.getTransdate());
					}else{
						area.setAttribute("type","wfnode");
						area.setAttribute("wfnode",node);
						area.setTooltiptext("任务节点，点击查看详细信息..");
					}
				}
			}else if(node.getNodetype().equals("等待")){
				area.setAttribute("type","wfwait");
				area.setAttribute("wfnode",node);
				area.setTooltiptext(node.getCondition());
			}
			area.setShape("rectangle");
			// Each node gets a fixed 75 by 60 box around its canvas point; for xcanvas 100 and
			// ycanvas 200 the coords are 80, 185, 155, 245.
			long x1 = node.getXcanvas()-20;
			long y1 = node.getYcanvas()-15;
			long x2 = node.getXcanvas()+55;
			long y2 = node.getYcanvas()+45;
			area.setCoords(x1+", "+y1+", "+x2+", "+y2);
			img.appendChild(area);
		}
	}
	/**
	 * The area id comes from the mouse event, and the type attribute set in createMap chooses one
	 * of five modal windows; an unknown or absent type shows nothing.
	 */
	public void imageMapClick(String areaid) throws Exception{
		Area area = (Area)this.getFellow(areaid);
		if(area!=null){
			String type = (String)area.getAttribute("type");
			if(type==null) return;
			if(type.equals("wfcondition")){
				Wfnode node = (Wfnode)area.getAttribute("wfnode");
				// Each detail window is attached to this dialog before doModal, so it belongs to
				// this dialog's component tree.
				Window wnd = new Window();
				wnd.setParent(this);
				wnd.setStyle("background-color: #FFFFFF;");
		        wnd.setBorder("normal");
		        wnd.setWidth("400");
		        wnd.setHeight("200");
		        wnd.setClosable(true);
				wnd.setTitle("工作流条件节点["+node.getDescription()+"]");
				Vbox box = new Vbox();
				wnd.appendChild(box);
				box.appendChild(new Label("条件："+node.getCondition()));
				box.appendChild(new Label("条件类?："+node.getCustomclass()));
				wnd.doModal();
			}else if(type.equals("wfwait")){
				Wfnode node = (Wfnode)area.getAttribute("wfnode");
				Window wnd = new Window();
				wnd.setParent(this);
				wnd.setStyle("background-color: #FFFFFF;");
		        wnd.setBorder("normal");
		        wnd.setWidth("400");
		        wnd.setHeight("200");
		        wnd.setClosable(true);
				wnd.setTitle("工作流等待节点["+node.getDescription()+"]");
				Vbox box = new Vbox();
				wnd.appendChild(box);
				box.appendChild(new Label("触发条件："+node.getCondition()));
				box.appendChild(new Label("条件类?："+node.getCustomclass()));
				wnd.doModal();
			}else if(type.equals("wfnode")){
				Wfnode node = (Wfnode)area.getAttribute("wfnode");
				//查询任务分配
				List<Wftaskassign> taskAssigns = IBOSrvUtil.getBaseDao().findWithQuery(Wftaskassign.class,"nodeid="+node.getId()+" and wfname='"+quoteLiteral(node.getWfname())+"' and wfrevision="+node.getWfrevision());
				Window wnd = new Window();
				wnd.setParent(this);
				wnd.setStyle("background-color: #FFFFFF;");
		        wnd.setBorder("normal");
		        wnd.setWidth("400");
		        wnd.setHeight("200");
		        wnd.setClosable(true);
				wnd.setTitle("工作流节点["+node.getDescription()+"]任务分配信息");
				Listbox lb = new Listbox();
				wnd.appendChild(lb);
				Listhead head = new Listhead();
				lb.appendChild(head);
				head.appendChild(new Listheader("角色"));
				head.appendChild(new Listheader("任务描述"));
				for(int i=0;i<taskAssigns.size();i++){
					Wftaskassign taskassign = taskAssigns.get(i);
					String role = taskassign.getWfrole();
					String taskdesc = taskassign.getDescription();
					Listitem item = new Listitem();
					item.appendChild(new Listcell(role));
					item.appendChild(new Listcell(taskdesc));
					lb.appendChild(item);						
				}
				wnd.doModal();
			}else if(type.equals("curnode")){
				Long wfinstid = (Long)area.getAttribute("wfinstid");
				Wfnode node = (Wfnode)area.getAttribute("wfnode");
				// The current node shows the instance's active assignments, looked up by instance
				// id rather than by node.
				List<Wfassignment> instAssigns = IBOSrvUtil.getBaseDao().findWithQuery(Wfassignment.class,"wfinstid="+wfinstid+" and assignstatus='活动'");
				Window wnd = new Window();
				wnd.setParent(this);
				wnd.setStyle("background-color: #FFFFFF;");
		        wnd.setBorder("normal");
		        wnd.setWidth("400");
		        wnd.setHeight("200");
		        wnd.setClosable(true);
				wnd.setTitle("工作流节点["+node.getDescription()+"]当前任务分配");
				Listbox lb = new Listbox();
				wnd.appendChild(lb);
				Listhead head = new Listhead();
				lb.appendChild(head);
				head.appendChild(new Listheader("接收人"));
				head.appendChild(new Listheader("任务描述"));
				for(int i=0;i<instAssigns.size();i++){
					Wfassignment assign = instAssigns.get(i);
					String askman = assign.getAssigncode();
					String taskdesc = assign.getDescription();
					Listitem item = new Listitem();
					item.appendChild(new Listcell(askman));
					item.appendChild(new Listcell(taskdesc));
					lb.appendChild(item);						
				}
				wnd.doModal();
			}else if(type!=null && type.equals("transnode")){
				Wftrans trans = (Wftrans)area.getAttribute("wftrans");
				Wfnode node = (Wfnode)area.getAttribute("wfnode");
				Window wnd = new Window();
				wnd.setParent(this);
				wnd.setStyle("background-color: #FFFFFF;");
		        wnd.setBorder("normal");
		        wnd.setWidth("400");
		        wnd.setHeight("200");
		        wnd.setClosable(true);
				wnd.setTitle("工作流节点["+node.getDescription()+"]审批信息");
				
				Vbox box = new Vbox();
				wnd.appendChild(box);
				
				// The same null-memo handling as the tooltip in createMap.
				String memo = (trans.getMemo()==null?"":trans.getMemo());
				box.appendChild(new Label("审批节点："+node.getDescription()));
				box.appendChild(new Label("审批人："+trans.getAssigncode()));
				box.appendChild(new Label("审批时间："+trans.getTransdate()));
				box.appendChild(new Label("审批意见："+memo));
				wnd.doModal();
			}
		}
	}
	/**
	 * 窗口最大化
	 * @throws Exception
	 */
	public void resizeWindow() throws Exception{
		// Relies on a page named topPage with a TopWindow component named topWnd to supply the
		// desktop size.
		TopWindow topwnd = (TopWindow)this.getDesktop().getPage("topPage").getFellow("topWnd");
		this.setLeft("0");
		this.setTop("0");
		// Window width and height are the desktop size less 5; on a 1280 by 800 desktop the window
		// is 1275 by 795 and the grid below is 1260 by 700.
		this.setWidth(String.valueOf(topwnd.getDesktopWidth()-5));
		this.setHeight(String.valueOf(topwnd.getDesktopHeight()-5));
		((Imagemap)this.getFellow("wfimage_imagemap")).setWidth("100%");
		Grid grid = (Grid)this.getFellow("wfimagemap");
		grid.setWidth(String.valueOf(topwnd.getDesktopWidth()-20));
		grid.setHeight(String.valueOf(topwnd.getDesktopHeight()-100));
	}
	/**
	 * 流程催办
	 * @throws Exception
	 */
	public void wfpressto() throws Exception{
		// Needs mainObject and ownerWnd, so it only works when the dialog was opened with both
		// arguments.
		Long ownerid = (Long) mainObject.getClass().getMethod("getId").invoke(mainObject);
		List<Wfassignment> assiigns = ownerWnd.getMainSrv().findWithQuery(Wfassignment.class,"ownertable='"+quoteLiteral(ownerWnd.getMainTable())+"' and ownerid="+ownerid+" and assignstatus='活动'");
		// Stops with a message when the record has no active assignment, so no reminder is
		// prepared.
		if(assiigns.size()<=0) 
		{ 
			Messagebox.show("没有已分配的待办任务，不能进行流程催办！");
			return;
		}
		String assigncode = null;
		String wftitle = "";
		// All assignee codes are joined with the Chinese enumeration comma, so A and B give A、B;
		// the title is overwritten each pass and ends up describing the last assignment.
		for(int i=0;i<assiigns.size();i++){
			Wfassignment assign = assiigns.get(i);
			wftitle = "["+assign.getWfname()+"]["+assign.getDescription()+"]";
			if(assigncode==null)assigncode = assign.getAssigncode();
			else{
				assigncode += ("、"+assign.getAssigncode());
			}
		}
		Msgsender messagesend = new Msgsender();
		messagesend.setTitle("请尽快处理工作流："+wftitle);
		messagesend.setBody("请尽快处理工作流："+wftitle);
		messagesend.setReclist(assigncode);
		messagesend.setIssue("否");
		messagesend.setSddate(new Date());
		// The sender comes from the session attribute laborinfo, which must hold a Labor object.
		messagesend.setSender(((Labor)this.getDesktop().getSession().getAttribute("laborinfo")).getLabornum());
		messagesend.setSendtype("私有");
		Map<String,Object> map = new HashMap();
		map.put("mainObject", messagesend);
		// The message is only prefilled here; it is passed as mainObject to the wfmessage page,
		// which is shown modally.
		Window wnd = (Window) Executions.createComponents("/common/wfmessage.xul",null,map);
		wnd.doModal();
	}
	public class ImageMapClick implements EventListener {
		public void onEvent(Event event) throws UiException {
			MouseEvent me = (MouseEvent) event;
			try {
				// MouseEvent.getArea gives the id of the clicked area, the wfnode_ id assigned in
				// createMap.
				imageMapClick(me.getArea());
			} catch (Exception e) {
				// Failures while opening a detail window are only printed, so the user sees
				// nothing.
				e.printStackTrace();
			}
		}

		public boolean isAsap() {
			// Returning true asks for the event to reach the server right away instead of waiting
			// for another request.
			return true;
		}
	}
	public class ResizeClick implements EventListener{
		public void onEvent(Event event) throws UiException {
			try{
				resizeWindow();
			}catch(Exception e){
				try {
					// Resize failures, such as a missing topPage, are shown to the user in a
					// message box.
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		public boolean isAsap() {
			return true;
		}
	}
	/**
	 * Doubles each single quote so a value can sit inside a quoted query literal, turning O'Neil
	 * into O''Neil; null comes back as null and concatenates as the text null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	public boolean isShowinfo() {
		return showinfo;
	}
	/**
	 * Called before onCreate, this chooses whether the diagram is requested with node info shown.
	 */
	public void setShowinfo(boolean showinfo) {
		this.showinfo = showinfo;
	}
}
