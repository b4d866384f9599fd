/*
 * Runs raw SQL and reads JDBC metadata through a Spring HibernateTemplate, each time inside a
 * HibernateCallback that borrows the Hibernate session's JDBC connection. Statements go through
 * execute or queryForList, which hand the text to one of two inner callbacks. The existence checks
 * and column lookups either query DatabaseMetaData or run a SELECT that matches no rows, only to
 * read its column metadata. The one piece of shared state is the hibernateTemplate field, which
 * must be set before any call. Table names put into generated SELECTs pass through quoteTableName,
 * which adapts case and quoting to what the connected database reports.
 */
package obvilor.system.util;

import obvilor.system.IBOBaseDao;
import obvilor.system.IBOBaseSrv;
import obvilor.system.IBSException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * 用于执行通用的sql语句
 * 
 * 
 */
public class GenralSQLTemplate {
	/**
	 * Used by every query and metadata method; each constructor assigns it, and
	 * setHibernateTemplate can replace it between calls.
	 */
	private HibernateTemplate hibernateTemplate;

	public GenralSQLTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	/**
	 * The template reference is taken from the DAO once, here, so this object keeps it even if the
	 * DAO later hands out a different one.
	 */
	public GenralSQLTemplate(IBOBaseDao dao) {
		this.hibernateTemplate = dao.getHiberTemplate();
	}

	public GenralSQLTemplate(IBOBaseSrv srv) {
		this.hibernateTemplate = srv.getBaseDao().getHiberTemplate();
	}

	/**
	 * Manual smoke test: loads every Spring context file matching applicationContext*.xml from the
	 * classpath and fetches the IBOBaseDao bean. It then prints two table-existence checks, the
	 * rows of a one-row query and the column names of a table.
	 */
	public static void main(String[] args) throws Exception {
		ApplicationContext ac = new ClassPathXmlApplicationContext(
				"applicationContext*.xml");
		IBOBaseDao dao = (IBOBaseDao) ac.getBean("IBOBaseDao");

		HibernateTemplate ht = dao.getHiberTemplate();
		GenralSQLTemplate sqlTemplate = new GenralSQLTemplate(ht);
		System.out.println("hastable: " + sqlTemplate.hasTable("wobugeq"));
		System.out.println("hastable: " + sqlTemplate.hasTable("dfadfdafd"));
		List list = sqlTemplate.queryForList("select * from dual");
		System.out.println(list);
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
			Map map = (Map) list.get(i);
			System.out.println(map.get("dummy"));

		}

