package obvilor.system;
import com.obvilor.zk.ui.Executions;

import obvilor.domain.corp.Labor;
import obvilor.domain.user.Ibsusers;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfactionlist;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfassignnotify;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftasknotify;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.common.MobileMessage;
import obvilor.system.util.SendMail;
import obvilor.system.util.Util;
import obvilor.system.workflow.common.WFCustomAction;
import obvilor.system.workflow.common.WfCustomCondition;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class IBOBaseImpl implements IBOBaseSrv {
	private static Logger log = Logger.getLogger(IBOBaseImpl.class);
	private boolean sendSMS;

	private void doWFAssignment(Wfinstance wfinstance, Object pojo,
			HashMap assignmap, List roles) throws Exception {
		if (roles == null) {
			for (Iterator it = assignmap.keySet().iterator(); it.hasNext();) {
				Labor labor = (Labor) it.next();
				Wftaskassign wftaskassign = (Wftaskassign) assignmap.get(labor);
				Wfassignment wfassignment = new Wfassignment();
				wfassignment.setApp(wftaskassign.getApp());
				wfassignment.setAssigncode(labor.getLabornum());
				wfassignment.setAssignstatus("活动");
				if (pojo == null)
					wfassignment.setDescription(wftaskassign.getDescription());
				else
					wfassignment.setDescription(Util.FormatString(pojo,
							wftaskassign.getDescription()));
				wfassignment.setEmailnotify(wftaskassign.getEmailnotify());
				wfassignment.setInitperson(wfinstance.getStartor());
				wfassignment.setOwnerid(wfinstance.getOwnerid());
				wfassignment.setOwnertable(wfinstance.getOwnertable());
				wfassignment.setStartdate(new Date());

				wfassignment.setWfinstid(wfinstance.getId());
				wfassignment.setWfname(wfinstance.getWfname());
				wfassignment.setWfrevision(wfinstance.getWfrevision());
				wfassignment.setWfrole(wftaskassign.getWfrole());
				wfassignment.setPriority(wftaskassign.getPriority());
				wfassignment.setDealtimeout(wftaskassign.getDealtimeout());
				wfassignment.setUpwfrole(wftaskassign.getUpwfrole());
				wfassignment.setDealtype(wftaskassign.getDealtype());
				wfassignment.setNodeid(wfinstance.getCurnodeid());
				wfassignment.setTaskid(wftaskassign.getId());
				wfassignment
						.setNeedpass(wftaskassign.getNeedpass() == null ? "否"
								: wftaskassign.getNeedpass());
				getBaseDao().saveObject(wfassignment);
			}
		} else {
			for (int i = 0; i < roles.size(); i++) {
				Labor labor = (Labor) roles.get(i);
				Wftaskassign wftaskassign = (Wftaskassign) assignmap.get(labor);
				if (wftaskassign == null)
					continue;
				Wfassignment wfassignment = new Wfassignment();
				wfassignment.setApp(wftaskassign.getApp());
				wfassignment.setAssigncode(labor.getLabornum());
				wfassignment.setAssignstatus("活动");
				if (pojo == null)
					wfassignment.setDescription(wftaskassign.getDescription());
				else
					wfassignment.setDescription(Util.FormatString(pojo,
							wftaskassign.getDescription()));
				wfassignment.setEmailnotify(wftaskassign.getEmailnotify());
				wfassignment.setInitperson(wfinstance.getStartor());
				wfassignment.setOwnerid(wfinstance.getOwnerid());
				wfassignment.setOwnertable(wfinstance.getOwnertable());
				wfassignment.setStartdate(new Date());

				wfassignment.setWfinstid(wfinstance.getId());
				wfassignment.setWfname(wfinstance.getWfname());
				wfassignment.setWfrevision(wfinstance.getWfrevision());
				wfassignment.setWfrole(wftaskassign.getWfrole());
				wfassignment.setPriority(wftaskassign.getPriority());
				wfassignment.setDealtimeout(wftaskassign.getDealtimeout());
				wfassignment.setUpwfrole(wftaskassign.getUpwfrole());
				wfassignment.setDealtype(wftaskassign.getDealtype());
				wfassignment.setNodeid(wfinstance.getCurnodeid());
				wfassignment.setTaskid(wftaskassign.getId());
				wfassignment
						.setNeedpass(wftaskassign.getNeedpass() == null ? "否"
								: wftaskassign.getNeedpass());
				getBaseDao().saveObject(wfassignment);
			}
		}
	}

	private void doWFNotify(Wfinstance wfinstance, Object pojo, HashMap taskmap)
			throws Exception {
		for (Iterator it = taskmap.keySet().iterator(); it.hasNext();) {
			Labor labor = (Labor) it.next();
			Wftasknotify wftasknotify = (Wftasknotify) taskmap.get(labor);
			Wfassignnotify wfassignnotify = new Wfassignnotify();
			wfassignnotify.setApp(wftasknotify.getApp());
			wfassignnotify.setAssigncode(labor.getLabornum());
			wfassignnotify.setAssignstatus("活动");
			if (pojo == null) {
				wfassignnotify.setDescription(wftasknotify.getDescription());
			} else {
				wfassignnotify.setDescription(Util.FormatString(pojo,
						wftasknotify.getDescription()));
			}
			wfassignnotify.setEmailnotify(wftasknotify.getEmailnotify());
			wfassignnotify.setInitperson(wfinstance.getStartor());
			wfassignnotify.setOwnerid(wfinstance.getOwnerid());
			wfassignnotify.setOwnertable(wfinstance.getOwnertable());
			wfassignnotify.setStartdate(new Date());
			wfassignnotify.setWfinstid(wfinstance.getId());
			wfassignnotify.setWfname(wfinstance.getWfname());
			wfassignnotify.setWfrevision(wfinstance.getWfrevision());
			wfassignnotify.setWfrole(wftasknotify.getWfrole());
			wfassignnotify.setNodeid(wfinstance.getCurnodeid());
			wfassignnotify.setTaskid(wftasknotify.getId());
			getBaseDao().saveObject(wfassignnotify);
		}
	}

	private void doWFAction(Wfinstance wfinstance, Wfaction wfaction,
			Wftrans wftrans, Object pojo) throws Exception {
		if (wfaction == null)
			return;
		if (wfaction.getActiontype().equals("空操作"))
			return;
		boolean doflag = false;
		String wfconditionstr = wfaction.getCondition();
		String wfconditionsource = wfaction.getConditionclass();
		if (wfconditionsource != null && wfconditionsource.equals("是")) {
			try {
				WfCustomCondition wfcondition = (WfCustomCondition) Class
						.forName(wfconditionstr).newInstance();
				if (wfcondition.executeCondition(this, wfinstance, pojo)) {
					doflag = true;
				}
			} catch (Exception e) {
				doflag = false;
				throw new IBSException("执行操作[" + wfaction.getAction()
						+ "]的判断条件类[" + wfconditionstr + "]时出错：["
						+ e.getLocalizedMessage() + "]");
			}
		} else {
			if (Util.isNotNull(wfconditionstr)) {
				String ap = " (id=" + wfinstance.getOwnerid() + " and "
						+ wfconditionstr + ")";
				if (getBaseDao().selectCountByWhere(pojo.getClass(),
						Util.FormatSql(pojo, ap)) > 0) {
					doflag = true;
				} else {
					doflag = false;
				}
			} else {
				doflag = true;
			}
		}
		if (!doflag)
			return;
		String actionTypestr = wfaction.getActiontype();
		if (Util.isNull(actionTypestr)) {
			throw new IBSException("操作[" + wfaction.getAction() + "]的操作类型不能为空！");
		} else if (actionTypestr.equals("更改状态")) {
			changeStatus(pojo, wfaction.getActionstring());
		} else if (actionTypestr.equals("自定义类")) {
			String actionstring = wfaction.getActionstring();
			if (Util.isNotNull(actionstring)) {
				WFCustomAction wfcustomaction = (WFCustomAction) Class
						.forName(actionstring).newInstance();
				wfcustomaction.executeAction(this, wfinstance, wfaction,
						wftrans, pojo);
			}
		} else if (actionTypestr.equals("设置值1")) {
			Wfactionlist alist = (Wfactionlist) getBaseDao().findUniqueBy(
					Wfactionlist.class, "action", wfaction.getAction());
			String tablecol = alist.getTablecol();
			String labornum = getUserInfo().getLabornum();
			Method method = pojo.getClass().getMethod(
					"set" + Util.toFirstUpcase(tablecol),
					new Class[] { String.class });
			method.invoke(pojo, new Object[] { labornum });
			getBaseDao().updateObject(pojo);
		} else if (actionTypestr.equals("设置值2")) {
			Wfactionlist alist = (Wfactionlist) getBaseDao().findUniqueBy(
					Wfactionlist.class, "action", wfaction.getAction());
			String tablecol = alist.getTablecol();
			String methodName = "set" + Util.toFirstUpcase(tablecol);
			Method method = pojo.getClass().getMethod(methodName,
					new Class[] { Date.class });
			method.invoke(pojo, new Object[] { new Date() });
			getBaseDao().updateObject(pojo);
		} else if (actionTypestr.equals("设置值3")) {
			Wfactionlist alist = (Wfactionlist) getBaseDao().findUniqueBy(
					Wfactionlist.class, "action", wfaction.getAction());
			String tablecol = alist.getTablecol();
			String actionstring = alist.getActionstring();
			String methodName = "set" + Util.toFirstUpcase(tablecol);
			Method method = pojo.getClass().getMethod(methodName,
					new Class[] { String.class });
			method.invoke(pojo, new Object[] { actionstring });
			getBaseDao().updateObject(pojo);
		} else if (actionTypestr.equals("设置值4")) {
			Wfactionlist alist = (Wfactionlist) getBaseDao().findUniqueBy(
					Wfactionlist.class, "action", wfaction.getAction());
			String tablecol = alist.getTablecol();
			String actionstring = alist.getActionstring();
			String methodName = "set" + Util.toFirstUpcase(tablecol);
			Method method = pojo.getClass().getMethod(methodName,
					new Class[] { Long.class });
			method.invoke(pojo,
					new Object[] { Long.valueOf(Long.parseLong(actionstring)) });
			getBaseDao().updateObject(pojo);
		} else if (actionTypestr.equals("设置值5")) {
			Wfactionlist alist = (Wfactionlist) getBaseDao().findUniqueBy(
					Wfactionlist.class, "action", wfaction.getAction());
			String tablecol = alist.getTablecol();
			String actionstring = alist.getActionstring();
			String methodName = "set" + Util.toFirstUpcase(tablecol);
			Method method = pojo.getClass().getMethod(methodName,
					new Class[] { Double.class });
			method.invoke(
					pojo,
					new Object[] { Double.valueOf(Double.parseDouble(actionstring)) });
			getBaseDao().updateObject(pojo);
		}
	}

	private void doWFEnd(Wfinstance wfinstance, Wfnode node, Object pojo)
			throws Exception {

	}

	private void doSendAssignMessage(Wfinstance wfinstance, HashMap assignmap,
			Object pojo) {
		SendMail sendmail = new SendMail();
		MobileMessage msh = (MobileMessage) IBOSrvUtil.getBean("smssender");
		for (Iterator it = assignmap.keySet().iterator(); it.hasNext();) {
			Labor labor = (Labor) it.next();
			Wftaskassign wftaskassign = (Wftaskassign) assignmap.get(labor);
			String body = "";

			String taskstr = wftaskassign.getDescription();
			String sptask = taskstr;
			try {
				sptask = Util.FormatString(pojo, taskstr);
			} catch (Exception e) {
				log.info("格式化抄送任务描述失败：" + e.getMessage());
				sptask = taskstr;
			}
			sendmail.setSubject("流程任务：" + sptask);
			String email = labor.getEmail();
			List ulist = getBaseDao().findBy(Ibsusers.class, "labornum",
					labor.getLabornum());
			Ibsusers ibsuser = null;
			if (ulist.size() > 0) {
				ibsuser = (Ibsusers) ulist.get(0);
			}
			String loginurl = "http://"
					+ Executions.getCurrent().getServerName()
					+ ":"
					+ Executions.getCurrent().getServerPort()
					+ "/"
					+ Executions.getCurrent().getContextPath()
					+ "/webui/login.xul";
			if (ibsuser != null) {
				loginurl = loginurl + "?userid=" + ibsuser.getLoginid()
						+ "&password=" + ibsuser.getPassword()
						+ "&pwdencode=true&app=" + wftaskassign.getApp()
						+ "&id=" + wfinstance.getOwnerid();
			}
			body = body
					+ "<html><head></head><body><h1>工作流程待办任务："
					+ sptask
					+ " <br>等待您的处理！"
					+ "<br><a href="
					+ loginurl
					+ " target=\"_blank\">立即处理！</a></h1></body></html>";

			if (email != null && email.indexOf("@") > 0) {
				sendmail.getTo().clear();
				sendmail.getCc().clear();
				sendmail.addTo(email);
				String pass = null;
				try {
					pass = IBSServer.getIBSServer().getProductUser();
				} catch (RemoteException e) {
				}
				if (pass != null
						&& pass.equals("全国海关信息中心（电子通关中心）")
						&& sendSMS) {
					sendmail.addCc("autosms@sms-relay.example");
				}
				sendmail.setContext(body);
				try {
					sendmail.send();
				} catch (Exception e1) {
					log.info("发送待办任务邮件通知给[" + labor.getLabornum()
							+ "]失败，请检查该用户的邮箱地址是否正确！" + e1.getMessage());
				}
			}

			if ((wftaskassign.getEmailnotify() != null && wftaskassign
					.getEmailnotify().equals("是")) || sendSMS) {
				if (msh != null) {
					msh.executeSend("待办任务短信通知", sptask, new Date(), null,
							labor, "WFTASK", loginurl);
				}
			}
		}
	}

	private void doSendNotifyMessage(Wfinstance wfinstance, HashMap taskmap,
			Object pojo) {
		SendMail sendmail = new SendMail();
		MobileMessage msh = (MobileMessage) IBOSrvUtil.getBean("smssender");
		for (Iterator it = taskmap.keySet().iterator(); it.hasNext();) {
			Labor labor = (Labor) it.next();
			Wftasknotify wftasknotify = (Wftasknotify) taskmap.get(labor);
			String body = "";
			String taskstr = wftasknotify.getDescription();
			String sptask = taskstr;
			try {
				sptask = Util.FormatString(pojo, taskstr);
			} catch (Exception e) {
				log.info("格式化抄送任务描述失败：" + e.getMessage());
				sptask = taskstr;
			}
			sendmail.setSubject("流程抄送通知：" + sptask);
			String email = labor.getEmail();
			List ulist = getBaseDao().findBy(Ibsusers.class, "labornum",
					labor.getLabornum());
			Ibsusers ibsuser = null;
			if (ulist.size() > 0) {
				ibsuser = (Ibsusers) ulist.get(0);
			}
			String loginurl = "http://"
					+ Executions.getCurrent().getServerName()
					+ ":"
					+ Executions.getCurrent().getServerPort()
					+ "/"
					+ Executions.getCurrent().getContextPath()
					+ "/webui/login.xul";
			if (ibsuser != null) {
				loginurl = loginurl + "?userid=" + ibsuser.getLoginid()
						+ "&password=" + ibsuser.getPassword()
						+ "&pwdencode=true&app=" + wftasknotify.getApp()
						+ "&id=" + wfinstance.getOwnerid();
			}
			body = body + "<html><head></head><body><h1>工作流程抄送通知："
					+ wftasknotify.getDescription() + " ！</h1></body></html>";
			if (email != null && email.indexOf("@") > 0) {
				sendmail.getTo().clear();
				sendmail.getCc().clear();
				sendmail.addTo(email);
				String pass = null;
				try {
					pass = IBSServer.getIBSServer().getProductUser();
				} catch (RemoteException e) {
				}
				if (pass != null
						&& pass.equals("全国海关信息中心（电子通关中心）")
						&& sendSMS) {
					sendmail.addCc("autosms@sms-relay.example");
				}
				sendmail.setContext(body);
				try {
					sendmail.send();
				} catch (Exception e1) {
					log.info("发送抄送任务务邮件通知给[" + labor.getLabornum()
							+ "]失败，请检查该用户的邮箱地址是否正确！" + e1.getMessage());
				}
			}

			if ((wftasknotify.getEmailnotify() != null && wftasknotify
					.getEmailnotify().equals("是")) || sendSMS) {
				if (msh != null) {
					msh.executeSend("抄送任务短信通知", sptask, new Date(), null,
							labor, "WFNOTIFY", loginurl);
				}
			}
		}
	}

	private boolean isInSite(Wftasknotify wftasknotify, Object pojo,
			Labor assignuser) throws Exception {
		if (wftasknotify.getSitefilter() != null
				&& wftasknotify.getSitefilter().equals("是")) {
			String authlevel = IBSServer.getIBSServer()
					.getTableInfo(pojo.getClass().getSimpleName()).getIbstables().getAuthlevel();
			if (authlevel != null && authlevel.equals("组织级")) {
				Method getsitenum = pojo.getClass().getMethod("getSitenum",
						new Class[] {});
				Method getcorpnum = pojo.getClass().getMethod("getCorpnum",
						new Class[] {});
				String sitenum = (String) getsitenum.invoke(pojo,
						new Object[] {});
				String corpnum = (String) getcorpnum.invoke(pojo,
						new Object[] {});
				if (!Util.isNotNull(sitenum) || !Util.isNotNull(corpnum)) {
				} else {
					if (!corpnum.equals(assignuser.getCorpnum())) {
						return false;
					} else {
						if (!Util.getBoolean(assignuser.getAuthalldept())) {
							int count = getBaseDao()
									.selectCountByHql(
											"select count(*) from Deptance where deptnum='"
													+ sitenum
													+ "' and deptance='"
													+ assignuser
															.getDeptnum()
													+ "')");
							if (count > 0) {

							} else {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	private boolean isInSite(Wftaskassign wftaskassign, Object pojo,
			Labor assignuser) throws Exception {
		if (wftaskassign.getSitefilter() != null
				&& wftaskassign.getSitefilter().equals("是")) {
			String authlevel = IBSServer.getIBSServer()
					.getTableInfo(pojo.getClass().getSimpleName()).getIbstables().getAuthlevel();
			if (authlevel != null && authlevel.equals("组织级")) {
				Method getsitenum = pojo.getClass().getMethod("getSitenum",
						new Class[] {});
				Method getcorpnum = pojo.getClass().getMethod("getCorpnum",
						new Class[] {});
				String sitenum = (String) getsitenum.invoke(pojo,
						new Object[] {});
				String corpnum = (String) getcorpnum.invoke(pojo,
						new Object[] {});
				if (!Util.isNotNull(sitenum) || !Util.isNotNull(corpnum)) {
				} else {
					if (!corpnum.equals(assignuser.getCorpnum())) {
						return false;
					} else {
						if (!Util.getBoolean(assignuser.getAuthalldept())) {
							int count = getBaseDao()
									.selectCountByHql(
											"select count(*) from Deptance where deptnum='"
													+ sitenum
													+ "' and deptance='"
													+ assignuser
															.getDeptnum()
													+ "')");
							if (count > 0) {

							} else {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

}
