/*
 * Records audit entries for changes to domain objects. Each full overload reads the current
 * execution and the Labor stored in its session, then builds an Ibssqllog row with operator
 * number, target table, the object's id, content, time and client address. It saves that row
 * through the given DAO and writes the content to a commons-logging log for the object's class.
 * The three families differ only in the SQL text they store: saveLogCustomSql keeps the caller's
 * text, saveLogNoSql stores none, and saveLog generates it with objToSql, which reads column names
 * through GenralSQLTemplate. Shorter overloads only fill in defaults and delegate.
 */
package obvilor.system.util;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibssqllog;
import obvilor.system.IBOBaseDao;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogUtil {

	/**
	 * 自动记录sql方式
	 * 
	 * @param dao
	 * @param obj
	 * @throws Exception
	 */
	public static void saveLogCustomSql(IBOBaseDao dao, Object obj, String sql)
			throws Exception {
		// Delegates with an empty opContent. The next overload passes an empty ownerTable, which
		// the full method replaces with the upper-cased simple class name.
		saveLogCustomSql(dao, obj, sql, "");
	}

	/**
	 * 自动记录sql方式
	 * 
	 * @param dao
	 * @param obj
	 * @param opContent
	 *            日志内容
	 * @throws Exception
	 */
	public static void saveLogCustomSql(IBOBaseDao dao, Object obj, String sql,
			String opContent) throws Exception {
		saveLogCustomSql(dao, obj, sql, opContent, "");
	}

	/**
	 * 自动记录sql方式
	 * 
	 * @param dao
	 * @param obj
	 * @param opContent
	 *            日志内容
	 * @param ownerTable
	 *            自定义表名 若不填取obj.getClass().getSimpleName().toUpperCase()
	 * @throws Exception
	 */
	public static void saveLogCustomSql(IBOBaseDao dao, Object obj, String sql,
			String opContent, String ownerTable) throws Exception {
		// With no current execution, the method returns without saving or logging anything.
		Execution exec = Executions.getCurrent();
		if (exec == null) {
			return;
		}
		// Precondition: the desktop session must hold a Labor under laborinfo, otherwise
		// laborinfo.getLabornum() below throws NullPointerException.
		Labor laborinfo = (Labor) exec.getDesktop().getSession()
				.getAttribute("laborinfo");
		// Null and empty both fall back to the class name, so an object of class Workorder is
		// recorded under WORKORDER.
		if (ownerTable == null || ownerTable.equals("")) {
			ownerTable = obj.getClass().getSimpleName().toUpperCase();
		}
		String ip = exec.getRemoteAddr();
		if (ip == null) {
			exec.getRemoteName();
		}

		Ibssqllog log = new Ibssqllog();
		log.setLabornum(laborinfo.getLabornum());
		log.setOwnertable(ownerTable);
		// obj must have a public no-argument getId, or NoSuchMethodException is thrown before
		// anything is saved. The id is stored by string concatenation, so a null id becomes the
		// text null.
		Method method = obj.getClass().getMethod("getId", new Class[] {});
		Object o = method.invoke(obj, new Object[] {});
		log.setOwnerid("" + o);
		log.setOpcontent(opContent);
		log.setOpdate(new Date());
		log.setOpsql(sql);
		log.setUserip(ip);

		// The audit row is saved before the log line, so a failed save produces no log output
		// either.
		dao.saveObject(log);

		Log commonLog = LogFactory.getLog(obj.getClass());
		commonLog.info(opContent);
	}

	/**
	 * 手动通过obj.save记录的方式
	 * 
	 * @param dao
	 * @param obj
	 * @throws Exception
	 */
	public static void saveLogNoSql(IBOBaseDao dao, Object obj) throws Exception {
		// Passes null opContent and then null ownerTable down. The null content is stored as is
		// and handed to the info log.
		saveLogNoSql(dao, obj, null);
	}

	/**
	 * 手动通过obj.save记录的方式
	 * 
	 * @param dao
	 * @param obj
	 * @param opContent
	 *            日志内容
	 * @throws Exception
	 */
	public static void saveLogNoSql(IBOBaseDao dao, Object obj, String opContent)
			throws Exception {
		saveLogNoSql(dao, obj, opContent, null);
	}

	/**
	 * 手动通过obj.save记录的方式
	 * 
	 * @param dao
	 * @param obj
	 * @param opContent
	 *            日志内容
	 * @param ownerTable
	 *            自定义表名 若不填取obj.getClass().getSimpleName().toUpperCase()
	 * @throws Exception
	 */
	public static void saveLogNoSql(IBOBaseDao dao, Object obj,
			String opContent, String ownerTable) throws Exception {
		Execution exec = Executions.getCurrent();
		if (exec == null) {
			return;
		}
		Labor laborinfo = (Labor) exec.getDesktop().getSession()
				.getAttribute("laborinfo");
		if (ownerTable == null || ownerTable.equals("")) {
			ownerTable = obj.getClass().getSimpleName().toUpperCase();
		}
		String ip = exec.getRemoteAddr();
		if (ip == null) {
			exec.getRemoteName();
		}

		// Same record as saveLogCustomSql, except that opsql is never set.
		Ibssqllog log = new Ibssqllog();
		log.setLabornum(laborinfo.getLabornum());
		log.setOwnertable(ownerTable);
		Method method = obj.getClass().getMethod("getId", new Class[] {});
		Object o = method.invoke(obj, new Object[] {});
		log.setOwnerid("" + o);
		log.setOpcontent(opContent);
		log.setOpdate(new Date());
		log.setUserip(ip);

		dao.saveObject(log);

		Log commonLog = LogFactory.getLog(obj.getClass());
		commonLog.info(opContent);
	}

	/**
	 * 手动通过jdbcTemplate记录方式
	 * 
	 * @param dao
	 * @param obj
	 * @param sql
	 * @throws Exception
	 */
	public static void saveLog(IBOBaseDao dao, Object obj, String sql)
			throws Exception {
		// The upper-cased simple class name is passed as opContent here, and the next overload
		// supplies it again as ownerTable.
		saveLog(dao, obj, sql, obj.getClass().getSimpleName().toUpperCase());
	}

	/**
	 * 手动通过jdbcTemplate记录方式
	 * 
	 * @param dao
	 * @param obj
	 * @param sql
	 * @param opContent
	 *            日志内容
	 * @throws Exception
	 */
	public static void saveLog(IBOBaseDao dao, Object obj, String sql,
			String opContent) throws Exception {
		// ownerTable defaults to the upper-cased simple class name.
		saveLog(dao, obj, sql, opContent, obj.getClass().getSimpleName()
				.toUpperCase());
	}

	/**
	 * 手动通过jdbcTemplate记录方式
	 * 
	 * @param dao
	 * @param obj
	 * @param sql
	 * @param opContent
	 *            日志内容
	 * @param ownerTable
	 *            自定义表名 若不填取obj.getClass().getSimpleName().toUpperCase()
	 * @throws Exception
	 */
	public static void saveLog(IBOBaseDao dao, Object obj, String sql,
			String opContent, String ownerTable) throws Exception {
		Execution exec = Executions.getCurrent();
		if (exec == null) {
			return;
		}
		Labor laborinfo = (Labor) exec.getDesktop().getSession()
				.getAttribute("laborinfo");
		if (ownerTable == null || ownerTable.equals("")) {
			ownerTable = obj.getClass().getSimpleName().toUpperCase();
		}
		String ip = exec.getRemoteAddr();
		if (ip == null) {
			exec.getRemoteName();
		}

		Ibssqllog log = new Ibssqllog();
		log.setLabornum(laborinfo.getLabornum());
		log.setOpdate(new Date());
		log.setOwnertable(ownerTable);
		Method method = obj.getClass().getMethod("getId", new Class[] {});
		Object o = method.invoke(obj, new Object[] {});
		log.setOwnerid("" + o);
		log.setOpcontent(opContent);
		// Here sql is an operation keyword, and opsql is generated from the object's current
		// getter values. An empty or unrecognised keyword gives an empty string.
		log.setOpsql(objToSql(dao, obj, sql, ownerTable));
		log.setUserip(ip);

		dao.saveObject(log);

		Log commonLog = LogFactory.getLog(obj.getClass());
		commonLog.info(opContent);
	}

	/**
	 * 根据对象的getter与表字段拼出insert/update/delete语句文本，用于日志记录
	 */
	private static String objToSql(IBOBaseDao dao, Object obj, String sql,
			String table) throws Exception {
		String rstSql = "";
		// Null or empty sql yields the empty string without touching the database.
		if (sql == null || sql.toLowerCase().equals("")) {
			return rstSql;
		}

		GenralSQLTemplate sqlTemplate = new GenralSQLTemplate(
				dao.getHiberTemplate());

		// Column names come from a no-row SELECT on table, so table must name an existing table. A
		// column is matched to a getter by case, e.g. LABORNUM to getLabornum and USER_IP to
		// getUser_ip.
		String[] field = sqlTemplate.getTableFields(table);

		// getMethods includes inherited public methods in no particular order, and the outer loop
		// follows that order. The column order of the generated text can therefore differ from the
		// table's.
		Method[] methods = obj.getClass().getMethods();

		// The keyword is compared in lower case, so INSERT and insert both select this branch.
		if (sql.toLowerCase() != null && sql.toLowerCase().equals("insert")) {
			String valestr = "";
			String fieldstr = "";
			for (int i = 0; i < methods.length; i++) {

				for (int j = 0; j < field.length; j++) {

					if (methods[i].getName().equals(
							"get" + field[j].substring(0, 1).toUpperCase()
									+ field[j].substring(1).toLowerCase())) {
						fieldstr += field[j] + ",";

						Object val = methods[i].invoke(obj, new Object[] {});
						if (val instanceof String) {
							String a = val.toString();
							// The regex '{1} matches each single quote, so O'Hara becomes O''Hara;
							// each & is doubled the same way.
							a = a.replaceAll("'{1}", "''");
							a = a.toString().replaceAll("&{1}", "&&");
							val = a;
						}
						// Dates become a to_date call holding the value formatted as yyyy-MM-dd
						// HH:mm:ss, with the matching 24-hour format string.
						if (val instanceof Date) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String date = "to_date('" + sdf.format(val)
									+ "','yyyy-mm-dd HH24:MI:SS')";
							valestr += date + ",";
						} else {
							// Null and empty values are written as ''; any other value is quoted
							// using its toString, numbers included, so 5 becomes '5'.
							valestr += ((val == null || val.equals("")) ? "''"
									: "'" + val + "'")
									+ ",";
						}

					}

				}
			}

			// A comma exists only if at least one getter matched; then the trailing comma is cut
			// from both lists, so ID,NAME, and '7','a', become insert into T (ID,NAME)
			// values('7','a'). With no match the result stays empty.
			if (fieldstr.contains(",")) {
				fieldstr = fieldstr.substring(0, fieldstr.lastIndexOf(","));
				valestr = valestr.substring(0, valestr.lastIndexOf(","));

				rstSql = "insert into " + table + " (" + fieldstr
						+ ") values(" + valestr + ")";
			}

		} else if (sql.toLowerCase() != null
				&& sql.toLowerCase().equals("update")) {
			String updestr = "";
			for (int i = 0; i < methods.length; i++) {

				for (int j = 0; j < field.length; j++) {

					if (methods[i].getName().equals(
							"get" + field[j].substring(0, 1).toUpperCase()
									+ field[j].substring(1).toLowerCase())) {
						Object val = methods[i].invoke(obj, new Object[] {});
						if (val instanceof String) {
							String a = val.toString();
							a = a.replaceAll("'{1}", "''");
							a = a.toString().replaceAll("&{1}", "&&");
							val = a;
						}
						if (val instanceof Date) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String date = "to_date('" + sdf.format(val)
									+ "','yyyy-mm-dd HH24:MI:SS')";
							updestr += field[j] + "=" + date + ",";
						} else {
							updestr += field[j]
									+ "="
									+ ((val == null || val.equals("")) ? "''"
											: "'" + val + "'") + ",";
						}

					}

				}
			}

			// With no matched getter the update text stays empty; otherwise it reads, for example,
			// update T set  ID='7',NAME='a' where id='7'.
			if (updestr.contains(",")) {
				updestr = updestr.substring(0, updestr.lastIndexOf(","));

				Method method = obj.getClass()
						.getMethod("getId", new Class[] {});
				Object id = method.invoke(obj, new Object[] {});
				rstSql = "update " + table + " set  " + updestr
						+ " where id='" + id + "'";

			}

		} else if (sql.toLowerCase() != null
				&& sql.toLowerCase().equals("delete")) {

			Method method = obj.getClass().getMethod("getId", new Class[] {});
			Object id = method.invoke(obj, new Object[] {});
			// The result is the delete statement followed by a bracketed snapshot of column
			// values, e.g. delete from T where id='7'[ID='7',NAME='a',]. The trailing comma is
			// kept, and the brackets are empty when no getter matches.
			String deletestr = "delete from " + table + " where id='" + id
					+ "'";
			String updestr = "";
			for (int i = 0; i < methods.length; i++) {

				for (int j = 0; j < field.length; j++) {

					if (methods[i].getName().equals(
							"get" + field[j].substring(0, 1).toUpperCase()
									+ field[j].substring(1).toLowerCase())) {
						Object val = methods[i].invoke(obj, new Object[] {});

						if (val instanceof String) {
							String a = val.toString();
							a = a.replaceAll("'{1}", "''");
							a = a.toString().replaceAll("&{1}", "&&");
							val = a;
						}
						if (val instanceof Date) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String date = "to_date('" + sdf.format(val)
									+ "','yyyy-mm-dd HH24:MI:SS')";
							updestr += field[j] + "=" + date + ",";
						} else {
							updestr += field[j]
									+ "="
									+ ((val == null || val.equals("")) ? "''"
											: "'" + val + "'") + ",";
						}

					}

				}
			}
			rstSql = deletestr + "[" + updestr + "]";

		}

		// Any keyword other than insert, update or delete reaches here with the empty string.
		return rstSql;
	}

}