		String[] field = sqlTemplate.getTableFields("wobugeq");
		System.out.println("得到表字段信息*****************************************");
		for (int i = 0; i < field.length; i++) {
			System.out.println(field[i]);
		}

	}

	/**
	 * 执行通用sql语句
	 * 
	 * @param sql
	 * @throws Exception
	 */
	public void execute(String sql) throws Exception {
		// addBatch replaces rather than appends, so one callback runs exactly one SQL string. The
		// Boolean from Statement.execute is discarded, and unlike queryForList, failures are not
		// rewrapped in IBSException.
		ExecuteHibCallback hibCall = new ExecuteHibCallback();
		hibCall.addBatch(sql);
		hibernateTemplate.execute(hibCall);
	}

	/**
	 * 通用sql查询
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public List queryForList(String sql)
			throws Exception {
		try {
			QueryHibCallback hibCall = new QueryHibCallback();
			hibCall.addBatch(sql);
			// The callback returns one HashMap per row, keyed by upper-cased column name, so a
			// column id is read back with map.get("ID"). An empty result gives an empty list.
			List list = (List) hibernateTemplate
					.execute(hibCall);
			return list;
		} catch (Exception ex) {
			// Any failure, including an exception translated by Spring, is rethrown as
			// IBSException carrying the original message and cause.
			throw new IBSException(ex.getMessage(), ex);
		}

	}

	/**
	 * 创建表
	 * 
	 * @param sql
	 * @throws Exception
	 */
	public void createTable(String sql) throws Exception {
		// createTable, dropTable and saveOrUpdate all pass the full statement text straight to
		// execute; none of them builds or checks SQL itself.
		this.execute(sql);
	}

	/**
	 * 删除表
	 * 
	 * @param sql
	 * @throws Exception
	 */
	public void dropTable(String sql) throws Exception {
		this.execute(sql);
	}

	/**
	 * 新增或者修改
	 * 
	 * @param sql
	 * @throws Exception
	 */
	public void saveOrUpdate(String sql) throws Exception {
		this.execute(sql);
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	public boolean hasTable(final String tableName) throws Exception {
		try {
			Boolean execute = (Boolean) this.getHibernateTemplate()
					.execute(new HibernateCallback() {
						public Object doInHibernate(Session session)
								throws HibernateException, SQLException {
							// The connection belongs to the Hibernate session and is not closed
							// here; only the result sets opened in this callback are closed.
							Connection conn = session.connection();

							// getTables treats the name as a pattern matched against how
							// identifiers are stored, so the exact-match lookups are tried first:
							// upper case, then lower case, then the name as given. found closes
							// each result set it checks.
							if (found(conn.getMetaData().getTables(null, null,
									tableName.toUpperCase(),
									new String[] { "TABLE" }))) {

								return new Boolean(true);
							}
							if (found(conn.getMetaData().getTables(null, null,
									tableName.toLowerCase(),
									new String[] { "TABLE" }))) {
								return new Boolean(true);
							}
							if (found(conn.getMetaData().getTables(null, null,
									tableName, new String[] { "TABLE" }))) {
								return new Boolean(true);
							}

							// Fallback: list every TABLE-type object and compare names ignoring
							// case. This covers mixed-case storage, where a table stored as
							// OrderLine but asked for as orderline misses all three lookups above.
							ResultSet rs = conn.getMetaData().getTables(null,
									null, null, new String[] { "TABLE" });
							while (rs.next()) {
								if (rs.getString("TABLE_NAME") != null) {
									if (rs.getString("TABLE_NAME")
											.equalsIgnoreCase(tableName)) {
										rs.close();
										return new Boolean(true);
									}
								}
							}
							rs.close();
							return new Boolean(false);
						}
					});

			return execute.booleanValue();
		} catch (Exception ex) {
			throw new IBSException(ex.getMessage(), ex);
		}

	}

	// 读取元数据结果集是否有记录，然后关闭它
	private static boolean found(ResultSet rs) throws SQLException {
		// Reads at most one row; rs is closed whether or not a row was found, so callers must not
		// use it afterwards.
		boolean has = rs.next();
		rs.close();
		return has;
	}

	/**
	 * 根据表名和索引名判断索引是否存在
	 * 
	 * @param tableName
	 * @param idxName
	 * @return
	 * @throws Exception
	 */
	public boolean hasIndex(final String tableName, final String idxName)
			throws Exception {
		try {
			Boolean execute = (Boolean) this.getHibernateTemplate().execute(
					new HibernateCallback() {

						@Override
						public Object doInHibernate(Session session)
								throws HibernateException, SQLException {
							String INDEX_NAME = "";// 索引名

							// getIndexInfo gets the table name exactly as passed, with
							// unique=false to list all indexes and approximate=false. Unlike
							// hasTable, no case variants are tried, so the name must match the
							// stored form.
							Connection conn = session.connection();
							// 查询索引信息。
							ResultSet indexinfo = conn.getMetaData()
									.getIndexInfo(null, null, tableName, false,
											false);
							while (indexinfo.next()) {
								INDEX_NAME = indexinfo.getString("INDEX_NAME");// 获得索引名。
								// Table-statistics rows carry a null INDEX_NAME, which the null
								// check skips; names are compared ignoring case.
								if (INDEX_NAME != null
										&& INDEX_NAME.equalsIgnoreCase(idxName)) {
									indexinfo.close();
									return new Boolean(true);
								}
							}
							indexinfo.close();
							return new Boolean(false);
						}

					});
			return execute.booleanValue();
		} catch (Exception ex) {
			throw new IBSException(ex.getMessage(), ex);
		}
	}

	/**
	 * 判断表中是否存在指定字段
	 * 
	 * @param tableName
	 * @param colname
	 */
	public boolean hasTableFields(final String tableName, final String colname) {

		// There is no try/catch here, so errors reach the caller as whatever
		// HibernateTemplate.execute throws rather than as IBSException.
		Boolean execute = (Boolean) this.getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						String sql = "";
						// WHERE 1<>1 is never true, so the query returns no rows but its metadata
						// still lists every column. For example, table emp with ID and NAME yields
						// two columns.
						sql = "SELECT * FROM " + quoteTableName(conn, tableName)
								+ " WHERE 1<>1";
						Statement prepstat = conn
								.createStatement(
										ResultSet.TYPE_SCROLL_INSENSITIVE,
										ResultSet.CONCUR_UPDATABLE);
						ResultSet resSet = prepstat.executeQuery(sql);
						ResultSetMetaData data = resSet.getMetaData();
						boolean b = false;
						// JDBC columns are 1-based, so i runs from 1 to the count. Matching
						// ignores case, so colname name finds column NAME.
						for (int i = 1; i < data.getColumnCount() + 1; i++) {
							if (data.getColumnName(i).equalsIgnoreCase(colname)) {
								b = true;
								break;
							}
						}
						// Closing the statement also closes its result set; the answer is already
						// held in b.
						prepstat.close();
						if (b) {
							return new Boolean(true);
						} else {
							return new Boolean(false);
						}
					}

				});

		return execute.booleanValue();
	}

	/**
	 * Returns the column names in the order the driver lists them, read from the same no-row
	 * SELECT as hasTableFields. Errors are not rewrapped.
	 */
	public String[] getTableFields(final String tableName) {

		String[] exe = (String[]) this.getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						String sql = "";
						sql = "SELECT * FROM " + quoteTableName(conn, tableName)
								+ " WHERE 1<>1";
						String[] fiedname = {};
						Statement prepstat = conn
								.createStatement(
										ResultSet.TYPE_SCROLL_INSENSITIVE,
										ResultSet.CONCUR_UPDATABLE);
						ResultSet resSet = prepstat.executeQuery(sql);
						ResultSetMetaData data = resSet.getMetaData();
						// The array is sized from the column count so that index i-1 holds JDBC
						// column i; columns ID and NAME give {ID, NAME}, spelled as the driver
						// reports them.
						String[] arr = new String[data.getColumnCount()];
						for (int i = 1; i < data.getColumnCount() + 1; i++) {
							arr[i - 1] = data.getColumnName(i);
						}
						prepstat.close();
						return arr;
					}

				});

		return exe;
	}

	/**
	 * 得到数据库meta信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public DatabaseMetaData getDatabaseMetaData() throws Exception {
		// Failures inside the callback are rethrown as IBSException with the original message and
		// cause.
		try {
			DatabaseMetaData dd = (DatabaseMetaData) this
					.getHibernateTemplate().execute(new HibernateCallback() {
						public Object doInHibernate(Session session)
								throws HibernateException, SQLException {
							Connection conn = session.connection();
							// The metadata object comes from the session's connection inside the
							// callback and is handed back after the callback returns.
							return conn.getMetaData();

						}
					});
			return dd;
		} catch (Exception e) {
			throw new IBSException(e.getMessage(), e);
		}
	}

	/**
	 * 得到数据库中table meta信息
	 * 
	 * @return
	 */

	public ResultSetMetaData getTableMetaData(final String tableName) {
		// Runs the same no-row SELECT as getTableFields but returns the ResultSetMetaData object
		// itself. Errors are not rewrapped.
		ResultSetMetaData dd = (ResultSetMetaData) this.getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						String sql = "";
						// The metadata is taken from the result set before its statement is
						// closed; the MySQL driver keeps the column descriptions after close.
						sql = "SELECT * FROM " + quoteTableName(conn, tableName)
								+ " WHERE 1<>1";
						Statement prepstat = conn
								.createStatement(
										ResultSet.TYPE_SCROLL_INSENSITIVE,
										ResultSet.CONCUR_UPDATABLE);
						ResultSet resSet = prepstat.executeQuery(sql);
						ResultSetMetaData data = resSet.getMetaData();
						prepstat.close();
						return data;

					}

				});
		return dd;
	}

	/**
	 * 将表名（可带模式前缀）按数据库的标识符引用方式输出
	 */
	private static String quoteTableName(Connection conn, String tableName)
			throws SQLException {
		DatabaseMetaData meta = conn.getMetaData();
		// The name is upper-cased first, so it stays upper case unless the database reports lower-
		// or mixed-case identifier storage.
		String name = tableName.toUpperCase();
		String quote = meta.getIdentifierQuoteString();
		// JDBC reports a single space when identifier quoting is unsupported, so a blank quote
		// string returns the upper-cased name unquoted.
		if (quote == null || quote.trim().length() == 0) {
			return name;
		}
		// 区分大小写而按原样保存的库（MySQL/MariaDB）中本系统的表名是小写
		if (meta.storesLowerCaseIdentifiers() || meta.storesMixedCaseIdentifiers()) {
			name = name.toLowerCase();
		}
		// Splitting on dots quotes each schema and table part separately, and limit -1 keeps empty
		// trailing parts. With quote " and an upper-case store, hr.emp gives "HR"."EMP"; with
		// quote ` and lower-case storage it gives `hr`.`emp`.
		String[] parts = name.split("\\.", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			// A quote character inside a part is doubled, so with quote " the part a"b becomes
			// "A""B".
			sb.append(quote).append(parts[i].replace(quote, quote + quote))
					.append(quote);
		}
		return sb.toString();
	}

	/**
	 * 通用sql查询的内部回调方法
	 * 
	 * 
	 */
	private class QueryHibCallback implements HibernateCallback {
		/**
		 * Holds the one statement to run; addBatch overwrites it, so the last call wins.
		 */
		private String SQL = "";

		public void addBatch(String sql) throws Exception {
			SQL = sql;
		}

		public Object doInHibernate(Session session)
				throws HibernateException, SQLException {
			Connection connection = session.connection();
			// 获得可滚动的可更新的结果集（光标可前后移动）
			Statement statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ResultSet rs = statement.executeQuery(SQL);
			ResultSetMetaData meta = rs.getMetaData();
			// 将查询结果封装为集合
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			list.clear();
			// Puts the cursor explicitly before the first row. This needs a scrollable result set,
			// which is why the statement is created scroll-sensitive.
			rs.beforeFirst();
			// 将结果中的每条记录每个字段名（大写）及相应的值放入map
			while (rs.next()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String str = meta.getColumnName(i);
					// The value is read by column name. With duplicate names, such as two ID
					// columns from a join, JDBC returns the first match and the map keeps a single
					// ID key.
					map.put(str.toUpperCase(), rs.getObject(str));
				}
				list.add(map);
			}
			// Closing the statement also closes rs; the rows have already been copied into the
			// list.
			statement.close();

			return list;
		}
	}

	/**
	 * 通用sql执行的内部回调方法
	 * 
	 * 
	 */
	private class ExecuteHibCallback implements HibernateCallback {
		/**
		 * Holds the one statement to run; addBatch overwrites it.
		 */
		private String SQL = "";

		public void addBatch(String sql) throws Exception {
			SQL = sql;
		}

		public Object doInHibernate(Session session)
				throws HibernateException, SQLException {
			Connection connection = session.connection();
			// 获得可滚动的可更新的结果集（光标可前后移动）
			Statement statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			// true means the first result is a result set and false means an update count or no
			// result; execute in the outer class ignores it.
			boolean result = statement.execute(SQL);
			statement.close();
			return result;
		}
	}

	/**
	 * Return the HibernateTemplate for this accessor.
	 */
	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	/**
	 * Set the HibernateTemplate for this accessor.
	 */
	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
}
