package obvilor.system;
import com.obvilor.zk.ui.Executions;

import obvilor.domain.corp.Labor;
import obvilor.domain.corp.Laborgrps;
import obvilor.domain.user.Ibsusers;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wfrole;
import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.common.MobileMessage;
import obvilor.system.util.SendMail;
import obvilor.system.util.Util;
import obvilor.system.workflow.common.WfCustomRole;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 框架的基础层服务功能实现
 *
 */
public class IBOBaseImpl implements IBOBaseSrv {
    private static Logger log = Logger.getLogger(IBOBaseImpl.class);


    @Override
    public void doWFTimeoutUp(Object owner, Wfassignment wfas) throws Exception {
        List sites = new ArrayList(); // 站内通知人员
        List mailsites = new ArrayList(); // 邮件通知人员
        String upwfrole = wfas.getUpwfrole();
        List rl = getBaseDao().findBy(Wfrole.class, "wfrole", upwfrole);
        if (rl.size() > 0) {
            Wfrole wfrole = (Wfrole) rl.get(0);
            Wfinstance wf = (Wfinstance) getBaseDao().findById(Wfinstance.class, wfas
                    .getWfinstid());
            Wftaskassign wfts = (Wftaskassign) getBaseDao().findById(
                    Wftaskassign.class, wfas.getTaskid());
            Wfnode wfnode = (Wfnode) getBaseDao().findById(Wfnode.class, wfas
                    .getNodeid());

            String roletype = wfrole.getRoletype();
            if (roletype.equals("人员")) { // 字符串值为人员的编号
                String person = wfrole.getValue();
                List pl = getBaseDao().findBy(Labor.class,
                        "labornum", person);
                if (pl.size() > 0) {
                    Labor p = (Labor) pl.get(0);
                    String consign = p.getConsign();
                    if (Util.isNotNull(consign)) { // 存在委托
                        Date consigsday = p.getConsigsdate();
                        Date consigeday = p.getConsigedate();
                        Date now = new Date();
                        boolean isconsign = false;
                        if (consigsday == null && consigeday == null) {
                            isconsign = true;
                        } else if (consigsday == null && consigeday != null
                                && now.before(consigeday)) {
                            isconsign = true;
                        } else if (consigeday == null && consigsday != null
                                && now.after(consigsday)) {
                            isconsign = true;
                        } else if (consigsday != null && consigeday != null
                                && now.after(consigsday)
                                && now.before(consigeday)) {
                            isconsign = true;
                        }

                        if (isconsign) {
                            List npl = getBaseDao().findBy(Labor.class,
                                    "labornum", consign);
                            if (npl.size() > 0) {
                                p = (Labor) npl.get(0);
                            } else {
                                throw new IBSException("流程超时上报处理出错：" + p
                                        + "流程委托的人员[" + consign + "]不存在！");
                            }
                        }
                    }
                    if (p != null) {
                        if (isInSite(wfts, owner, p)) {
                            sites.add(p);
                        }

                        if (wfts.getEmailnotify() != null
                                && wfts.getEmailnotify().equals("是")) {
                            mailsites.add(p);
                        }
                    }
                } else {
                    throw new IBSException("流程超时上报处理出错：任务分配节点人员[" + person
                            + "]不存在！");
                }
            } else if (roletype.equals("人员组")) {
                String ngroup = wfrole.getValue();
                List gl = getBaseDao().findBy(Laborgrps.class,
                        "groupname", ngroup);
                if (gl.size() > 0) {
                    for (int i = 0; i < gl.size(); i++) {
                        Laborgrps ng = (Laborgrps) gl.get(i);
                        List pl = getBaseDao().findBy(Labor.class,
                                "labornum", ng.getLabornum());
                        if (pl.size() > 0) {
                            Labor p = (Labor) pl.get(0);
                            String consign = p.getConsign();
                            if (Util.isNotNull(consign)) { // 存在委托
                                Date consigsday = p.getConsigsdate();
                                Date consigeday = p.getConsigedate();
                                Date now = new Date();
                                boolean isconsign = false;
                                if (consigsday == null && consigeday == null) {
                                    isconsign = true;
                                } else if (consigsday == null
                                        && consigeday != null
                                        && now.before(consigeday)) {
                                    isconsign = true;
                                } else if (consigeday == null
                                        && consigsday != null
                                        && now.after(consigsday)) {
                                    isconsign = true;
                                } else if (consigsday != null
                                        && consigeday != null
                                        && now.after(consigsday)
                                        && now.before(consigeday)) {
                                    isconsign = true;
                                }

                                if (isconsign) {
                                    List npl = getBaseDao().findBy(
                                            Labor.class,
                                            "labornum", consign);
                                    if (npl.size() > 0) {
                                        p = (Labor) npl.get(0);
                                    } else {
                                        throw new IBSException("流程超时上报处理出错："
                                                + p + "流程委托的人员[" + consign
                                                + "]不存在！");
                                    }
                                }
                            }

                            if (p != null) {
                                if (isInSite(wfts, owner, p)) {
                                    sites.add(p);
                                }

                                if (wfts.getEmailnotify() != null
                                        && wfts.getEmailnotify().equals("是")) {
                                    mailsites.add(p);
                                }
                            }
                        } else {
                            throw new IBSException("流程超时上报处理出错：任务分配节点人员["
                                    + ng.getLabornum() + "]不存在！");
                        }
                    }
                } else {
                    throw new IBSException("流程超时上报处理出错：任务分配节点的人员组["
                            + ngroup + "]没有配置任何人员！");
                }
            } else if (roletype.equals("部门")) {
                String depart = wfrole.getValue();
                List pl = getBaseDao().findBy(Labor.class,
                        "deptnum", depart);
                if (pl.size() > 0) {
                    for (int i = 0; i < pl.size(); i++) {
                        Labor p = (Labor) pl.get(i);
                        String consign = p.getConsign();
                        if (Util.isNotNull(consign)) { // 存在委托
                            Date consigsday = p.getConsigsdate();
                            Date consigeday = p.getConsigedate();
                            Date now = new Date();
                            boolean isconsign = false;
                            if (consigsday == null && consigeday == null) {
                                isconsign = true;
                            } else if (consigsday == null && consigeday != null
                                    && now.before(consigeday)) {
                                isconsign = true;
                            } else if (consigeday == null && consigsday != null
                                    && now.after(consigsday)) {
                                isconsign = true;
                            } else if (consigsday != null && consigeday != null
                                    && now.after(consigsday)
                                    && now.before(consigeday)) {
                                isconsign = true;
                            }

                            if (isconsign) {
                                List npl = getBaseDao().findBy(Labor.class,
                                        "labornum", consign);
                                if (npl.size() > 0) {
                                    p = (Labor) npl.get(0);
                                } else {
                                    throw new IBSException("流程超时上报处理出错：" + p
                                            + "流程委托的人员[" + consign + "]不存在！");
                                }
                            }
                        }

                        if (p != null) {
                            if (isInSite(wfts, owner, p)) {
                                sites.add(p);
                            }

                            if (wfts.getEmailnotify() != null
                                    && wfts.getEmailnotify().equals("是")) {
                                mailsites.add(p);
                            }
                        }
                    }
                } else {
                    throw new IBSException("流程超时上报处理出错：任务分配节点的部门[" + depart
                            + "]没有任何人员！");
                }
            } else if (roletype.equals("自定义类")) {
                Class customlist = Class.forName(wfrole.getValue());
                WfCustomRole customrole = (WfCustomRole) customlist
                        .newInstance();
                List cl = customrole.laborList(this, wf, wfnode, owner);
                for (int i = 0; i < cl.size(); i++) {
                    Labor p = (Labor) cl.get(i);
                    String consign = p.getConsign();
                    if (Util.isNotNull(consign)) { // 存在委托
                        Date consigsday = p.getConsigsdate();
                        Date consigeday = p.getConsigedate();
                        Date now = new Date();
                        boolean isconsign = false;
                        if (consigsday == null && consigeday == null) {
                            isconsign = true;
                        } else if (consigsday == null && consigeday != null
                                && now.before(consigeday)) {
                            isconsign = true;
                        } else if (consigeday == null && consigsday != null
                                && now.after(consigsday)) {
                            isconsign = true;
                        } else if (consigsday != null && consigeday != null
                                && now.after(consigsday)
                                && now.before(consigeday)) {
                            isconsign = true;
                        }

                        if (isconsign) {
                            List npl = getBaseDao().findBy(Labor.class,
                                    "labornum", consign);
                            if (npl.size() > 0) {
                                p = (Labor) npl.get(0);
                            } else {
                                throw new IBSException("流程超时上报处理出错：" + p
                                        + "流程委托的人员[" + consign + "]不存在！");
                            }
                        }
                    }

                    if (p != null) {
                        if (isInSite(wfts, owner, p)) {
                            sites.add(p);
                        }

                        if (wfts.getEmailnotify() != null
                                && wfts.getEmailnotify().equals("是")) {
                            mailsites.add(p);
                        }
                    }
                }
            } else if (roletype.equals("字段人员")) { // 字符串值为实体对象的字段，表示字段为人员编号
                String person = getRoleByField(owner, wfrole.getValue());
                if (Util.isNotNull(person)) {
                    List pl = getBaseDao().findBy(Labor.class,
                            "labornum", person);
                    if (pl.size() > 0) {
                        Labor p = (Labor) pl.get(0);
                        String consign = p.getConsign();
                        if (Util.isNotNull(consign)) { // 存在委托
                            Date consigsday = p.getConsigsdate();
                            Date consigeday = p.getConsigedate();
                            Date now = new Date();
                            boolean isconsign = false;
                            if (consigsday == null && consigeday == null) {
                                isconsign = true;
                            } else if (consigsday == null && consigeday != null
                                    && now.before(consigeday)) {
                                isconsign = true;
                            } else if (consigeday == null && consigsday != null
                                    && now.after(consigsday)) {
                                isconsign = true;
                            } else if (consigsday != null && consigeday != null
                                    && now.after(consigsday)
                                    && now.before(consigeday)) {
                                isconsign = true;
                            }

                            if (isconsign) {
                                List npl = getBaseDao().findBy(
                                        Labor.class,
                                        "labornum", consign);
                                if (npl.size() > 0) {
                                    p = (Labor) npl.get(0);
                                } else {
                                    throw new IBSException("流程超时上报处理出错：" + p
                                            + "流程委托的人员[" + consign + "]不存在！");
                                }
                            }
                        }

                        if (p != null) {
                            if (isInSite(wfts, owner, p)) {
                                sites.add(p);
                            }

                            if (wfts.getEmailnotify() != null
                                    && wfts.getEmailnotify().equals("是")) {
                                mailsites.add(p);
                            }
                        }
                    } else {
                        throw new IBSException("流程超时上报处理出错：任务分配节点人员[" + person
                                + "]不存在！");
                    }
                }
            } else if (roletype.equals("字段人员组")) {
                String ngroup = getRoleByField(owner, wfrole.getValue());
                if (Util.isNotNull(ngroup)) {
                    List gl = getBaseDao().findBy(Laborgrps.class,
                            "groupname", ngroup);
                    if (gl.size() > 0) {
                        for (int i = 0; i < gl.size(); i++) {
                            Laborgrps ng = (Laborgrps) gl.get(i);
                            List pl = getBaseDao().findBy(
                                    Labor.class,
                                    "labornum", ng.getLabornum());
                            if (pl.size() > 0) {
                                Labor p = (Labor) pl.get(0);
                                String consign = p.getConsign();
                                if (Util.isNotNull(consign)) { // 存在委托
                                    Date consigsday = p.getConsigsdate();
                                    Date consigeday = p.getConsigedate();
                                    Date now = new Date();
                                    boolean isconsign = false;
                                    if (consigsday == null && consigeday == null) {
                                        isconsign = true;
                                    } else if (consigsday == null
                                            && consigeday != null
                                            && now.before(consigeday)) {
                                        isconsign = true;
                                    } else if (consigeday == null
                                            && consigsday != null
                                            && now.after(consigsday)) {
                                        isconsign = true;
                                    } else if (consigsday != null
                                            && consigeday != null
                                            && now.after(consigsday)
                                            && now.before(consigeday)) {
                                        isconsign = true;
                                    }

                                    if (isconsign) {
                                        List npl = getBaseDao().findBy(
                                                Labor.class,
                                                "labornum", consign);
                                        if (npl.size() > 0) {
                                            p = (Labor) npl.get(0);
                                        } else {
                                            throw new IBSException(
                                                    "流程超时上报处理出错：" + p
                                                            + "流程委托的人员["
                                                            + consign
                                                            + "]不存在！");
                                        }
                                    }
                                }

                                if (p != null) {
                                    if (isInSite(wfts, owner, p)) {
                                        sites.add(p);
                                    }

                                    if (wfts.getEmailnotify() != null
                                            && wfts.getEmailnotify()
                                                    .equals("是")) {
                                        mailsites.add(p);
                                    }
                                }
                            } else {
                                throw new IBSException("流程超时上报处理出错：任务分配节点人员["
                                        + ng.getLabornum() + "]不存在！");
                            }
                        }
                    } else {
                        throw new IBSException("流程超时上报处理出错：任务分配节点的人员组["
                                + ngroup + "]没有配置任何人员！");
                    }
                }
            } else if (roletype.equals("字段部门")) {
                String depart = getRoleByField(owner, wfrole.getValue());
                if (Util.isNotNull(depart)) {
                    List pl = getBaseDao().findBy(Labor.class,
                            "deptnum", depart);
                    if (pl.size() > 0) {
                        for (int i = 0; i < pl.size(); i++) {
                            Labor p = (Labor) pl.get(i);
                            String consign = p.getConsign();
                            if (Util.isNotNull(consign)) { // 存在委托
                                Date consigsday = p.getConsigsdate();
                                Date consigeday = p.getConsigedate();
                                Date now = new Date();
                                boolean isconsign = false;
                                if (consigsday == null && consigeday == null) {
                                    isconsign = true;
                                } else if (consigsday == null
                                        && consigeday != null
                                        && now.before(consigeday)) {
                                    isconsign = true;
                                } else if (consigeday == null
                                        && consigsday != null
                                        && now.after(consigsday)) {
                                    isconsign = true;
                                } else if (consigsday != null
                                        && consigeday != null
                                        && now.after(consigsday)
                                        && now.before(consigeday)) {
                                    isconsign = true;
                                }

                                if (isconsign) {
                                    List npl = getBaseDao().findBy(Labor.class,
                                            "labornum", consign);
                                    if (npl.size() > 0) {
                                        p = (Labor) npl.get(0);
                                    } else {
                                        throw new IBSException("流程超时上报处理出错：" + p
                                                + "流程委托的人员[" + consign
                                                + "]不存在！");
                                    }
                                }
                            }

                            if (p != null) {
                                if (isInSite(wfts, owner, p)) {
                                    sites.add(p);
                                }

                                if (wfts.getEmailnotify() != null
                                        && wfts.getEmailnotify().equals("是")) {
                                    mailsites.add(p);
                                }
                            }
                        }
                    } else {
                        throw new IBSException("流程超时上报处理出错：任务分配节点的部门["
                                + depart + "]没有任何人员！");
                    }
                }
            } else {
                throw new IBSException("流程超时上报处理出错：角色类型[" + roletype + "]不存在！");
            }

            if (sites.size() <= 0) {
                throw new IBSException("流程超时上报处理出错：节点[" + wfnode.getTitle()
                        + "]任务没有分配给任何人，请检查节点角色配置是否正确！");
            } else {
                if (wfnode.getIsaggre() != null
                        && Util.getBoolean(wfnode.getIsaggre())) {
                    wfas.setAssignstatus("完成");
                    wfas.setEnddate(new Date());
                    getBaseDao().updateObject(wfas);
                } else {
                    List oldas = getBaseDao().findWithQuery(Wfassignment.class,
                            "wfinstid=" + wf.getId() + " and wfname='"
                                    + wf.getWfname() + "' and wfrevision="
                                    + wf.getWfrevision()
                                    + " and assignstatus='活动' and ownertable='"
                                    + wf.getOwnertable() + "' and ownerid="
                                    + wf.getOwnerid());
                    for (int i = 0; i < oldas.size(); i++) {
                        Wfassignment wfassignment = (Wfassignment) oldas.get(i);
                        wfassignment.setAssignstatus("完成");
                        wfassignment.setEnddate(new Date());
                        getBaseDao().updateObject(wfassignment);
                    }
                }

                String memo = "";
                if (Util.isNull(wfas.getLastmemo())) {
                    memo = "[" + wfas.getWfrole() + " 超时未处理，上报给 "
                            + upwfrole + " ]";
                } else {
                    memo = wfas.getLastmemo() + "[" + wfas.getWfrole()
                            + " 超时未处理，上报给 " + upwfrole + "]";
                }

                Wftrans wftran = new Wftrans();
                wftran.setAssignid(wfas.getId());
                wftran.setMemo(memo);
                wftran.setNodeid(wfas.getNodeid());
                wftran.setNodetype(((Wfnode) getBaseDao().findById(
                        Wfnode.class, wfas.getNodeid())).getNodetype());
                wftran.setOwnerid(wfas.getOwnerid());
                wftran.setOwnertable(wfas.getOwnertable());
                wftran.setTransdate(new Date());
                wftran.setTranstype("超时上报");
                wftran.setWfinstid(wfas.getOwnerid());
                wftran.setWfname(wfas.getWfname());
                wftran.setWfrevision(wfas.getWfrevision());
                wftran.setPriority(wfas.getPriority());
                getBaseDao().saveObject(wftran);

                for (int i = 0; i < sites.size(); i++) {
                    Labor p = (Labor) sites.get(i);
                    Wfassignment as = new Wfassignment();
                    as.setApp(wfas.getApp());
                    as.setAssigncode(p.getLabornum());
                    as.setWfrole(upwfrole);
                    as.setAssignstatus("活动");
                    as.setDescription("超时未处理的待办任务：" + wfas.getDescription());
                    as.setEmailnotify(wfas.getEmailnotify());
                    as.setInitperson(wfas.getInitperson());
                    as.setOwnerid(wfas.getOwnerid());
                    as.setOwnertable(wfas.getOwnertable());
                    as.setStartdate(new Date());
                    as.setWfinstid(wfas.getWfinstid());
                    as.setWfname(wfas.getWfname());
                    as.setWfrevision(wfas.getWfrevision());
                    as.setPriority(wfas.getPriority());
                    as.setDealtimeout(0d);
                    as.setTaskid(wfas.getTaskid());
                    as.setNodeid(wfas.getNodeid());

                    getBaseDao().saveObject(as);
                }

                if (mailsites.size() > 0) {
                    SendMail sendmail = new SendMail();
                    MobileMessage smssender = (MobileMessage) IBOSrvUtil.getBean("smssender");
                    String subject = Util.FormatString(owner, wfas
                            .getDescription());
                    sendmail.setSubject(subject);
                    for (int i = 0; i < mailsites.size(); i++) {
                        Labor p = (Labor) mailsites.get(i);
                        String email = p.getEmail();
                        List ul = getBaseDao().findBy(Ibsusers.class,
                                "labornum", p.getLabornum());
                        Ibsusers iu = null;
                        if (ul.size() > 0) {
                            iu = (Ibsusers) ul.get(0);
                        }
                        String uri = "http://"
                                + Executions.getCurrent().getServerName() + ":"
                                + Executions.getCurrent().getServerPort() + "/"
                                + Executions.getCurrent().getContextPath()
                                + "/webui/login.xul";
                        if (iu != null) {
                            uri += "?userid=" + iu.getLoginid()
                                    + "&password=" + iu.getPassword()
                                    + "&pwdencode=true&app=" + wfts.getApp()
                                    + "&id=" + wf.getOwnerid();// 密码加密传递
                        }

                        String context = "<html><head></head><body><h1>超时未处理的待办任务上报给您："
                                + wfas.getDescription()
                                + " <br> 等待您处理！</h1></body></html>";
                        if (email != null && email.indexOf("@") > 0) {
                            sendmail.addTo(email);
                            sendmail.setContext(context);
                            try {
                                sendmail.send();
                            } catch (Exception e) {
                                log.info("超时未处理的待办任务邮件通知给["
                                        + p.getLabornum()
                                        + "]失败，请检查该用户的邮箱地址是否正确！");
                            }
                        }

                        if (smssender != null) {
                            smssender.executeSend("超时未处理的待办任务", subject,
                                    new Date(), null, p, "WFTASK", uri);
                        }
                    }
                }
            }

        } else {
            throw new IBSException("流程超时上报处理出错：角色[" + upwfrole + "]不存在！");
        }
    }


}
