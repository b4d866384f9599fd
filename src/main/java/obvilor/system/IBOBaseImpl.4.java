package obvilor.system;
import com.obvilor.zk.ui.Executions;

import obvilor.domain.corp.Labor;
import obvilor.domain.corp.Laborgrps;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wfrole;
import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftasknotify;
import obvilor.system.util.Util;
import obvilor.system.workflow.WFAssignLaborDialog;
import obvilor.system.workflow.common.WfCustomCondition;
import obvilor.system.workflow.common.WfCustomRole;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IBOBaseImpl implements IBOBaseSrv
{
	private boolean reSelectLabors;
	private boolean sendMail, sendSMS;

	private static String sqlText(String value)
	{
		return value==null?null:value.replace("'", "''");
	}

    private void doWFNodeAssigment(Wfinstance wfinstance,Wfnode wfnode,Object wfbiz) throws Exception
    {
        //找出相应节点的任务分配设置,找到相应的人员
        HashMap laborlist=new HashMap();
        HashMap mailLaborlist=new HashMap();
        List wftaskassignlist=getBaseDao().findWithQuery(Wftaskassign.class,"nodeid="+wfnode.getId()+" and wfname='"+wfnode.getWfname()+"' and wfrevision="+wfnode.getWfrevision());
        if(wftaskassignlist.size()<1) throw new IBSException("发送任务分配出错：节点["+wfnode.getTitle()+"]没有配置任何任务接收的角色！");
        for(int i=0;i<wftaskassignlist.size();i++)
        {
            Wftaskassign wftaskassign=(Wftaskassign)wftaskassignlist.get(i);
            String roleid=wftaskassign.getWfrole();
            List wfrolelist=getBaseDao().findWithQuery(Wfrole.class, "wfrole='"+roleid+"'");
            if(wfrolelist.size()>0)
            {
                Wfrole role=(Wfrole)wfrolelist.get(0);
                boolean isNext=false;
                //判断分配条件：条件类或SQL条件，未设置条件则直接通过
                String wfassigncond=wftaskassign.getCondition();
                String assgnclassname=wftaskassign.getConditionclass();
                if(assgnclassname!=null && assgnclassname.equals("是"))
                {
                    try
                    {
                        WfCustomCondition wcc=(WfCustomCondition)Class.forName(wfassigncond).newInstance();
                        if(wcc.executeCondition(this,wfinstance,wfbiz))
                            isNext=true;
                        else
                            isNext=false;
                    }
                    catch(Exception ex1)
                    {
                        isNext=false;
                        throw new IBSException("执行任务分配节点["+wfnode.getTitle()+"]的判断条件类["+wfassigncond+"]出错:["+ex1.getLocalizedMessage()+"]");
                    }
                }
                else if(Util.isNotNull(wfassigncond))
                {
                    wfassigncond=" (id="+wfinstance.getOwnerid()+" and "+ wfassigncond+")";
                    int okcnt=getBaseDao().selectCountByWhere(wfbiz.getClass(), Util.FormatSql(wfbiz,wfassigncond));
                    if(okcnt>0) isNext=true;
                    else isNext=false;
                }
                else
                {
                    isNext=true;
                }
                if(isNext)
                {
                    String roletype=role.getRoletype();
                    //处理不同类型的任务分配信息
                    //人员类型
                    if(roletype.equals("人员"))
                    {
                        String labornum=role.getValue();
                        List llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+labornum+"'");
                        if(llist.size()>0)
                        {
                            Labor labor=(Labor)llist.get(0);
                            //在委托期内则由委托的人员接收
                            String devolvelabornum = labor.getConsign();
                            if(Util.isNotNull(devolvelabornum)){
                                boolean doDevolve = false;
                                Date begin = labor.getConsigsdate();
                                Date end = labor.getConsigedate();
                                Date now = new Date();
                                if(begin == null && end == null)
                                    doDevolve = true;
                                if(begin == null && end != null && now.before(end))
                                    doDevolve = true;
                                if(end == null && begin != null && now.after(begin))
                                    doDevolve = true;
                                if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                    doDevolve = true;
                                
                                if(doDevolve){
                                    llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                    if(llist.size()>0){
                                        labor=(Labor)llist.get(0);
                                    } else{
                                    	throw new IBSException("发送任务分配出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                    }
                                }
                            }
                            
                            if(labor!=null){
                                if(isInSite(wftaskassign,wfbiz,labor))
                                    laborlist.put(labor,wftaskassign);
                                if((wftaskassign.getEmailnotify()!=null &&
                                        wftaskassign.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                    mailLaborlist.put(labor,wftaskassign);
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的人员["+labornum+"]不存在！");
                        }
                    }
                    //人员组类型
                    else if(roletype.equals("人员组"))
                    {
                        String labornum=role.getValue();
                        List gllist=getBaseDao().findWithQuery(Laborgrps.class,"groupname='"+labornum+"'");
                        if(gllist.size()>0)
                        {
                            for(int z=0;z<gllist.size();z++)
                            {
                                Laborgrps laborgrps=(Laborgrps)gllist.get(z);
                                List llist=getBaseDao().findWithQuery(Labor.class,"labornum='"+laborgrps.getLabornum()+"'");
                                if(llist.size()>0)
                                {
                                    Labor labor=(Labor)llist.get(0);
                                    String devolvelabornum = labor.getConsign();
                                    if(Util.isNotNull(devolvelabornum)){
                                        boolean doDevolve = false;
                                        Date begin = labor.getConsigsdate();
                                        Date end = labor.getConsigedate();
                                        Date now = new Date();
                                        if(begin == null && end == null)
                                            doDevolve = true;
                                        if(begin == null && end != null && now.before(end))
                                            doDevolve = true;
                                        if(end == null && begin != null && now.after(begin))
                                            doDevolve = true;
                                        if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                            doDevolve = true;
                                        
                                        if(doDevolve){
                                            llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                            if(llist.size()>0){
                                                labor=(Labor)llist.get(0);
                                            } else{
                                            	throw new IBSException("发送任务分配出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                            }
                                        }
                                    }

                                    if(labor!=null){
                                        if(isInSite(wftaskassign,wfbiz,labor))
                                            laborlist.put(labor,wftaskassign);
                                        if((wftaskassign.getEmailnotify()!=null &&
                                                wftaskassign.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                            mailLaborlist.put(labor,wftaskassign);
                                    }
                                }
                                else
                                    throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的人员["+laborgrps.getLabornum()+"]不存在！");
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的人员组["+labornum+"]没有配置任何人员！");
                        }
                    }
                    //部门类型
                    else if(roletype.equals("部门"))
                    {
                        String deptid=role.getValue();
                        List deptlabors=getBaseDao().findWithQuery(Labor.class, "deptnum='"+deptid+"'");
                        if(deptlabors.size()>0)
                        {
                            for(int m=0;m<deptlabors.size();m++)
                            {
                                Labor labor=(Labor)deptlabors.get(m);
                                String devolvelabornum = labor.getConsign();
                                if(Util.isNotNull(devolvelabornum)){
                                    boolean doDevolve = false;
                                    Date begin = labor.getConsigsdate();
                                    Date end = labor.getConsigedate();
                                    Date now = new Date();
                                    if(begin == null && end == null)
                                        doDevolve = true;
                                    if(begin == null && end != null && now.before(end))
                                        doDevolve = true;
                                    if(end == null && begin != null && now.after(begin))
                                        doDevolve = true;
                                    if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                        doDevolve = true;
                                    
                                    if(doDevolve){
                                        List devolvelist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                        if(devolvelist.size()>0){
                                            labor=(Labor)devolvelist.get(0);
                                        } else{
                                            throw new IBSException("发送任务分配出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                        }
                                    }
                                }
                                
                                if(labor!=null){
                                    if(isInSite(wftaskassign,wfbiz,labor))
                                        laborlist.put(labor,wftaskassign);
                                    if((wftaskassign.getEmailnotify()!=null &&
                                            wftaskassign.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                        mailLaborlist.put(labor,wftaskassign);
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的部门["+deptid+"]没有任何人员！");
                        }
                    }
                    //动态类型
                    else if(roletype.equals("自定义类"))
                    {
                        WfCustomRole wfcr=(WfCustomRole) Class.forName(role.getValue()).newInstance();
                        List labors=wfcr.laborList(this, wfinstance, wfnode, wfbiz);
                        for(int x=0;x<labors.size();x++)
                        {
                            Labor labor=(Labor)labors.get(x);

                            String devolvelabornum = labor.getConsign();
                            if(Util.isNotNull(devolvelabornum)){
                                boolean doDevolve = false;
                                Date begin = labor.getConsigsdate();
                                Date end = labor.getConsigedate();
                                Date now = new Date();
                                if(begin == null && end == null)
                                    doDevolve = true;
                                if(begin == null && end != null && now.before(end))
                                    doDevolve = true;
                                if(end == null && begin != null && now.after(begin))
                                    doDevolve = true;
                                if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                    doDevolve = true;
                                
                                if(doDevolve){
                                    List devolvelist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                    if(devolvelist.size()>0){
                                        labor=(Labor)devolvelist.get(0);
                                    } else{
                                        throw new IBSException("发送任务分配出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                    }
                                }
                            }

                            if(labor!=null){
                                if(isInSite(wftaskassign,wfbiz,labor))
                                    laborlist.put(labor,wftaskassign);
                                if((wftaskassign.getEmailnotify()!=null &&
                                        wftaskassign.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                    mailLaborlist.put(labor,wftaskassign);
                            }
                        }
                    }
                    //字段人员类型
                    else if(roletype.equals("字段人员"))
                    {
                        String fieldName=role.getValue();
                        String labornums=getRoleByField(wfbiz,fieldName);
                        if(Util.isNotNull(labornums))
                        {
                            ArrayList arrayLabornums=new ArrayList();
                            if(labornums.indexOf("、")>0)
                            {
                                String[] larraynum=labornums.split("、");
                                for(int z=0;z<larraynum.length;z++)
                                {
                                    if(Util.isNotNull(larraynum[z]))
                                    {
                                        arrayLabornums.add(larraynum[z]);
                                    }
                                }
                            }
                            else
                                arrayLabornums.add(labornums);

                            for(int z=0;z<arrayLabornums.size();z++)
                            {
                                String labornum=(String)arrayLabornums.get(z);
                                List llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+sqlText(labornum)+"'");
                                if(llist.size()>0)
                                {
                                    Labor labor=(Labor)llist.get(0);
                                    String devolvelabornum = labor.getConsign();
                                    if(Util.isNotNull(devolvelabornum)){
                                        boolean doDevolve = false;
                                        Date begin = labor.getConsigsdate();
                                        Date end = labor.getConsigedate();
                                        Date now = new Date();
                                        if(begin == null && end == null)
                                            doDevolve = true;
                                        if(begin == null && end != null && now.before(end))
                                            doDevolve = true;
                                        if(end == null && begin != null && now.after(begin))
                                            doDevolve = true;
                                        if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                            doDevolve = true;
                                        
                                        if(doDevolve){
                                            llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                            if(llist.size()>0){
                                                labor=(Labor)llist.get(0);
                                            } else{
                                                throw new IBSException("发送任务分配出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                            }
                                        }
                                    }

                                    if(labor!=null){
                                        if(isInSite(wftaskassign,wfbiz,labor))
                                            laborlist.put(labor,wftaskassign);
                                        if((wftaskassign.getEmailnotify()!=null &&
                                                wftaskassign.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                            mailLaborlist.put(labor,wftaskassign);
                                    }
                                }
                                else
                                {
                                    throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的人员["+labornum+"]不存在！");
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]字段["+fieldName+"]人员不存在！");
                        }
                    }
                    //字段人员组类型
                    else if(roletype.equals("字段人员组"))
                    {
                        String fieldName=role.getValue();
                        String groupnames=getRoleByField(wfbiz,fieldName);
                        if(Util.isNotNull(groupnames))
                        {
                            ArrayList arrayGroupnames=new ArrayList();
                            if(groupnames.indexOf("、")>0)
                            {
                                String[] garraygroup=groupnames.split("、");
                                for(int z=0;z<garraygroup.length;z++)
                                {
                                    if(Util.isNotNull(garraygroup[z]))
                                    {
                                        arrayGroupnames.add(garraygroup[z]);
                                    }
                                }
                            }
                            else
                                arrayGroupnames.add(groupnames);
                            
                            for(int y=0;y<arrayGroupnames.size();y++)
                            {
                                String groupname=(String)arrayGroupnames.get(y);
                                List gllist=getBaseDao().findWithQuery(Laborgrps.class,"groupname='"+sqlText(groupname)+"'");
                                if(gllist.size()>0)
                                {
                                    for(int z=0;z<gllist.size();z++)
                                    {
                                        Laborgrps laborgrps=(Laborgrps)gllist.get(z);
                                        List llist=getBaseDao().findWithQuery(Labor.class,"labornum='"+laborgrps.getLabornum()+"'");
                                        if(llist.size()>0)
                                        {
                                            Labor labor=(Labor)llist.get(0);
                                            String devolvelabornum = labor.getConsign();
                                            if(Util.isNotNull(devolvelabornum)){
                                                boolean doDevolve = false;
                                                Date begin = labor.getConsigsdate();
                                                Date end = labor.getConsigedate();
                                                Date now = new Date();
                                                if(begin == null && end == null)
                                                    doDevolve = true;
                                                if(begin == null && end != null && now.before(end))
                                                    doDevolve = true;
                                                if(end == null && begin != null && now.after(begin))
                                                    doDevolve = true;
                                                if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                                    doDevolve = true;
                                                
                                                if(doDevolve){
                                                    llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                                    if(llist.size()>0){
                                                        labor=(Labor)llist.get(0);
                                                    } else{
                                                        throw new IBSException("发送任务分配出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                                    }
                                                }
                                            }

                                            if(labor!=null){
                                                if(isInSite(wftaskassign,wfbiz,labor))
                                                    laborlist.put(labor,wftaskassign);
                                                if((wftaskassign.getEmailnotify()!=null &&
                                                        wftaskassign.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                                    mailLaborlist.put(labor,wftaskassign);
                                            }
                                        }
                                        else
                                            throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的人员["+laborgrps.getLabornum()+"]不存在！");
                                    }
                                }
                                else
                                {
                                    throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的人员组["+groupname+"]没有配置任何人员！");
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]字段["+fieldName+"]人员组不存在！");
                        }
                    }
                    //字段部门类型
                    else if(roletype.equals("字段部门"))
                    {
                        String fieldName=role.getValue();
                        String deptids=getRoleByField(wfbiz,fieldName);
                        if(Util.isNotNull(deptids))
                        {
                            ArrayList arrayDeptids=new ArrayList();
                            if(deptids.indexOf("、")>0)
                            {
                                String[] darraydept=deptids.split("、");
                                for(int z=0;z<darraydept.length;z++)
                                {
                                    if(Util.isNotNull(darraydept[z]))
                                    {
                                        arrayDeptids.add(darraydept[z]);
                                    }
                                }
                            }
                            else
                                arrayDeptids.add(deptids);

                            for(int m=0;m<arrayDeptids.size();m++)
                            {
                                String deptid=(String)arrayDeptids.get(m);
                                List deptlabors=getBaseDao().findWithQuery(Labor.class,"deptnum='"+sqlText(deptid)+"'");
                                if(deptlabors.size()>0)
                                {
                                    for(int z=0;z<deptlabors.size();z++)
                                    {
                                        Labor labor=(Labor)deptlabors.get(z);
                                        String devolvelabornum = labor.getConsign();
                                        if(Util.isNotNull(devolvelabornum)){
                                            boolean doDevolve = false;
                                            Date begin = labor.getConsigsdate();
                                            Date end = labor.getConsigedate();
                                            Date now = new Date();
                                            if(begin == null && end == null)
                                                doDevolve = true;
                                            if(begin == null && end != null && now.before(end))
                                                doDevolve = true;
                                            if(end == null && begin != null && now.after(begin))
                                                doDevolve = true;
                                            if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                                doDevolve = true;
                                            
                                            if(doDevolve){
                                                List devolvelist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                                if(devolvelist.size()>0){
                                                    labor=(Labor)devolvelist.get(0);
                                                } else{
                                                    throw new IBSException("发送任务分配出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                                }
                                            }
                                        }

                                        if(labor!=null){
                                            if(isInSite(wftaskassign,wfbiz,labor))
                                                laborlist.put(labor,wftaskassign);
                                            if((wftaskassign.getEmailnotify()!=null &&
                                                    wftaskassign.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                                mailLaborlist.put(labor,wftaskassign);
                                        }
                                    }
                                }
                                else
                                {
                                    throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]的部门["+deptid+"]没有任何人员！");
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务分配出错：任务分配节点["+wfnode.getTitle()+"]字段["+fieldName+"]部门不存在！");
                        }
                    }
                    else
                    {
                        throw new IBSException("发送任务分配出错：节点["+wfnode.getTitle()+"]的角色类型["+roletype+"]不存在！");
                    }
                }
            }
            else throw new IBSException("发送任务分配出错：节点["+wfnode.getTitle()+"]的角色["+roleid+"]不存在！");
        }
        //判断一个人都没有选出的情况，直接抛出异常
        if(laborlist.size()<=0)
        {
            throw new IBSException("流程任务分配出错：节点["+wfnode.getTitle()+"]任务没有分配给任何人，请检查节点角色配置是否正确！");
        }
        Set keys=laborlist.keySet();
        if(reSelectLabors){
            List keyList = new ArrayList();
            for(Iterator it = keys.iterator();it.hasNext();){
                keyList.add(it.next());
            }
            Map args = new HashMap();
            args.put("laborlist", keyList);
            WFAssignLaborDialog dig = (WFAssignLaborDialog)Executions.createComponents("/common/wfassiglabor.xul", null, args);
            dig.doModal();
            if(dig.isConfirm()){
                doWFAssignment(wfinstance, wfbiz, laborlist, dig.getSelLaborList());
            }
            else{
                throw new IBSException("取消工作流程发送！");
            }
        }else{
            doWFAssignment(wfinstance, wfbiz, laborlist, null);
        }
        
        //任务分配邮件
        if(mailLaborlist.size()>0) {
            doSendAssignMessage(wfinstance,mailLaborlist,wfbiz);
        }

        //任务抄送工作流，可以同时抄送多个任务节点，对于同一个人员就以最后的工作流为准
        HashMap labornotifylist=new HashMap();
        HashMap mailnotifylist=new HashMap();
        List wftasknotifylist=getBaseDao().findWithQuery(Wftasknotify.class,"nodeid="+wfnode.getId()+" and wfname='"+wfnode.getWfname()+"' and wfrevision="+wfnode.getWfrevision());
        for(int x=0;x<wftasknotifylist.size();x++)
        {
            Wftasknotify wftasknotify=(Wftasknotify)wftasknotifylist.get(x);
            List tllist=new ArrayList();
            String roleid=wftasknotify.getWfrole();
            List wfrolelist=getBaseDao().findWithQuery(Wfrole.class, "wfrole='"+roleid+"'");
            if(wfrolelist.size()>0)
            {
                Wfrole role=(Wfrole)wfrolelist.get(0);
                String roletype=role.getRoletype();
                boolean isNext=false;
                String wfassigncond=wftasknotify.getCondition();
                String assgnclassname=wftasknotify.getConditionclass();
                if(assgnclassname!=null && assgnclassname.equals("是"))
                {
                    try
                    {
                        WfCustomCondition wcc=(WfCustomCondition)Class.forName(wfassigncond).newInstance();
                        if(wcc.executeCondition(this,wfinstance,wfbiz))
                            isNext=true;
                        else
                            isNext=false;
                    }
                    catch(Exception ex1)
                    {
                        isNext=false;
                        throw new IBSException("执行通知节点["+wfnode.getTitle()+"]的判断条件类["+wfassigncond+"]出错:["+ex1.getLocalizedMessage()+"]");
                    }
                }
                else if(Util.isNotNull(wfassigncond))
                {
                    wfassigncond=" (id="+wfinstance.getOwnerid()+" and "+ wfassigncond+")";
                    int okcnt=getBaseDao().selectCountByWhere(wfbiz.getClass(), Util.FormatSql(wfbiz,wfassigncond));
                    if(okcnt>0) isNext=true;
                    else isNext=false;
                }
                else
                {
                    isNext=true;
                }
                if(isNext)
                {
                    //处理不同类型的任务分配信息
                    //人员类型
                    if(roletype.equals("人员"))
                    {
                        String labornum=role.getValue();
                        List llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+labornum+"'");
                        if(llist.size()>0)
                        {
                            Labor labor=(Labor)llist.get(0);
                            String devolvelabornum = labor.getConsign();
                            if(Util.isNotNull(devolvelabornum)){
                                boolean doDevolve = false;
                                Date begin = labor.getConsigsdate();
                                Date end = labor.getConsigedate();
                                Date now = new Date();
                                if(begin == null && end == null)
                                    doDevolve = true;
                                if(begin == null && end != null && now.before(end))
                                    doDevolve = true;
                                if(end == null && begin != null && now.after(begin))
                                    doDevolve = true;
                                if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                    doDevolve = true;
                                
                                if(doDevolve){
                                    llist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                    if(llist.size()>0){
                                        labor=(Labor)llist.get(0);
                                    }else{
                                        throw new IBSException("发送任务抄送出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                    }
                                }
                            }

                            if(labor!=null){
                                if(isInSite(wftasknotify,wfbiz,labor))
                                    labornotifylist.put(labor,wftasknotify);
                                if((wftasknotify.getEmailnotify()!=null &&
                                        wftasknotify.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                    mailnotifylist.put(labor,wftasknotify);
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的人员["+labornum+"]不存在！");
                        }
                    }
                    //人员组类型
                    else if(roletype.equals("人员组"))
                    {
                        String groupname=role.getValue();
                        List gllist=getBaseDao().findWithQuery(Laborgrps.class,"groupname='"+groupname+"'");
                        if(gllist.size()>0)
                        {
                            for(int z=0;z<gllist.size();z++)
                            {
                                Laborgrps laborgrps=(Laborgrps)gllist.get(z);
                                List labors=getBaseDao().findWithQuery(Labor.class,"labornum='"+laborgrps.getLabornum()+"'");
                                if(labors.size()>0)
                                {
                                    Labor labor=(Labor)labors.get(0);
                                    String devolvelabornum = labor.getConsign();
                                    if(Util.isNotNull(devolvelabornum)){
                                        boolean doDevolve = false;
                                        Date begin = labor.getConsigsdate();
                                        Date end = labor.getConsigedate();
                                        Date now = new Date();
                                        if(begin == null && end == null)
                                            doDevolve = true;
                                        if(begin == null && end != null && now.before(end))
                                            doDevolve = true;
                                        if(end == null && begin != null && now.after(begin))
                                            doDevolve = true;
                                        if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                            doDevolve = true;
                                        
                                        if(doDevolve){
                                            labors=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                            if(labors.size()>0){
                                                labor=(Labor)labors.get(0);
                                            }else{
                                                throw new IBSException("发送任务抄送出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                            }
                                        }
                                    }

                                    if(labor!=null){
                                        if(isInSite(wftasknotify,wfbiz,labor))
                                            labornotifylist.put(labor,wftasknotify);
                                        if((wftasknotify.getEmailnotify()!=null &&
                                                wftasknotify.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                            mailnotifylist.put(labor,wftasknotify);
                                    }
                                }else
                                {
                                    throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的人员["+laborgrps.getLabornum()+"]不存在！");
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的人员组["+groupname+"]没有配置任何人员！");
                        }
                    }
                    //部门类型
                    else if(roletype.equals("部门"))
                    {
                        String deptid=role.getValue();
                        List dlist=getBaseDao().findWithQuery(Labor.class, "deptnum='"+deptid+"'");
                        if(dlist.size()>0)
                        {
                            for(int m=0;m<dlist.size();m++)
                            {
                                Labor labor=(Labor)dlist.get(m);
                                String devolvelabornum = labor.getConsign();
                                if(Util.isNotNull(devolvelabornum)){
                                    boolean doDevolve = false;
                                    Date begin = labor.getConsigsdate();
                                    Date end = labor.getConsigedate();
                                    Date now = new Date();
                                    if(begin == null && end == null)
                                        doDevolve = true;
                                    if(begin == null && end != null && now.before(end))
                                        doDevolve = true;
                                    if(end == null && begin != null && now.after(begin))
                                        doDevolve = true;
                                    if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                        doDevolve = true;
                                    
                                    if(doDevolve){
                                        List devolvelist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                        if(devolvelist.size()>0){
                                            labor=(Labor)devolvelist.get(0);
                                        }else{
                                            throw new IBSException("发送任务抄送出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                        }
                                    }
                                }

                                if(labor!=null){
                                    if(isInSite(wftasknotify,wfbiz,labor))
                                        labornotifylist.put(labor,wftasknotify);
                                    if((wftasknotify.getEmailnotify()!=null &&
                                            wftasknotify.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                        mailnotifylist.put(labor,wftasknotify);
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的部门["+deptid+"]没有任何人员！");
                        }
                    }
                    //动态类型
                    else if(roletype.equals("自定义类"))
                    {
                        WfCustomRole wfcr=(WfCustomRole) Class.forName(role.getValue()).newInstance();
                        List labors=wfcr.laborList(this, wfinstance, wfnode, wfbiz);
                        for(int x1=0;x1<labors.size();x1++)
                        {
                            Labor labor=(Labor)labors.get(x1);
                            String devolvelabornum = labor.getConsign();
                            if(Util.isNotNull(devolvelabornum)){
                                boolean doDevolve = false;
                                Date begin = labor.getConsigsdate();
                                Date end = labor.getConsigedate();
                                Date now = new Date();
                                if(begin == null && end == null)
                                    doDevolve = true;
                                if(begin == null && end != null && now.before(end))
                                    doDevolve = true;
                                if(end == null && begin != null && now.after(begin))
                                    doDevolve = true;
                                if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                    doDevolve = true;
                                
                                if(doDevolve){
                                    List devolvelist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                    if(devolvelist.size()>0){
                                        labor=(Labor)devolvelist.get(0);
                                    }else{
                                        throw new IBSException("发送任务抄送出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                    }
                                }
                            }

                            if(labor!=null){
                                if(isInSite(wftasknotify,wfbiz,labor))
                                    labornotifylist.put(labor,wftasknotify);
                                if((wftasknotify.getEmailnotify()!=null &&
                                        wftasknotify.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                    mailnotifylist.put(labor,wftasknotify);
                            }
                        }
                    }
                    //字段人员类型
                    else if(roletype.equals("字段人员"))
                    {
                        String fieldName=role.getValue();
                        String labornums=getRoleByField(wfbiz,fieldName);
                        if(Util.isNotNull(labornums))
                        {
                            ArrayList arrayLabornums=new ArrayList();
                            if(labornums.indexOf("、")>0)
                            {
                                String[] larraynum=labornums.split("、");
                                for(int z=0;z<larraynum.length;z++)
                                {
                                    if(Util.isNotNull(larraynum[z]))
                                    {
                                        arrayLabornums.add(larraynum[z]);
                                    }
                                }
                            }
                            else
                                arrayLabornums.add(labornums);
                            for(int z=0;z<arrayLabornums.size();z++)
                            {
                                String labornum=(String)arrayLabornums.get(z);
                                tllist=getBaseDao().findWithQuery(Labor.class, "labornum='"+sqlText(labornum)+"'");
                                if(tllist.size()>0)
                                {
                                    Labor labor=(Labor)tllist.get(0);
                                    String devolvelabornum = labor.getConsign();
                                    if(Util.isNotNull(devolvelabornum)){
                                        boolean doDevolve = false;
                                        Date begin = labor.getConsigsdate();
                                        Date end = labor.getConsigedate();
                                        Date now = new Date();
                                        if(begin == null && end == null)
                                            doDevolve = true;
                                        if(begin == null && end != null && now.before(end))
                                            doDevolve = true;
                                        if(end == null && begin != null && now.after(begin))
                                            doDevolve = true;
                                        if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                            doDevolve = true;
                                        
                                        if(doDevolve){
                                            tllist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                            if(tllist.size()>0){
                                                labor=(Labor)tllist.get(0);
                                            }else{
                                                throw new IBSException("发送任务抄送出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                            }
                                        }
                                    }

                                    if(labor!=null){
                                        if(isInSite(wftasknotify,wfbiz,labor))
                                            labornotifylist.put(labor,wftasknotify);
                                        if((wftasknotify.getEmailnotify()!=null &&
                                                wftasknotify.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                            mailnotifylist.put(labor,wftasknotify);
                                    }
                                }
                                else
                                {
                                    throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的人员["+labornum+"]不存在！");
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务抄送出错：节点["+wfnode.getTitle()+"]字段["+fieldName+"]人员不存在！");
                        }
                    }
                    //字段人员组类型
                    else if(roletype.equals("字段人员组"))
                    {
                        String fieldName=role.getValue();
                        String groupnames=getRoleByField(wfbiz,fieldName);
                        if(Util.isNotNull(groupnames))
                        {
                            ArrayList arrayGroupnames=new ArrayList();
                            if(groupnames.indexOf("、")>0)
                            {
                                String[] garraygroup=groupnames.split("、");
                                for(int z=0;z<garraygroup.length;z++)
                                {
                                    if(Util.isNotNull(garraygroup[z]))
                                    {
                                        arrayGroupnames.add(garraygroup[z]);
                                    }
                                }
                            }
                            else
                                arrayGroupnames.add(groupnames);

                            for(int m=0;m<arrayGroupnames.size();m++)
                            {
                                String groupname=(String)arrayGroupnames.get(m);
                                tllist=getBaseDao().findWithQuery(Laborgrps.class,"groupname='"+sqlText(groupname)+"'");
                                if(tllist.size()>0)
                                {
                                    for(int z=0;z<tllist.size();z++)
                                    {
                                        Laborgrps laborgrps=(Laborgrps)tllist.get(z);
                                        List labors=getBaseDao().findWithQuery(Labor.class,"labornum='"+laborgrps.getLabornum()+"'");
                                        if(labors.size()>0)
                                        {
                                            Labor labor=(Labor)labors.get(0);
                                            String devolvelabornum = labor.getConsign();
                                            if(Util.isNotNull(devolvelabornum)){
                                                boolean doDevolve = false;
                                                Date begin = labor.getConsigsdate();
                                                Date end = labor.getConsigedate();
                                                Date now = new Date();
                                                if(begin == null && end == null)
                                                    doDevolve = true;
                                                if(begin == null && end != null && now.before(end))
                                                    doDevolve = true;
                                                if(end == null && begin != null && now.after(begin))
                                                    doDevolve = true;
                                                if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                                    doDevolve = true;
                                                
                                                if(doDevolve){
                                                    labors=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                                    if(labors.size()>0){
                                                        labor=(Labor)labors.get(0);
                                                    }else{
                                                        throw new IBSException("发送任务抄送出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                                    }
                                                }
                                            }

                                            if(labor!=null){
                                                if(isInSite(wftasknotify,wfbiz,labor))
                                                    labornotifylist.put(labor,wftasknotify);
                                                if((wftasknotify.getEmailnotify()!=null &&
                                                        wftasknotify.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                                    mailnotifylist.put(labor,wftasknotify);
                                            }

                                        }
                                        else
                                            throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的人员["+laborgrps.getLabornum()+"]不存在！");
                                    }
                                }
                                else
                                {
                                    throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的人员组["+groupname+"]没有配置任何人员！");
                                }
                            }
                        }
                        else{
                            throw new IBSException("发送任务抄送出错：节点["+wfnode.getTitle()+"]字段["+fieldName+"]人员组不存在！");
                        }
                    }
                    //字段部门类型
                    else if(roletype.equals("字段部门"))
                    {
                        String fieldName=role.getValue();
                        String deptids=getRoleByField(wfbiz,fieldName);
                        if(deptids!=null)
                        {
                            ArrayList arrayDeptids=new ArrayList();
                            if(deptids.indexOf("、")>0)
                            {
                                String[] darraydept=deptids.split("、");
                                for(int z=0;z<darraydept.length;z++)
                                {
                                    if(Util.isNotNull(darraydept[z]))
                                    {
                                        arrayDeptids.add(darraydept[z]);
                                    }
                                }
                            }
                            else
                                arrayDeptids.add(deptids);
                            for(int z=0;z<arrayDeptids.size();z++)
                            {
                                String deptid=(String)arrayDeptids.get(z);
                                List dllist=getBaseDao().findWithQuery(Labor.class,"deptnum='"+sqlText(deptid)+"'");
                                if(dllist.size()>0)
                                {
                                    for(int m=0;m<dllist.size();m++)
                                    {
                                        Labor labor=(Labor)dllist.get(m);
                                        String devolvelabornum = labor.getConsign();
                                        if(Util.isNotNull(devolvelabornum)){
                                            boolean doDevolve = false;
                                            Date begin = labor.getConsigsdate();
                                            Date end = labor.getConsigedate();
                                            Date now = new Date();
                                            if(begin == null && end == null)
                                                doDevolve = true;
                                            if(begin == null && end != null && now.before(end))
                                                doDevolve = true;
                                            if(end == null && begin != null && now.after(begin))
                                                doDevolve = true;
                                            if(begin != null && end != null && now.after(begin) &&  now.before(end))
                                                doDevolve = true;
                                            
                                            if(doDevolve){
                                                List devolvelist=getBaseDao().findWithQuery(Labor.class, "labornum='"+devolvelabornum+"'");
                                                if(devolvelist.size()>0){
                                                    labor=(Labor)devolvelist.get(0);
                                                }else{
                                                    throw new IBSException("发送任务抄送出错："+labor+"流程委托的人员["+devolvelabornum+"]不存在！");
                                                }
                                            }
                                        }

                                        if(labor!=null){
                                            if(isInSite(wftasknotify,wfbiz,labor))
                                                labornotifylist.put(labor,wftasknotify);
                                            if((wftasknotify.getEmailnotify()!=null &&
                                                    wftasknotify.getEmailnotify().equals("是")) | sendMail | sendSMS)
                                                mailnotifylist.put(labor,wftasknotify);
                                        }
                                    }
                                }
                                else
                                {
                                    throw new IBSException("发送任务抄送出错：任务抄送节点["+wfnode.getTitle()+"]的部门["+deptid+"]没有任何人员！");
                                }
                            }
                        }
                        else
                        {
                            throw new IBSException("发送任务抄送出错：节点["+wfnode.getTitle()+"]字段["+fieldName+"]部门不存在！");
                        }
                    }
                    else
                    {
                        throw new IBSException("发送任务抄送出错：节点["+wfnode.getTitle()+"]的角色类型["+roletype+"]不存在！");
                    }
                }
            }
            else throw new IBSException("发送任务抄送出错：节点["+wfnode.getTitle()+"]的角色["+roleid+"]不存在！");
        }   //for
        //处理抄送部分
        if(laborlist.size()>0) {
            doWFNotify(wfinstance,wfbiz,labornotifylist);
        }
        //抄送人员邮件
        if(mailnotifylist.size()>0) {
            doSendNotifyMessage(wfinstance,mailnotifylist,wfbiz);
        }
    }
}
