/*
 * Loads the bean definitions from applicationContext.xml into a bare factory. It reads the
 * properties the placeholder configurer loads and applies it, then checks that the DataSource
 * receives that same password.
 */
package obvilor.system.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * applicationContext.xml 的 DecryptPropertyPlaceholderConfigurer 读 jdbc.properties：
 * 是否加密（pwdencrypt）与口令（password）按它读的名字写，数据源的口令就是它读到的口令。
 */
public class DecryptPropertyPlaceholderConfigurerTest {

	@Test
	public void dataSourcePasswordIsTheOneTheConfigurerReads() throws Exception {
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		// Definitions are only registered, without a refresh, so placeholders stay unresolved
		// until postProcessBeanFactory runs.
		new XmlBeanDefinitionReader(factory).loadBeanDefinitions(new ClassPathResource("applicationContext.xml"));
		DecryptPropertyPlaceholderConfigurer configurer = factory.getBean(DecryptPropertyPlaceholderConfigurer.class);
		Properties props = new Properties();
		// Reads the same properties the configurer will apply, so the expected password is taken
		// from them.
		configurer.loadProperties(props);
		// With pwdencrypt false the password is expected to pass to the data source unchanged.
		assertEquals("false", props.getProperty("pwdencrypt"));
		assertNotNull(props.getProperty("password"));
		configurer.postProcessBeanFactory(factory);
		DriverManagerDataSource ds = factory.getBean("DataSource", DriverManagerDataSource.class);
		assertEquals(props.getProperty("password"), ds.getPassword());
	}
}
