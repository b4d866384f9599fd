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

public class IBOBaseImpl implements IBOBaseSrv {
	private static Logger log = Logger.getLogger(IBOBaseImpl.class);

	private IBOBaseDao baseDao;
	private Class mainClass;

	private String mainTable;
	private String orderBy = "";

	private RecWindow	recWnd = null;

	private boolean wfAutoStart = false;
	private boolean reSelectLabors = false;

	private boolean sendMail;
	private boolean sendSMS;



	/**
	 * 获取当前的UI界面
	 */
	public Session getUiSession() {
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
		return  getBaseDao().findWithQuery(clazz,where);
	}

	public List findWithQuery(Class clazz, String where,String order) {
		return  getBaseDao().findWithQuery(clazz,where,order);
	}



	public List findBy(String property, Object value) {
		return getBaseDao().findBy(mainClass,  property,value);
	}

	public List findBy(Class clazz,String property,Object value){
		return	getBaseDao().findBy(clazz,  property,value);
	}


	public Object findUniqueBy(String property, Object value) {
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
		return true;
	}

	/**
	 * 更新前的处理
	 *
	 */
	public boolean beforeUpdate(Object obj) throws Exception{
		return true;
	}

	/**
	 * 插入前的处理
	 *
	 */
	public boolean beforeInsert(Object obj) throws Exception{
		return true;
	}

	/**
	 * 存储对象 1)只有一行记录的数据 2)可以循环保存的数据
	 *
	 * @param obj
	 *            Object
	 */
	public void save(Object obj) throws Exception {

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

		if (id != null) {
			this.update(obj);
			afterUpdate(obj);
		} else {

			RecWindow rec=getRecWnd();

			if(rec!=null && rec instanceof TMainWindow){

				TMainWindow tMain=(TMainWindow)rec;

				//检查父结构字段是否为空，如果不为空，则找到父记录，将其haschild改为是
				if(Util.isNotNull(tMain.getMainTree().getParentvalue())){
					Object parentObj=getParent(obj);
					if(parentObj!=null){
						Method hasChild=parentObj.getClass().getMethod("setHaschild", String.class);
						hasChild.invoke(parentObj, "是");

						baseDao.updateObject(parentObj);
					}
				}
			}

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

		Long id = (Long) Util.getValueFromObject(obj, "id");

		if (id == null) {
			throw new IBSException("要删除的对象ID值为空或者在数据库中不存在！");
		}

		// 到IBSRELATION 找TABLENAME=obj.getClass().getSimpleName().toUpperCase()
		// 对找到的每一个关系，如果设置了级联删除，则删除其所有子记录
		String ownertable = obj.getClass().getSimpleName().toUpperCase();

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
			this.getBaseDao().executeSql("delete from document where ownertable='"+ownertable+"' and ownerid="+id);
			this.getBaseDao().executeSql("delete from docversion where ownertable='"+ownertable+"' and ownerid="+id);
		}
		// 判断该表的窗体内容是否有工作流的工具栏

		if (getRecWnd() != null) {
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

		    	if(this.getBaseDao().selectCountByWhere(obj.getClass(), Util.FormatSql(obj, tMain.getMainTree().getExpwhere()))>0){

		    		throw new Exception("该树结构有子集存在，不能直接删除，请选择从最底层进行进行删除！");

		    	}
		    }

		    //2、更改父记录的状态
		    if(Util.isNotNull(tMain.getMainTree().getParentvalue())){
		    	String parentcode=(String)obj.getClass().getMethod("getParent").invoke(obj);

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

		baseDao.deleteObject(obj);

		afterDelete(obj);

	}
	/**
	 * 删除后的处理
	 *
	 */
	public void afterDelete(Object obj) throws Exception{
		;
	}

	public void deleteAllChild(Object obj, String relname) throws Exception {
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

					Method delmtd = childsrv.getClass().getMethod("delete",
							Object.class);

					delmtd.invoke(childsrv, childobj);
				}

			}
		}

	}

	@Override
	public void update(Object obj) throws Exception {
		baseDao.updateObject(obj);
	}

	public boolean validData(Object wobj, Wfinstance instance)
			throws Exception {

			return true;

	}


	public boolean validData(Object wobj, Wfinstance instance,
			Wfaction action) throws Exception {

		return true;

	}

	public boolean workflow(Object obj) throws Exception {

		return workflow(obj, false);

	}

	// 提交工作流程
	public boolean workflow(Object obj, boolean selectlabors)
			throws Exception {

			return workflow(obj, null, selectlabors);

	}
	public boolean workflow(Object obj, boolean selectlabors,
			Wfassignment design) throws Exception {
		if (design != null ) {

			return workflow(obj, null, selectlabors,design);

		} else {
			throw new IBSException("没有代办任务，不能自动发送流程！");
		}
	}

	// 提交工作流程
	public boolean workflow(Object obj, String actname, boolean selectlabors)
			throws Exception {

			return workflow(obj, actname, selectlabors,null);

	}
}
