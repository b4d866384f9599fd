/*
 * Implements the framework's base service: lookups, saves and deletes for one main entity class
 * through IBOBaseDao, plus a workflow engine. The engine starts instances, routes them node by
 * node, assigns and copies tasks to people, escalates overdue tasks, and withdraws or rolls back
 * steps. Submission enters at the four-argument workflow method and passes through
 * doCompleteWfaction or doAggreWfaction into doWFNextNode, which calls doWFCondition,
 * doWFNodeAssigment and doWFAction. The orderBy clause and the wfAutoStart, reSelectLabors,
 * sendMail and sendSMS flags are instance fields shared across calls, so earlier calls and dialog
 * choices steer later steps. Interactive paths open modal dialogs and read the current user from
 * the UI session.
 */
package obvilor.system;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.UiException;
import obvilor.domain.doclib.Document;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.system.ui.ListWindow;
import obvilor.system.ui.RecWindow;
import obvilor.system.ui.TMainWindow;
import obvilor.system.util.Util;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;
import com.obvilor.zul.Messagebox;
import obvilor.domain.workflow.Wfnode;
import obvilor.domain.workflow.Wfprocess;
import obvilor.domain.workflow.Wftrans;
import obvilor.system.workflow.WFActionDialog;
import obvilor.system.workflow.WFAggreDialog;
import obvilor.system.workflow.WFStartDialog;
import obvilor.ui.user.NeedPassDialog;
import java.util.Date;
import java.util.Map;
import obvilor.domain.workflow.Wfassignnotify;
import obvilor.system.workflow.common.WfCustomCondition;
import obvilor.domain.corp.Labor;
import obvilor.domain.corp.Laborgrps;
import obvilor.domain.workflow.Wfrole;
import obvilor.domain.workflow.Wftaskassign;
import obvilor.domain.workflow.Wftasknotify;
import obvilor.system.workflow.WFAssignLaborDialog;
import obvilor.system.workflow.common.WfCustomRole;
import java.util.ArrayList;
import java.util.Iterator;
import obvilor.domain.user.Ibsusers;
import obvilor.domain.workflow.Wfactionlist;
import obvilor.system.common.MobileMessage;
import obvilor.system.util.SendMail;
import obvilor.system.workflow.common.WFCustomAction;
import java.rmi.RemoteException;
import obvilor.domain.ibs.Ibstables;
import java.util.LinkedList;
import com.obvilor.zk.ui.event.Event;
import obvilor.domain.ibs.Ibsinskey;

/**
 * 框架的基础层服务功能实现
 *
 */
public class IBOBaseImpl implements IBOBaseSrv {
	/**
	 * Shared by all instances of this class. The message senders use it to record formatting and
	 * mail failures without interrupting the workflow step.
	 */
	private static Logger log = Logger.getLogger(IBOBaseImpl.class);

	/**
	 * Data access object behind every query, save, update and delete in this class. It is supplied
	 * through setBaseDao and is never checked for null, so it must be set before any data method
	 * runs.
	 */
	private IBOBaseDao baseDao;
	/**
	 * Entity class used when no record window supplies a main object. findById and findWithQuery
	 * fall back to it; findBy, findUniqueBy, findByLike and getCountByWhere(String) use it
	 * directly.
	 */
	private Class mainClass;

	private String mainTable;
	/**
	 * Holds the ready-made ' order by ...' suffix or an empty string. Because it is an instance
	 * field, an order set by one findWithQuery call stays in force for later calls and for
	 * getListWithPaging on the same service.
	 */
	private String orderBy = "";

	/**
	 * Record window this service is bound to. Besides supplying the main object and the app, it
	 * selects the dialog pages: when it is null, the workflow code opens the m_ variants of the
	 * .xul pages, and save and delete skip every window-related step.
	 */
	private RecWindow	recWnd = null;

	// 工作流自动流转标志-----为true时按默认选中的下一步操作执行
	private boolean wfAutoStart = false;

	// 工作流流转时重新选择工号标志
	private boolean reSelectLabors = false;

	// 工作流流转时发送邮件标志
	private boolean sendMail = false;

	// 工作流流转时发送短信标志
	private boolean sendSMS = false;



	/**
	 * 获取当前的UI界面
	 */
	public Session getUiSession() {
		// Executions.getCurrent() gives the execution of the request being served. Outside a UI
		// request, such as a timer job, there is none, so this throws a UiException rather than
		// returning null.
		Execution execution = Executions.getCurrent();

		if (execution == null) {
			throw new UiException("UI界面不存在!");
		}

		return execution.getDesktop().getSession();
	}

	/**
	 * 设置排序语句
	 *
	 * @param orderby
	 *            String 排序语句
	 */
	public void setOrderBy(String orderby) {
		// There are three outcomes. A value that Util.isNull flags clears the clause. A value with
		// text becomes ' order by ' plus its lower-cased form, e.g. 'Id DESC' gives ' order by id
		// desc'. A non-null value that Util.isNull lets through but that trims to nothing leaves
		// the previous clause unchanged. The whole text is lower-cased, so any quoted literal
		// inside it is lower-cased too.
		if (Util.isNull(orderby)) {
			this.orderBy = "";
		} else if (orderby.trim().length() > 0) {
			String orderby2 = orderby.toLowerCase();
			this.orderBy = " order by " + orderby2;
		}
	}

	/**
	 * 获取排序内容语句
	 *
	 * @return
	 */
	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * Get对象 通过ID获取唯一的一个对象
	 *
	 * @param id
	 *            原始数据类型的id
	 * @return Object
	 */
	public Object findById(Long id) throws Exception {

		// The class comes from the window's main object when there is one, so a bound window
		// overrides mainClass. With neither available, an IBSException is raised. Whatever the DAO
		// returns for the id, including its result for an unknown id, is passed back unchanged.
		Object mclazz = getMainObject();

		if (mclazz == null) {
			if (mainClass != null) {
				Object obj= this.getBaseDao().findById(mainClass,id);
				return	obj;
			} else {
				throw new IBSException("根据对象ID[" + id
						+ "]获取对象失败：主对象类不存在！");
			}
		} else {
			Object obj= this.getBaseDao().findById(mclazz.getClass(),id );
			return	obj;

		}

	}

	/**
	 * 通过查询语句where获取查询结果集
	 *
	 * @param where
	 * @return
	 * @throws Exception
	 */
	public List findWithQuery(String where) throws Exception {
		return findWithQuery(where, null);
	}

	public List findWithQuery(String where, String order) throws Exception {
		// 非空值才进行赋值,需要做一个特殊处理，可能服务会共享，造成之前更改的ORDER顺序不变
		if (Util.isNotNull(order)) {
			setOrderBy(order);
		}
		// Uses the same class choice as findById: the window's main object wins over mainClass.
		// The order clause sent to the DAO is always the shared field, so a null order here reuses
		// whatever an earlier call set.
		Object mclazz = getMainObject();

		if (mclazz == null) {
			if (mainClass != null) {
				return  getBaseDao().findWithQuery(mainClass,where,getOrderBy());
			} else {
				throw new IBSException("根据查询条件[" + where
						+ "]获取结果集列表失败：主对象类不存在！");
			}

		} else {
			return  getBaseDao().findWithQuery(mclazz.getClass(),where,getOrderBy());
		}

	}

	public List findWithQuery(Class clazz, String where) throws Exception {
		// Uses the given class instead of the main class, and the stored order clause is not
		// passed to the DAO.
		return  getBaseDao().findWithQuery(clazz,where);
	}

	public List findWithQuery(Class clazz, String where,String order) {
		// Passes the order text straight to the DAO, without the ' order by ' prefix that
		// setOrderBy adds, and leaves the stored clause untouched.
		return  getBaseDao().findWithQuery(clazz,where,order);
	}



	public List findBy(String property, Object value) {
		// Uses the mainClass field directly rather than the window's main object, so it depends on
		// setMainClass having been called.
		return getBaseDao().findBy(mainClass,  property,value);
	}

	public List findBy(Class clazz,String property,Object value){
		return	getBaseDao().findBy(clazz,  property,value);
	}


	public Object findUniqueBy(String property, Object value) {
		// Same as findBy: the mainClass field must be set, and the DAO decides what happens when
		// several rows match.
		return getBaseDao().findUniqueBy(mainClass,  property,value);
	}

	public Object findUniqueBy(Class clazz,String property,Object value){
		return	getBaseDao().findUniqueBy(clazz,  property,value);
	}



