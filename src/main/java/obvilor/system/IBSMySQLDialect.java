package obvilor.system;

import org.hibernate.dialect.MySQL5InnoDBDialect;
import org.hibernate.dialect.function.ClassicCountFunction;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.type.StandardBasicTypes;

/**
 * MySQL/MariaDB 方言：HQL 的 count(*) 按旧版 Hibernate 返回 Integer，
 * 与 IBOBaseDaoImpl.selectCountByHql 中的 (Integer) 转换一致；
 * 另登记 HQL 中用到的 substr 函数。
 */
public class IBSMySQLDialect extends MySQL5InnoDBDialect {
	public IBSMySQLDialect() {
		super();
		registerFunction("count", new ClassicCountFunction());
		// Registered as returning STRING, so HQL substr results are typed as String whatever the
		// argument.
		registerFunction("substr", new StandardSQLFunction("substr", StandardBasicTypes.STRING));
	}
}
