package obvilor.system;

import java.util.List;

import jxl.Workbook;

import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * 本接口为IBOBaseDao的基类。
 * &lt;pre&gt;
 * 慎用方法：
 * 	void saveOrUpdateBatch(List list) throws Exception;
 *  void updateBatch(List list) throws Exception;
 * &lt;/pre&gt;
 */
public interface IBOBaseDao {

  public List findWithQuery(Class cls, String where);

  /**
   * The where and orderby strings are passed as query text, so callers supply valid clauses for
   * the mapped class.
   */
  public List findWithQuery(Class cls, String where, String orderby);

  public List findAll(Class cls);

  /**
   * 按自然顺序执行排序
   * @param cls
   * @param orderby
   * @return
   */
  public List findAll(Class cls, String orderby);
  /**
   * 插入与修改数据。
   *
   * @param list
   * @throws Exception
   */
  public void saveOrUpdateBatch(List list) throws Exception;

  public void saveBatch(List list) throws Exception;

  public void saveObject(Object obj) throws Exception;

  public void saveObjectWithID(Object obj) throws Exception;

  /**
   * 该方法merge最终将处理的是：insert或update操作。
   * 优点：此方法可以将一个未必是与持久化实体相关的（或者不同session中）的对象重新conected到Hibernate的Session中，也就是把持久化对象状态与该参数的更改进行状态合并。
   * 因此，推荐使用该方法进行插入与修改的相关逻辑。
   * 缺点：因为本质还是update,并且对Entity Bean是否存在持久范围内的依赖性检测？
   * Or 调试排除：但某些地方（如新加入的数据，在其它地方select过）调用相应的merge后，将导致该select条件执行出现重复结果异常等状况。
   * 除了这样的解释外，不知道还有没有其它原因。因此，merge方法还是慎用！
   *
   * @param obj
   * @throws Exception
   */
  public void merge(Object obj) throws Exception;

  public void deleteBatch(List list) throws Exception;

  public void deleteById(Class cls, Long id) throws Exception;

  public void deleteObject(Object obj) throws Exception;

  public void updateBatch(List list) throws Exception;

  public void updateObject(Object obj) throws Exception;

  public Object findById(Class cls, Long id);

  /**
   * Paging works from a page number and page size. The offset rule is left to the implementation.
   */
  public List findAllWithPaging(Class cls, int pageno, int pagesize);

  /**
   * 直接按属性去查询，该数据表需要已经做了相应的字段映射。
   *
   * @param cls
   * @param propertyName 要查找的属性名，实名参考Bo或po的属性命名。
   * @param value        属性对应的值。
   * @return Return List.
   */
  public List findBy(Class cls, String propertyName, Object value);

  /**
   * Returns a single match for the property, or null when the implementation finds none. AppsInfo
   * relies on a null result to skip caching.
   */
  public Object findUniqueBy(Class cls, String propertyName, Object value);

  public List findByLike(Class cls, String propertyName, String value);

  public List selectListByHql(String hql);

  /**
   * firstResult is a zero-based row offset, and maxResults caps the number of rows returned.
   */
  public List selectListByHqlWithPaging(String hql, int firstResult,
                                        int maxResults);

  public int selectCountByWhere(Class cls, String where);

  public int selectCountByHql(String hql);

  /**
   * 满足条件的数值计算
   *
   * @param obj       目标对象
   * @param fieldName 所算字段
   * @param where     条件
   * @return
   */
  public Object getCountValue(Object obj, String fieldName, String where);

  public Object selectMaxByHql(String hql);

  /**
   * 获取某表中某列的最大值，对具体字段值进行格式化不需要了
   *
   * @param obj       目标对象
   * @param fieldName 所算字段
   * @param where     条件
   * @return
   */
  public Object getMaxValue(Object obj, String fieldName, String where);

  /**
   * Returns a primitive long, so the implementation decides what an empty result yields.
   */
  public long selectLongMaxByHql(String hql);

  public double selectDoubleMaxByHql(String hql);

  public Object selectSumByHql(String hql);

  public Object getSumValue(Object obj, String sumField, String whereStr);

  /**
   * Exposes the Spring HibernateTemplate for operations this interface does not cover.
   */
  public HibernateTemplate getHiberTemplate();

  /**
   * 运行sql语句;
   *
   * @param sql
   * @return
   * @throws Exception
   */
  public List selectListBySql(String sql) throws Exception;

  /**
   * 运行sql;
   *
   * @param sql
   * @throws Exception
   */
  public void executeSql(final String sql) throws Exception;

  /***
   * 导入工作表格数据
   *
   * @param wkb         xls工作簿
   * @param tableInfo   表信息
   * @param fieldSigs   字段定义
   * @throws Exception
   */
  public void importExcelData(final Workbook wkb, final TableInfo tableInfo, final List fieldSigs) throws Exception;
  /***
   * 从缓存中清除指定表的一条记录,这样数据库将被重新读取。
   * @param obj
   */
  public void evict(Object obj);
}
