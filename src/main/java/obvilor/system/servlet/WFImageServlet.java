/*
 * Serves workflow diagrams and the JSON data behind a workflow designer. GET requests render
 * either a process definition or a running instance as a JPEG. Node icons come from the
 * images/workflow folder and are placed at each node's stored canvas position, then joined by
 * lines between numbered anchor points on the icon edges. For instances, the current node and the
 * traversed lines are highlighted. POST requests carry an ifname that selects one of three jobs:
 * load a definition (getwf), save an edited one (setwf), or reserve fresh node and action ids
 * (getNodeActionID). The POST helpers write into the shared serviceResp field instead of returning
 * values, and doPost serializes that field as the reply.
 */
package obvilor.system.servlet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.image.codec.jpeg.JPEGCodec;

import obvilor.business.workflow.WfactionSrv;
import obvilor.business.workflow.WfinstanceSrv;
import obvilor.business.workflow.WfnodeSrv;
import obvilor.business.workflow.WfprocessSrv;
import obvilor.business.workflow.WftransSrv;
import obvilor.domain.corp.Labor;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wfprocess;
import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftasknotify;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.util.Util;
import obvilor.system.webUtils.ReqToJSON;
import obvilor.system.webUtils.ServiceResp;
import obvilor.system.workflow.bean.WFActionBean;
import obvilor.system.workflow.bean.WFNodeBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WFImageServlet extends HttpServlet
{
	 /**
	  * The doGet method of the servlet. <br>
	  *
	  * This method is called when a form has its tag value method equals to get.
	  * 
	  * @param request the request send by the client to the server
	  * @param response the response send by the server to the client
	  * @throws ServletException if an error occurred
	  * @throws IOException if an error occurred
	  */
	 public void doGet(HttpServletRequest request,HttpServletResponse response)
	  throws ServletException, IOException
	 {
	  String wfinstid;
	  String showinfo;
	  String wfprocess;
	  boolean bshowinfo=false;
	  
	  wfinstid=request.getParameter("wfinstid");
	  showinfo=request.getParameter("showinfo");
	  wfprocess=request.getParameter("wfprocess");
	  // Boolean.parseBoolean is true only for the text "true" in any letter case, so a missing or
	  // different showinfo value turns the assignee labels off.
	  bshowinfo=Boolean.parseBoolean(showinfo);
	  try
	  {
	   // A non-empty wfprocess wins and draws the bare definition. Otherwise the instance trace is
	   // drawn, and wfinstid must then parse as a long or Long.valueOf throws.
	   if(Util.isNotNull(wfprocess))
	    outputImageByWFPorcess(response.getOutputStream(),wfprocess);
	   else
	    outputImage(response.getOutputStream(),wfinstid,bshowinfo);
	  }
	  catch(Exception e)
	  {
	   // Any failure, such as a bad id or an unreadable icon file, is only printed here. The
	   // client gets whatever bytes were already written, possibly none.
	   e.printStackTrace();
	  } 
	 }
	 
     /**
      * Reply object for the POST in progress. doPost replaces it at the start of each call, and
      * the helpers fill in its code, message or data.
      */
     ServiceResp<Object> serviceResp;
 	 /**
 	  * Fetched once when the servlet instance is created, then shared by every request to that
 	  * instance.
 	  */
 	 IBOBaseDao baseDao = IBOSrvUtil.getBaseDao();
     
     /**
      * Synchronized on the servlet instance because each call replaces and fills the single
      * serviceResp field. Without the lock, concurrent posts could write into one another's reply.
      */
     public synchronized void doPost(HttpServletRequest request, HttpServletResponse response)
	   throws ServletException, IOException
     {
    	// A fresh reply per call, so codes and data from an earlier post never carry over.
    	serviceResp = new ServiceResp<Object>();
    	
    	//设置响应内容为JSON格式
 		response.setContentType("application/json;charset=UTF-8");
 		//从response中取一个printWriter，用于在响应中写数据
 		PrintWriter writer=response.getWriter();
 		
    	// If parsing gives null, or ifname matches none of the branches, the untouched fresh reply
    	// is still written at the end.
    	JSONObject json= ReqToJSON.toJSONObject(request);
		if(json!=null)
		{
			String ifname = json.getString("ifname");
			if(Util.isNull(ifname))
			{
				// A blank ifname gets code 01, with the received value shown inside the brackets
				// of the message.
				serviceResp.setCode("01");
				serviceResp.setMessage("调用的接口["+ifname+"]不存在。");
			}
			else if (ifname.equals("getwf"))
			{
				// getWFData declares no checked exceptions and reports a missing wfid or process
				// through serviceResp itself.
				getWFData(json);
			}
			else if (ifname.equals("setwf"))
			{
				try
				{
					// Ownership and id failures return early with code 01 already set inside
					// setWFData. Thrown exceptions are caught here and become code 01 with the
					// exception message appended.
					setWFData(json);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					serviceResp.setCode("01");
					serviceResp.setMessage("保存流程数据出错：" + e.getMessage());
				}
			}
			else if (ifname.equals("getNodeActionID"))
			{
				try
				{
					// A failure here is only printed, so the caller gets a reply without nodeid
					// and actionid and has to treat that as a failure.
					getNodeActionID();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}

		// Reached on every path that does not throw, so a post gets one JSON reply built from
		// whatever the chosen helper put into serviceResp.
		writer.print(JSON.toJSONString(serviceResp));
     }
     
     /**
      * Saves a designer payload shaped as {wfid, data: {wfprocess, wfnodes, wfactions}} as one
      * batch. The name and revision are always taken from the stored process and stamped on every
      * node, assignment, notification and action, so the client cannot move items to another
      * definition. Until the final batch call only lookups are made, so every early return leaves
      * the database unchanged.
      */
     private void setWFData(JSONObject json) throws Exception
     {
    	 Long wfid = json.getLong("wfid");
    	 json = json.getJSONObject("data");
    	// A missing wfid, an unknown process or a missing data object falls through to the generic
    	// save error at the end.
    	Wfprocess wfp = wfid == null ? null : (Wfprocess) baseDao.findById(Wfprocess.class, wfid);
    	if (wfp != null && json != null)
    	{
    		String wname = wfp.getWfname();
    		long wfrevision = wfp.getWfrevision();
    		List saveList = new ArrayList();
    		//流程：名称和版本不变，节点和动作按名称和版本归属于流程
    		Wfprocess process = json.getObject("wfprocess", Wfprocess.class);
    		if (process != null)
    		{
    			// The incoming process keeps the stored id, name and revision; its remaining
    			// fields are whatever the client sent.
    			process.setId(wfid);
    			process.setWfname(wname);
    			process.setWfrevision(wfrevision);
    			saveList.add(process);
    		}
    		List<WFNodeBean> nodes = JSON.parseArray(json.getString("wfnodes"), WFNodeBean.class);
    		for (int i = 0; nodes != null && i < nodes.size(); i++)
    		{
    			WFNodeBean bean = nodes.get(i);
    			Wfnode wfnode = bean.getId() == null ? null : (Wfnode) baseDao.findById(Wfnode.class, bean.getId());
    			// An id that already belongs to a node with another name or revision aborts the
    			// whole save before anything is written.
    			if (wfnode != null && !(wname.equals(wfnode.getWfname()) && wfnode.getWfrevision() == wfrevision))
    			{
    				serviceResp.setCode("01");
    				serviceResp.setMessage("节点[" + bean.getId() + "]属于别的流程，不能保存！");
    				return;
    			}
    			// An id that is absent or not found in the database is treated as a new node. It
    			// is still saved under the bean's id, which the client reserves in advance through
    			// getNodeActionID.
    			if (wfnode == null)
    				wfnode = new Wfnode();
    			wfnode.setId(bean.getId());
    			wfnode.setWfname(wname);
    			wfnode.setWfrevision(wfrevision);
    			wfnode.setCondition(bean.getCondition());
    			wfnode.setCustomclass(bean.getCustomclass());
    			wfnode.setDescription(bean.getDesc());
    			wfnode.setIsaggre(bean.getIsaggre());
    			wfnode.setTitle(bean.getTitle());
    			wfnode.setNodetype(bean.getType());
    			wfnode.setXcanvas(bean.getX());
    			wfnode.setYcanvas(bean.getY());
    			saveList.add(wfnode);
    			//任务指派定义和任务通知定义
    			for (int j = 0; bean.getWftaskassignList() != null && j < bean.getWftaskassignList().size(); j++)
    			{
    				// Assignments and notifications are re-linked to this node, name and revision
    				// on each save. The id check before the batch applies to them as well.
    				Wftaskassign assign = bean.getWftaskassignList().get(j);
    				assign.setWfname(wname);
    				assign.setWfrevision(wfrevision);
    				assign.setNodeid(bean.getId());
    				saveList.add(assign);
    			}
    			for (int j = 0; bean.getWftasknotifyList() != null && j < bean.getWftasknotifyList().size(); j++)
    			{
    				Wftasknotify notify = bean.getWftasknotifyList().get(j);
    				notify.setWfname(wname);
    				notify.setWfrevision(wfrevision);
    				notify.setNodeid(bean.getId());
    				saveList.add(notify);
    			}
    		}
    		List<WFActionBean> actions = JSON.parseArray(json.getString("wfactions"), WFActionBean.class);
    		for (int i = 0; actions != null && i < actions.size(); i++)
    		{
    			WFActionBean bean = actions.get(i);
    			// Same ownership rule as for nodes: an existing action of another name or revision
    			// stops the save.
    			Wfaction action = bean.getId() == null ? null : (Wfaction) baseDao.findById(Wfaction.class, bean.getId());
    			if (action != null && !(wname.equals(action.getWfname()) && action.getWfrevision() == wfrevision))
    			{
    				serviceResp.setCode("01");
    				serviceResp.setMessage("动作[" + bean.getId() + "]属于别的流程，不能保存！");
    				return;
    			}
    			if (action == null)
    			{
    				//新连线：从起始节点右边的中点连到结束节点左边的中点
    				action = new Wfaction();
    				// New actions run from anchor 6 to anchor 14. Under the numbering in the
    				// drawing code, 6 is (height/4)*2 down the right edge and 14 is height -
    				// height/4*2 up the left edge, so both sit at the vertical middle. Existing
    				// actions keep their stored anchors because the bean never sets them.
    				action.setStartpt(6);
    				action.setEndpt(14);
    			}
    			action.setId(bean.getId());
    			action.setWfname(wname);
    			action.setWfrevision(wfrevision);
    			action.setStartnodeid(bean.getFrom());
    			action.setEndnodeid(bean.getTo());
    			action.setAction(bean.getAction());
    			action.setActionstring(bean.getActionstring());
    			action.setActiontype(bean.getActiontype());
    			action.setActorderby(bean.getActorderby());
    			action.setCondition(bean.getCondition());
    			action.setConditionclass(bean.getConditionclass());
    			action.setDefaultsel(bean.getDefaultsel());
    			action.setDescription(bean.getDescription());
    			action.setIspositive(bean.getIspositive());
    			saveList.add(action);
    		}
    		//主键由getNodeActionID取得，没有主键的不能保存
    		for (int i = 0; i < saveList.size(); i++)
    		{
    			// Util.getValueFromObject reads the id property by name. A single entry without an
    			// id, whether node, action, assignment or notification, blocks the entire batch.
    			if (Util.getValueFromObject(saveList.get(i), "id") == null)
    			{
    				serviceResp.setCode("01");
    				serviceResp.setMessage("流程定义中有没有ID的节点或动作，不能保存！");
    				return;
    			}
    		}
    		// Process, nodes with their assignments and notifications, then actions, all go to the
    		// DAO in one call.
    		baseDao.saveOrUpdateBatch(saveList);
    	}
    	else
    	{
    		serviceResp.setCode("01");
    		serviceResp.setMessage("保存流程数据出错！");
    	}
     }
     
     /**
      * Builds the map {wfprocess, wfnodes, wfactions} that setWFData accepts back, copying each
      * entity into its designer bean field by field.
      */
     private void getWFData(JSONObject json)
     {
		Long wfid = json.getLong("wfid");
		if (wfid != null)
		{
			Wfprocess wfp = (Wfprocess) baseDao.findById(Wfprocess.class, wfid);
			if (wfp != null)
			{
				HashMap map = new HashMap();
				map.put("wfprocess", wfp);
				
				List list = new ArrayList();
				//获取所有的节点
				List<Wfnode> nodes = baseDao.findWithQuery(Wfnode.class, "wfname='" + wfp.getWfname() + "' and wfrevision="
						+ wfp.getWfrevision());
				// Nodes are selected by the process's name and revision, the same keys setWFData
				// stamps on them.
				for (int i = 0; i < nodes.size(); i++)
				{
					Wfnode wfnode = nodes.get(i);
					WFNodeBean bean = new WFNodeBean();
					bean.setId(wfnode.getId());
					bean.setCondition(wfnode.getCondition());
					bean.setCustomclass(wfnode.getCustomclass());
					bean.setDesc(wfnode.getDescription());
					bean.setIsaggre(wfnode.getIsaggre());
					bean.setTitle(wfnode.getTitle());
					bean.setType(wfnode.getNodetype());
					bean.setX(wfnode.getXcanvas());
					bean.setY(wfnode.getYcanvas());
					
					//任务指派定义
					List<Wftaskassign> wftaskAssignList = baseDao.findWithQuery(Wftaskassign.class,"nodeid="+wfnode.getId());
					// Assignment and notification lists are loaded per node by nodeid alone, one
					// query each, so a process with 10 nodes costs 20 extra queries.
					bean.setWftaskassignList(wftaskAssignList);
					
					//任务通知定义
					List<Wftasknotify> wftaskNotifyList = baseDao.findWithQuery(Wftasknotify.class,"nodeid="+wfnode.getId());
					bean.setWftasknotifyList(wftaskNotifyList);
					
					list.add(bean);
				}
				map.put("wfnodes", list);
				
				List list1 = new ArrayList();
				//获取此流程定义下面所有的动作
				List<Wfaction> actions = baseDao.findWithQuery(Wfaction.class, "wfname='" + wfp.getWfname() + "' and wfrevision="
						+ wfp.getWfrevision() + " and actiontype='空操作'");
				// Only actions whose actiontype is '空操作' are returned, the same filter the
				// diagrams use; actions of other types are left out of the designer data.
				for (int i = 0; i < actions.size(); i++)
				{
					Wfaction action = actions.get(i);
					WFActionBean bean = new WFActionBean();
					bean.setId(action.getId());
					bean.setFrom(action.getStartnodeid());
					bean.setTo(action.getEndnodeid());
					bean.setAction(action.getAction());
					bean.setActionstring(action.getActionstring());
					bean.setActiontype(action.getActiontype());
					bean.setActorderby(action.getActorderby());
					bean.setCondition(action.getCondition());
					bean.setConditionclass(action.getConditionclass());
					bean.setDefaultsel(action.getDefaultsel());
					bean.setDescription(action.getDescription());
					bean.setIspositive(action.getIspositive());
					
					list1.add(bean);
				}
				map.put("wfactions", list1);
				
				// Data is set only on success; both error branches leave it empty and set code 01.
				serviceResp.setData(map);
			}
			else
			{
				serviceResp.setCode("01");
				serviceResp.setMessage("获取流程数据出错！");
			}
		}
		else
		{
			serviceResp.setCode("01");
			serviceResp.setMessage("参数传递错误！");
		}
     }
     
	/**
	 * Reserves one node id and one action id from the ibsidgen counter table. For each counter the
	 * current value is returned and the stored value is raised by one; for example, a WFNODE
	 * idvalue of 120 returns nodeid 120 and leaves 121. Each counter needs an existing row, and
	 * its value is read as a BigDecimal.
	 */
	public void getNodeActionID()throws Exception
	{
		//读取节点和动作的当前ID值返回，并把ID值加一
		HashMap map = new HashMap();
		
		List l = IBSServer.getIBSServer().executeQuery("select idvalue from ibsidgen where tablename='WFNODE'");
		// Takes the single column of the first row through the row map's values, whatever key that
		// column is stored under.
		long maxnodeid = ((BigDecimal) ((HashMap) l.get(0)).values().iterator().next()).longValue();
		map.put("nodeid", maxnodeid);
		// The read and the increment are separate statements on the server; doPost's lock
		// serializes only calls that go through this servlet instance.
		IBSServer.getIBSServer().executeUpdate("update ibsidgen set idvalue="+(maxnodeid+1)+" where tablename='WFNODE'");
		
		l = IBSServer.getIBSServer().executeQuery("select idvalue from ibsidgen where tablename='WFACTION'");
		long maxactionid = ((BigDecimal) ((HashMap) l.get(0)).values().iterator().next()).longValue();
		map.put("actionid", maxactionid);
		IBSServer.getIBSServer().executeUpdate("update ibsidgen set idvalue="+(maxactionid+1)+" where tablename='WFACTION'");
		
		serviceResp.setData(map);
	}
	
	 @Override
	 public void destroy()
	 {
	  super.destroy();
	 }
	 
	 public void init() throws ServletException
	 {
	 }
	 
	 //输出工作流程跟踪图
	 private void outputImage(OutputStream os,String wfinstId,boolean showInfo) throws Exception
	 {
	  // Draws the trace of one instance. The layout is the same as the definition image, with
	  // three additions: a shaded box behind the current node, optional assignee and date labels
	  // on task nodes, and red 2-pixel lines for actions that a transaction of this instance
	  // records.
	  String webAppPath=this.getServletContext().getRealPath("/images/workflow");
	  WfinstanceSrv wfinstanceSrv=(WfinstanceSrv)IBOSrvUtil.getSrv("wfinstance");
	  Wfinstance wfinstance=(Wfinstance)wfinstanceSrv.findById(Long.valueOf(wfinstId));
	  WfnodeSrv wfnodeSrv=(WfnodeSrv)IBOSrvUtil.getSrv("wfnode");
	  WfactionSrv wfactionSrv=(WfactionSrv)IBOSrvUtil.getSrv("wfaction");
	  WftransSrv wftransSrv=(WftransSrv)IBOSrvUtil.getSrv("wftrans");
	  // The order is set before the query so transList comes back sorted by transdate. The line
	  // colouring below only checks whether any matching transaction exists.
	  wftransSrv.setOrderBy("transdate");
	  List transList=wftransSrv.findWithQuery("wfinstid="+wfinstId);
	  
	  Font font;
	  // 1000 by 800 is used only when the two max queries do not each give exactly one row.
	  int width = 1000;
	  int height = 800;
	  //采用RGB颜色
	  BufferedImage bi = new BufferedImage(width, height,
	   BufferedImage.TYPE_INT_RGB); 
	  String wfname=wfinstance.getWfname();
	  long revission = wfinstance.getWfrevision();
	  List maxxList = wfnodeSrv.getBaseDao().selectListByHql("SELECT max(aa.xcanvas) from Wfnode aa where aa.wfname='" + wfname + "' and aa.wfrevision=" + revission);
	  List maxyList = wfnodeSrv.getBaseDao().selectListByHql("SELECT max(aa.ycanvas) from Wfnode aa where aa.wfname='" + wfname + "' and aa.wfrevision=" + revission);

	  if (maxxList != null 
			  && maxxList.size()==1
			  && maxyList != null && maxyList.size()==1)
	  {
		  // The canvas is sized from the furthest node. For example, a maximum xcanvas of 600 and
		  // ycanvas of 400 give an 800 by 500 image, leaving room for the last icon and its title.
		  bi = new BufferedImage(Integer.parseInt(""+maxxList.get(0)) + 200,
				  Integer.parseInt("" + maxyList.get(0)) + 100,
				  BufferedImage.TYPE_INT_RGB); 
	  }
	  Graphics2D g = bi.createGraphics();
	  g.setColor(new Color(251,251,251));
	  // Paints a light grey background over the whole canvas before any node is drawn.
	  g.fillRect(0,0,bi.getWidth(),bi.getHeight());
	  
	  List nodeList=wfnodeSrv.findWithQuery("wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision());
	  for(int i=0;i<nodeList.size();i++)
	  {
	   String nodeType=null;
	   BufferedImage bimg=null;
	   
	   Wfnode wfnode=(Wfnode)nodeList.get(i);
	   nodeType=wfnode.getNodetype();
	   // Nodes with a null type are skipped entirely. Types other than the five listed get
	   // error.gif.
	   if(nodeType!=null)
	   {
	    if(nodeType.equals("开始"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/start.gif"));
	    }
	    else if(nodeType.equals("结束"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/stop.gif"));
	    }
	    else if(nodeType.equals("任务"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/subprocess.gif"));
	    }
	    else if(nodeType.equals("条件"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/condition.gif"));
	    }
	    else if(nodeType.equals("等待"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/wait.gif"));
	    }
	    else
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/error.gif"));
	    }
	    
	   //高亮显示当前节点
	    if(wfinstance.getCurnodeid()!=null && wfinstance.getCurnodeid().equals(wfnode.getId()))
	    {
	     // The current node gets a raised rectangle starting 10 pixels up and left of the icon and
	     // 16 pixels larger than it. It is drawn before the icon so the icon sits on top.
	     g.setColor(new Color(227,223,198));
	     g.fill3DRect(Integer.parseInt(""+wfnode.getXcanvas())-10,
	       Integer.parseInt(""+wfnode.getYcanvas())-10,
	       bimg.getWidth()+16,
	       bimg.getHeight()+16,true);
	     g.setColor(Color.BLACK);
	    }
	    
	    g.drawImage(bimg,Integer.parseInt(""+wfnode.getXcanvas()),
	      Integer.parseInt(""+wfnode.getYcanvas()),
	      bimg.getWidth(),
	      bimg.getHeight(),
	      null);
	    g.setColor(Color.BLACK);
	    font=new Font("宋体", Font.PLAIN, 12);
	    g.setFont(font);
	    // A title of 5 characters at xcanvas 100 starts at x 80, roughly centring it under the
	    // icon, 5 pixels below the icon's bottom edge.
	    if(Util.isNotNull(wfnode.getTitle()))
	      g.drawString(wfnode.getTitle(),Integer.parseInt(""+wfnode.getXcanvas())-wfnode.getTitle().length()*4,Integer.parseInt(""+wfnode.getYcanvas())+bimg.getHeight()+5);
	    // With showInfo on, each task node is labelled with the latest task, rollback, withdraw or
	    // reassignment transaction for this instance and node.
	    if(showInfo && wfnode.getNodetype().equals("任务"))
	    {
	     List taskTransList=wfnodeSrv.getBaseDao().findWithQuery(Wftrans.class,"wfinstid="+wfinstance.getId()+
	       " and transtype in('任务','回退','撤回','重新分配') and nodeid="+wfnode.getId(),"transdate desc");
	     if(taskTransList.size()>0)
	     {
	      // Thanks to the transdate desc ordering, the first row is the most recent transaction.
	      Wftrans wftrans=(Wftrans)taskTransList.get(0);
	      g.setColor(Color.RED);
	      String laborNum = wftrans.getAssigncode();
	      Labor labor = (Labor)IBOSrvUtil.getBaseDao().findUniqueBy(Labor.class, "labornum", laborNum);
	      // The display name falls back from laborname, to labornum, to the raw assign code when
	      // no Labor row is found. A non-empty memo is appended in brackets.
	      String assignName = labor == null ? null : labor.getLaborname();
	      if(Util.isNull(assignName))
	    	  assignName = labor == null ? laborNum : labor.getLabornum();
      	  if(Util.isNotNull(wftrans.getMemo()))
      		  assignName = assignName + "[" + wftrans.getMemo() + "]";
	      
	      // The name is drawn 10 pixels above the node and the date on the node's top line, both
	      // aligned with the title's x.
	      g.drawString(assignName,
	        Integer.parseInt(""+wfnode.getXcanvas())-wfnode.getTitle().length()*4,
	        Integer.parseInt(""+wfnode.getYcanvas())-10);//标记分配的人
	      g.drawString("["+wftrans.getTransdate()+"]",
	        Integer.parseInt(""+wfnode.getXcanvas())-wfnode.getTitle().length()*4,
	        Integer.parseInt(""+wfnode.getYcanvas()));//标记分配时间
	     }
	    }
	   }
	  }
	  // Holds the current line as start x, start y, end x, end y, refilled for each action.
	  int[] arr=new int[4];
	  Wfnode wfnode;
	  
	  List actionList=wfactionSrv.findWithQuery("wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and actiontype='空操作'");
	  // Anchor positions for every node are computed from the size of start.gif, whatever icon
	  // that node shows.
	  BufferedImage bimg=ImageIO.read(new File(webAppPath+"/start.gif"));
	  for(int i=0;i<actionList.size();i++)
	  {
	   Wfaction wfaction=(Wfaction)actionList.get(i);
	   //设置开始节点位置
	   for(int j=0;j<nodeList.size();j++)
	   {
	    wfnode=(Wfnode)nodeList.get(j);
	    if(wfnode.getId()!=null && wfnode.getId().equals(wfaction.getStartnodeid()))
	    {
	     // Anchors run 0 to 4 along the top edge from left to right, 5 to 8 down the right edge, 9
	     // to 12 along the bottom from right to left, and 13 to 15 up the left edge. Any other
	     // value uses the icon's top-left corner.
	     switch(wfaction.getStartpt().intValue())
	     {
	      case 0:
	      case 1:
	      case 2:
	      case 3:
	      case 4:
	       // For a 40-pixel-wide icon, anchor 2 gives xcanvas + 10*2, the middle of the top edge.
	       arr[0]=wfnode.getXcanvas()+(bimg.getWidth()/4)*wfaction.getStartpt()+0;//顶上的点
	       arr[1]=wfnode.getYcanvas()+0;
	       break;
	      case 5:
	      case 6:
	      case 7:
	      case 8:
	       arr[0]=wfnode.getXcanvas()+bimg.getWidth();//右边的四个点
	       // For a 40-pixel-high icon, anchor 6 gives ycanvas + 10*2, the middle of the right
	       // edge.
	       arr[1]=wfnode.getYcanvas()+(bimg.getHeight()/4)*(wfaction.getStartpt().intValue()-4);
	       break;
	      case 9:
	      case 10:
	      case 11:
	      case 12:
	       // The bottom edge runs backwards: with width 40, anchor 9 is 30 pixels in and anchor 12
	       // is at the left corner.
	       arr[0]=wfnode.getXcanvas()+(bimg.getWidth()-bimg.getWidth()/4*(wfaction.getStartpt().intValue()-8));//底边的四个点
	       arr[1]=wfnode.getYcanvas()+bimg.getHeight();
	       break;
	      case 13:
	      case 14:
	      case 15:
	       arr[0]=wfnode.getXcanvas();
	       // The left edge runs upwards: with height 40, anchor 13 is 30 pixels down and anchor 15
	       // is 10 pixels down.
	       arr[1]=wfnode.getYcanvas()+(bimg.getHeight()-bimg.getHeight()/4*(wfaction.getStartpt().intValue()-12));//左边的
	       break;
	     default:
	      arr[0]=wfnode.getXcanvas();
	      arr[1]=wfnode.getYcanvas();
	     }
	     // Each action starts as a black 1-pixel line; the loop below may switch it to red.
	     g.setColor(new Color(0,0,0));//默认黑色
	     g.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));

	     // A line turns red when some transaction of this instance records this action leaving
	     // this start node.
	     for(int k=0;k<transList.size();k++)
	     {
	      Wftrans wftrans=(Wftrans)transList.get(k);
	      if(wftrans.getActionid()!=null && wftrans.getNodeid()!=null 
	        && wftrans.getNodeid().equals(wfnode.getId())
	        && wftrans.getActionid().equals(wfaction.getId()))
	      {
	       g.setColor(new Color(255,0,0));//标记过的线路红色
	       g.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)); 
	       break;
	      }
	     }
	     // Stops at the first node whose id matches the action's start node.
	     break;
	    }
	   }
	   //设置结束节点位置
	    for(int j=0;j<nodeList.size();j++)
	    {
	     wfnode=(Wfnode)nodeList.get(j);
	     if(wfnode.getId()!=null && wfnode.getId().equals(wfaction.getEndnodeid()))
	     {
	      // The end anchor uses the same numbering. The line and a small 5-pixel triangular
	      // arrowhead at the end point are drawn only for anchors 0 to 15; the default case sets
	      // the end point but draws nothing.
	      switch(wfaction.getEndpt().intValue())
	         {
	          case 0:
	          case 1:
	          case 2:
	          case 3:
	          case 4:
	           arr[2]=wfnode.getXcanvas()+(bimg.getWidth()/4)*wfaction.getEndpt().intValue();
	           arr[3]=wfnode.getYcanvas();
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2]-5,arr[2],arr[2]+5},
	              new int[] {arr[3],arr[3]+5,arr[3]},3);
	           break;
	          case 5:
	          case 6:
	          case 7:
	          case 8:
	           arr[2]=wfnode.getXcanvas()+bimg.getWidth();
	           arr[3]=wfnode.getYcanvas()+(bimg.getHeight()/4)*(wfaction.getEndpt().intValue()-4);
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2]-5,arr[2],arr[2]},
	              new int[] {arr[3],arr[3]-5,arr[3]+5},3);
	           break;
	          case 9:
	          case 10:
	          case 11:
	          case 12:
	           arr[2]=wfnode.getXcanvas()+(bimg.getWidth()-bimg.getWidth()/4*(wfaction.getEndpt().intValue()-8));
	           arr[3]=wfnode.getYcanvas()+bimg.getHeight();
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2]-5,arr[2],arr[2]+5},
	              new int[] {arr[3],arr[3]-5,arr[3]},3);
	           break;
	          case 13:
	          case 14:
	          case 15:
	           arr[2]=wfnode.getXcanvas();
	           arr[3]=wfnode.getYcanvas()+(bimg.getHeight()-bimg.getHeight()/4*(wfaction.getEndpt().intValue()-12));
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2],arr[2],arr[2]+5},
	              new int[] {arr[3]+5,arr[3]-5,arr[3]},3);
	           break;
	         default:
	          arr[2]=wfnode.getXcanvas();
	          arr[3]=wfnode.getYcanvas();
	     }
	      break;
	     }
	    }
	    // The label goes at the line's midpoint, shifted left by 5 pixels per character. For
	    // example, a line from (100,50) to (300,150) with a 2-character name puts the label at
	    // (190,100).
	    String actionName=wfaction.getAction()==null?"":wfaction.getAction();
	    g.drawString(actionName,
	      arr[0]+(arr[2]-arr[0])/2-actionName.length()*5,
	      arr[1]+(arr[3]-arr[1])/2);
	  }
	  g.dispose();
	  
	  // Encodes with the com.sun JPEGCodec and then closes the response stream, so nothing more
	  // can be written to it.
	  JPEGCodec.createJPEGEncoder(os).encode(bi);
	  os.close();
	 }

	 private void outputImageByWFPorcess(OutputStream os,String wfprocessId) throws Exception
	 {
	  // Draws a process definition without instance data. Icons, titles and anchors are laid out
	  // as in outputImage, but the canvas is 500 pixels wider than the furthest node, and every
	  // line is black and 1 pixel.
	  String webAppPath=this.getServletContext().getRealPath("/images/workflow");
	  WfprocessSrv wfprocessSrv=(WfprocessSrv)IBOSrvUtil.getSrv("wfprocess");
	  Wfprocess wfprocess=(Wfprocess)wfprocessSrv.findById(Long.valueOf(wfprocessId));
	  WfnodeSrv wfnodeSrv=(WfnodeSrv)IBOSrvUtil.getSrv("wfnode");
	  WfactionSrv wfactionSrv=(WfactionSrv)IBOSrvUtil.getSrv("wfaction");
	  
	  Font font;
	  int width = 1000;
	  int height = 800;
	  //采用RGB颜色
	  BufferedImage bi = new BufferedImage(width, height,
	   BufferedImage.TYPE_INT_RGB); 
	  String wfname=wfprocess.getWfname();
	  long revission = wfprocess.getWfrevision();
	  List maxxList = wfnodeSrv.getBaseDao().selectListByHql("SELECT max(aa.xcanvas) from Wfnode aa where aa.wfname='" + wfname + "' and aa.wfrevision=" + revission);
	  List maxyList = wfnodeSrv.getBaseDao().selectListByHql("SELECT max(aa.ycanvas) from Wfnode aa where aa.wfname='" + wfname + "' and aa.wfrevision=" + revission);
	  if (maxxList != null 
	 		  && maxxList.size()==1
	 		  && maxyList != null && maxyList.size()==1)
	 {
	 	  bi = new BufferedImage(Integer.parseInt(""+maxxList.get(0)) + 500,
	 			  Integer.parseInt("" + maxyList.get(0)) + 100,
	 			  BufferedImage.TYPE_INT_RGB); 
	 }
	  Graphics2D g = bi.createGraphics();
	  // No colour is set before this fill, so the background is the graphics context's initial
	  // colour.
	  g.fillRect(0,0,bi.getWidth(),bi.getHeight());
	  
	  List nodeList=wfnodeSrv.findWithQuery("wfname='"+wfprocess.getWfname()+"' and wfrevision="+wfprocess.getWfrevision());
	  for(int i=0;i<nodeList.size();i++)
	  {
	   String nodeType=null;
	   BufferedImage bimg=null;
	   
	   Wfnode wfnode=(Wfnode)nodeList.get(i);
	   nodeType=wfnode.getNodetype();
	   if(nodeType!=null)
	   {
	    if(nodeType.equals("开始"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/start.gif"));
	    }
	    else if(nodeType.equals("结束"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/stop.gif"));
	    }
	    else if(nodeType.equals("任务"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/subprocess.gif"));
	    }
	    else if(nodeType.equals("条件"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/condition.gif"));
	    }
	    else if(nodeType.equals("等待"))
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/wait.gif"));
	    }
	    else
	    {
	     bimg=ImageIO.read(new File(webAppPath+"/error.gif"));
	    }
	    g.drawImage(bimg,Integer.parseInt(""+wfnode.getXcanvas()),
	      Integer.parseInt(""+wfnode.getYcanvas()),
	      bimg.getWidth(),
	      bimg.getHeight(),
	      null);
	    g.setColor(Color.BLACK);
	    font=new Font("宋体", Font.PLAIN, 12);
	    g.setFont(font);
	    if(Util.isNotNull(wfnode.getTitle()))
	      g.drawString(wfnode.getTitle(),Integer.parseInt(""+wfnode.getXcanvas())-wfnode.getTitle().length()*4,Integer.parseInt(""+wfnode.getYcanvas())+bimg.getHeight()+5);
	   }
	  }
	  int[] arr=new int[4];
	  Wfnode wfnode;
	  
	  // Same '空操作' action filter as the instance image and getWFData.
	  List actionList=wfactionSrv.findWithQuery("wfname='"+wfprocess.getWfname()+"' and wfrevision="+wfprocess.getWfrevision()+" and actiontype='空操作'");
	  BufferedImage bimg=ImageIO.read(new File(webAppPath+"/start.gif"));
	  for(int i=0;i<actionList.size();i++)
	  {
	   Wfaction wfaction=(Wfaction)actionList.get(i);
	   //设置开始节点位置
	   for(int j=0;j<nodeList.size();j++)
	   {
	    wfnode=(Wfnode)nodeList.get(j);
	    if(wfnode.getId()!=null && wfnode.getId().equals(wfaction.getStartnodeid()))
	    {
	     // Same anchor numbering as in outputImage: top 0 to 4, right 5 to 8, bottom 9 to 12 from
	     // right to left, left 13 to 15 from bottom to top.
	     switch(wfaction.getStartpt().intValue())
	     {
	      case 0:
	      case 1:
	      case 2:
	      case 3:
	      case 4:
	       arr[0]=wfnode.getXcanvas()+(bimg.getWidth()/4)*wfaction.getStartpt()+0;//顶上的点
	       arr[1]=wfnode.getYcanvas()+0;
	       break;
	      case 5:
	      case 6:
	      case 7:
	      case 8:
	       arr[0]=wfnode.getXcanvas()+bimg.getWidth();//右边的四个点
	       arr[1]=wfnode.getYcanvas()+(bimg.getHeight()/4)*(wfaction.getStartpt().intValue()-4);
	       break;
	      case 9:
	      case 10:
	      case 11:
	      case 12:
	       arr[0]=wfnode.getXcanvas()+(bimg.getWidth()-bimg.getWidth()/4*(wfaction.getStartpt().intValue()-8));//底边的四个点
	       arr[1]=wfnode.getYcanvas()+bimg.getHeight();
	       break;
	      case 13:
	      case 14:
	      case 15:
	       arr[0]=wfnode.getXcanvas();
	       arr[1]=wfnode.getYcanvas()+(bimg.getHeight()-bimg.getHeight()/4*(wfaction.getStartpt().intValue()-12));//左边的
	       break;
	     default:
	      arr[0]=wfnode.getXcanvas();
	      arr[1]=wfnode.getYcanvas();
	     }
	     break;
	    }
	   }
	   //设置结束节点位置
	    for(int j=0;j<nodeList.size();j++)
	    {
	     wfnode=(Wfnode)nodeList.get(j);
	     if(wfnode.getId()!=null && wfnode.getId().equals(wfaction.getEndnodeid()))
	     {
	      // As in outputImage, lines and arrowheads are drawn only when the end anchor is 0 to 15.
	      switch(wfaction.getEndpt().intValue())
	         {
	          case 0:
	          case 1:
	          case 2:
	          case 3:
	          case 4:
	           arr[2]=wfnode.getXcanvas()+(bimg.getWidth()/4)*wfaction.getEndpt().intValue();
	           arr[3]=wfnode.getYcanvas();
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2]-5,arr[2],arr[2]+5},
	              new int[] {arr[3],arr[3]+5,arr[3]},3);
	           break;
	          case 5:
	          case 6:
	          case 7:
	          case 8:
	           arr[2]=wfnode.getXcanvas()+bimg.getWidth();
	           arr[3]=wfnode.getYcanvas()+(bimg.getHeight()/4)*(wfaction.getEndpt().intValue()-4);
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2]-5,arr[2],arr[2]},
	              new int[] {arr[3],arr[3]-5,arr[3]+5},3);
	           break;
	          case 9:
	          case 10:
	          case 11:
	          case 12:
	           arr[2]=wfnode.getXcanvas()+(bimg.getWidth()-bimg.getWidth()/4*(wfaction.getEndpt().intValue()-8));
	           arr[3]=wfnode.getYcanvas()+bimg.getHeight();
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2]-5,arr[2],arr[2]+5},
	              new int[] {arr[3],arr[3]-5,arr[3]},3);
	           break;
	          case 13:
	          case 14:
	          case 15:
	           arr[2]=wfnode.getXcanvas();
	           arr[3]=wfnode.getYcanvas()+(bimg.getHeight()-bimg.getHeight()/4*(wfaction.getEndpt().intValue()-12));
	           g.drawLine(arr[0],arr[1],arr[2],arr[3]);
	           g.fillPolygon(new int[] {arr[2],arr[2],arr[2]+5},
	              new int[] {arr[3]+5,arr[3]-5,arr[3]},3);
	           break;
	         default:
	          arr[2]=wfnode.getXcanvas();
	          arr[3]=wfnode.getYcanvas();
	     }
	      break;
	     }
	    }
	    // Label placed at the line's midpoint, moved left by 5 pixels per character.
	    String actionName=wfaction.getAction()==null?"":wfaction.getAction();
	    g.drawString(actionName,
	      arr[0]+(arr[2]-arr[0])/2-actionName.length()*5,
	      arr[1]+(arr[3]-arr[1])/2);
	  }
	  g.dispose();
	  
	  JPEGCodec.createJPEGEncoder(os).encode(bi);
	  os.close();
	 }	 
}
