/*
 * Builds a Hibernate session factory and an IBOBaseDaoImpl by hand against the database named by
 * the jdbc.url system property. It registers the data source and DAO in a mock web application
 * context so the IBSServer singleton can be initialised with them. Table metadata is then read
 * through the DAO and handed to the server. Tests read the IBSGLOBAL counter in ibsidgen through
 * the server's raw query path before and after saving, so they assume nothing else advances that
 * counter while they run.
 */
package obvilor.system;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.ibs.Ibstables;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.web.context.support.GenericWebApplicationContext;

/**
 * IBOBaseDaoImpl 对 MariaDB 测试库（构建时由 db/schema.sql、db/data.sql 重建的测试库，系统属性 jdbc.url）：
 * 保存时主键取自 ibsidgen，再按条件查询、按属性查询、计数并删除。
 */
public class IBOBaseDaoImplTest {
	/**
	 * Set once in startServer and shared by every test in the class.
	 */
	private static IBOBaseDao dao;

	@BeforeClass
	public static void startServer() throws Exception {
		Properties jdbc = new Properties();
		jdbc.load(IBOBaseDaoImplTest.class.getResourceAsStream("/jdbc.properties"));
		DriverManagerDataSource ds = new DriverManagerDataSource(
				System.getProperty("jdbc.url"),
				jdbc.getProperty("jdbc.username"), jdbc.getProperty("password"));
		ds.setDriverClassName(jdbc.getProperty("jdbc.driverClassName"));

		LocalSessionFactoryBean sf = new LocalSessionFactoryBean();
		sf.setDataSource(ds);
		sf.setMappingLocations(new PathMatchingResourcePatternResolver()
				.getResources("classpath*:obvilor/domain/**/*.hbm.xml"));
		Properties hp = new Properties();
		hp.setProperty("hibernate.dialect", jdbc.getProperty("hibernate.dialect"));
		sf.setHibernateProperties(hp);
		// Builds the session factory; without this call getObject has no factory to hand to the
		// DAO.
		sf.afterPropertiesSet();
		IBOBaseDaoImpl impl = new IBOBaseDaoImpl();
		impl.setSessionFactory(sf.getObject());
		impl.afterPropertiesSet();
		dao = impl;

		MockServletContext sc = new MockServletContext();
		GenericWebApplicationContext wac = new GenericWebApplicationContext(sc);
		wac.getBeanFactory().registerSingleton("DataSource", ds);
		wac.getBeanFactory().registerSingleton("IBOBaseDao", dao);
		// The context is refreshed before the server receives it, because a Spring context rejects
		// bean lookups until it has been refreshed.
		wac.refresh();
		IBSServer server = IBSServer.getIBSServer();
		server.initServer(sc, wac);
		// 表的元数据，与 IBSServerContext 启动时加载的一样
		HashMap tables = new HashMap();
		// Each Ibstables row is wrapped in a TableInfo and keyed by its table name.
		for (Object o : dao.findAll(Ibstables.class)) {
			TableInfo ti = new TableInfo();
			ti.setIbstables((Ibstables) o);
			tables.put(ti.getIbstables().getTablename(), ti);
		}
		server.setIbstablesinfo(tables);
	}

	private static long idvalue() throws Exception {
		HashMap row = (HashMap) IBSServer.getIBSServer()
				.executeQuery("select idvalue from ibsidgen where tablename='IBSGLOBAL'").get(0);
		// The column comes back as a BigDecimal; for example, a stored 41 reads as 41, and the
		// next save is then expected to get id 42.
		return ((BigDecimal) row.get("idvalue")).longValue();
	}

	@Test
	public void saveFindCountDelete() throws Exception {
		long last = idvalue();
		Ibsglobal g = new Ibsglobal();
		g.setIbsvar("daotest");
		g.setIbsvalue("测试值");
		dao.saveObject(g);
		// The id is the previous counter plus one, and the counter is left at that id: 41 before
		// the save gives id 42 and idvalue 42.
		assertEquals(last + 1, g.getId().longValue());
		assertEquals(last + 1, idvalue());

		List found = dao.findWithQuery(Ibsglobal.class, "ibsvar='daotest'");
		assertEquals(1, found.size());
		Ibsglobal read = (Ibsglobal) found.get(0);
		assertEquals(g.getId(), read.getId());
		assertEquals("测试值", read.getIbsvalue());
		assertEquals(1, dao.findBy(Ibsglobal.class, "ibsvar", "daotest").size());
		assertEquals(1, dao.selectCountByWhere(Ibsglobal.class, "ibsvar='daotest'"));

		dao.deleteObject(read);
		assertEquals(0, dao.selectCountByWhere(Ibsglobal.class, "ibsvar='daotest'"));
	}

	@Test
	public void concurrentSavesGetDistinctIds() throws Exception {
		long last = idvalue();
		// Synchronized because four threads add at once; a set collapses duplicate ids, so a
		// repeat shows up as a size below 40.
		Set<Long> ids = Collections.synchronizedSet(new HashSet<Long>());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 10; i++) {
					Ibsglobal g = new Ibsglobal();
					g.setIbsvar("daoconc");
					try {
						dao.saveObject(g);
						ids.add(g.getId());
					} catch (Exception e) {
					}
				}
			});
			threads[t].start();
		}
		for (Thread t : threads)
			t.join();
		// The count is taken and the rows deleted before any assertion, so the cleanup happens
		// even when an assertion fails.
		int saved = dao.selectCountByWhere(Ibsglobal.class, "ibsvar='daoconc'");
		IBSServer.getIBSServer().executeUpdate("delete from ibsglobal where ibsvar='daoconc'");
		// 4 threads times 10 saves gives 40. Distinct ids, 40 stored rows and a counter advanced
		// by exactly 40 together show that no id was handed out twice or skipped.
		assertEquals(40, ids.size());
		assertEquals(40, saved);
		assertEquals(last + 40, idvalue());
	}
}