	public List findByLike(String property, String value) {
		return getBaseDao().findByLike(mainClass,  property,value);
	}
	public List findByLike(Class clazz,String property,String value){
		return	getBaseDao().findByLike(clazz,  property,value);
	}



	/**
	 * 保存前的处理
	 *
	 */
	public boolean beforeSave(Object obj) throws Exception{
		// Hook that save runs first. Returning false makes save stop silently, before any child
		// window save, update or insert. The base version always allows the save.
		return true;
	}

	/**
	 * 更新前的处理
	 *
	 */
	public boolean beforeUpdate(Object obj) throws Exception{
		// Hook that save runs after beforeSave, only for objects whose getId() is non-null.
		// Returning false aborts the save without an error.
		return true;
	}

	/**
	 * 插入前的处理
	 *
	 */
	public boolean beforeInsert(Object obj) throws Exception{
		// Hook that save runs only when getId() returns null, i.e. for a new record. Returning
		// false aborts before the parent flag update and the insert.
		return true;
	}

	/**
	 * 存储对象 1)只有一行记录的数据 2)可以循环保存的数据
	 *
	 * @param obj
	 *            Object
	 */
	public void save(Object obj) throws Exception {

		// The entity must have a public getId() returning Long. The id decides between insert and
		// update, and it is read before any hook runs, so a hook that assigns an id does not
		// switch the path.
		Method idMth = obj.getClass().getMethod("getId");


		Long id = (Long) idMth.invoke(obj);

		if (beforeSave(obj)==false) {
			return;
		}

		if (id == null) {
			if (beforeInsert(obj)==false) {
				return;
			}

		} else {
			if (beforeUpdate(obj)==false ) {
				return ;
			}
		}

		// 获取对象的子对象关系信息
		String ownertable = obj.getClass().getSimpleName().toUpperCase();

		// Relation metadata is keyed by the upper-cased simple class name. Child list windows are
		// found by relation name used as a component id, first among this window's fellows and
		// then, for a nested window with an owner and a parent, among the parent's fellows. Each
		// one found, other than this window itself, is saved before the main object is written.
		if (getRecWnd() != null && getChildRelation(ownertable) != null) {
			// 保存前的处理顺序问题，在显示记录界面（子窗口）不是最上级的窗口，那么它的子窗口应该要先进行保存存储子窗口的数据
			// 如果下面涉及到的保存计算由自定义完成，那么子窗口的存储完全是对应的记录，并且当前方法必须写在自定义的存储方法的上面

			Set<String> keys = getChildRelation(ownertable).keySet();

			for (String key : keys) {

				ListWindow childw = (ListWindow) getRecWnd()
						.getFellow(key);

				if (childw == null && getRecWnd().getOwnerWnd() != null
						&& getRecWnd().getParent() != null) {

					Component wndw = getRecWnd().getParent().getFellow(key);

					if (wndw != null && wndw instanceof ListWindow) {
						childw = (ListWindow) wndw;
					}
				}

				// 不是当前窗口才进行保存
				if (childw != null && !childw.getId().equals(getRecWnd().getId())) {
					childw.save();
				}
			}
		}

		// Updates go through this.update, so a subclass override of update is honoured, and
		// afterUpdate runs next. Inserts below call baseDao.saveObject directly.
		if (id != null) {
			this.update(obj);
			afterUpdate(obj);
		} else {

			RecWindow rec=getRecWnd();

			if(rec!=null && rec instanceof TMainWindow){

				TMainWindow tMain=(TMainWindow)rec;

				//检查父结构字段是否为空，如果不为空，则找到父记录，将其haschild改为是
				if(Util.isNotNull(tMain.getMainTree().getParentvalue())){
					// getParent finds the parent row by the tree's parent field. The parent's
					// haschild is set to 是 and written before the child itself is inserted.
					Object parentObj=getParent(obj);
					if(parentObj!=null){
						Method hasChild=parentObj.getClass().getMethod("setHaschild", String.class);
						hasChild.invoke(parentObj, "是");

						baseDao.updateObject(parentObj);
					}
				}
			}

			// afterInsert runs only after the DAO save returns, so a failing insert skips it.
			baseDao.saveObject(obj);
			afterInsert(obj);
		}

	}
	/**
	 * 插入后的处理
	 *
	 */
	public void afterInsert(Object obj) throws Exception{

	}
	/**
	 * 更新后的处理
	 */
	public void afterUpdate(Object obj) throws Exception{

	}
	/**
	 *获得父记录
	 */
	public Object getParent(Object obj) throws Exception{

		// Only a TMainWindow whose tree defines a parent field can yield a parent; every other
		// case returns null. The object's getParent() value has its single quotes doubled, e.g.
		// O'Neil becomes 'O''Neil', and is compared with that field; String.valueOf turns a null
		// code into the text null. When several rows match, the first is returned.
		RecWindow rec=getRecWnd();

		if(rec!=null && rec instanceof TMainWindow){

			TMainWindow tMain=(TMainWindow)rec;

			if(Util.isNotNull(tMain.getMainTree().getParentvalue())){

				String parentcode=(String)obj.getClass().getMethod("getParent").invoke(obj);

				List parentList=this.findWithQuery(tMain.getMainTree().getParentvalue()+" = '"+String.valueOf(parentcode).replace("'", "''")+"'" );

				if(parentList.size()>0){
					return parentList.get(0);
				}
			}
		}

		return null;
	}
	/**
	 * 删除前的处理
	 */
	public boolean beforeDelete(Object obj) throws Exception{

		// Hook that delete runs first. Returning false cancels the delete before the id check or
		// any cascade. The base version always allows it.
		return true;
	}


	/**
	 * 删除对象
	 *
	 * @param obj
	 *            Object
	 */
	public void delete(Object obj) throws Exception {

		if(beforeDelete(obj)==false){
			return;
		}

		// The id is read through Util.getValueFromObject rather than getId(). A null id stops the
		// delete with an IBSException before any related row is touched.
		Long id = (Long) Util.getValueFromObject(obj, "id");

		if (id == null) {
			throw new IBSException("要删除的对象ID值为空或者在数据库中不存在！");
		}

		// 到IBSRELATION 找TABLENAME=obj.getClass().getSimpleName().toUpperCase()
		// 对找到的每一个关系，如果设置了级联删除，则删除其所有子记录
		String ownertable = obj.getClass().getSimpleName().toUpperCase();

		// For each child relation of this table whose updelete flag passes Util.getBoolean,
		// deleteAllChild removes the matching child rows through the child table's own service, so
		// their cascades and hooks run too. Relations without the flag leave their child rows in
		// place.
		HashMap relations = getChildRelation(ownertable);
		if (relations != null) {
			Set<String> keys = relations.keySet();

			for (String key : keys) {
				Ibsrelation rel = (Ibsrelation) relations.get(key);
				if (Util.getBoolean(rel.getUpdelete())) {
					deleteAllChild(obj, rel.getRelname());
				}

			}
		}



		// 判断是否有文档数据
		if(this.getBaseDao().selectCountByWhere(Document.class,"ownertable='"+ownertable+"' and ownerid="+id)>0){
			// Document rows and version rows are both removed, keyed by the upper-cased table name
			// and the numeric id. This happens only when at least one document row exists.
			this.getBaseDao().executeSql("delete from document where ownertable='"+ownertable+"' and ownerid="+id);
			this.getBaseDao().executeSql("delete from docversion where ownertable='"+ownertable+"' and ownerid="+id);
		}
		// 判断该表的窗体内容是否有工作流的工具栏

		if (getRecWnd() != null) {
			// Workflow rows (assignments, notifications, instances and transitions) are purged
			// only when the bound window has workflow enabled. Without a window they stay.
			boolean flows = getRecWnd().isWfenabled();
			if (flows) {
				this.getBaseDao().executeSql("delete from wfassignment where ownertable='"+ownertable+"' and ownerid="+id);

				this.getBaseDao().executeSql("delete from wfassignnotify where ownertable='"+ownertable+"' and ownerid="+id);
				this.getBaseDao().executeSql("delete from wfinstance where ownertable='"+ownertable+"' and ownerid="+id);
				this.getBaseDao().executeSql("delete from wftrans where ownertable='"+ownertable+"' and ownerid="+id);
			}

		}
		RecWindow rec=getRecWnd();


		if(rec instanceof TMainWindow){

		    TMainWindow tMain=(TMainWindow)getRecWnd();



		    //1.是否存在子集关系

		    if(Util.isNotNull(tMain.getMainTree().getExpwhere())){

		    	// The tree's child expression is filled in from the object by Util.FormatSql and
		    	// counted against the same class. Any match blocks the delete with an exception,
		    	// so a tree has to be deleted from its leaves upward.
		    	if(this.getBaseDao().selectCountByWhere(obj.getClass(), Util.FormatSql(obj, tMain.getMainTree().getExpwhere()))>0){

		    		throw new Exception("该树结构有子集存在，不能直接删除，请选择从最底层进行进行删除！");

		    	}
		    }

		    //2、更改父记录的状态
		    if(Util.isNotNull(tMain.getMainTree().getParentvalue())){
		    	String parentcode=(String)obj.getClass().getMethod("getParent").invoke(obj);

		    	// Counts siblings, meaning rows with the same parent code and a different id. When
		    	// none remain, the parent's haschild is set to 否 and saved, the reverse of what
		    	// save does on insert.
		    	if(this.getBaseDao().selectCountByWhere(obj.getClass(), "parent='"+String.valueOf(parentcode).replace("'", "''")+"' and id<>"+id)<=0){
		    		Object parentObj=getParent(obj);
		    		if(parentObj!=null){
						Method hasChild=parentObj.getClass().getMethod("setHaschild", String.class);
						hasChild.invoke(parentObj, "否");
						baseDao.updateObject(parentObj);
		    		}
		    	}

		    }
		}

		// The row itself is removed last, after all its dependents, and afterDelete runs only when
		// this succeeds.
		baseDao.deleteObject(obj);

		afterDelete(obj);

	}
	/**
	 * 删除后的处理
	 *
	 */
	public void afterDelete(Object obj) throws Exception{
		// Empty hook that a subclass can override to act once the row is gone.
		;
	}

