package obvilor.system;
import com.obvilor.zul.Messagebox;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibstables;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IBOBaseImpl implements IBOBaseSrv {

	/**
	 * 改变流程的状态
	 * 
	 * @param owner
	 * @param newstatus
	 * @throws Exception
	 */
	public void changeStatus(Object owner, String newstatus) throws Exception {
		owner.getClass().getMethod("setStatus", new Class[] { String.class })
				.invoke(owner, new Object[] { newstatus });
		owner.getClass().getMethod("setStatusdate", new Class[] { Date.class })
				.invoke(owner, new Object[] { new Date() });
		getBaseDao().updateObject(owner);
	}

	/**
	 * 获取某流程的所有办理人列表（包括已办理和待办理），并按优先级排序
	 * 
	 * @param owner
	 * @return List
	 * @throws Exception
	 */
	public List getWFPriorityList(Object owner) throws Exception {
		Long ownerid = (Long) owner.getClass().getMethod("getId", new Class[] {}).invoke(owner,
				new Object[] {});
		String ownertable = owner.getClass().getSimpleName().toUpperCase();
		return getBaseDao().findWithQuery(Wftrans.class, "ownertable='" + ownertable + "' and "
				+ "ownerid=" + ownerid, "priority desc");
	}

	/**
	 * 获取某流程中所有办理人的最大优先级
	 * 
	 * @param owner
	 * @return long
	 * @throws Exception
	 */
	public long getWFMaxPriority(Object owner) throws Exception {
		Long ownerid = (Long) owner.getClass().getMethod("getId", new Class[] {}).invoke(owner,
				new Object[] {});
		String ownertable = owner.getClass().getSimpleName().toUpperCase();
		Long maxpriority = (Long) getBaseDao().selectMaxByHql(
				"select max(t.priority) from Wftrans t where t.ownertable='" + ownertable + "' and "
						+ "t.ownerid=" + ownerid);
		if (maxpriority == null)
			return 0;
		else
			return maxpriority.longValue();
	}

	/**
	 * 获取某流程中登录人的优先级
	 * 
	 * @param owner
	 * @return long
	 * @throws Exception
	 */
	public long getWFMyPriority(Object owner) throws Exception {
		Long ownerid = (Long) owner.getClass().getMethod("getId", new Class[] {}).invoke(owner,
				new Object[] {});
		String ownertable = owner.getClass().getSimpleName().toUpperCase();
		Long maxpriority = 0L;
		List al = getBaseDao().findWithQuery(
				Wfassignment.class,
				"assigncode='" + getUserInfo().getLabornum() + "' and assignstatus='活动' and "
						+ "ownertable='" + ownertable + "' and " + "ownerid=" + ownerid);
		if (al.size() > 0)
			maxpriority = ((Wfassignment) al.get(0)).getPriority();

		if (maxpriority == null)
			return 0;
		else
			return maxpriority.longValue();
	}

	/**
	 * 获取某流程中登录人所拥有的待办理列表的最大优先级
	 * 
	 * @param owner
	 * @return long
	 * @throws Exception
	 */
	public long getWFMyMaxPriority(Object owner) throws Exception {
		Long ownerid = (Long) owner.getClass().getMethod("getId", new Class[] {}).invoke(owner,
				new Object[] {});
		String ownertable = owner.getClass().getSimpleName().toUpperCase();
		Long maxpriority = (Long) getBaseDao().selectMaxByHql(
				"select max(t.priority) from Wfassignment t where t.assigncode='"
						+ getUserInfo().getLabornum() + "' and t.ownertable='" + ownertable
						+ "' and " + "t.ownerid=" + ownerid);
		if (maxpriority == null)
			return 0;
		else
			return maxpriority.longValue();
	}

	/**
	 * 流程是否活动
	 * 
	 * @param owner
	 * @return boolean
	 * @throws Exception
	 */
	public boolean isWFActive(Object owner) throws Exception {
		Long ownerid = (Long) owner.getClass().getMethod("getId", new Class[] {}).invoke(owner,
				new Object[] {});
		String ownertable = owner.getClass().getSimpleName().toUpperCase();
		int c = getBaseDao().selectCountByWhere(
				Wfinstance.class,
				"ownertable='" + ownertable + "' and ownerid=" + ownerid + " and active='是'");
		if (c <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * 根据ownerid和ownertable执行当前登录人的Wfassignment的撤回操作
	 * 
	 * @param owner
	 * @throws Exception
	 * @return boolean
	 */
	public boolean wfreturn(Object owner) throws Exception {
		Long ownerid = (Long) owner.getClass().getMethod("getId", new Class[] {}).invoke(owner,
				new Object[] {});
		String ownertable = owner.getClass().getSimpleName().toUpperCase();
		String labornum = this.getLaborInfo().getLabornum();
		List wfas = null;
		Wfinstance wfinstance = null;
		// 获取启动的流程信息
		List wfits = this.getBaseDao().findWithQuery(Wfinstance.class, "ownerid=" + ownerid + " and "
				+ "ownertable='" + ownertable + "'");
		if (wfits.size() > 0) {
			wfinstance = (Wfinstance) wfits.get(0);
			if (wfinstance.getActive() == null || wfinstance.getActive().equals("否")) {
				throw new IBSException("该工作流程实例已经关闭，无法执行撤回操作！");
			}
		} else {
			throw new IBSException("工作流未启动，无法执行撤回操作！");
		}

		int wftcounts = this.getBaseDao().selectCountByWhere(Wftrans.class,
				"ownerid=" + ownerid + " and " + "ownertable='" + ownertable + "' and assignid is not null");

		if (wftcounts <= 0) {
			// 此时只有开始节点的wftrans，要确认一下 当前登录人之前有没有发送过该记录
			wftcounts = this.getBaseDao().selectCountByWhere(Wftrans.class,
					"wfinstid=" + wfinstance.getId() + " and " + "transtype='开始' and assigncode='" + labornum + "'");
			if (wftcounts > 0) {
				// 删除此wfinstance及其wftrans、wfassignment记录，修改owner的状态为未启用
				this.getBaseDao().deleteObject(wfinstance);
				List triobjs = this.getBaseDao().findWithQuery(Wftrans.class,
						"wfinstid=" + wfinstance.getId());
				this.getBaseDao().deleteBatch(triobjs);
				changeStatus(owner, "流程未启用");
				List assignlist = this.getBaseDao().findWithQuery(Wfassignment.class, "wfinstid=" + wfinstance.getId());
				this.getBaseDao().deleteBatch(assignlist);
				return true;
			} else {
				try {
					Messagebox.show("您之前没有发送过该记录，不能执行撤回操作！");
					return false;
				} catch (Exception e) {
					throw new IBSException("您之前没有发送过该记录，不能执行撤回操作！");
				}
			}
		}
		wfas = this.getBaseDao().findWithQuery(
				Wfassignment.class,
				"ownerid=" + ownerid + " and " + "ownertable='" + ownertable + "' and "
						+ "assigncode='" + labornum + "' and assignstatus='完成'", "startdate desc");
		if (wfas.size() > 0) {
			// 撤回当前登录人最近完成的任务
			return wfreturn((Wfassignment) wfas.get(0));
		} else {
			try {
				Messagebox.show("您之前没有处理过该记录的待办任务，不能执行撤回操作！");
				return false;
			} catch (Exception e) {
				throw new IBSException("您之前没有处理过该记录的待办任务，不能执行撤回操作！");
			}
		}

	}

	// 非管理员撤回已处理的任务
	public boolean wfreturn(Wfassignment wfas) throws Exception {
		if (wfas == null) {
			throw new IBSException("工作流已处理任务不存在，不能执行撤回操作！");
		}
		Long ownerid = wfas.getOwnerid();
		String ownertable = wfas.getOwnertable();
		Long wfinstid = wfas.getWfinstid();
		Ibstables ibst = IBSServer.getIBSServer().getIbstables(ownertable);
		Object owner = getBaseDao().findById(Class.forName(ibst.getClassname()), ownerid);
		// 取得当前的工作流
		Wfinstance wfinstance = (Wfinstance) getBaseDao().findById(Wfinstance.class, wfinstid);
		if (wfinstance == null) {
			throw new IBSException("工作流程实例不存在，无法撤回节点！");
		}
		if (wfinstance.getActive() == null || wfinstance.getActive().equals("否")) {
			throw new IBSException("该工作流程实例已经关闭，无法执行撤回操作！");
		}
		List wfts = this.getBaseDao().findWithQuery(Wftrans.class, "assignid=" + wfas.getId());
		if (wfts.size() > 0) {
			Wftrans wftrans = (Wftrans) wfts.get(0);
			Wfnode wfnode = (Wfnode) this.getBaseDao().findById(Wfnode.class, wftrans.getNodeid());
			List wftransafterlist = this.getBaseDao().findWithQuery(Wftrans.class,
					"id > " + wftrans.getId() + " and nodeid<>" + wfnode.getId() + " and wfinstid="
							+ wfinstance.getId());
			if (wftransafterlist.size() > 0) {
				throw new IBSException("该工作流程的下一个节点已审批，不能撤回到该节点！");
			}
			// 再从工作流中寻找之前处理过的其他节点,即没有撤回过的wfts
			List wfbeforelist = this.getBaseDao().findWithQuery(
					Wftrans.class,
					"id < " + wftrans.getId() + " and nodeid<>" + wfnode.getId() + " and wfinstid="
							+ wfinstance.getId() + " and transtype<>'撤回'", "transdate desc");
			if (wfbeforelist.size() > 0) {
				Wftrans beforWftrans = (Wftrans) wfbeforelist.get(0);
				Wfnode wfbeforenode = (Wfnode) getBaseDao().findById(Wfnode.class,
						beforWftrans.getNodeid());
				// 获得这两点之间的动作
				List actionlist = this.getBaseDao().findWithQuery(Wfaction.class,
						"startnodeid=" + wfbeforenode.getId() + " and endnodeid=" + wfnode.getId()
						+ " and wfname='" + wfinstance.getWfname() + "' and "
						+ "wfrevision=" + wfinstance.getWfrevision()
						+ " and actiontype!='空操作'");
				if (actionlist.size() > 0) {
					for (int i = 0; i < actionlist.size(); i++) {
						doWFAction(wfinstance, (Wfaction) actionlist.get(i), beforWftrans, owner);
					}
				}
				// 将所有当前流程中活动的wfas取消
				List wfas_list = this.getBaseDao().findWithQuery(Wfassignment.class,
						"wfinstid=" + wfinstance.getId() + " and assignstatus='活动'");
				for (int i = 0; i < wfas_list.size(); i++) {
					Wfassignment wfas1 = (Wfassignment) wfas_list.get(i);
					wfas1.setAssignstatus("取消");
					this.getBaseDao().updateObject(wfas1);
				}

				// 修改wfinstance的当前节点
				wfinstance.setCurnodeid(wfnode.getId());
				this.getBaseDao().updateObject(wfinstance);
				// 新建一个当前撤回的wfas
				Wfassignment newwfas = new Wfassignment();
				newwfas.setApp(wfas.getApp());
				newwfas.setAssigncode(wfas.getAssigncode());
				newwfas.setAssignstatus("活动");
				newwfas.setDescription("撤回:" + (wfas.getDescription() == null ? "" : wfas.getDescription()));
				newwfas.setEmailnotify(wfas.getEmailnotify());
				newwfas.setInitperson(wfas.getInitperson());
				newwfas.setOwnerid(wfas.getOwnerid());
				newwfas.setOwnertable(wfas.getOwnertable());
				newwfas.setStartdate(new Date());
				newwfas.setWfinstid(wfas.getWfinstid());
				newwfas.setWfname(wfas.getWfname());
				newwfas.setWfrevision(wfas.getWfrevision());

				newwfas.setWfrole(wfas.getWfrole());
				newwfas.setLastmemo("撤回");
				newwfas.setPriority(wfas.getPriority());
				this.getBaseDao().saveObject(newwfas);
				// 新建一个Wftrans（撤回）
				Wftrans newwftrans = (Wftrans) this.copyFromObject(wftrans);
				newwftrans.setId(null);
				newwftrans.setAssignid(newwfas.getId());
				newwftrans.setTranstype("撤回");
				newwftrans.setTransdate(new Date());
				newwftrans.setMemo("撤回操作");
				this.getBaseDao().saveObject(newwftrans);
				return true;
			} else {
				throw new IBSException("无法获取之前的审批节点数据，不能撤回流程！");
			}
		}
		throw new IBSException("该任务历史记录有误，无法撤回节点！");
	}

	/**
	 * 工作流管理员将wfinstance回退到wfnode：删除活动的待办任务，记录回退的Wftrans，执行回退动作并进入下一节点；
	 * 若wfnode与wfaction均为空，则删除流程实例，回退到未启动状态并修改owner状态
	 * 
	 * @param wfinstance
	 * @param wfnode
	 * @param wfaction
	 * @param mes
	 * @return boolean
	 * @throws Exception
	 */

	public boolean wfreturnByAdmin(Wfinstance wfinstance, Wfnode wfnode, Wfaction wfaction, String mes) throws Exception {
		String ownertable = wfinstance.getOwnertable();
		String classname = IBSServer.getIBSServer().getIbstables(ownertable).getClassname();
		Class<?> cls = Class.forName(classname);
		Object owner = getBaseDao().findById(cls, wfinstance.getOwnerid());

		if (wfinstance == null || wfnode == null || wfaction == null) {
			// 回退到未启动状态
			if (wfinstance != null && wfnode == null && wfaction == null) {
				this.getBaseDao().deleteObject(wfinstance);
				// 删除流程实例中所有活动状态的待办任务
				List wfas_list = this.findWithQuery(Wfassignment.class,
						"wfinstid=" + wfinstance.getId() + " and assignstatus='活动'");
				this.getBaseDao().deleteBatch(wfas_list);
				Wfnode curnode = (Wfnode) this.getBaseDao().findById(Wfnode.class,
						wfinstance.getCurnodeid());
				// 插入一个回退的Wftrans，审批人为ADMIN

				Wftrans newwftrans = new Wftrans();
				newwftrans.setMemo("管理员将流程从\"" + curnode.getTitle() + "\"回退到了未启动状态");
				newwftrans.setAssigncode("ADMIN");
				newwftrans.setNodeid(curnode.getId());
				newwftrans.setNodetype(curnode.getNodetype());
				newwftrans.setOwnerid(wfinstance.getOwnerid());
				newwftrans.setOwnertable(wfinstance.getOwnertable());
				newwftrans.setTransdate(new Date());
				newwftrans.setTranstype("回退");
				newwftrans.setWfinstid(wfinstance.getId());
				newwftrans.setWfname(wfinstance.getWfname());
				newwftrans.setWfrevision(wfinstance.getWfrevision());
				newwftrans.setPriority(Long.valueOf(0));
				this.getBaseDao().saveObject(newwftrans);

				this.changeStatus(owner, mes);

				return true;
			}
			return false;
		} 

		// 删除当前流程中所有活动的wfas
		List wfas_list = this.findWithQuery(Wfassignment.class, "wfinstid=" + wfinstance.getId()
				+ " and assignstatus='活动'");
		this.getBaseDao().deleteBatch(wfas_list);

		Wfnode curnode = (Wfnode) this.getBaseDao().findById(Wfnode.class, wfinstance.getCurnodeid());
		// 插入一个回退的Wftrans，审批人为ADMIN

		Wftrans newwftrans = new Wftrans();
		newwftrans.setMemo("管理员将流程从\"" + curnode.getTitle() + "\"回退到了\"" + wfnode.getTitle()
				+ "\"");
		newwftrans.setAssigncode("ADMIN");
		newwftrans.setNodeid(curnode.getId());
		newwftrans.setNodetype(curnode.getNodetype());
		newwftrans.setOwnerid(wfinstance.getOwnerid());
		newwftrans.setOwnertable(wfinstance.getOwnertable());
		newwftrans.setTransdate(new Date());
		newwftrans.setTranstype("回退");
		newwftrans.setWfinstid(wfinstance.getId());
		newwftrans.setWfname(wfinstance.getWfname());
		newwftrans.setWfrevision(wfinstance.getWfrevision());
		newwftrans.setPriority(Long.valueOf(0));
		this.getBaseDao().saveObject(newwftrans);

		List actionlist = this.getBaseDao().findWithQuery(
				Wfaction.class,
				"startnodeid=" + wfaction.getStartnodeid() + " and endnodeid="
						+ wfaction.getEndnodeid() + " and wfname='" + wfinstance.getWfname()
						+ "' and " + "wfrevision=" + wfinstance.getWfrevision() + " and actiontype!='空操作'");
		if (actionlist.size() > 0) {
			for (int i = 0; i < actionlist.size(); i++) {
				doWFAction(wfinstance, (Wfaction) actionlist.get(i), newwftrans, owner);
			}
		}
		doWFNextNode(wfinstance, wfaction, owner);
		return true;
	}

	public void wfReassign(Object owner, Wfassignment wfas, String mes) throws Exception {
	}

	/**
	 * 根据字段名称通过反射获得实体中对应字段的值
	 * 
	 * @param owner
	 *            Object
	 * @param fieldname
	 *            String
	 * @return String
	 * @throws Exception
	 */
	private String getRoleByField(Object owner, String fieldname) throws Exception {
		if (fieldname == null || fieldname.trim().length() <= 0 || fieldname.indexOf(".") >= 0) {
			throw new IBSException("角色字段[" + fieldname + "]错误，请核字段名称配置是否正确！");
		}
		// 简单方法处理
		Object obj = null;
		try {
			Method method = owner.getClass().getMethod(
					"get" + Util.toFirstUpcase(fieldname));
			obj = method.invoke(owner);
		} catch (Exception e) {
			throw new IBSException("角色字段[" + fieldname + "]对应类[" + owner.getClass().getName()
					+ "]方法不存在！");
		}
		if (obj == null) {
			return null;
		} else {
			return String.valueOf(obj);
		}
	}

	/**
	 * 写出1个对象的独立副本（防止操作时执行Hibernate save时出错）
	 * 
	 * @param olditem
	 *            Object
	 * @return Object
	 * @throws Exception
	 */
	public Object copyFromObject(Object olditem) throws Exception {
		// 1、实例化一个新的对象
		Object newitem = olditem.getClass().newInstance();
		Method[] ms = olditem.getClass().getDeclaredMethods();
		if (ms.length > 0) {
			for (int i = 0; i < ms.length; i++) {
				Method m = ms[i];
				if (m.getName() != null && m.getName().startsWith("get")
						&& !m.getName().equals("getId")) {
					// 2、调用对应的set方法
					String methodname = m.getName();
					methodname = "s" + methodname.substring(1);// 生产setter方法
					Method mNew = newitem.getClass().getMethod(methodname, m.getReturnType());
					mNew.invoke(newitem, m.invoke(olditem));
				}
			}
			return newitem;
		}
		return null;
	}
	
	/**
	 * 拷贝某个对象set和get方法的值给目标对象
	 * 
	 * @param source
	 * @param target
	 * @throws Exception
	 */
	public Object copyValueFromObject(Object source, Object target) throws Exception {
		Method[] ms = source.getClass().getDeclaredMethods();
		if (ms.length > 0) {
			for (int i = 0; i < ms.length; i++) {
				Method m = ms[i];
				if (m.getName() != null && m.getName().startsWith("get")
						&& !m.getName().equals("getId")) {
					// 拷贝值
					String methodname = m.getName();
					methodname = "s" + methodname.substring(1);// 生产setter方法
					Method mNew = target.getClass().getMethod(methodname, m.getReturnType());
					mNew.invoke(target, m.invoke(source));
				}
			}
		}
		return target;
	}

	/**
	 * 根据关联关系获取关系数据
	 * 
	 * @param fatherobj
	 *            关系的主对象
	 * @param relation_name
	 *            关联关系名称
	 * @return List
	 * @throws Exception
	 */
	public List findByRelation(Object fatherobj, String relation_name) throws Exception {
		return this.getListByRelation(fatherobj, relation_name);
	}

	/**
	 * 根据关联关系获取关系数据
	 * 
	 * @param fatherobj
	 *            关系的主对象
	 * @param relation_name
	 *            关联关系名称
	 * @return List
	 * @throws Exception
	 */
	public List getListByRelation(Object fatherobj, String relation_name) throws Exception {
		// 获取主对象类名
		if (fatherobj == null) {
			throw new IBSException("获取关系数据出错：参数传递错误，没有主对象类传递！");
		}
		List relate_list = new LinkedList();
		HashMap chrelation = this.getChildRelation(fatherobj.getClass().getSimpleName()
				.toUpperCase());
		if (chrelation != null) {
			Ibsrelation r = (Ibsrelation) chrelation.get(relation_name);
			if (r != null) {
				String tablename = r.getChild();
				Ibstables it = IBSServer.getIBSServer().getTableInfo(tablename).getIbstables();
				Class<?> child_cls = Class.forName(it.getClassname());
				String listwhere = r.getListwhere();
				listwhere = Util.FormatSql(fatherobj, listwhere);
				relate_list = this.getBaseDao().findWithQuery(child_cls, listwhere, "");
			}
		}
		return relate_list;
	}

	/**
	 * 获取关系记录数
	 * 
	 * @param fatherobj
	 *            关系的主对象
	 * @param relation_name
	 *            关联关系名称
	 * @return int
	 * @throws Exception
	 */
	public int getCountByRelation(Object fatherobj, String relation_name) throws Exception {
		// 获取主对象类名
		if (fatherobj == null) {
			throw new IBSException("获取关系数据出错：参数传递错误，没有主对象类传递！");
		}
		HashMap chrelation = this.getChildRelation(fatherobj.getClass().getSimpleName()
				.toUpperCase());
		if (chrelation != null) {
			Ibsrelation r = (Ibsrelation) chrelation.get(relation_name);
			if (r != null) {
				String tablename = r.getChild();
				Ibstables it = IBSServer.getIBSServer().getTableInfo(tablename).getIbstables();
				Class<?> child_cls = Class.forName(it.getClassname());
				String listwhere = r.getListwhere();
				listwhere = Util.FormatSql(fatherobj, listwhere);
				return this.getBaseDao().selectCountByWhere(child_cls, listwhere);
			}
		}
		return 0;
	}

}
