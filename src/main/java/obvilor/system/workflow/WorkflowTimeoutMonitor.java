/*
 * Runs as a scheduled task in two passes. The first pass loads active assignments whose deal type
 * is escalate or auto-send and whose timeout is positive, ordered by instance id. When startdate
 * plus the timeout has passed, it either escalates through doWFTimeoutUp or sends the instance on
 * through workflow. The second pass finds active instances parked at a wait-type node and sends
 * them on with a system assignment when the node's condition holds. That condition is either a
 * WfCustomCondition class or a where clause checked against the owner record. Owner records are
 * loaded through the class name kept in IBSServer table metadata.
 */
package obvilor.system.workflow;

import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.system.IBOBaseDao;
import obvilor.system.IBOSrvUtil;
import obvilor.system.IBSServer;
import obvilor.system.schedultask.Task;
import obvilor.system.util.Util;
import obvilor.system.workflow.common.WfCustomCondition;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WorkflowTimeoutMonitor extends Task{
	private static Logger log = Logger.getLogger(WorkflowTimeoutMonitor.class);
	
	@Override
	public void execute(Map context) throws Exception{
		IBOBaseDao dao = IBOSrvUtil.getBaseDao();
		//处理流程任务上报和自动发送超时
		List asslist = dao.findWithQuery(Wfassignment.class,"assignstatus='活动' and dealtype in('上报','自动发送') and dealtimeout>0","wfinstid");
		// An empty assignment as the starting point means the first row never matches. Ordering by
		// wfinstid puts each instance's assignments next to each other for this comparison.
		Wfassignment lastassign = new Wfassignment();
		for(int i=0;i<asslist.size();i++){
			Wfassignment wfassign = (Wfassignment)asslist.get(i);
			// A second or later assignment of the same instance is processed only if its node is
			// aggregated. Otherwise it is skipped and lastassign keeps the earlier assignment.
			if(lastassign.getWfinstid()==wfassign.getWfinstid()){
				Wfnode node = (Wfnode)dao.findById(Wfnode.class, wfassign.getNodeid());
				if(node==null || !Util.getBoolean(node.getIsaggre())) continue;
				else lastassign = wfassign;
			}else lastassign = wfassign;
			Double dealtimeout = wfassign.getDealtimeout();
			String upwfrole = wfassign.getUpwfrole();
			String dealtype = wfassign.getDealtype();
			Long ownerid = wfassign.getOwnerid();
			String ownertable = wfassign.getOwnertable();
			Calendar cal = Calendar.getInstance();
			cal.setTime(wfassign.getStartdate());
			// The owner is loaded before the timeout check, so each listed assignment needs a
			// resolvable owner table even when it is not yet due.
			Object ownerObj = dao.findById(Class.forName(IBSServer.getIBSServer().getIbstables(ownertable).getClassname()),ownerid);
			
			// Although the query already filters on dealtimeout>0, a null or non-positive value is
			// still skipped here.
			if(dealtimeout==null || dealtimeout<=0) continue;
			// dealtimeout is in hours and is truncated to whole minutes. Example: 1.5 becomes
			// 90 minutes after startdate. Both escalation and auto-send wait for it.
			cal.add(Calendar.MINUTE, Double.valueOf(dealtimeout*60).intValue());
			// Nothing happens until the current time is strictly after the computed deadline.
			if(!new Date().after(cal.getTime())) continue;
			// Escalation also needs an upper role. Without one, an escalate-type assignment is
			// left alone on every run.
			if(dealtype.equals("上报") && Util.isNotNull(upwfrole)){
				log.info("自动流程处理监控----------------------");
				log.info("处理超时上报事件[流程：" +wfassign.getWfname()+"]["+
					"任务："+wfassign.getDescription()+"]["+
					"处理人："+wfassign.getAssigncode()+"]");
				IBOSrvUtil.getBaseSrv().doWFTimeoutUp(ownerObj, wfassign);
				log.info("超时上报处理结束！");
			}
			if(dealtype.equals("自动发送")){
				{
					log.info("自动流程处理监控----------------------");
					log.info("处理超时自动发送事件[流程：" +wfassign.getWfname()+"]["+
							wfassign.getDescription()+"]["+
							"处理人："+wfassign.getAssigncode()+"]");
					IBOSrvUtil.getBaseSrv().workflow(ownerObj, true, wfassign);
					log.info("超时自动发送处理结束！");
				}
			}
		}//处理流程任务上报和自动发送超时结束
		
		//处理自动流程等待节点发送
		List wfinstlist = dao.findWithQuery(Wfinstance.class,"active='是' and curnodeid in(select t.id from Wfnode t where t.nodetype='等待')");
		for(int i=0;i<wfinstlist.size();i++) {
			Wfinstance wfinst = (Wfinstance)wfinstlist.get(i);
			Object ownerObject = dao.findById(Class.forName(IBSServer.getIBSServer().getIbstables(wfinst.getOwnertable()).getClassname()),wfinst.getOwnerid());
			Wfnode node = (Wfnode)dao.findById(Wfnode.class, wfinst.getCurnodeid());
			// The customclass flag decides how the condition is read: as a class name, or as a
			// where clause.
			boolean isCustomClas =  Util.getBoolean(node.getCustomclass());
			String condition = node.getCondition();
			if(isCustomClas) { //以自定义触发类做条件判断
				// A class name must contain a dot after its first character. "Foo" gives -1 and
				// ".Foo" gives 0, and both are rejected.
				if(condition==null || condition.indexOf(".")<=0) {
					log.info("执行等待节点出错:等待节点["+node.getTitle()+"]的触发条件类["+condition+"]执行出错！");
					continue;	
				}
				WfCustomCondition customCondition = null;	
				try {
					// The class is built reflectively, so it needs an accessible no-argument
					// constructor. On failure the instance is skipped and tried again on the next
					// run.
					customCondition = (WfCustomCondition)Class.forName(condition).newInstance();
				} catch (Exception e) {
					log.error("执行等待节点出错:等待节点["+node.getTitle()+"]的触发条件类["+condition+"]执行出错！",e);
					e.printStackTrace();
					continue;
				}
				
				if(customCondition.executeCondition(IBOSrvUtil.getBaseSrv(), wfinst, ownerObject)) {
					log.info("等待节点自动流程处理----------------------");
					log.info("处理等待节点自动发送事件[流程：" +node.getWfname()+"]["+
							node.getTitle()+"]");
					// An assignment with only the code "OBVILOR" marks this as a system-driven
					// send.
					Wfassignment wfassign = new Wfassignment();
					wfassign.setAssigncode("OBVILOR");
					IBOSrvUtil.getBaseSrv().workflow(ownerObject, true, wfassign);
					log.info("已执行等待节点:["+node.getTitle()+"]");
					log.info("等待节点自动流程处理结束！");
				}
			} else { //以条件判断
				if(Util.isNull(condition)) {
					log.info("执行等待节点出错:等待节点["+node.getTitle()+"]没有设置触发条件！");
					continue;
				} else {   
					// For example, owner id 42 and condition status='done' give " (id=42) and
					// (status='done')". A count above zero means the owner record currently meets
					// the condition.
					String query = " (id="+wfinst.getOwnerid()+") and ("+condition+")";
					int count = dao.selectCountByWhere(ownerObject.getClass(), query);

					if (count > 0) {
						log.info("等待节点自动流程处理----------------------");
						log.info("处理等待节点自动发送事件[流程：" +node.getWfname()+"]["+
								node.getTitle()+"]");
						Wfassignment wfassign = new Wfassignment();
						wfassign.setAssigncode("OBVILOR");
						IBOSrvUtil.getBaseSrv().workflow(ownerObject, true, wfassign);
						log.info("已执行等待节点:["+node.getTitle()+"]");
						log.info("等待节点自动流程处理结束！");   
					}
				}	
			}
		}//处理自动流程等待节点发送结束
	}
}