	public void deleteAllChild(Object obj, String relname) throws Exception {
		// Looks up the named relation among the object's child relations and does nothing when
		// either the map or the relation is missing. The child class and child service come from
		// the child table's metadata. Each row matched by the relation's list where, filled from
		// the parent by Util.FormatSql, is passed to that service's delete. Because that delete
		// cascades in turn, a chain of relations is removed depth first.
		if (obj == null) {
			throw new IBSException("删除子表记录失败：参数传递错误，没有主对象类传递！");
		}

		HashMap relations = getChildRelation(obj.getClass()
				.getSimpleName().toUpperCase());

		if (relations != null) {
			Ibsrelation rel = (Ibsrelation) relations.get(relname);
			if (rel != null) {
				// 先找出子记录表
				String ctablen = rel.getChild();

				// 找出这子记录表对应的SRV
				TableInfo ti = IBSServer.getIBSServer()
						.getTableInfo(ctablen);

				Class<?> clazz = Class.forName(ti.getIbstables()
						.getClassname());
				IBOBaseSrv childsrv = IBOSrvUtil.getSrv(ti
						.getIbstables().getTablename());

				String where = rel.getListwhere();

				List<Object> resultset = this.getBaseDao().findWithQuery(
						clazz, Util.FormatSql(obj, where));

				for (int i = 0; i < resultset.size(); i++) {
					Object childobj = resultset.get(i);

					// The method is looked up on the child service's runtime class, so an override
					// of delete(Object) in that service is the one that runs.
					Method delmtd = childsrv.getClass().getMethod("delete",
							Object.class);

					delmtd.invoke(childsrv, childobj);
				}

			}
		}

	}

	@Override
	public void update(Object obj) throws Exception {
		// Writes through the DAO without any hooks. save calls this for existing rows and runs
		// afterUpdate itself afterwards.
		baseDao.updateObject(obj);
	}

	/**
	 * Validation hook called before a workflow step commits; the instance is null when a process
	 * is being started. Returning false makes workflow return false with nothing written. The base
	 * version accepts every object.
	 */
	public boolean validData(Object wobj, Wfinstance instance)
			throws Exception {

			return true;

	}


	/**
	 * Variant called once the user has picked an action in a dialog. The action is null if the
	 * dialog closed without a choice. Returning false ends the step before any transition is
	 * recorded.
	 */
	public boolean validData(Object wobj, Wfinstance instance,
			Wfaction action) throws Exception {

		return true;

	}

	/**
	 * Equivalent to workflow(obj, false), i.e. an interactive submission with dialogs.
	 */
	public boolean workflow(Object obj) throws Exception {

		return workflow(obj, false);

	}

	// 提交工作流程
	public boolean workflow(Object obj, boolean selectlabors)
			throws Exception {

			// The boolean travels through workflow(obj, null, flag) into the four-argument method
			// as isNew, where it sets wfAutoStart. Despite its name here, it does not control
			// reselection of people; that flag is set by the action dialogs or by
			// setReSelectLabors.
			return workflow(obj, null, selectlabors);

	}
	public boolean workflow(Object obj, boolean selectlabors,
			Wfassignment design) throws Exception {
		// An assignment is required. In an automatic call the four-argument method sends from this
		// assignment. In an interactive call it is ignored, and the current user's own active task
		// is looked up instead.
		if (design != null ) {

			return workflow(obj, null, selectlabors,design);

		} else {
			throw new IBSException("没有代办任务，不能自动发送流程！");
		}
	}

	// 提交工作流程
	public boolean workflow(Object obj, String actname, boolean selectlabors)
			throws Exception {

			// The action name becomes the app argument of the four-argument method. It therefore
			// selects the process and is checked against the task's app; it does not name an
			// action.
			return workflow(obj, actname, selectlabors,null);

	}

	/**
	 * Starts a process instance for the record when none exists, otherwise sends the current task.
	 * isNew decides whether the call runs automatically, with no dialogs and default choices, or
	 * interactively.
	 */
	@Override
	public boolean workflow(Object ob, String app, boolean isNew, Wfassignment assignment) throws Exception {
		
		// A missing app is taken from the bound window and can still be null when there is no
		// window. isNew is stored in wfAutoStart, stays set on the service after this call, and
		// governs the helper methods below.
		if(Util.isNull(app))
		{
			app = this.getApp();
		}
		
		this.setWfAutoStart(isNew);
		
		// The owner must already be saved. Its instance is found by the upper-cased class name and
		// this id, and a null id stops the call with an IBSException.
		Long oid=(Long) ob.getClass().getMethod("getId").invoke(ob);
		String ownertable=ob.getClass().getSimpleName().toUpperCase();
		List<Wfinstance> rList;
		
		if(oid==null){
			throw new IBSException("对象ID不存在，没有保存记录或者保存对象出错！");
		}
		
		// Any instance for the record, active or closed, means no new one is started. Only the
		// first match is used in the existing-instance branch.
		rList = this.getBaseDao().findWithQuery(Wfinstance.class, "ownertable='"+ownertable+"' and ownerid="+oid);
		
		 //工作流实例不存在
		if(rList.size()<1){
			Wfprocess process=null;
			// This first query only checks that the table has some enabled process, whatever its
			// app or active flag, so the user gets a different message from the one below.
			List<Wfprocess> pList=this.getBaseDao().findWithQuery(Wfprocess.class, "tablename='"+ownertable+"' and enabled='是'");
			if(pList.size()<1){
				// When Messagebox.show fails, as it can with no UI to show it in, the same text is
				// thrown as an IBSException. Otherwise the method returns false after the message.
				try{
					Messagebox.show("工作流不存在，或者没有有效的工作流！");
				}catch(Exception e){
					throw new IBSException("工作流不存在，或者没有有效的工作流！");
				}
				return false;
			}
			
			// Process choice: with an app, active processes bound to that app are preferred, and
			// if there are none, those with an empty app are used. Without an app, only empty-app
			// processes count. Matches come newest id first.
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
					// An automatic start cannot ask which of several processes to use, so it
					// fails. Interactively, the start dialog lists them, and closing it without a
					// choice returns false.
					throw new IBSException("主表["+ownertable+"]和应用程序["+app+"]具有多个流程，不能自动启动，请修改流程！");
				}else{
					Map arg=new HashMap();
					arg.put("wfprocessList", pList);
					String action="/common/wfstart.xul";
					// A null record window switches every workflow dialog to its m_ page variant;
					// the same rule is applied in doAggreWfaction and doCompleteWfaction.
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
			// A process needs exactly one start node of type 开始 for its name and revision. Zero or
			// several stop with an exception.
			if(nodeList.size()==1)
			{
				//开始节点
				curNode=nodeList.get(0);
			}else{
				throw new Exception("启动流程出错，没有开始节点！");
			}
			
			// Only actions of type 空操作 leaving the start node are offered as routing choices, in
			// actorderby order. Actions of other types on the same edge run later as side effects.
			List<Wfaction> endActions=this.getBaseDao().findWithQuery(Wfaction.class, "startnodeid="+curNode.getId()+" and wfname='"+process.getWfname()+"' and wfrevision="+process.getWfrevision()+" and actiontype='空操作'", "order by actorderby");

			if(endActions.size()<=0)
			{
				throw new IBSException("执行工作流操作出错，该工作流没有任何操作！");
			}
			
			Wfaction endAction=null;
			Wftrans trans=null;
			
			String str="";
			
			int i;
			// An automatic start takes the first routing action in actorderby order, without
			// looking at defaultsel, and records a fixed remark. The interactive path lets the
			// user pick, then reads the remark and the reselect, mail and SMS flags back from the
			// dialog.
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
				// Boolean.parseBoolean returns true only for the text true, ignoring case, so a
				// missing entry leaves the flag false.
				this.reSelectLabors=Boolean.parseBoolean((String) p.get("selLabor"));
				this.sendMail=Boolean.parseBoolean((String) p.get("sendMail"));
				this.sendSMS=Boolean.parseBoolean((String) p.get("sendSMS"));
			}
			
			// Reached when the dialog closes without a selection. Nothing has been saved at this
			// point.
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
			// An automatic start records the fixed starter ADMIN. Otherwise the current user's
			// labornum is recorded, which requires a UI session.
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
				// The instance description is the process template filled in from the owner by
				// Util.FormatString.
				wfinstance.setDescription(Util.FormatString(ob, process.getWfinstdesc()));
			}

