package obvilor.system;

import com.obvilor.zk.ui.Executions;
import com.obvilor.zul.Messagebox;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wfprocess;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;
import obvilor.system.workflow.WFActionDialog;
import obvilor.system.workflow.WFAggreDialog;
import obvilor.system.workflow.WFStartDialog;
import obvilor.ui.user.NeedPassDialog;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IBOBaseImpl implements IBOBaseSrv {

	private RecWindow recWnd = null;
	private boolean wfAutoStart;
	private boolean reSelectLabors;
	private boolean sendMail;
	private boolean sendSMS;

	@Override
	public boolean workflow(Object ob, String app, boolean isNew, Wfassignment assignment) throws Exception {
		
		if(Util.isNull(app))
		{
			app = this.getApp();
		}
		
		this.setWfAutoStart(isNew);
		
		Long oid=(Long) ob.getClass().getMethod("getId").invoke(ob);
		String ownertable=ob.getClass().getSimpleName().toUpperCase();
		List<Wfinstance> rList;
		
		if(oid==null){
			throw new IBSException("对象ID不存在，没有保存记录或者保存对象出错！");
		}
		
		rList = this.getBaseDao().findWithQuery(Wfinstance.class, "ownertable='"+ownertable+"' and ownerid="+oid);
		
		 //工作流实例不存在
		if(rList.size()<1){
			Wfprocess process=null;
			List<Wfprocess> pList=this.getBaseDao().findWithQuery(Wfprocess.class, "tablename='"+ownertable+"' and enabled='是'");
			if(pList.size()<1){
				try{
					Messagebox.show("工作流不存在，或者没有有效的工作流！");
				}catch(Exception e){
					throw new IBSException("工作流不存在，或者没有有效的工作流！");
				}
				return false;
			}
			
			String whereStr="1=2";
			//有效的工作流程
			if(Util.isNull(app)){
				whereStr="tablename='"+ownertable+"' and enabled='是' and (app is null or app='') and active='是'";
			}else{
				whereStr="tablename='"+ownertable+"' and enabled='是' and app='"+app+"' and active='是'";
				if(this.getBaseDao().selectCountByWhere(Wfprocess.class, whereStr)<=0){
					whereStr="tablename='"+ownertable+"' and enabled='是' and (app is null or app='') and active='是'";
				}
			}
			pList=this.getBaseDao().findWithQuery(Wfprocess.class, whereStr, "id desc");
			if(pList.size()<1){
				try{
					Messagebox.show("没有启用工作流，请先启用一个工作流！");
				}catch(Exception e){
					throw new IBSException("没有启用工作流，请先启用一个工作流！");
				}
				return false;				
			}else if(pList.size()==1){
				//如果只存在一个流程，就只取第一个
				process=pList.get(0);
			}else{
				//如果存在多个流程，打开对话框选择，如果是自动提交单据，就无法选择
				if(this.isWfAutoStart()){
					throw new IBSException("主表["+ownertable+"]和应用程序["+app+"]具有多个流程，不能自动启动，请修改流程！");
				}else{
					Map arg=new HashMap();
					arg.put("wfprocessList", pList);
					String action="/common/wfstart.xul";
					if(recWnd==null){
						action="/common/m_wfstart.xul";
					}
					WFStartDialog win=(WFStartDialog) Executions.createComponents(action, null, arg);
					win.doModal();
					process=win.getSelectedwf();
					
					if(process==null){
						return false;
					}
				}
			}
			
			//对ob进行最后的数据校验
			if(!this.validData(ob, null))
			{
				return false;
			}
			
			List<Wfnode> nodeList;
			Wfnode curNode;
			
			//查找开始节点
			nodeList=this.getBaseDao().findWithQuery(Wfnode.class, "nodetype='开始' and wfname='"+process.getWfname()+"' and wfrevision="+process.getWfrevision());
			if(nodeList.size()==1)
			{
				//开始节点
				curNode=nodeList.get(0);
			}else{
				throw new Exception("启动流程出错，没有开始节点！");
			}
			
			List<Wfaction> endActions=this.getBaseDao().findWithQuery(Wfaction.class, "startnodeid="+curNode.getId()+" and wfname='"+process.getWfname()+"' and wfrevision="+process.getWfrevision()+" and actiontype='空操作'", "order by actorderby");

			if(endActions.size()<=0)
			{
				throw new IBSException("执行工作流操作出错，该工作流没有任何操作！");
			}
			
			Wfaction endAction=null;
			Wftrans trans=null;
			
			String str="";
			
			int i;
			if(isNew==true)
			{
				endAction=endActions.get(0);
				str="[自动启动流程]";
				
			}
			else{
				Map arg=new HashMap();
				arg.put("mainObject", ob);
				arg.put("wfactionList", endActions);
				String action="/common/wfaction.xul";
				if(recWnd==null){
					action="/common/m_wfaction.xul";
				}
				WFActionDialog win=(WFActionDialog) Executions.createComponents(action, null, arg);
				
				win.doModal();
				endAction=win.getSelectedAction();
				
				//对ob进行最后的数据校验
				if(!this.validData(ob, null,endAction))
				{
					return false;
				}
				
				Map p=win.getWfParam();
				str=(String) p.get("actionRemark");
				this.reSelectLabors=Boolean.parseBoolean((String) p.get("selLabor"));
				this.sendMail=Boolean.parseBoolean((String) p.get("sendMail"));
				this.sendSMS=Boolean.parseBoolean((String) p.get("sendSMS"));
			}
			
			if(endAction==null)
			{
				return false;
			}
			
			Wfinstance wfinstance=new Wfinstance();
			wfinstance.setWfname(process.getWfname());
			wfinstance.setWfrevision(process.getWfrevision());
			wfinstance.setOwnertable(ownertable);
			wfinstance.setOwnerid(oid);
			
			wfinstance.setActive("是");
			if(isNew==true)
			{
				wfinstance.setStartor("ADMIN");
			}
			else{
				wfinstance.setStartor(this.getUserInfo().getLabornum());
			}
			wfinstance.setStarttime(new Date());
			wfinstance.setCurnodeid(curNode.getId());

			//工作流说明
			if(Util.isNotNull(process.getWfinstdesc()))
			{
				wfinstance.setDescription(Util.FormatString(ob, process.getWfinstdesc()));
			}

			this.getBaseDao().saveObject(wfinstance);
			
			trans=new Wftrans();
			trans.setActionid(endAction.getId());
			if(isNew==false)
			{
				trans.setAssigncode(this.getUserInfo().getLabornum());
			}
			trans.setMemo(str);
			trans.setNodeid(curNode.getId());
			trans.setNodetype(curNode.getNodetype());
			trans.setOwnerid(wfinstance.getOwnerid());
			trans.setOwnertable(wfinstance.getOwnertable());
			trans.setTransdate(new Date());
			trans.setTranstype("开始");
			trans.setWfinstid(wfinstance.getId());
			trans.setWfname(wfinstance.getWfname());
			trans.setWfrevision(wfinstance.getWfrevision());
			trans.setPriority(0L);
			this.getBaseDao().saveObject(trans);
			
			//查找其他的action
			List<Wfaction> actions2=this.getBaseDao().findWithQuery(Wfaction.class, "startnodeid="+endAction.getStartnodeid()+" and endnodeid="+endAction.getEndnodeid()+" and wfname='"+process.getWfname()+"' and wfrevision="+process.getWfrevision()+" and actiontype!='空操作'");
			if(actions2.size()>0)
			{
				for(i=0;i<actions2.size();i++)
				{
					doWFAction(wfinstance, actions2.get(i), trans, ob);
				}
			}
			
			//将流程设置到下一个节点
			if(endAction!=null&&wfinstance!=null)
			{
				doWFNextNode(wfinstance, endAction, ob);
			}
			
		}else{
			Wfinstance wfinstance= rList.get(0);
			
			String isA=wfinstance.getActive();
			if(Util.isNull(isA)||isA.equals("否"))
			{
				try{
					Messagebox.show("[流程："+wfinstance.getWfname()+"][表："+wfinstance.getOwnertable()+"][id:"+wfinstance.getId()+"]该工作流程实例已经关闭！");
				}catch(Exception e){
					throw new IBSException("[流程："+wfinstance.getWfname()+"][表："+wfinstance.getOwnertable()+"][id:"+wfinstance.getId()+"]该工作流程实例已经关闭！");
				}
				return false;
			}
			
			List<Wfassignment> assignList = null;
			
			Wfassignment curAssign=null;
			//查找当前的assignment
			if(wfAutoStart)
			{
				if(assignment!=null)
				{
					curAssign=assignment;
				}else
				{
					assignList=this.getBaseDao().findWithQuery(Wfassignment.class,"wfinstid="+wfinstance.getId()+" and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and assignstatus='活动' and ownertable='"+wfinstance.getOwnertable()+"' and ownerid="+wfinstance.getOwnerid());
					if(assignList.size()<=0)
					{
						throw new IBSException("没有流程任务分配，不能自动发送工作流程！");
					}else{
						curAssign=assignList.get(0);
					}
				}
				
			}else{
				assignList = this.getBaseDao().findWithQuery(Wfassignment.class,"wfinstid="+wfinstance.getId()+" and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and assigncode='"+this.getUserInfo().getLabornum()+"' and assignstatus='活动' and ownertable='"+wfinstance.getOwnertable()+"' and ownerid="+wfinstance.getOwnerid());
				
				if(assignList.size()<=0)
				{
					try{
						Messagebox.show("你没有流程任务分配，不能发送工作流程！");
					}catch(Exception e){
						throw new IBSException("你没有流程任务分配，不能发送工作流程！");
					}
					return false;
				}
				
				//当前分配
				curAssign=assignList.get(0);
				
				if(app!=null){
					if(!curAssign.getApp().equals(app)){
						try{
							Messagebox.show("无法发送工作流，请在流程节点绑定的应用程序上发送工作流！");
						}catch(Exception e){
							throw new IBSException("无法发送工作流，请在流程节点绑定的应用程序上发送工作流！");
						}
						return false;
					}
				}
				
				if(curAssign.getNeedpass()!=null&&curAssign.getNeedpass().equals("是")){
					Map arg=new HashMap();
					arg.put("mainObject", this.getUserInfo());
					NeedPassDialog pwdDig=(NeedPassDialog) Executions.createComponents("/user/needpass.xul", null, arg);
					pwdDig.doModal();
					if(pwdDig.isOK==false)
					{
						return false;
					}
				}
			}
			
			//对ob进行最后的数据校验
			if(!this.validData(ob, wfinstance))
			{
				return false;
			}
			
			//查找当前节点，节点类型，应该是任务或者等待状态。
			List<Wfnode> curNodes=this.getBaseDao().findWithQuery(Wfnode.class, "id="+wfinstance.getCurnodeid()+" and (nodetype='任务' or nodetype='等待') and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision());
			
			Wfnode curNode;
			if(curNodes.size()>0)
			{
				curNode=curNodes.get(0);
			}
			else{
				throw new IBSException("发送流程出错，目前的工作流程任务节点[node id="+wfinstance.getCurnodeid()+"]不存在！");
			}
			
			if(wfAutoStart)
			{
				long actCnt=this.getBaseDao().selectCountByWhere(Wfaction.class, "startnodeid="+curNode.getId()+" and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and actiontype='空操作' and defaultsel='是'");
				if(actCnt<=0)
				{
					throw new IBSException("自动发送工作流出错，工作流节点["+curNode.getTitle()+"]下一步操作不存在默认操作，无法自动发送！");
				}
			}
			
			String isaggre=curNode.getIsaggre();
			if(isaggre!=null&&isaggre.equals("是"))
			{
				//如果没有其他人参加该流程节点，就可以发送给其他节点
				
				if(this.getBaseDao().selectCountByWhere(Wfassignment.class,"wfinstid="+wfinstance.getId()+" and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and assigncode!='"+curAssign.getAssigncode()+"' and assignstatus='活动' and ownertable='"+wfinstance.getOwnertable()+"' and ownerid="+wfinstance.getOwnerid())<=0)
				{
					if(!doCompleteWfaction(curAssign, wfinstance, curNode, ob))
					{
						return false;
					}
					
					curAssign.setAssignstatus("完成");
					curAssign.setEnddate(new Date());
					this.getBaseDao().updateObject(curAssign);
				}
				else
				{
					if(!this.doAggreWfaction(curAssign, wfinstance, curNode, ob))
					{
						return false;
					}
					
					curAssign.setAssignstatus("完成");
					curAssign.setEnddate(new Date());
					this.getBaseDao().updateObject(curAssign);
					
				}
			}
			else{
				List<Wfassignment> assList=this.getBaseDao().findWithQuery(Wfassignment.class,"wfinstid="+wfinstance.getId()+" and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and assignstatus='活动' and ownertable='"+wfinstance.getOwnertable()+"' and ownerid="+wfinstance.getOwnerid());
				
				if(!this.doCompleteWfaction(curAssign, wfinstance, curNode, ob))
				{
					return false;
				}
				 
				for(int i=0;i<assList.size();i++)
				{
					Wfassignment a=assList.get(i);
					if(a.getId().equals(curAssign.getId()))
					{
						a.setAssignstatus("完成");
						a.setEnddate(new Date());
						this.getBaseDao().updateObject(a);
					}else{
						this.getBaseDao().deleteObject(a);
					}
					
				}
				
			}
			
			
		}
		
		this.reSelectLabors=false;
		
		return true;
	}

	/**
	 * 在会签节点上选择下一步操作，并保存流转记录
	 */
	private boolean doAggreWfaction(Wfassignment curAssign, Wfinstance winst,
			Wfnode curNode, Object ob) throws Exception {

		List<Wfaction> actions=this.getBaseDao().findWithQuery(Wfaction.class, "startnodeid="+curNode.getId()+" and wfname='"+winst.getWfname()+"' and wfrevision="+winst.getWfrevision()+" and actiontype='空操作'", "order by actorderby");
		if(actions.size()<=0)
		{
			throw new IBSException("执行发送工作流出错，该工作流节点["+curNode.getTitle()+"]没有下一步操作！");
		}
		Wfaction endAction=null;
		Wftrans t=null;
		
		String str="";
		int i;
		if(wfAutoStart)
		{
			
			Wfaction defAc =null;
			for(i=0;i<actions.size();i++)
			{
				endAction = actions.get(i);
				if(Util.getBoolean(endAction.getDefaultsel()))
				{
					defAc=endAction;
					break;
				}
			}
			
			if(defAc==null)
			{
				throw new IBSException("工作流超时自动发送下一节点出错，该节点["+curNode.getTitle()+"]没有设置默认的下一步操作！");
			}
			else
			{
				endAction=defAc;
			}
			
			str="[超时自动发送下一节点]";
		}
		else{
			Map arg=new HashMap();
			arg.put("mainObject", ob);
			arg.put("wfactionList", actions);
			arg.put("wfinstance", winst);
			String action="/common/wfaggre.xul";
			if(recWnd==null){
				action="/common/m_wfaggre.xul";
			}
			WFAggreDialog win=(WFAggreDialog) Executions.createComponents(action, null, arg);
			
			win.doModal();
			endAction=win.getSelectedAction();
			
			if(!this.validData(ob, winst,endAction))
			{
				return false;
			}
			
			Map p=win.getWfParam();
			str=(String) p.get("actionRemark");
			this.reSelectLabors=Boolean.parseBoolean((String) p.get("selLabor"));
			this.sendMail=Boolean.parseBoolean((String) p.get("sendMail"));
			this.sendSMS=Boolean.parseBoolean((String) p.get("sendSMS"));
		}
		
		if(endAction==null)
		{
			return false;
		}
		
		t=new Wftrans();
		t.setActionid(endAction.getId());
		t.setAssigncode(curAssign.getAssigncode());
		t.setAssignid(curAssign.getId());
		t.setMemo(str);
		t.setNodeid(curNode.getId());
		t.setNodetype(curNode.getNodetype());
		t.setOwnerid(winst.getOwnerid());
		t.setOwnertable(winst.getOwnertable());
		t.setTransdate(new Date());
		t.setTranstype("任务");
		t.setWfinstid(winst.getId());
		t.setWfname(winst.getWfname());
		t.setWfrevision(winst.getWfrevision());
		t.setPriority(curAssign.getPriority());
		this.getBaseDao().saveObject(t);
		
		return true;
	}

}
