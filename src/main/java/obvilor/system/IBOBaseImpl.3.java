package obvilor.system;
import com.obvilor.zk.ui.Executions;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfassignnotify;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;
import obvilor.system.workflow.WFActionDialog;
import obvilor.system.workflow.common.WfCustomCondition;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IBOBaseImpl implements IBOBaseSrv{

    private RecWindow recWnd = null;

    // 工作流自动流转标志-----为true时按默认选中的下一步操作执行
    private boolean wfAutoStart = false;

    // 工作流流转时重新选择工号标志
    private boolean reSelectLabors = false;

    // 工作流流转时发送邮件标志
    private boolean sendMail = false;

    // 工作流流转时发送短信标志
    private boolean sendSMS = false;

	/**************************工作流服务*********************************/
    private boolean doCompleteWfaction(final Wfassignment _wfassignment, final Wfinstance _wfinstance, Wfnode _wfnode, Object _mainObject) throws Exception {
    	final List _wfacList = this.getBaseDao().findWithQuery(Wfaction.class, "startnodeid="+_wfnode.getId()+" and wfname='"+_wfinstance.getWfname()+"' and wfrevision="+_wfinstance.getWfrevision()+" and actiontype='空操作'", "order by actorderby");
        if (_wfacList.size()<=0){
            throw new IBSException("执行发送工作流出错，该工作流节点["+_wfnode.getTitle()+"]没有下一步操作！");
        }

        Wfaction _retAction = null;
        String remark = null;
        
        // 工作流自动流转-----为true时按默认选中的下一步操作执行
        if(wfAutoStart){
			Wfaction autoAction = null;
			for(int m=0;m<_wfacList.size();m++){
				Wfaction _action = (Wfaction)_wfacList.get(m);
				if(Util.getBoolean(_action.getDefaultsel())){
					autoAction = _action;
					break;
				}
			}
			if(autoAction==null){
                throw new IBSException("工作流超时自动发送下一节点出错，该节点["+_wfnode.getTitle()+"]没有设置默认的下一步操作！");
			}
            _retAction = autoAction;
            remark = "[超时自动发送下一节点]";
        }else{
        	final Map map = new HashMap();
        	map.put("mainObject", _mainObject);
            map.put("wfactionList", _wfacList);
            map.put("wfinstance", _wfinstance);
            final String url = "/common/wfaction.xul";
            final String m_url = "/common/m_wfaction.xul";
            
            String _url = "";
            if (recWnd == null) {
                _url = m_url;//手机版界面
            } else {
                _url = url;
            }
            
            final WFActionDialog wfactionWin = (WFActionDialog)Executions.createComponents(_url, null, map);
            wfactionWin.doModal();

            _retAction = wfactionWin.getSelectedAction();
            
			if (!validData(_mainObject,_wfinstance,_retAction)) 
				return false;
			
            Map _retParamMap = wfactionWin.getWfParam();
            remark = (String)_retParamMap.get("actionRemark");
        
            String reSelLabor = (String)_retParamMap.get("selLabor");
            reSelectLabors = Boolean.parseBoolean(reSelLabor);
            
            reSelLabor = (String)_retParamMap.get("sendMail");
            sendMail = Boolean.parseBoolean(reSelLabor);
            
            reSelLabor = (String)_retParamMap.get("sendSMS");
            sendSMS = Boolean.parseBoolean(reSelLabor);
        }
        if (_retAction!=null){
            // 写工作流流转
             Wftrans _trans = new Wftrans();
             _trans.setActionid(_retAction.getId());
             _trans.setAssigncode(_wfassignment.getAssigncode());
             _trans.setAssignid(_wfassignment.getId());
             _trans.setMemo(remark);
             _trans.setNodeid(_wfnode.getId());
             _trans.setNodetype(_wfnode.getNodetype());
             _trans.setOwnerid(_wfinstance.getOwnerid());
             _trans.setOwnertable(_wfinstance.getOwnertable());
             _trans.setTransdate(new Date());
             _trans.setTranstype("任务");
             _trans.setWfinstid(_wfinstance.getId());
             _trans.setWfname(_wfinstance.getWfname());
             _trans.setWfrevision(_wfinstance.getWfrevision());
             _trans.setPriority(_wfassignment.getPriority());
             this.getBaseDao().saveObject(_trans);

             //根据操作查询同一起止节点的非空操作配置
             final List _actionList = getBaseDao().findWithQuery(Wfaction.class,
                     "startnodeid="+_retAction.getStartnodeid()+" and endnodeid="+_retAction.getEndnodeid()+
                     " and wfname='"+_wfinstance.getWfname()+"' and wfrevision="+_wfinstance.getWfrevision()+
                     " and actiontype!='空操作'", "id");

             if (_actionList.size()>0){
                 for(int i=0; i<_actionList.size(); i++)
                     doWFAction(_wfinstance, (Wfaction)_actionList.get(i), _trans, _mainObject);
             }

             doWFNextNode(_wfinstance, _retAction, _mainObject);
             return true;
        }else {
            return false;
        }
    }

    private void doWFNextNode(Wfinstance _wfinstance, Wfaction _actionResult, Object _mainObject) throws Exception{
        // 根据工作流操作的结束节点ID取得下一个工作流节点
        List _wfnodeList = getBaseDao().findWithQuery(Wfnode.class,
                "id=" + _actionResult.getEndnodeid() + " and wfname='" + _actionResult.getWfname() + "' and wfrevision="+_actionResult.getWfrevision());
        if (_wfnodeList.size()!=1) {
            throw new IBSException("执行流程出错，["+_actionResult.getAction()+"]操作的没有下一个节点！");
        }

        Wfnode nextNode = (Wfnode)_wfnodeList.get(0);
        String _nodeType = nextNode.getNodetype();
        if (_nodeType.equals("条件")) {
            doWFCondition(_wfinstance, nextNode, _mainObject);
        }else if (_nodeType.equals("任务")) {
            // 修改工作流主表为当前节点
            _wfinstance.setActive("是");
            _wfinstance.setCurnodeid(nextNode.getId());
            getBaseDao().updateObject(_wfinstance);

            doWFNodeAssigment(_wfinstance, nextNode, _mainObject);
        }else if (_nodeType.equals("等待")) {
            // 修改工作流主表为当前节点
            _wfinstance.setActive("是");
            _wfinstance.setCurnodeid(nextNode.getId());
            getBaseDao().updateObject(_wfinstance);
        }else if (_nodeType.equals("结束")) {
            // 修改工作流主表为结束
            _wfinstance.setActive("否");
            _wfinstance.setCurnodeid(nextNode.getId());
            getBaseDao().updateObject(_wfinstance);

            doWFEnd(_wfinstance, nextNode, _mainObject);

            // 将同实例id的活动待办事宜置为完成
            List wfassiNotifyList = getBaseDao().findWithQuery(Wfassignnotify.class,
                                                               "wfinstid=" + _wfinstance.getId() + " and assignstatus='活动' and wfname='" + _wfinstance.getWfname() +
                                                               "' and wfrevision=" + _wfinstance.getWfrevision().longValue());
            for (int i = 0; i < wfassiNotifyList.size(); i++){
                Wfassignnotify notify = (Wfassignnotify)wfassiNotifyList.get(i);

                notify.setAssignstatus("完成");
                getBaseDao().updateObject(notify);
            }

            Wftrans _trans = new Wftrans();
            _trans.setActionid(_actionResult.getId());
            if (!isWfAutoStart()) {
                _trans.setAssigncode(this.getUserInfo().getLabornum());
            }
            _trans.setMemo("[流程审批结束]");
            _trans.setNodeid(nextNode.getId());
            _trans.setNodetype(nextNode.getNodetype());
            _trans.setOwnerid(_wfinstance.getOwnerid());
            _trans.setOwnertable(_wfinstance.getOwnertable());
            _trans.setTransdate(new Date());
            _trans.setTranstype("结束");
            _trans.setWfinstid(_wfinstance.getId());
            _trans.setWfname(_wfinstance.getWfname());
            _trans.setWfrevision(_wfinstance.getWfrevision());
            _trans.setPriority(0L);
            this.getBaseDao().saveObject(_trans);
        }else {
            throw new IBSException("["+_actionResult.getAction()+"]"+"操作下一个节点["+nextNode.getTitle()+"]类型有误，请检查数据！");
        }
    }

    private void doWFCondition(Wfinstance _wfinstance, Wfnode _wfnode, Object _mainObject) throws Exception {
        // 得到条件节点的判断条件
        String _condition = _wfnode.getCondition();
        String _iscustomclass = _wfnode.getCustomclass();
        if (_iscustomclass!=null&&_iscustomclass.equals("是")){
        	if (_condition==null||_condition.indexOf(".")<=0) {
            	throw new IBSException("执行条件判断[" + _wfnode.getTitle() + "]时，条件类["+_condition+"]执行出错！");
            }
        	
            WfCustomCondition _cc = null;
            try {
                _cc = (WfCustomCondition)Class.forName(_condition).newInstance();
            }catch (Exception e) {
                throw new IBSException("执行条件判断[" + _wfnode.getTitle() + "]时，条件类["+_condition+"]执行出错:"+e.getLocalizedMessage());
            }
            boolean _result = _cc.executeCondition(this, _wfinstance, _mainObject);
            
            if (_result) {
                 // 根据操作查询“正向”-“空操作”的工作流配置表
                 List _actionList = getBaseDao().findWithQuery(Wfaction.class,
                     "startnodeid="+_wfnode.getId()+" and ispositive='正向' and actiontype='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                 
                 if (_actionList.size()<=0) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后没有配置正向操作！");
                 }
                 if (_actionList.size()>=2) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后只能有一个正向操作！");
                 }
                 Wfaction _action = (Wfaction)_actionList.get(0);

                 // 写工作流流转记录
                 Wftrans _trans = new Wftrans();
                 _trans.setActionid(_action.getId());
                 if (!isWfAutoStart()) {
                     _trans.setAssigncode(this.getUserInfo().getLabornum());
                 }
                 _trans.setMemo("[流程自动判断]："+(Util.isNull(_wfnode.getDescription())?_wfnode.getTitle():_wfnode.getDescription()));
                 _trans.setNodeid(_wfnode.getId());
                 _trans.setNodetype(_wfnode.getNodetype());
                 _trans.setOwnerid(_wfinstance.getOwnerid());
                 _trans.setOwnertable(_wfinstance.getOwnertable());
                 _trans.setTransdate(new Date());
                 _trans.setTranstype("正向判断");
                 _trans.setWfinstid(_wfinstance.getId());
                 _trans.setWfname(_wfinstance.getWfname());
                 _trans.setWfrevision(_wfinstance.getWfrevision());
                 _trans.setPriority(0L);
                 this.getBaseDao().saveObject(_trans);

                 // 根据工作流ID、节点ID、操作ID得到下一步的操作配置
                 List currActionList = getBaseDao().findWithQuery(Wfaction.class,
                                                           "startnodeid="+_wfnode.getId()+" and ispositive='正向' and actiontype!='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                 for(int i=0; i<currActionList.size(); i++)
                     doWFAction(_wfinstance, (Wfaction)currActionList.get(i), _trans, _mainObject);

                 this.doWFNextNode(_wfinstance, _action, _mainObject);
            }else{
                // 根据操作查询“反向”-“空操作”的工作流配置表
                List _actionList = getBaseDao().findWithQuery(Wfaction.class,
                                                              "startnodeid="+_wfnode.getId()+" and ispositive='反向' and actiontype='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                if (_actionList.size()<=0) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后没有配置反向操作！");
                }
                if (_actionList.size()>=2) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后只能有一个反向操作！");
                }
                Wfaction _action = (Wfaction)_actionList.get(0);
                // 写工作流流转记录
                Wftrans _trans = new Wftrans();
                _trans.setActionid(_action.getId());
                if (!isWfAutoStart()) _trans.setAssigncode(this.getUserInfo().getLabornum());
                _trans.setMemo("[流程自动判断]："+(Util.isNull(_wfnode.getDescription())?_wfnode.getTitle():_wfnode.getDescription()));
                _trans.setNodeid(_wfnode.getId());
                _trans.setNodetype(_wfnode.getNodetype());
                _trans.setOwnerid(_wfinstance.getOwnerid());
                _trans.setOwnertable(_wfinstance.getOwnertable());
                _trans.setTransdate(new Date());
                _trans.setTranstype("反向判断");
                _trans.setWfinstid(_wfinstance.getId());
                _trans.setWfname(_wfinstance.getWfname());
                _trans.setWfrevision(_wfinstance.getWfrevision());
                _trans.setPriority(0L);
                this.getBaseDao().saveObject(_trans);
                
                // 根据工作流ID、节点ID、操作ID得到下一步的操作配置
                List currActionList = getBaseDao().findWithQuery(Wfaction.class,
                                                           "startnodeid="+_wfnode.getId()+" and ispositive='反向' and actiontype!='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                for(int i=0; i<currActionList.size(); i++)
                    doWFAction(_wfinstance, (Wfaction)currActionList.get(i), _trans, _mainObject);

                this.doWFNextNode(_wfinstance, _action, _mainObject);
            }
        }else {
            if (Util.isNull(_condition)) {
                throw new IBSException("执行工作流操作出错:判断节点["+_wfnode.getTitle()+"]没有设置条件！");
            }
            String _hql = " (id="+_wfinstance.getOwnerid()+" and "+_condition + ")";
            boolean _result = getBaseDao().selectCountByWhere(_mainObject.getClass(), Util.FormatSql(_mainObject, _hql))>0;
            if (_result) {
                 // 根据操作查询“正向”-“空操作”的工作流配置表
                 List _actionList = getBaseDao().findWithQuery(Wfaction.class,
                     "startnodeid="+_wfnode.getId()+" and ispositive='正向' and actiontype='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                 if (_actionList.size()<=0) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后没有配置正向操作！");
                 }
                 if (_actionList.size()>=2) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后只能有一个正向操作！");
                 }
                 Wfaction _action = (Wfaction)_actionList.get(0);
               
                 // 写工作流流转记录
                 Wftrans _trans = new Wftrans();
                 _trans.setActionid(_action.getId());
                 if (!isWfAutoStart()) _trans.setAssigncode(this.getUserInfo().getLabornum());
                 _trans.setMemo("[流程自动判断]："+(Util.isNull(_wfnode.getDescription())?_wfnode.getTitle():_wfnode.getDescription()));
                 _trans.setNodeid(_wfnode.getId());
                 _trans.setNodetype(_wfnode.getNodetype());
                 _trans.setOwnerid(_wfinstance.getOwnerid());
                 _trans.setOwnertable(_wfinstance.getOwnertable());
                 _trans.setTransdate(new Date());
                 _trans.setTranstype("正向判断");
                 _trans.setWfinstid(_wfinstance.getId());
                 _trans.setWfname(_wfinstance.getWfname());
                 _trans.setWfrevision(_wfinstance.getWfrevision());
                 _trans.setPriority(0L);
                 this.getBaseDao().saveObject(_trans);
                 
                 // 根据工作流ID、节点ID、操作ID得到下一步的操作配置
                 List currActionList = getBaseDao().findWithQuery(Wfaction.class,
                                                           "startnodeid="+_wfnode.getId()+" and ispositive='正向' and actiontype!='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                 for(int i=0; i<currActionList.size(); i++)
                     doWFAction(_wfinstance, (Wfaction)currActionList.get(i), _trans, _mainObject);

                this.doWFNextNode(_wfinstance, _action, _mainObject);
            }else{
                // 根据操作查询“反向”-“空操作”的工作流配置表
                List _actionList = getBaseDao().findWithQuery(Wfaction.class,
                                                              "startnodeid="+_wfnode.getId()+" and ispositive='反向' and actiontype='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                if (_actionList.size()<=0) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后没有配置反向操作！");
                }
                if (_actionList.size()>=2) {
                     throw new IBSException("执行工作流操作出错，节点["+_wfnode.getTitle()+"]之后只能有一个反向操作！");
                }
                Wfaction _action = (Wfaction)_actionList.get(0);
                // 写工作流流转记录
                Wftrans _trans = new Wftrans();
                _trans.setActionid(_action.getId());
                if (!isWfAutoStart()) _trans.setAssigncode(this.getUserInfo().getLabornum());
                _trans.setMemo("[流程自动判断]："+(Util.isNull(_wfnode.getDescription())?_wfnode.getTitle():_wfnode.getDescription()));
                _trans.setNodeid(_wfnode.getId());
                _trans.setNodetype(_wfnode.getNodetype());
                _trans.setOwnerid(_wfinstance.getOwnerid());
                _trans.setOwnertable(_wfinstance.getOwnertable());
                _trans.setTransdate(new Date());
                _trans.setTranstype("反向判断");
                _trans.setWfinstid(_wfinstance.getId());
                _trans.setWfname(_wfinstance.getWfname());
                _trans.setWfrevision(_wfinstance.getWfrevision());
                _trans.setPriority(0L);
                this.getBaseDao().saveObject(_trans);
                
                // 根据工作流ID、节点ID、操作ID得到下一步的操作配置
                List currActionList = getBaseDao().findWithQuery(Wfaction.class,
                                                           "startnodeid="+_wfnode.getId()+" and ispositive='反向' and actiontype!='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                for(int i=0; i<currActionList.size(); i++)
                    doWFAction(_wfinstance, (Wfaction)currActionList.get(i), _trans, _mainObject);
            
                this.doWFNextNode(_wfinstance, _action, _mainObject);
            }
        }
    }
}