			// The instance is saved before the transition is built, so the transition's
			// setWfinstid and the later assignments can use its id.
			this.getBaseDao().saveObject(wfinstance);
			
			// On an automatic start the start transition carries no assigncode. Its priority is
			// always 0.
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
			// Non-routing actions with the same start and end nodes as the chosen edge run before
			// the move, in the DAO's order. doWFAction checks each one against its own condition.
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
				// doWFNextNode moves the instance along the chosen edge. Condition nodes are
				// resolved on the spot, so one call can pass several nodes before stopping at a
				// task, wait or end node.
				doWFNextNode(wfinstance, endAction, ob);
			}
			
		}else{
			// Existing instance: only the first match is used, and one whose active value is empty
			// or 否 is refused as closed.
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
				// Automatic sending uses the passed assignment or, lacking one, the first active
				// assignment of the instance, whoever holds it. With none, it throws.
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
				// Interactive sending needs an active assignment of this instance held by the
				// current user. The first such row is the one that gets completed.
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
				
				// When the call names an app, a task bound to a different app cannot be sent from
				// here. A task with no app passes.
				if(app!=null){
					if(curAssign.getApp()!=null && !curAssign.getApp().equals(app)){
						try{
							Messagebox.show("无法发送工作流，请在流程节点绑定的应用程序上发送工作流！");
						}catch(Exception e){
							throw new IBSException("无法发送工作流，请在流程节点绑定的应用程序上发送工作流！");
						}
						return false;
					}
				}
				
				// A task with needpass 是 requires the user to confirm in the password dialog;
				// cancelling returns false before anything is written. The automatic path skips
				// this check.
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
			// The instance's current node must be a task or wait node of the same process
			// revision. Any other type, or a missing node, stops with an exception.
			if(curNodes.size()>0)
			{
				curNode=curNodes.get(0);
			}
			else{
				throw new IBSException("发送流程出错，目前的工作流程任务节点[node id="+wfinstance.getCurnodeid()+"]不存在！");
			}
			
			if(wfAutoStart)
			{
				// Before an automatic send, the current node must have at least one routing action
				// with defaultsel 是. The check fails early here rather than inside
				// doCompleteWfaction.
				long actCnt=this.getBaseDao().selectCountByWhere(Wfaction.class, "startnodeid="+curNode.getId()+" and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and actiontype='空操作' and defaultsel='是'");
				if(actCnt<=0)
				{
					throw new IBSException("自动发送工作流出错，工作流节点["+curNode.getTitle()+"]下一步操作不存在默认操作，无法自动发送！");
				}
			}
			
			String isaggre=curNode.getIsaggre();
			// Countersign node (isaggre 是): while other people still hold active tasks here,
			// doAggreWfaction only records this person's choice and the node stays put. The last
			// holder's send goes through doCompleteWfaction and moves the instance on. In both
			// cases only this person's assignment is marked done.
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
				// Ordinary node: the active assignments are read before doCompleteWfaction runs.
				// Completing creates the next node's active assignments, and reading first keeps
				// those out of the cleanup loop below.
				List<Wfassignment> assList=this.getBaseDao().findWithQuery(Wfassignment.class,"wfinstid="+wfinstance.getId()+" and wfname='"+wfinstance.getWfname()+"' and wfrevision="+wfinstance.getWfrevision()+" and assignstatus='活动' and ownertable='"+wfinstance.getOwnertable()+"' and ownerid="+wfinstance.getOwnerid());
				
				if(!this.doCompleteWfaction(curAssign, wfinstance, curNode, ob))
				{
					return false;
				}
				 
				// Among the assignments read earlier, the sender's is marked done with an end
				// date, and the rest, held by others at the same node, are deleted. One person's
				// send therefore closes the task for everyone.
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
		
		// Cleared only on this path. The early false returns above leave any value a dialog set in
		// place for the next call on this service.
		this.reSelectLabors=false;
		
		return true;
	}

	/**
	 * 在会签节点上选择下一步操作，并保存流转记录
	 */
	private boolean doAggreWfaction(Wfassignment curAssign, Wfinstance winst,
			Wfnode curNode, Object ob) throws Exception {

		// Chooses a routing action (空操作) at a countersign node and records it as a 任务 transition
		// tied to the sender's assignment. It runs no side-effect actions and does not move the
		// instance; the move is left to the last holder's send.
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
			// The automatic path takes the first routing action, in actorderby order, whose
			// defaultsel passes Util.getBoolean. With none, it throws instead of guessing.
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
			// The countersign dialog also receives the instance. As with the start dialog, the
			// remark and the reselect, mail and SMS flags are read back from its parameter map.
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
		
		// Priority is copied from the assignment, so a countersign transition keeps the rank of
		// the person who sent it.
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

	/**************************工作流服务*********************************/
    private boolean doCompleteWfaction(final Wfassignment _wfassignment, final Wfinstance _wfinstance, Wfnode _wfnode, Object _mainObject) throws Exception {
    	// Chooses a routing action the same way as doAggreWfaction. After recording the 任务
    	// transition, it also runs the edge's non-routing actions and calls doWFNextNode, so the
    	// instance actually advances. It returns false, with nothing saved, when the dialog gives
    	// no action or validData rejects it.
    	final List _wfacList = this.getBaseDao().findWithQuery(Wfaction.class, "startnodeid="+_wfnode.getId()+" and wfname='"+_wfinstance.getWfname()+"' and wfrevision="+_wfinstance.getWfrevision()+" and actiontype='空操作'", "order by actorderby");
        if (_wfacList.size()<=0){
            throw new IBSException("执行发送工作流出错，该工作流节点["+_wfnode.getTitle()+"]没有下一步操作！");
        }

        Wfaction _retAction = null;
        String remark = null;
        
        // 工作流自动流转-----为true时按默认选中的下一步操作执行
        if(wfAutoStart){
			// Picks the first action, in actorderby order, that Util.getBoolean marks as the
			// default. When a node has several defaults, the earliest is always used.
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
			
            // Reads the same parameter keys as workflow and doAggreWfaction; the local reSelLabor
            // variable is reused for all three texts.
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

             // Side-effect actions on the same edge are ordered by id here, whereas the routing
             // choices above are ordered by actorderby. Each one receives the transition just
             // saved.
             if (_actionList.size()>0){
                 for(int i=0; i<_actionList.size(); i++)
                     doWFAction(_wfinstance, (Wfaction)_actionList.get(i), _trans, _mainObject);
             }

             // The instance moves to the action's end node only after the transition and the side
             // effects are written.
             doWFNextNode(_wfinstance, _retAction, _mainObject);
             return true;
        }else {
            return false;
        }
    }

    /**
     * The target is the action's end node within the action's own process name and revision, and
     * anything other than exactly one match throws. Four node types are handled: 条件 recurses
     * through doWFCondition, 任务 becomes current and receives assignments, 等待 only becomes current,
     * and 结束 closes the instance. Any other type throws.
     */
    private void doWFNextNode(Wfinstance _wfinstance, Wfaction _actionResult, Object _mainObject) throws Exception{
        // 根据工作流操作的结束节点ID取得下一个工作流节点
        List _wfnodeList = getBaseDao().findWithQuery(Wfnode.class,
                "id=" + _actionResult.getEndnodeid() + " and wfname='" + _actionResult.getWfname() + "' and wfrevision="+_actionResult.getWfrevision());
        if (_wfnodeList.size()!=1) {
            throw new IBSException("执行流程出错，["+_actionResult.getAction()+"]操作的没有下一个节点！");
        }

        Wfnode nextNode = (Wfnode)_wfnodeList.get(0);
        String _nodeType = nextNode.getNodetype();
        // A condition node never becomes current. curnodeid keeps its previous value until a task,
        // wait or end node is reached.
        if (_nodeType.equals("条件")) {
            doWFCondition(_wfinstance, nextNode, _mainObject);
        }else if (_nodeType.equals("任务")) {
            // 修改工作流主表为当前节点
            _wfinstance.setActive("是");
            // curnodeid is saved before doWFNodeAssigment runs, because the new assignments and
            // notifications copy the instance's current node id.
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
            // Active 否 closes the instance. doWFEnd runs next, then the instance's active
            // notifications are marked done and a closing 结束 transition with priority 0 is
            // written.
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
            // On an automatic run no person is recorded on the end transition. Otherwise the
            // current user's labornum is recorded, which requires a UI session.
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

    /**
     * Resolves a condition node immediately. The test picks exactly one routing action in the
     * matching direction (正向 when true, 反向 when false), writes a 正向判断 or 反向判断 transition, runs
     * that direction's non-routing actions, and recurses through doWFNextNode. With customclass 是,
     * the condition text is a WfCustomCondition class name; otherwise it is a where clause counted
     * against the owner's row. Zero routing actions, or two or more, throw.
     */
    private void doWFCondition(Wfinstance _wfinstance, Wfnode _wfnode, Object _mainObject) throws Exception {
        // 得到条件节点的判断条件
        String _condition = _wfnode.getCondition();
        String _iscustomclass = _wfnode.getCustomclass();
        if (_iscustomclass!=null&&_iscustomclass.equals("是")){
        	// A class name must contain a dot after its first character, so a name without a
        	// package, or one starting with a dot, is rejected before loading is attempted.
        	if (_condition==null||_condition.indexOf(".")<=0) {
            	throw new IBSException("执行条件判断[" + _wfnode.getTitle() + "]时，条件类["+_condition+"]执行出错！");
            }
        	
            WfCustomCondition _cc = null;
            try {
                // Failures to load or instantiate the class become IBSException with the node
                // title. Exceptions thrown by executeCondition itself are not wrapped here.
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
                 // The memo uses the node's description, or its title when Util.isNull flags the
                 // description.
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
                 // These side-effect actions are selected by start node and direction only, not by
                 // end node, so every non-routing action of that direction leaving this node runs.
                 for(int i=0; i<currActionList.size(); i++)
                     doWFAction(_wfinstance, (Wfaction)currActionList.get(i), _trans, _mainObject);

                 this.doWFNextNode(_wfinstance, _action, _mainObject);
            }else{
                // 根据操作查询“反向”-“空操作”的工作流配置表
                List _actionList = getBaseDao().findWithQuery(Wfaction.class,
                                                              "startnodeid="+_wfnode.getId()+" and ispositive='反向' and actiontype='空操作' and wfname='"+_wfnode.getWfname()+"' and wfrevision="+_wfnode.getWfrevision());
                // The 反向 branch mirrors the 正向 one, with the direction and the transition type
                // swapped; it needs exactly one backward routing action.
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
            // SQL form: the condition is wrapped with the owner's id and filled by Util.FormatSql
            // before counting. For example, owner id 42 with condition amount>1000 gives (id=42
            // and amount>1000), and a count above zero means true.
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

	/**
	 * Doubles single quotes so a value can sit inside a quoted literal, e.g. O'Neil becomes
	 * O''Neil. null stays null, which string concatenation then turns into the text null.
	 */
	private static String sqlText(String value)
	{
		return value==null?null:value.replace("'", "''");
	}

    /**
     * Builds the people for a task node in two passes. First, each Wftaskassign of the node is
     * checked against its condition and its role resolved to Labor rows, each replaced by a
     * delegate when a delegation is in force. People who pass isInSite go into laborlist, and into
     * mailLaborlist when mail is wanted. Second, the Wftasknotify rows are resolved the same way
     * into the copy-to maps. doWFAssignment and doWFNotify then save the rows, and messages
     * follow.
     */
    private void doWFNodeAssigment(Wfinstance wfinstance,Wfnode wfnode,Object wfbiz) throws Exception
    {
        //找出相应节点的任务分配设置,找到相应的人员
        HashMap laborlist=new HashMap();
        // Both maps are keyed by Labor, with the deciding Wftaskassign as the value. A later put
        // for a key the map treats as equal replaces the earlier setting, so a person gets one
        // assignment.
        HashMap mailLaborlist=new HashMap();
        List wftaskassignlist=getBaseDao().findWithQuery(Wftaskassign.class,"nodeid="+wfnode.getId()+" and wfname='"+wfnode.getWfname()+"' and wfrevision="+wfnode.getWfrevision());
        // A node with no task-assignment rows cannot hand out work, so it throws.
        if(wftaskassignlist.size()<1) throw new IBSException("发送任务分配出错：节点["+wfnode.getTitle()+"]没有配置任何任务接收的角色！");
        for(int i=0;i<wftaskassignlist.size();i++)
        {
            Wftaskassign wftaskassign=(Wftaskassign)wftaskassignlist.get(i);
            String roleid=wftaskassign.getWfrole();
            // Only the first role with this name is used. An unknown role name throws at the end
            // of this iteration.
            List wfrolelist=getBaseDao().findWithQuery(Wfrole.class, "wfrole='"+roleid+"'");
            if(wfrolelist.size()>0)
            {
                Wfrole role=(Wfrole)wfrolelist.get(0);
                boolean isNext=false;
                //判断分配条件：条件类或SQL条件，未设置条件则直接通过
                String wfassigncond=wftaskassign.getCondition();
                String assgnclassname=wftaskassign.getConditionclass();
                // Condition check: with conditionclass 是, the condition text is a
                // WfCustomCondition class name, and any failure becomes an IBSException. Otherwise
                // a non-empty condition is wrapped as (id=ownerid and condition) and counted on
                // the owner's class. An empty condition always passes.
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
                            // A delegation is in force when the person has a consign number and
                            // now falls inside the window. Both dates null always qualifies; with
                            // only an end date, now must be strictly before it; with only a start
                            // date, strictly after it; with both, strictly between. For example, a
                            // start date of yesterday with no end delegates, while a start date of
                            // tomorrow does not. A delegate number with no Labor row throws.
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
                            
                            // isInSite decides who gets the task, but the mail map is filled
                            // independently. A person filtered out by site can still be messaged
                            // when the task's emailnotify is 是 or sendMail or sendSMS is on.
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
                        // Each member row of the group is resolved separately. A member number
                        // with no Labor row throws, and a group with no members throws.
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
                        // Every Labor row with this department number gets the task, after
                        // delegation is applied. An empty department throws.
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
                        // The role value names a WfCustomRole class, instantiated on each call.
                        // Its laborList result is used as given; an empty list is not an error
                        // here and is left to the overall empty check after the loop.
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
                        // The role value names a property of the business object, which
                        // getRoleByField reads as text. The text is split on 、 only when the
                        // separator appears after the first character; e.g. A01、A02 gives A01 and
                        // A02, and empty pieces are dropped. Otherwise the whole text is treated
                        // as one number.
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
                                // Numbers read from the record are escaped with sqlText before
                                // being quoted into the query.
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
                        // Uses the same splitting as for field persons. Each named group is
                        // expanded to its members, and each member is resolved and delegated as in
                        // the plain group case.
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
                        // Uses the same splitting. Every person in each listed department gets the
                        // task, and a listed department with nobody in it throws.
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
                        // Any role type other than the seven handled above throws. The copy-to
                        // pass below and doWFTimeoutUp have their own matching chains, so a new
                        // type must be added to each.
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
        // With reselection on, the resolved people are shown in a dialog and only those picked get
        // tasks. Cancelling throws, so nothing is assigned and the caller's step stops.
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
            // Mail and SMS for task receivers go out right after the assignments are saved, before
            // the copy-to pass starts.
            doSendAssignMessage(wfinstance,mailLaborlist,wfbiz);
        }

        //任务抄送工作流，可以同时抄送多个任务节点，对于同一个人员就以最后的工作流为准
        HashMap labornotifylist=new HashMap();
        HashMap mailnotifylist=new HashMap();
        // Unlike task assignment, a node may have no copy-to rows; the two copy-to maps then stay
        // empty.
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
            // doWFNotify turns each copy-to entry into an active Wfassignnotify row.
            doWFNotify(wfinstance,wfbiz,labornotifylist);
        }
        //抄送人员邮件
        if(mailnotifylist.size()>0) {
            // Copy-to messages follow the same rules as task messages, but with a plain body and
            // no link.
            doSendNotifyMessage(wfinstance,mailnotifylist,wfbiz);
        }
    }

	/**
	 * Creates one active Wfassignment per receiver. App, role, priority, timeout, escalation role,
	 * deal type and task id come from the deciding Wftaskassign; process fields come from the
	 * instance. With roles null, every map entry is used; with a list, only people in both the
	 * list and the map get a task, in list order. The node id is the instance's curnodeid, so the
	 * instance must already point at the new node.
	 */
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
				// A null business object leaves the description template as it is. Otherwise
				// Util.FormatString fills it in from the object.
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
				// An unset needpass is stored as 否, so the password check in workflow always finds
				// an explicit value.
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

	/**
	 * Saves one active Wfassignnotify per copy-to person, with the same description and node id
	 * rules as doWFAssignment. doWFNextNode marks these rows done when the instance reaches an end
	 * node.
	 */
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

	/**
	 * Runs one side-effect action on the business object; null and routing actions are ignored.
	 * The condition is checked first: a WfCustomCondition class when conditionclass is 是, else a
	 * where clause on the owner row, else none. A false result skips the action. 更改状态 sets the
	 * status and status date, and 自定义类 runs a WFCustomAction class. 设置值1 to 设置值5 write the user's
	 * number, the time, fixed text, a Long or a Double. Unknown types do nothing.
	 */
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
				// For example, owner id 7 with condition status='B' gives (id=7 and status='B'),
				// counted after Util.FormatSql fills in placeholders.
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
			// An empty class name skips the custom action silently. The instance and the current
			// transition are passed in, so the class can read them.
			if (Util.isNotNull(actionstring)) {
				WFCustomAction wfcustomaction = (WFCustomAction) Class
						.forName(actionstring).newInstance();
				wfcustomaction.executeAction(this, wfinstance, wfaction,
						wftrans, pojo);
			}
		} else if (actionTypestr.equals("设置值1")) {
			// The target column comes from the Wfactionlist row whose action matches this action's
			// name. The setter is named set plus Util.toFirstUpcase of the column, and its
			// parameter type is fixed per action type.
			Wfactionlist alist = (Wfactionlist) getBaseDao().findUniqueBy(
					Wfactionlist.class, "action", wfaction.getAction());
			String tablecol = alist.getTablecol();
			// This type reads the current user, so it needs a UI session even on automatic runs.
			String labornum = getUserInfo().getLabornum();
			Method method = pojo.getClass().getMethod(
					"set" + Util.toFirstUpcase(tablecol),
					new Class[] { String.class });
			method.invoke(pojo, new Object[] { labornum });
			// Each set-value type saves the business object right away through updateObject.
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
			// The configured text is parsed, so text that is not a whole number throws
			// NumberFormatException; type 5 likewise needs a parseable decimal.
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

	/**
	 * Has an empty body, so reaching an end node does nothing beyond what doWFNextNode itself
	 * does.
	 */
	private void doWFEnd(Wfinstance wfinstance, Wfnode node, Object pojo)
			throws Exception {

	}

	/**
	 * Sends mail, and possibly an SMS, to each task receiver. One SendMail object is reused, with
	 * its To and Cc lists cleared and its subject reset for every person. The smssender bean may
	 * be absent, in which case only mail goes out. Formatting and mail failures are logged and the
	 * loop goes on, so one bad address does not stop the rest.
	 */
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
				// If formatting fails, the raw template is used for both the subject and the SMS
				// text.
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
			Execution exec = Executions.getCurrent(); // 定时任务（超时自动发送）里没有请求
			// The login link is absolute when a UI request is current and relative without one, as
			// in a timer job. It gets the app and record id parameters only when the person has a
			// user account.
			String loginurl = (exec == null ? "" : "http://" + exec.getServerName() + ":"
					+ exec.getServerPort() + "/" + exec.getContextPath()) + "/webui/login.xul";
			if (ibsuser != null) {
				loginurl = loginurl + "?app=" + wftaskassign.getApp()
						+ "&id=" + wfinstance.getOwnerid();
			}
			body = body
					+ "<html><head></head><body><h1>工作流程待办任务："
					+ sptask
					+ " <br>等待您的处理！"
					+ "<br><a href="
					+ loginurl
					+ " target=\"_blank\">立即处理！</a></h1></body></html>";

			// Mail needs an address with @ after its first character. Without one this person gets
			// no mail, though an SMS may still be sent.
			if (email != null && email.indexOf("@") > 0) {
				sendmail.getTo().clear();
				sendmail.getCc().clear();
				sendmail.addTo(email);
				String pass = null;
				try {
					// A RemoteException leaves pass null, so no extra copy is added. When the
					// product user matches one fixed value and sendSMS is on, a fixed address is
					// added as Cc.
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

			// An SMS goes out when the task's emailnotify is 是 or sendSMS is on; sendMail alone
			// does not trigger it.
			if ((wftaskassign.getEmailnotify() != null && wftaskassign
					.getEmailnotify().equals("是")) || sendSMS) {
				if (msh != null) {
					msh.executeSend("待办任务短信通知", sptask, new Date(), null,
							labor, "WFTASK", loginurl);
				}
			}
		}
	}

	/**
	 * Copy-to counterpart of doSendAssignMessage, with the same reuse, address, Cc and SMS rules.
	 * The mail body names the task but carries no link, while the SMS still gets the login link.
	 */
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
			Execution exec = Executions.getCurrent(); // 定时任务（超时自动发送）里没有请求
			String loginurl = (exec == null ? "" : "http://" + exec.getServerName() + ":"
					+ exec.getServerPort() + "/" + exec.getContextPath()) + "/webui/login.xul";
			if (ibsuser != null) {
				loginurl = loginurl + "?app=" + wftasknotify.getApp()
						+ "&id=" + wfinstance.getOwnerid();
			}
			body = body + "<html><head></head><body><h1>工作流程抄送通知："
					+ sptask + " ！</h1></body></html>";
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

	/**
	 * Returns true unless the setting has sitefilter 是 and the business table's authlevel is 组织级.
	 * In that case the object's getSitenum and getCorpnum are read, and if either is empty the
	 * person passes. A person from another corpnum fails. Within the same corpnum, a person with
	 * authalldept passes; otherwise a Deptance row must link the site number as deptnum to the
	 * person's deptnum as deptance.
	 */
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
													+ "'");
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

	/**
	 * Same test as the Wftasknotify overload above, applied to task-assignment settings.
	 * doWFTimeoutUp also uses it for escalation.
	 */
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
													+ "'");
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


    /**
     * Escalates an overdue assignment to its upwfrole. People are resolved from that role with the
     * same types and delegation rules as doWFNodeAssigment, but without conditions or splitting of
     * field values, into lists that keep duplicates. The old task is then closed, a 超时上报
     * transition is saved, each resolved person gets a new active assignment, and people on the
     * mail list get mail and, when the sender bean exists, an SMS.
     */
    @Override
    public void doWFTimeoutUp(Object owner, Wfassignment wfas) throws Exception {
        List sites = new ArrayList(); // 站内通知人员
        List mailsites = new ArrayList(); // 邮件通知人员
        String upwfrole = wfas.getUpwfrole();
        List rl = getBaseDao().findBy(Wfrole.class, "wfrole", upwfrole);
        if (rl.size() > 0) {
            Wfrole wfrole = (Wfrole) rl.get(0);
            // The instance, the task setting and the node are loaded by the ids stored on the
            // assignment. They feed the custom roles, the site filter and the countersign test.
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

                        // Unlike task assignment, only the task's own emailnotify 是 puts someone
                        // on the mail list here; sendMail and sendSMS are not consulted.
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
                // Field values are taken as one number or name, without the 、 splitting done at
                // task assignment. An empty field adds nobody and does not throw.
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

            // If nobody resolves within the site filter, the escalated task would have no holder,
            // so this throws before anything is changed.
            if (sites.size() <= 0) {
                throw new IBSException("流程超时上报处理出错：节点[" + wfnode.getTitle()
                        + "]任务没有分配给任何人，请检查节点角色配置是否正确！");
            } else {
                // On a countersign node only the overdue assignment is closed, leaving the other
                // holders' tasks open. On other nodes every active assignment of the instance is
                // marked done, not deleted as in a normal send.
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

                // The memo accumulates: the previous lastmemo, if any, is kept and a bracket
                // naming the old and the new role is appended, so repeated escalations read as a
                // chain.
                String memo = "";
                if (Util.isNull(wfas.getLastmemo())) {
                    memo = "[" + wfas.getWfrole() + " 超时未处理，上报给 "
                            + upwfrole + " ]";
                } else {
                    memo = wfas.getLastmemo() + "[" + wfas.getWfrole()
                            + " 超时未处理，上报给 " + upwfrole + "]";
                }

                Wftrans wftran = new Wftrans();
                // This transition has no action id, and its node type is read again from the node
                // row.
                wftran.setAssignid(wfas.getId());
                wftran.setMemo(memo);
                wftran.setNodeid(wfas.getNodeid());
                wftran.setNodetype(((Wfnode) getBaseDao().findById(
                        Wfnode.class, wfas.getNodeid())).getNodetype());
                wftran.setOwnerid(wfas.getOwnerid());
                wftran.setOwnertable(wfas.getOwnertable());
                wftran.setTransdate(new Date());
                wftran.setTranstype("超时上报");
                wftran.setWfinstid(wfas.getWfinstid());
                wftran.setWfname(wfas.getWfname());
                wftran.setWfrevision(wfas.getWfrevision());
                wftran.setPriority(wfas.getPriority());
                getBaseDao().saveObject(wftran);

                // The new tasks copy description (with a fixed prefix), app, priority, task and
                // node from the old one, take upwfrole as their role, and get dealtimeout 0.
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
                    // The subject is the formatted description, but the mail body uses the raw
                    // description. The SMS goes to every person on the mail list, whether or not
                    // they have a valid address.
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
                        Execution exec = Executions.getCurrent(); // 定时任务里没有请求
                        String uri = (exec == null ? "" : "http://" + exec.getServerName() + ":"
                                + exec.getServerPort() + "/" + exec.getContextPath()) + "/webui/login.xul";
                        if (iu != null) {
                            uri += "?app=" + wfts.getApp()
                                    + "&id=" + wf.getOwnerid();
                        }

                        String context = "<html><head></head><body><h1>超时未处理的待办任务上报给您："
                                + wfas.getDescription()
                                + " <br> 等待您处理！</h1></body></html>";
                        if (email != null && email.indexOf("@") > 0) {
                            sendmail.getTo().clear();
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

	/**
	 * 改变流程的状态
	 * 
	 * @param owner
	 * @param newstatus
	 * @throws Exception
	 */
	public void changeStatus(Object owner, String newstatus) throws Exception {
		// The owner must have public setStatus(String) and setStatusdate(Date) methods. Status and
		// date are set together and saved at once; 更改状态 actions and withdrawals come through here.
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
		// Returns every Wftrans transition of the record, highest priority first. The record is
		// identified by its upper-cased class name and getId().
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
		// Maximum over the record's transition priorities. With no rows the DAO gives null, which
		// becomes 0.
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
		// Takes the priority of the current user's first active assignment for this record, in the
		// DAO's order. No assignment, or a null priority, gives 0.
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
		// Counts assignments of every status, not only active ones, when taking the current user's
		// maximum.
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
		// True when at least one instance for the record has active 是.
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
		// Withdraws the current user's last step on a record; the user comes from the session's
		// laborinfo. If the active instance has no task-linked transitions, it is still at its
		// start. Then, if this user started it, the instance, its transitions and its assignments
		// are deleted and the status is set to 流程未启用; otherwise the request is refused. In every
		// other case, the user's most recently started completed assignment is handed to
		// wfreturn(Wfassignment).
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

		// Transitions with an assignid come from task sends. A count of zero means only the start
		// transition exists.
		int wftcounts = this.getBaseDao().selectCountByWhere(Wftrans.class,
				"ownerid=" + ownerid + " and " + "ownertable='" + ownertable + "' and assignid is not null");

		if (wftcounts <= 0) {
			// 此时只有开始节点的wftrans，要确认一下 当前登录人之前有没有发送过该记录
			wftcounts = this.getBaseDao().selectCountByWhere(Wftrans.class,
					"wfinstid=" + wfinstance.getId() + " and " + "transtype='开始' and assigncode='" + labornum + "'");
			if (wftcounts > 0) {
				// 删除此wfinstance及其wftrans、wfassignment记录，修改owner的状态为未启用
				this.getBaseDao().deleteObject(wfinstance);
				// The deleted instance object is still held in memory, so its id is used for the
				// transition and assignment deletes that follow.
				List triobjs = this.getBaseDao().findWithQuery(Wftrans.class,
						"wfinstid=" + wfinstance.getId());
				this.getBaseDao().deleteBatch(triobjs);
				changeStatus(owner, "流程未启用");
				List assignlist = this.getBaseDao().findWithQuery(Wfassignment.class, "wfinstid=" + wfinstance.getId());
				this.getBaseDao().deleteBatch(assignlist);
				return true;
			} else {
				// Here the message path returns false inside the try block. Only a failure to show
				// the message becomes an IBSException.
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
		// Sorting by startdate in descending order picks the user's most recently started
		// completed task.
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
		// Reopens the node of a completed assignment. It refuses when the instance is missing or
		// closed, when no transition references the assignment, or when a later transition exists
		// at another node. Otherwise it re-runs the side-effect actions on the edge from the
		// previous node, sets all active assignments to 取消, points the instance back at this node,
		// and gives the same person a new active assignment plus a 撤回 transition.
		if (wfas == null) {
			throw new IBSException("工作流已处理任务不存在，不能执行撤回操作！");
		}
		Long ownerid = wfas.getOwnerid();
		String ownertable = wfas.getOwnertable();
		Long wfinstid = wfas.getWfinstid();
		Ibstables ibst = IBSServer.getIBSServer().getIbstables(ownertable);
		// The owner is loaded through the class name registered for the assignment's table, so the
		// re-run side-effect actions act on the real business record.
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
			// A later transition means one with a larger id. Any such transition at a different
			// node shows the flow has moved on, and that blocks the withdrawal.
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
			// Looks at earlier transitions at other nodes, excluding withdrawals, newest transdate
			// first. The first one is treated as the step that led into this node.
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
				// Re-running these non-routing actions reapplies what entering this node did, for
				// example a status change configured on that edge.
				if (actionlist.size() > 0) {
					for (int i = 0; i < actionlist.size(); i++) {
						doWFAction(wfinstance, (Wfaction) actionlist.get(i), beforWftrans, owner);
					}
				}
				// 将所有当前流程中活动的wfas取消
				List wfas_list = this.getBaseDao().findWithQuery(Wfassignment.class,
						"wfinstid=" + wfinstance.getId() + " and assignstatus='活动'");
				// Active tasks are marked 取消 rather than deleted, so they remain in the history.
				for (int i = 0; i < wfas_list.size(); i++) {
					Wfassignment wfas1 = (Wfassignment) wfas_list.get(i);
					wfas1.setAssignstatus("取消");
					this.getBaseDao().updateObject(wfas1);
				}

				// 修改wfinstance的当前节点
				wfinstance.setCurnodeid(wfnode.getId());
				// curnodeid returns to the reopened node, undoing the move that followed it.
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
				// copyFromObject already skips getId; the id is also set to null here so the copy
				// is saved as a new row, and it is linked to the new assignment.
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
		// Administrator rollback; the owner record is loaded first. With node and action both
		// null, the instance and its active assignments are deleted, a 回退 transition by ADMIN is
		// saved, and the owner's status becomes mes. With both given, active assignments are
		// deleted, a 回退 transition is saved, the side-effect actions run, and doWFNextNode moves
		// the instance along wfaction; wfnode only names the target in the memo. Any other
		// combination returns false.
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
				// The current node is read after the instance is deleted, from the object still in
				// memory, so the memo can name where the flow stood.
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

	/**
	 * Has an empty body, so reassignment does nothing in this class.
	 */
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
		// The field name must be non-blank and contain no dot, so only direct properties are read,
		// through a getter named get plus Util.toFirstUpcase of the name. A missing getter, or any
		// exception it throws, becomes an IBSException naming the class. A null value returns
		// null; anything else returns its String.valueOf text, so a numeric field becomes its
		// digits.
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
		// Builds a new instance with the public no-argument constructor. Each getter declared on
		// the class itself, except getId, is copied through the setter of the same name and return
		// type, e.g. getName() into setName(String). Inherited getters are not copied, a getter
		// without a matching setter throws NoSuchMethodException, and a class that declares no
		// methods yields null.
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
		// Does the same getter-to-setter copy into an existing target, looking the setters up on
		// the target's class. The target is returned even when the source declares no methods.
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
		// Returns an empty LinkedList when the parent's table has no child relations or none with
		// this name. Otherwise the child class is loaded from the child table's metadata and
		// queried with the relation's list where, filled from the parent by Util.FormatSql, with
		// an empty order.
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
		// Same lookup as getListByRelation, but counting instead of loading; a missing relation
		// counts as 0.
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

    /**
     * 通过ORM技术获得strHql条件下的指定长度的数据。
     * @param obj Class 主对象
     * @param strHql String
     * @param pageSize int
     * @return List 返回对象的List集合
     */
    @Override
    public List getListWithPaging(Object obj, String strHql, int pageIndex, int pageSize) {
        // Builds an HQL string from the object's fully qualified class name, an optional where,
        // and the stored order clause. For example, a where of status='A' with the order ' order
        // by id' gives from <class> where status='A'  order by id. The object supplies only its
        // class.
        if (Util.isNotNull(strHql) ) {
            strHql = "where " + strHql;
        }
        else
            strHql="";
        String sql="from " + obj.getClass().getName() + " " + strHql + " " + getOrderBy();
        return getBaseDao().selectListByHqlWithPaging(sql, pageIndex, pageSize);
    }

    @Override
    public int getRowCountByWhere(Object obj, String strHql) {
        // Counts rows of the object's runtime class. The where text goes to the DAO without the
        // where keyword that getListWithPaging adds.
        return getBaseDao().selectCountByWhere(obj.getClass(), strHql);
    }

    @Override
    public int getCountByWhere(Class cls, String strHql) {
        return getBaseDao().selectCountByWhere(cls, strHql);
    }


    /**
     * 通过ORM技术获得主对象在strHql条件下的记录数。
     * 此方法基于Dao中的selectCountByWhere方法
     * @param strHql String
     * @return int 记录数
     */
    @Override
    public int getCountByWhere(String strHql) {
        // Uses the mainClass field, not the window's main object.
        return getBaseDao().selectCountByWhere(getMainClass(),strHql);
    }

    @Override
    public String genInskey(String strInskey) throws Exception{
        // 转义单引号，防止查询注入
        String safeInskey = String.valueOf(strInskey).replace("'", "''");
        // The stored inskey must equal the upper-cased input, so keys must be kept in upper case
        // to match mixed-case input. The counter is advanced by its seed and saved before the
        // value is returned: prefix PO, curvalue 100 and seed 5 store 105 and return PO105. A
        // missing prefix adds nothing, and an unknown key returns an empty string.
        List lst = getBaseDao().findWithQuery(Ibsinskey.class,"inskey=upper('"+safeInskey+"')");
        if (lst.size()>0){
            Ibsinskey inskey = (Ibsinskey)lst.get(0);
            String prefix = inskey.getPrefix()==null? "":inskey.getPrefix();
            long curvalue = inskey.getCurvalue();
            long sba = inskey.getSeed();
            curvalue += sba;
            inskey.setCurvalue(curvalue);
            getBaseDao().updateObject(inskey);

            return prefix+ curvalue;
        }
        return "";
    }

    public HashMap getChildRelation(String flowname){
        // Relation metadata comes from the server's map, keyed by upper-cased table name. The
        // returned map holds Ibsrelation values keyed by relation name, which save uses as
        // component ids and deleteAllChild as relation names. It is null when the table has no
        // entry.
        HashMap tmphm = null;
        try {
            tmphm = IBSServer.getIBSServer().getIbsrelationinfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        RelationInfo ri = (RelationInfo)tmphm.get(flowname.toUpperCase());
        if (ri!=null)
            return ri.getChildRelationInfo();
        else
            return null;
    }

    public HashMap getOutRelation(String flowname){
        // Same lookup as getChildRelation, but returns the table's outgoing relations instead.
        HashMap tmphm = null;
        try {
            tmphm = IBSServer.getIBSServer().getIbsrelationinfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        RelationInfo ri = (RelationInfo)tmphm.get(flowname.toUpperCase());
        if (ri!=null)
            return ri.getOutRelationInfo();
        else
            return null;
    }

    public Labor getLaborInfo(){
        // Reads the Labor stored under laborinfo in the UI session. getUiSession throws outside a
        // UI request, so this cannot serve timer jobs.
        Session sess = getUiSession();
        if (sess==null) return null;
        return (Labor) sess.getAttribute("laborinfo");
    }

    @Override
    public Ibsusers getUserInfo(){
        // Reads the Ibsusers stored under userinfo; the workflow code takes the current user's
        // labornum from here.
        Session sess = getUiSession();
        if (sess==null) return null;
        return (Ibsusers) sess.getAttribute("userinfo");
    }

    public Object getMainObject(){
        // Returns the window's current main object, or null without a window. Its class takes
        // precedence over mainClass in findById and findWithQuery.
        if (getRecWnd()!=null)
            return getRecWnd().getMainObject();
        return null;
    }

    @Override
    public void evict(Object o){
        getBaseDao().evict(o);
    }

    @Override
    public String getApp(){
        // App of the bound window. The four-argument workflow uses it when no app is passed.
        if (getRecWnd()!=null)
            return getRecWnd().getApp();
        return null;
    }

    @Override
    public RecWindow getRecWnd() {
        return recWnd;
    }

    @Override
    public void setRecWnd(RecWindow recWnd) {
        this.recWnd = recWnd;
    }

    @Override
    public IBOBaseDao getBaseDao() {
        return baseDao;
    }

    @Override
    public void setBaseDao(IBOBaseDao baseDao) {
        this.baseDao = baseDao;
    }

    /**
     * 客户操作的主数据对象
     * @return Class
     */


    @Override
    public Class getMainClass() {
        return mainClass;
    }

    @Override
    public void setMainClass(Class mainClass) {
        this.mainClass = mainClass;
    }

    /**
     * 是否允许提交时自动启动流程
     * @return boolean
     */

    public boolean isWfAutoStart() {
        // Every call to the four-argument workflow sets this from isNew, so it reflects the last
        // submission made on this service.
        return wfAutoStart;
    }

    /**
     * 设置是否允许提交时自动启动流程
     * @param wfAutoStart boolean
     */

    public void setWfAutoStart(boolean wfAutoStart) {
        this.wfAutoStart = wfAutoStart;
    }

    /**
     * 当前操作的主对象对应数据库表名称
     * @return String
     */

    public String getMainTable() {
        return mainTable;
    }
    /**
     * 设置当前操作的主对象对应数据库表名称
     * @param mainTable String
     */

    public void setMainTable(String mainTable) {
        this.mainTable = mainTable;
    }

    /**
     * 重新选择人员标志
     */

    public boolean isReSelectLabors() {
        // doWFNodeAssigment reads this to decide whether the person dialog appears. The action
        // dialogs set it, and a successful workflow call clears it at the end.
        return reSelectLabors;
    }

    /**
     * 设置重新选择人员标志
     */

    public void setReSelectLabors(boolean reSelectLabors) {
        this.reSelectLabors = reSelectLabors;
    }

    /**
     * 是否发邮件标志
     * @return boolean
     */

    public boolean isSendMail() {
        // When true, doWFNodeAssigment puts every resolved person on the mail list, whatever the
        // task's emailnotify says.
        return sendMail;
    }

    /**
     * 设置是否发邮件标志
     * @param sendMail boolean
     */

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }

    /**
     * 是否发短信
     * @return boolean
     */

    public boolean isSendSMS() {
        // When true, people are put on the mail list and sent an SMS, and for one product user a
        // fixed Cc address is added to their mail.
        return sendSMS;
    }

    /**
     * 设置是否发短信
     * @param sendSMS boolean
     */

    public void setSendSMS(boolean sendSMS) {
        this.sendSMS = sendSMS;
    }


    /**
     * 固定不消息事件
     */
    private class NullClick {
        private void onEvent(Event event) throws UiException {
        }
        private boolean isAsap()
        {
            return true;
        }
    }
}
