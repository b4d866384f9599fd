/*
 * Shows a workflow diagram in a ZK window and lets the user click its nodes for details. The
 * constructor takes a Wfprocess (a definition) or a Wfinstance (a running flow) from the page
 * arguments. onCreate loads the diagram image from the WFImage servlet, then createMap lays a
 * clickable rectangle over each node and tags it with a "type" attribute. The ImageMapClick
 * listener sends the clicked area's ID to imageMapClick, which opens a modal popup chosen by that
 * type. The caption icon and a double-click on the title both call resizeWindow, which sizes the
 * window from the top page's TopWindow.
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

import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wfprocess;
import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.IBOSrvUtil;
import obvilor.system.ui.TopWindow;
import obvilor.system.ui.common.ShowWFInfo;
import obvilor.system.util.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ViewWFImageDialog extends Window {

	/**
	 * Read from the page argument "mainObject". If it is neither a Wfprocess nor a Wfinstance,
	 * onCreate builds no diagram.
	 */
	protected Object mainObject;
	
	/**
	 * Only the instance branch of onCreate reads this flag: it goes into the image URL and ticks
	 * the ShowWFInfo box. It must therefore be set before onCreate runs.
	 */
	private boolean showinfo;

	@SuppressWarnings("unchecked")
	public ViewWFImageDialog() throws Exception {
		super();
		setId("viewWFImageWnd");

		// With no page arguments, mainObject stays null and the window shows only its caption.
		Map pageParam = Executions.getCurrent().getArg();
		if (pageParam != null)
			mainObject = pageParam.get("mainObject");
	}

	
	
	@SuppressWarnings("unchecked")
	public void onCreate() throws Exception {

		// The caption and resize icon are added only when a title is set. A double-click on the
		// caption and a click on the icon both use ResizeClick.
		if (Util.isNotNull(this.getTitle()) ) {
			Caption caption = new Caption(this.getTitle());
			caption.setStyle("cursor:hand");
			caption.setTooltiptext("双击标题栏最大最小化窗口");
			caption.addEventListener("onDoubleClick", new ResizeClick());

			Image image = new Image("/images/window_max.gif");
			image.setId("wndState");
			image.addEventListener("onClick", new ResizeClick());
			image.setStyle("cursor:hand");
			image.setTooltiptext("单击最大最小化窗口");
			caption.appendChild(image);
			this.appendChild(caption);
		}

		if (mainObject != null) {
			if( mainObject instanceof Wfprocess){
				Wfprocess wfprocess = (Wfprocess)mainObject;
				Grid grid = (Grid) getFellow("wfimagemap");
				Rows rows = new Rows();
				grid.appendChild(rows);
				Row row = new Row();
				rows.appendChild(row);

				Imagemap imagemap = new Imagemap();
				row.appendChild(imagemap);

				HttpServletRequest request = (HttpServletRequest) this
						.getDesktop().getExecution().getNativeRequest();
				String url = "http://" + request.getServerName() + ":"
						+ request.getServerPort() + request.getContextPath();
				URL url2 = new URL(url + "/WFImage?wfprocess="
						+ wfprocess.getId());

				imagemap.setContent(new AImage(url2));
				imagemap.addEventListener("onClick", new ImageMapClick());

				// With no instance and no current node, no area is tagged "curnode" or
				// "transnode", so a process view has only condition, wait and plain task popups.
				this.createMap(imagemap, wfprocess,null,null);
				
				// The ShowWFInfo panel is removed in the process view because it works on an
				// instance ID, which a definition lacks.
				ShowWFInfo showWFInfo = (ShowWFInfo)getFellow("ShowWFInfo");
				if(showWFInfo!=null){
					showWFInfo.detach();
				}
			}else if (mainObject instanceof Wfinstance) {
				Wfinstance wfinstance = (Wfinstance) mainObject;
				Grid grid = (Grid) getFellow("wfimagemap");
				Rows rows = new Rows();
				grid.appendChild(rows);
				Row row = new Row();
				rows.appendChild(row);

				Imagemap imagemap = new Imagemap();
				imagemap.setId("wfimage_imagemap");
				row.appendChild(imagemap);

				ShowWFInfo showWFInfo = (ShowWFInfo)getFellow("ShowWFInfo");
				if(showWFInfo!=null){
					// Points the info panel at this instance. The showinfo flag only ever ticks
					// the box and never clears it.
					showWFInfo.setWfinstid(wfinstance.getId());
					if(showinfo){
						showWFInfo.setChecked(true);
					}
				}
				
				Execution execution = this.getDesktop().getExecution();
				String url = "http://" + execution.getServerName() + ":"
						+ execution.getServerPort() + execution.getContextPath();
				
				// For example, showinfo false and instance 42 give
				// ".../WFImage?showinfo=false&wfinstid=42".
				URL url2 = new URL(url + "/WFImage?showinfo="+showinfo+"&wfinstid="
						+ wfinstance.getId());
				// If loading the image fails, the user gets a message, but createMap below still
				// runs, so the areas are added anyway.
				try{
					imagemap.setContent(new AImage(url2));
					imagemap.addEventListener("onClick", new ImageMapClick());
				}catch(Exception e){
					Messagebox.show("工作流程数据出错无法显示流程图！");
					e.printStackTrace();
				}
				
				// The instance's current node ID lets createMap mark that node as "curnode".
				this.createMap(imagemap, null, wfinstance, wfinstance.getCurnodeid());
			}
		}

	}

	/**
	 * @param imagemap
	 * @param curNodeId
	 *            如果是InProcess状态有，当前所在的节点
	 */
	public void createMap(Imagemap imagemap,Wfprocess wfprocess, Wfinstance wfinstance,Long curNodeId) {

		// Loads every node of the same workflow name and revision. The instance supplies these
		// only when no process is given.
		List<Wfnode> wfnodes = new ArrayList<Wfnode>();
		if(wfprocess == null && wfinstance!=null){
			wfnodes = IBOSrvUtil.getBaseDao()
					.findWithQuery(Wfnode.class,"wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision());
		}else{
			wfnodes = IBOSrvUtil.getBaseDao()
					.findWithQuery(Wfnode.class,"wfname='"+wfprocess.getWfname()+"' and wfrevision="+wfprocess.getWfrevision());
		}

		// Maps node ID to a task transition. The rows come in ascending transdate order and later
		// puts overwrite earlier ones, so each node keeps its latest transition. For example, if
		// node 5 has transitions on day 1 and day 3, the day 3 one is kept.
		Map<Object,Wftrans> nodeId_trans = new HashMap<Object,Wftrans>();

		if (wfinstance != null) {

			// Only rows whose transtype is '任务' and that have a node ID are used, so only task
			// nodes can show processing history.
			List<Wftrans> wftranses = IBOSrvUtil.getBaseDao().findWithQuery(
					Wftrans.class,
					"transtype='任务' and nodeid is not null and wfinstid="
							+ wfinstance.getId(), "transdate asc");
			for (int i = 0; i < wftranses.size(); i++) {
				Wftrans wftrans = (Wftrans) wftranses.get(i);
				nodeId_trans.put(wftrans.getNodeid(), wftrans);
			}
		}

		for (int i = 0; i < wfnodes.size(); i++) {

			Wfnode wfnode = (Wfnode) wfnodes.get(i);
			// An area already registered under "wfnode_<id>" is reused, and its attributes are
			// overwritten. Otherwise a new one is created with that ID, which imageMapClick later
			// looks up.
			Area area = (Area) getFellow("wfnode_" + wfnode.getId());
			if (area == null) {
				area = new Area();
				area.setId("wfnode_" + wfnode.getId());
			}
			 String nodeType = wfnode.getNodetype();
			// Node types other than '条件', '任务' and '等待' get no "type" attribute, so imageMapClick
			// ignores clicks on them.
			if(nodeType.equals("条件")){
				area.setAttribute("type", "wfcondition");
				area.setAttribute("wfnode", wfnode);
				area.setTooltiptext(wfnode.getCondition());
			}else if(nodeType.equals("任务")){
				// For a task node, the current node takes priority over a node with a past
				// transition, which takes priority over a plain node. curNodeId is non-null only
				// in the instance branch, so wfinstance is set whenever this matches.
				if (wfnode.getId().equals(curNodeId)) {
					area.setAttribute("type", "curnode");
					area.setAttribute("wfinstid", wfinstance.getId());
					area.setAttribute("wfnode", wfnode);
					area.setTooltiptext("当前节点，点击查看当前任务分配..");
				}else if (nodeId_trans.keySet().contains(wfnode.getId()) ) {

					Wftrans trans = (Wftrans) nodeId_trans.get(wfnode.getId());
					area.setAttribute("type", "transnode");
					area.setAttribute("wftrans", trans);
					area.setAttribute("wfnode", wfnode);
					// A null memo is shown as empty text rather than the word "null".
					String memo = trans.getMemo() == null ? "" : trans.getMemo();
					area.setTooltiptext("[处理人]" + trans.getAssigncode()
							+ "[处理意见]" + memo + "[处理时间]" + trans.getTransdate());

				} else {
					area.setAttribute("type", "wfnode");
					area.setAttribute("wfnode", wfnode);
					area.setTooltiptext("任务节点，点击查看详细信息..");
				} 
			}else if(nodeType.equals("等待")){
				area.setAttribute("type", "wfwait");
				area.setAttribute("wfnode", wfnode);
				area.setTooltiptext(wfnode.getCondition());
			}
			
			area.setShape("rectangle");

			// Each hotspot is 75 by 60 pixels around the node's canvas point. For x=100, y=200 the
			// coords are "80, 185, 155, 245".
			long startX = wfnode.getXcanvas() - 20;
			long startY = wfnode.getYcanvas() - 15;
			long endX = wfnode.getXcanvas() + 55;
			long endY = wfnode.getYcanvas() + 45;
			String coords = startX + ", " + startY + ", " + endX + ", " + endY;
			area.setCoords(coords);
			imagemap.appendChild(area);
		}

	}

	/**
	 * selArea is the ID of the clicked area. Its "type" attribute picks the popup: condition,
	 * wait, task assignment rules, current assignments or the recorded approval.
	 */
	public void imageMapClick(String selArea) throws Exception {
		

		Area area = (Area) this.getFellow(selArea);
		if (area != null) {

			String type = (String) area.getAttribute("type");
			if(type==null){
				return;
			}
			if (type.equals("wfcondition")) {
				
				Wfnode wfnode = (Wfnode) area.getAttribute("wfnode");

				// Each popup is a closable 400x200 child of this window, shown modally.
				Window win = new Window();
				win.setParent(this);
				win.setStyle("background-color: #FFFFFF;");
				win.setBorder("normal");
				win.setWidth("400");
				win.setHeight("200");
				win.setClosable(true);
				win.setTitle("工作流条件节点["+wfnode.getDescription()+"]");

				Vbox vbox = new Vbox();
				win.appendChild(vbox);

				Label nodetxt = new Label("条件："+wfnode.getCondition());
				vbox.appendChild(nodetxt);
				Label processtxt = new Label("条件类?："+wfnode.getCustomclass());
				vbox.appendChild(processtxt);
				
				win.doModal();
			}else if(type.equals("wfwait")){
				
				Wfnode wfnode = (Wfnode) area.getAttribute("wfnode");
				
				Window win = new Window();
				win.setParent(this);
				win.setStyle("background-color: #FFFFFF;");
				win.setBorder("normal");
				win.setWidth("400");
				win.setHeight("200");
				win.setClosable(true);
				win.setTitle("工作流等待节点["+wfnode.getDescription()+"]");
				
				Vbox vbox = new Vbox();
				win.appendChild(vbox);
				
				Label nodetxt = new Label("触发条件："+wfnode.getCondition());
				vbox.appendChild(nodetxt);
				Label processtxt = new Label("条件类?："+wfnode.getCustomclass());
				vbox.appendChild(processtxt);
				
				win.doModal();
			} else if (type.equals("wfnode")) {
				Wfnode wfnode = (Wfnode) area.getAttribute("wfnode");
				
				// Reads the role-based assignment rules defined for this node in this workflow
				// revision, not assignments made at run time.
				List<Wftaskassign> taskAssigns =(List<Wftaskassign>)IBOSrvUtil.getBaseDao().
				findWithQuery(Wftaskassign.class,"nodeid="+wfnode.getId()+" and wfname='"+wfnode.getWfname()+"' and wfrevision="+wfnode.getWfrevision());
				
				Window win = new Window();
				win.setParent(this);
				win.setStyle("background-color: #FFFFFF;");
				win.setBorder("normal");
				win.setWidth("400");
				win.setHeight("200");
				win.setClosable(true);
				win.setTitle("工作流节点["+wfnode.getDescription()+"]任务分配信息");

				Listbox listbox = new Listbox();
				win.appendChild(listbox);
				Listhead listhead = new Listhead();
				listbox.appendChild(listhead);
				listhead.appendChild(new Listheader("角色"));
				listhead.appendChild(new Listheader("任务描述"));

				for(int i=0;i<taskAssigns.size();i++){
					Wftaskassign taskAssign = (Wftaskassign)taskAssigns.get(i);
					String wfrole = taskAssign.getWfrole();
					String description = taskAssign.getDescription();
					
					Listitem listitem = new Listitem();
					listitem.appendChild(new Listcell(wfrole));
					listitem.appendChild(new Listcell(description));
					listbox.appendChild(listitem);
				}

				win.doModal();
			} else if (type.equals("curnode")) {
				Long wfinstid = (Long) area.getAttribute("wfinstid");
				Wfnode wfnode = (Wfnode) area.getAttribute("wfnode");

				// Active assignments ('活动') are filtered only by instance, not by node, so they
				// list everything currently open in the flow.
				List<Wfassignment> assignments = IBOSrvUtil.getBaseDao()
						.findWithQuery(Wfassignment.class,
								"wfinstid=" + wfinstid
								+" and assignstatus='活动'");
				Window win = new Window();
				win.setParent(this);
				win.setStyle("background-color: #FFFFFF;");
				win.setBorder("normal");
				win.setWidth("400");
				win.setHeight("200");
				win.setClosable(true);
				win.setTitle("工作流节点["+wfnode.getDescription()+"]当前任务分配");

				Listbox listbox = new Listbox();
				win.appendChild(listbox);
				Listhead listhead = new Listhead();
				listbox.appendChild(listhead);
				listhead.appendChild(new Listheader("接收人"));
				listhead.appendChild(new Listheader("任务描述"));

				for(int i=0;i<assignments.size();i++){
					Wfassignment assignment = (Wfassignment)assignments.get(i);
					String assigncode = assignment.getAssigncode();
					String description = assignment.getDescription();
					
					Listitem listitem = new Listitem();
					listitem.appendChild(new Listcell(assigncode));
					listitem.appendChild(new Listcell(description));
					listbox.appendChild(listitem);
				}

				win.doModal();
			} else if (type != null && type.equals("transnode")) {
				
				Wftrans trans = (Wftrans) area.getAttribute("wftrans");
				Wfnode wfnode = (Wfnode) area.getAttribute("wfnode");
				
				Window win = new Window();
				win.setParent(this);
				win.setStyle("background-color: #FFFFFF;");
				win.setBorder("normal");
				win.setWidth("400");
				win.setHeight("200");
				win.setClosable(true);
				win.setTitle("工作流节点["+wfnode.getDescription()+"]审批信息");
				
				Vbox vbox = new Vbox();
				win.appendChild(vbox);
				
				// As in createMap, a missing approval memo is shown as empty text.
				String memo = trans.getMemo() == null ? "": trans.getMemo();
				
				Label nodetxt = new Label("审批节点："+wfnode.getDescription());
				vbox.appendChild(nodetxt);
				Label assigncodetxt = new Label("审批人："+trans.getAssigncode());
				vbox.appendChild(assigncodetxt);
				Label dateTxt = new Label("审批时间："+trans.getTransdate());
				vbox.appendChild(dateTxt);
				Label memoTxt = new Label("审批意见："+memo);
				vbox.appendChild(memoTxt);
				
				win.doModal();
			}
		}
	}

	public void resizeWindow() throws Exception {

		// Needs a page "topPage" holding a TopWindow "topWnd" to get the desktop size.
		TopWindow top = (TopWindow) getDesktop().getPage("topPage").getFellow(
				"topWnd");

		this.setLeft("0");
		this.setTop("0");
		// The window fills the desktop minus 5 pixels, and the grid is 55 pixels shorter than the
		// window. For example, a desktop height of 800 gives a window of 795 and a grid of 740.
		this.setWidth(String.valueOf(top.getDesktopWidth() - 5));
		this.setHeight(String.valueOf(top.getDesktopHeight()-5));
		Grid grid = (Grid)this.getFellow("wfimagemap");
		grid.setHeight(String.valueOf(top.getDesktopHeight()-60));
		
	}

	/**
	 * Listener shared by the caption double-click and the icon click.
	 */
	public class ResizeClick implements EventListener {
		public boolean isAsap() {
			return true;
		}

		public void onEvent(Event event) throws UiException {

			try {
				resizeWindow();
			} catch (Exception e) {
				try {
					Messagebox.show(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}

	}

	/**
	 * Listener on the imagemap that passes the clicked area's ID to imageMapClick.
	 */
	public class ImageMapClick implements EventListener {
		public boolean isAsap() {
			return true;
		}

		public void onEvent(Event event) throws UiException {
			// A click event arrives as a plain Event, so it is cast through Object. getArea
			// returns the ID of the area under the click, such as "wfnode_12".
			MouseEvent mouseEvent = (MouseEvent) (Object) event;
			try {
				imageMapClick(mouseEvent.getArea());
			} catch (Exception e) {

				// Errors from building a popup are only printed, and the user sees nothing.
				e.printStackTrace();
			}
		}

	}

	public boolean isShowinfo() {
		return showinfo;
	}

	public void setShowinfo(boolean showinfo) {
		this.showinfo = showinfo;
	}

}
