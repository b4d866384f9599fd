/*
 * Generic Hibernate data-access object that turns a mapped class plus optional where and order
 * fragments into HQL and runs it through Spring's HibernateTemplate. Insert paths draw the next
 * primary key from the ibsidgen counter table under a class-wide lock, set it through a reflective
 * setId call and then save or merge. Single-object write methods finish by asking IBSServer for
 * the table's metadata and writing an audit entry through LogUtil when that table has logging
 * switched on, and the batch methods simply loop over them. Aggregate helpers return the first row
 * of a query, and the Excel import builds one entity per sheet row by reflection and stores it
 * through saveObject.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.domain.ibs.Ibssqllog;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.system.util.GenralSQLTemplate;
import obvilor.system.util.LogUtil;
import obvilor.system.util.Util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jxl.Cell;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Gets getHibernateTemplate and getSession from HibernateDaoSupport, so a session factory or
 * template has to be injected before any method here runs.
 */
public class IBOBaseDaoImpl extends HibernateDaoSupport implements 
		IBOBaseDao {
	private static Logger log = Logger.getLogger(IBOBaseDaoImpl.class);

	public List findWithQuery(Class clazz, String query)
	{
		return findWithQuery(clazz, query, "");
	}

	/**
	 * Example: query "a=1" and order "name" give "from pkg.Cls where (a=1) order by name". An
	 * empty query adds no where clause, and an order that already contains "order by" is appended
	 * unchanged, so it must start with a space.
	 */
	public List findWithQuery(Class clazz, String query, String order)
	{
		if(query==null)query="";
		else if(query.length()>1) query=" where ("+query+")";
		
		if(order==null) order = "";
		else if(order.trim().length()>0&&order.indexOf("order by")<0)
		{
			order = " order by "+order;
		}
		try {
			query = "from "+clazz.getName() + query+order;
			return getHibernateTemplate().find(query);
		} catch (RuntimeException re) {
			// Logs the complete HQL that failed and rethrows, so callers still receive the
			// original exception.
			log.error("查询："+query, re);
			throw re;
		}		
	}
	
	public List findAll(Class clazz) {
		try {
			return getHibernateTemplate().find("from "+clazz.getName());
		} catch (RuntimeException re) {
			log.error("findAll查询", re);
			throw re;
		}		
	}
	/**
	 * Unlike selectCountByWhere, the where text is appended directly with no keyword or space
	 * added, so the caller must pass something like " where x=1". When Util.isNull reports it
	 * empty, the call falls back to the unfiltered query.
	 */
	public List findAll(Class clazz, String where) {

		if(Util.isNull(where)) return findAll(clazz);
		try {
			return getHibernateTemplate().find("from "+clazz.getName()+where);
		} catch (RuntimeException re) {
			log.error("findAll查询", re);
			throw re;
		}		
	}

	/**
	 * Calls the template directly, so objects saved here get no ID from ibsidgen and no audit
	 * entry, unlike saveBatch.
	 */
	public void saveOrUpdateBatch(List list) throws Exception {
		if(list==null) return;
		Iterator it=list.iterator();
		
		while(it.hasNext())
		{
			getHibernateTemplate().saveOrUpdate(it.next());
		}
	}

	public void saveBatch(List list) throws Exception {
		if(list==null) return;
		Iterator it=list.iterator();
		
		while(it.hasNext())
		{
			saveObject(it.next());
		}
	}
	
	//保存数据
	public void saveObject(Object obj) throws Exception
	{
		// The upper-cased simple class name keys both the ibsidgen row and the metadata lookup,
		// e.g. obvilor.domain.ibs.Ibssqllog becomes "IBSSQLLOG".
		String clsname = obj.getClass().getSimpleName().toUpperCase();
		String sql ="select idvalue from ibsidgen where tablename='"+clsname+"'";
		long idval;
		//读取和更新主键表须一次完成，否则并发保存会分到相同的ID
		synchronized (IBOBaseDaoImpl.class) {
			// Rows come back as HashMaps in a Vector; the first value of the first row is used,
			// which works because the select lists a single column.
			Vector resvlist = IBSServer.getIBSServer().executeQuery(sql);
			if(resvlist.size()<=0) throw new IBSException("主键表[IBSIDGEN]中的表["
					+clsname+"]的主键信息为空，请在数据库配置中更新主键！");
			
			Iterator maxkeyit = ((HashMap)resvlist.get(0)).values().iterator();
			
			BigDecimal value = (BigDecimal)maxkeyit.next();
			
			if(value==null) throw new IBSException("主键表[IBSIDGEN]中的表["
					+clsname+"]的主键信息为空，请在数据库配置中更新主键！");
			
			// The counter holds the last ID issued: a stored 41 yields 42, and 42 is written back
			// before the lock is released.
			idval = value.longValue()+1;
			
			//更新主键表
			String updtsql = "update ibsidgen set idvalue="+idval+" where tablename='"+clsname+"'";
			IBSServer.getIBSServer().executeUpdate(updtsql);
		}
		
		//设置ID
		Class catecls = obj.getClass();
		// The entity must declare a public setId(Long); getMethod throws NoSuchMethodException
		// otherwise. The ID is set before save so Hibernate stores the assigned value.
		Method m = catecls.getMethod("setId", new Class[]{Long.class});
		Object args[] = new Object[]{idval};
		m.invoke(obj, args);
				
 		getHibernateTemplate().save(obj);

		// An audit entry is written only when the table's logenable flag equals "是", and Ibssqllog
		// instances are skipped, so saving a log row produces no further log entry from here.
		Ibstables tableinfo = IBSServer.getIBSServer().getIbstables(clsname);
		if(tableinfo.getLogenable()!=null&&tableinfo.getLogenable().equals("是")
				&&(obj instanceof Ibssqllog)==false)
		{
			LogUtil.saveLog(this, obj, "insert", "insert "+obj.getClass().getSimpleName().toLowerCase());
		}
	}

	//保存数据
	public void saveObjectWithID(Object obj) throws Exception
	{
		// Keeps the ID already on the object and leaves ibsidgen untouched; a null result from
		// getId aborts before anything is saved.
		String clsname = obj.getClass().getSimpleName().toUpperCase();
		
		//获取ID
		Class catecls = obj.getClass();
		Method m = catecls.getMethod("getId", new Class[]{});
		
		Object ret = m.invoke(obj, new Object[]{});
		
		if(ret==null) throw new IBSException("保存的对象ID值为空，不能使用该方法保存，请使用saveObject方法！");
		
 		getHibernateTemplate().save(obj);

		Ibstables tableinfo = IBSServer.getIBSServer().getIbstables(clsname);
		if(tableinfo.getLogenable()!=null&&tableinfo.getLogenable().equals("是")
				&&(obj instanceof Ibssqllog)==false)
		{
			LogUtil.saveLog(this, obj, "insert", "insert "+obj.getClass().getSimpleName().toLowerCase());
		}
	}
	
	//分配新ID后合并数据
	public void merge(Object obj) throws Exception
	{
		// Allocates a fresh ID exactly as saveObject does, overwriting any ID the object already
		// carries, and then merges it instead of saving, logging the change as an update.
		String clsname = obj.getClass().getSimpleName().toUpperCase();
		String sql ="select idvalue from ibsidgen where tablename='"+clsname+"'";
		long idval;
		//读取和更新主键表须一次完成，否则并发保存会分到相同的ID
		synchronized (IBOBaseDaoImpl.class) {
			Vector resvlist = IBSServer.getIBSServer().executeQuery(sql);
			if(resvlist.size()<=0) throw new IBSException("主键表[IBSIDGEN]中的表["
					+clsname+"]的主键信息为空，请在数据库配置中更新主键！");
			
			Iterator maxkeyit = ((HashMap)resvlist.get(0)).values().iterator();
			
			BigDecimal value = (BigDecimal)maxkeyit.next();
			
			if(value==null) throw new IBSException("主键表[IBSIDGEN]中的表["
					+clsname+"]的主键信息为空，请在数据库配置中更新主键！");
			
			idval = value.longValue()+1;
			
			//更新主键表
			String updtsql = "update ibsidgen set idvalue="+idval+" where tablename='"+clsname+"'";
			IBSServer.getIBSServer().executeUpdate(updtsql);
		}
		
		//设置ID
		Class catecls = obj.getClass();
		Method m = catecls.getMethod("setId", new Class[]{Long.class});
		Object args[] = new Object[]{idval};
		m.invoke(obj, args);
				
 		// merge copies the state onto a persistent instance and returns that instance; the return
 		// value is dropped, so obj itself stays detached.
 		getHibernateTemplate().merge(obj);

		Ibstables tableinfo = IBSServer.getIBSServer().getIbstables(clsname);
		if(tableinfo.getLogenable()!=null&&tableinfo.getLogenable().equals("是")
				&&(obj instanceof Ibssqllog)==false)
		{
			LogUtil.saveLog(this, obj, "update", "update "+obj.getClass().getSimpleName().toLowerCase());
		}
	}

	public void deleteBatch(List list) throws Exception {
		if(list==null) return;
		Iterator it=list.iterator();
		
		while(it.hasNext())
		{
			deleteObject(it.next());
		}
	}
	
    public void deleteById(Class clazz, Long id) throws Exception
    {
        // When no row has this ID, findById returns null and the call does nothing.
        Object obj = findById(clazz, id);
        if(obj!=null)
        {
            deleteObject(obj);
        }
    }
    public void deleteObject(Object obj) throws Exception {
		String clsname = obj.getClass().getSimpleName().toUpperCase();

 		// The object still holds its field values after the delete, so the audit entry below can
 		// record them.
 		getHibernateTemplate().delete(obj);

		Ibstables tableinfo = IBSServer.getIBSServer().getIbstables(clsname);
		if(tableinfo.getLogenable()!=null&&tableinfo.getLogenable().equals("是")
				&&(obj instanceof Ibssqllog)==false)
		{
			LogUtil.saveLog(this, obj, "delete", "delete "+obj.getClass().getSimpleName().toLowerCase());
		}
		
	}

	public void updateBatch(List list) throws Exception {
		if(list==null) return;
		Iterator it=list.iterator();
		
		while(it.hasNext())
		{
			updateObject(it.next());
		}
	}

	public void updateObject(Object obj) throws Exception {
		
		String clsname = obj.getClass().getSimpleName().toUpperCase();
 		// If update throws a HibernateSystemException, the exception is swallowed and merge copies
 		// the state instead; the audit entry is written on either path.
 		try 
 		{
 			getHibernateTemplate().update(obj);
		} catch (HibernateSystemException e) {
 			//update失败时改用merge
 			getHibernateTemplate().merge(obj);
 		}
 		
		Ibstables tableinfo = IBSServer.getIBSServer().getIbstables(clsname);
		if(tableinfo.getLogenable()!=null&&tableinfo.getLogenable().equals("是")
				&&(obj instanceof Ibssqllog)==false)
		{
			LogUtil.saveLog(this, obj, "update", "update "+obj.getClass().getSimpleName().toLowerCase());
		}
	}
	public Object findById(Class clazz, Long id) {
		try {
			// get returns null for an unknown ID instead of throwing.
			return getHibernateTemplate().get(clazz.getName(), id);
		} catch (RuntimeException re) {
			log.error("findById查询", re);
			throw re;
		}		
	}
	public List findBy(Class clazz, String propertyName, Object value) 
	{
        Criteria criteria = findEntityCriteria(clazz);

		criteria.add(Restrictions.eq(propertyName, value));

        return criteria.list();
	}
	
    public Object findUniqueBy(Class clazz, String propertyName, Object value) 
    {
        Criteria criteria = findEntityCriteria(clazz);

        criteria.add(Restrictions.eq(propertyName, value));

        // Returns null when nothing matches; Hibernate throws if more than one row matches.
        return criteria.uniqueResult();
    }
	public List findByLike(Class clazz, String propertyName, String value) 
	{
        Criteria criteria = findEntityCriteria(clazz);

		// MatchMode.ANYWHERE wraps the value as %value%, so "ab" matches "xaby".
		criteria.add(Restrictions.like(propertyName, value, MatchMode.ANYWHERE));

		return criteria.list();
	}

    protected Criteria findEntityCriteria(Class clazz)
    {
        return getSession().createCriteria(clazz);
    }	
	
    public List selectListByHql(String hql)
    {
        return this.getHibernateTemplate().find(hql);
    }
	
    public List findAllWithPaging(Class clazz, int pageNum, int pagesize) {

		// Turns a 1-based page number into a row offset: page 3 with pagesize 20 starts at row 40,
		// and a page below 1 starts at row 0.
		if(pageNum<1) pageNum = 0;
		else pageNum = (pageNum-1)*pagesize;
		
		String hql = "from "+clazz.getName() + " ca ";
		
		List cats = new ArrayList();
		Session ses = getSession();
		try {
			Query qry = ses.createQuery(hql);
			qry.setFirstResult(pageNum);
			qry.setMaxResults(pagesize);
			cats = qry.list();
		} catch (HibernateException he) {
			log.error("分页查询", he);
			he.printStackTrace();
		} finally {
			try {
				// The session came from getSession, so it is released here whether or not the
				// query succeeded.
				releaseSession(ses);
			} catch (HibernateException he) {
                log.error("释放hibernate session", he);
				he.printStackTrace();
			}
		}
		return cats;
	
	}

    /**
     * Same offset arithmetic and error handling as findAllWithPaging, but for caller-supplied HQL.
     */
    public List selectListByHqlWithPaging(String hql, int pageNum,
        int pagesize)
    {

        if(pageNum<1) pageNum = 0;
        else pageNum = (pageNum-1)*pagesize;
        
        List cats = new ArrayList();
        Session ses = getSession();
        try {
            Query qry = ses.createQuery(hql);
            qry.setFirstResult(pageNum);
            qry.setMaxResults(pagesize);
            cats = qry.list();
        } catch (HibernateException he) {
            log.error("分页查询", he);
            he.printStackTrace();
        } finally {
            try {
                releaseSession(ses);
            } catch (HibernateException he) {
                log.error("释放hibernate session", he);
                he.printStackTrace();
            }
        }
        return cats;
        
        
    }	
	
	public int selectCountByWhere(Class pobj,String where)
	{
		String whsql = "";
		if(Util.isNotNull(where)) whsql=" where "+where;
		
		// Uses the entity's simple name rather than the full class name, and, unlike findAll, adds
		// " where " itself.
		String hql = "select count(*) from "+pobj.getSimpleName()
						+whsql;
		
		return selectCountByHql(hql);
	}
	
	public int selectCountByHql(String hql)
    {
        List list = this.selectListByHql(hql);
        int ret = 0;
        // Returns 0 when the query gives no rows or a null first row; otherwise the first row must
        // be an Integer or the cast throws.
        if(list!=null&&!list.isEmpty()&&list.get(0)!=null)
        {
            ret =((Integer)list.get(0)).intValue();
        }
        
        return ret;
    }

    public Object getCountValue(Object pobj, String field, String where)
    {
        String ob1 = pobj.getClass().getSimpleName().toLowerCase();
        String fld = field.toLowerCase();
        String whd = "";
        if(Util.isNotNull(where)) whd = " where "+where;
        // The lower-cased class name serves as alias and prefix, e.g. class Account, field
        // "Amount" and where "account.state=1" give "select count(account.amount) from Account
        // account where account.state=1". The where text must use that alias, and the property
        // must be named in lowercase.
        String sql = "select count("+ob1+"."+fld+") from "+pobj.getClass().getSimpleName()+" "+ob1+whd;
        
        return this.selectCountByHql(sql);
    }
	
	public Object selectMaxByHql(String hql)
	{
        List list = this.selectListByHql(hql);
        if(list != null && !list.isEmpty())
        {
            // Returns the first row as it is, which may be null when the aggregate covers no rows.
            return list.get(0);
        }
        return null;
	}

    public Object getMaxValue(Object pobj, String field, String where)
    {
        String ob1 = pobj.getClass().getSimpleName().toLowerCase();
        String fld = field.toLowerCase();
        String whd = "";
        if(Util.isNotNull(where)) whd = " where "+where;
        // Builds the same aliased query shape as getCountValue, with max instead of count.
        String sql = "select max("+ob1+"."+fld+") from "+pobj.getClass().getSimpleName()+" "+ob1+whd;
        
        return this.selectMaxByHql(sql);
    }
    
	public long selectLongMaxByHql(String hql)
	{
		long ret = 0;
        List list = this.selectListByHql(hql);
        // Gives 0 for an empty result or a null maximum; a non-null value must be a Long.
        if(list != null && !list.isEmpty()&&(list.get(0)!=null))
        {
            ret = ((Long)list.get(0)).longValue();
            
        }
        
        return ret;
	}
    
    public double selectDoubleMaxByHql(String hql)
    {
        double ret = 0;
        List list = this.selectListByHql(hql);
        // Gives 0 for an empty result or a null maximum; a non-null value must be a Double.
        if(list != null && !list.isEmpty()&&(list.get(0)!=null))
        {
            ret = ((Double)list.get(0)).doubleValue();
            
        }
        
        return ret;
	}
	
	public Object selectSumByHql(String hql)
	{
        List list = this.selectListByHql(hql);
        if(list != null && !list.isEmpty())
        {
            return list.get(0);
        }
        return null;
	}

    public Object getSumValue(Object pobj, String field, String where)
    {
        String ob1 = pobj.getClass().getSimpleName().toLowerCase();
        String fld = field.toLowerCase();
        String whd = "";
        if(Util.isNotNull(where)) whd = " where "+where;
        // Builds the same aliased query shape as getCountValue, with sum instead of count.
        String sql = "select sum("+ob1+"."+fld+") from "+pobj.getClass().getSimpleName()+" "+ob1+whd;
        
        return this.selectSumByHql(sql);
    }

	public HibernateTemplate getHiberTemplate()
	{
		return getHibernateTemplate();
	}
	
	public List selectListBySql(String sql) throws Exception
	{
        // Wraps the current template in a new GenralSQLTemplate on every call and runs the plain
        // SQL string through it.
        GenralSQLTemplate sqlTemp = new GenralSQLTemplate(getHibernateTemplate());
        return sqlTemp.queryForList(sql);
	}

	public void executeSql(String sql) throws Exception {
		GenralSQLTemplate sqlTemp = new GenralSQLTemplate(getHibernateTemplate());
		sqlTemp.execute(sql);
	}
	
	public void importExcelData(Workbook book, TableInfo tableinfo, List collist) 
	throws Exception {
		
		// Reads only the first sheet. Row 0 is the header, and sheet columns map to collist
		// entries by position.
		Sheet sheet = book.getSheet(0);
		Cell cell = null;
		int col = sheet.getColumns();
		int rows = sheet.getRows();
		
		// More sheet columns than column definitions aborts before any row is saved; fewer is
		// allowed, and the remaining definitions are ignored.
		if(col>collist.size()) throw new IBSException("导入出错：EXCEL文件包含的数据列数大于数据库表列数！");
		
		// 遍历每个单元格，首行为表头
		for (int j = 1; j < rows; j++) {
			
			// A new entity is created for every data row from the class name in the table
			// metadata, so that class needs a public no-argument constructor.
			Object iboindi = Class.forName(tableinfo.getIbstables().getClassname()).newInstance();
			
			for (int i = 0; i < col; i++) {
				cell = sheet.getCell(i, j);
				Ibstablecols columns = (Ibstablecols)collist.get(i);
                String fldnm = columns.getColname();
				String dbtype = columns.getHbtype();
				
				String notnull = columns.getNotnull();
				Long length = columns.getLength();

				if(notnull.equals("是")&&Util.isNull(cell.getContents()))
				{
					// Row and column numbers in messages are 1-based, so the first data row is
					// reported as row 2.
					throw new IBSException("导入出错：行["+(j+1)+"]列["+(i+1)+"]的数据为空，但是数据库要求不为空！");
				}
				
				//根据数据库的字段类型取判断
				if(dbtype.equals("java.util.Date"))
				{
					//日期类型
					try {
						// An empty cell leaves the property unset. A non-empty cell that is not a
						// DateCell fails the cast, and the catch below reports it as bad date
						// data.
						Date d = Util.isNull(cell.getContents()) ? null : ((DateCell)cell).getDate();
						if(d != null)
						{
							Class catecls = iboindi.getClass();
							// The setter name is "set" followed by Util.toFirstUpcase of the
							// column name, and it must take exactly the Java type named by Hbtype.
							Method m = catecls.getMethod("set"
                                   +Util.toFirstUpcase(fldnm), new Class[]{Date.class});
							m.invoke(iboindi, new Object[]{d});			
						}
					} catch (Exception e) {
						throw new IBSException("导入出错：行["
								+(j+1)+"]列["+(i+1)+"]的日期型数据有误！");
					}
					
				}else if(dbtype.equals("java.lang.String"))
				{
					//字符串类型
					String v = cell.getContents();
					// This length check runs outside the try, so its own message reaches the
					// caller, and it applies to blank strings too. Whitespace-only values pass it
					// but are then left unset.
					if(v.length()>length) throw new IBSException("导入出错：行["
							+(j+1)+"]列["+(i+1)+"]的字符型长度超过限制值！");
					try {
						if(Util.isNotNull(v)&&v.trim().length()>0) 
						{
							Class catecls = iboindi.getClass();
							Method m = catecls.getMethod("set"
									+Util.toFirstUpcase(fldnm), new Class[]{String.class});
							m.invoke(iboindi, new Object[]{v});			
						}
					} catch (Exception e) {
						throw new IBSException("导入出错：行["
								+(j+1)+"]列["+(i+1)+"]的字符型数据有误！");
					}
					
				}else if(dbtype.equals("java.lang.Double"))
				{
					//数值类型
					try {
						// A non-numeric cell fails the NumberCell cast and is reported as bad
						// numeric data.
						Double v = Util.isNull(cell.getContents()) ? null : new Double(((NumberCell)cell).getValue());
						
						if(v != null)
						{
							Class catecls = iboindi.getClass();
							Method m = catecls.getMethod("set"
									+Util.toFirstUpcase(fldnm), new Class[]{Double.class});
							m.invoke(iboindi, new Object[]{v});			
						}
					} catch (Exception e) {

						throw new IBSException("导入出错：行["
								+(j+1)+"]列["+(i+1)+"]的数值型数据有误！");
					}
					
				}else if(dbtype.equals("java.lang.Long"))
				{
					//整数类型
					try {
						// longValue truncates toward zero, so 3.9 is stored as 3 and -3.9 as -3.
						Long v = Util.isNull(cell.getContents()) ? null : Double.valueOf(((NumberCell)cell).getValue()).longValue();
						if(v != null)
						{
							Class catecls = iboindi.getClass();
							Method m = catecls.getMethod("set"
									+Util.toFirstUpcase(fldnm), new Class[]{Long.class});
							m.invoke(iboindi, new Object[]{v});			
						}
					} catch (Exception e) {
						throw new IBSException("导入出错：行["
								+(j+1)+"]列["+(i+1)+"]的整数型数据有误！");
					}
					
				}
		        
			}
			//导入到数据库
			saveObject(iboindi);
		}
		book.close();
	}
	
	private class NullClick	{
		private void onEvent(Event event) 
		throws UiException {
		}
			private boolean isAsap() {
			return true;
		}
	}
    public void evict(Object obj)
    {
        // Removes obj from the session cache, so later changes to it are not flushed.
        getHiberTemplate().evict(obj);
    }
}
