/*
 * Declares the contract for a service over a domain bean: lookups by id, query text, property,
 * pattern or relation, saving and deleting with paired before and after hooks, workflow moves with
 * priority checks, paged and counted queries, and copying one object into another. It also exposes
 * the DAO, record window, UI session, current user, app string, main class and order-by text that
 * implementations work with. Only signatures are given here, so the order in which hooks run and
 * how the shared state is used depend on the implementing class.
 */
package obvilor.system;

import com.obvilor.zk.ui.Session;

import obvilor.domain.user.Ibsusers;
import obvilor.domain.workflow.Wfaction;
import obvilor.domain.workflow.Wfassignment;
import obvilor.domain.workflow.Wfinstance;
import obvilor.domain.workflow.Wfnode;
import obvilor.system.ui.RecWindow;

import java.util.List;

public interface IBOBaseSrv {
	
	/**
	 * Lookup by id; like most members here it declares a broad Exception, so callers must catch or
	 * rethrow it.
	 */
	public Object findById(Long id)
	throws Exception;
	
	public List findWithQuery(String q, String o) throws Exception;
	public List findWithQuery(String where) throws Exception;
	/**
	 * The Class overloads name the type to query; the overloads without it carry no type in their
	 * signature.
	 */
	public List findWithQuery(Class clazz, String q) throws Exception;
	public List findWithQuery(Class clazz, String q, String o) 
	throws Exception;
	
	/**
	 * findBy, findUniqueBy and findByLike declare no checked exception, unlike the query methods
	 * above, and findUniqueBy returns one Object rather than a List.
	 */
	public List findBy(String property, Object value);
	
	public List findBy(Class clazz, String property, Object value);

	public Object findUniqueBy(String property, Object value);
	
	public Object findUniqueBy(Class clazz, String property, Object value);

	public List findByLike(String property, String value);	
	
	public List findByLike(Class clazz, String property, String value);	
	
	public RecWindow getRecWnd();
	
	public void setRecWnd(RecWindow recWnd);
	
	public Session getUiSession();

	/**
	 * Setter pair lets the DAO be supplied to the service from outside.
	 */
	public IBOBaseDao getBaseDao();
	public void setBaseDao(IBOBaseDao baseDao);
	
	public void setOrderBy(String orderBy);
	
	public String getOrderBy();
	
	public void update(Object bean) throws Exception;
	
	/**
	 * The before hooks return boolean while the after hooks return void, so only the before stage
	 * hands a result back to its caller.
	 */
	public boolean beforeSave(
					Object bean) 
					throws Exception;
	
	public boolean beforeInsert(
                Object bean)
                throws Exception;
	
	public boolean beforeUpdate(
                Object bean)
                throws Exception;
	
	public void save(Object bean) throws Exception;
	
	public void afterInsert(
				Object bean) throws Exception;
	
	public void afterUpdate(
	            Object bean) throws Exception;
	
	public void delete(Object bean) throws Exception;
	
	public boolean beforeDelete(
            Object bean)throws Exception;
	
	public void afterDelete(
            Object bean)throws Exception;
	
	/**
	 * Three relation queries on a bean, two returning lists and one an int count.
	 */
	public List findByRelation(Object bean, String relation) throws Exception;
	
	public List getListByRelation(Object bean, String relation) throws Exception;
	
	public int getCountByRelation(Object bean, String relation) throws Exception;
	
	public boolean validData(Object bean, Wfinstance wfinstance)
			throws Exception;
	
	/**
	 * This overload adds a Wfaction to the bean and instance being checked.
	 */
	public boolean validData(Object bean, Wfinstance wfinstance, Wfaction action)
			throws Exception;

	/**
	 * Workflow overloads add, in turn, a new-instance flag, an assignment and an action id string;
	 * each returns boolean.
	 */
	public boolean workflow(Object bean) 
					throws Exception;
	public boolean workflow(Object bean, boolean isNewInstance) 
					throws Exception;
	public boolean workflow(Object bean, boolean isNewInstance, 
					Wfassignment assign) 
					throws Exception;
	
	public boolean workflow(Object bean, String wfActionId, 
					boolean isNewInstance) 
					throws Exception;

	public boolean workflow(Object bean, String wfActionId, 
					boolean isNewInstance, 
					Wfassignment assign) 
					throws Exception;
	
	//对超时的流转进行掉级处理
	public void doWFTimeoutUp(Object bean, 
					Wfassignment assign) 
					throws Exception;
	
	public void changeStatus(
			Object bean,
		    String newStateId) 
			throws Exception;
	
	//查找流转赋权列表
	public List getWFPriorityList(
					Object bean) 
					throws Exception;
	
	/**
	 * These priority queries return long values, separate from the List returned by
	 * getWFPriorityList.
	 */
	public long getWFMaxPriority(Object bean)
					throws Exception;
	public long getWFMyPriority(Object bean)
					throws Exception;
	public long getWFMyMaxPriority(Object bean)
					throws Exception;
	
	public boolean wfreturn(Object bean) 
					throws Exception;
	/**
	 * The admin variant takes instance, node, action and an assignee id instead of a bean.
	 */
	public boolean wfreturnByAdmin(Wfinstance wfinstance, Wfnode node, Wfaction action, String assigntoId) 
					throws Exception;
	
	public boolean wfreturn(Wfassignment assignment) throws Exception ;
	
	public void wfReassign(Object bean, Wfassignment assign, String reassignReason)
					throws Exception;
	
	/**
	 * Paging takes the page number and page size as ints; getRowCountByWhere takes the same bean
	 * and where text.
	 */
	public List getListWithPaging(Object bean, String where, int pageNum,
	                                int pagesize);
	public int getRowCountByWhere(Object bean, String where);
	
	/**
	 * Count overloads with and without an explicit Class.
	 */
	public int getCountByWhere(String where);
	public int getCountByWhere(Class clazz, String where);
	
    public String genInskey(String expStr)throws Exception;
	
	public Object copyFromObject(Object object) throws Exception;
	/**
	 * @param object 原始对象
	 * @param obj 目标对象
	 * @return obj
	 */
	public Object copyValueFromObject(Object object,Object obj) throws Exception;	
	public Class getMainClass();
	public void setMainClass(Class mainClass); 
	
    public void evict(Object obj);
    
    /**
     * 获取当前app
     */
    public String getApp();
    /**
     * Returns the current user as an Ibsusers value.
     */
    public Ibsusers getUserInfo();
}
