/*
 * Loads a Hibernate mapping file into the column dictionary ibstablecols through XmlToDB, after
 * first removing one dictionary row and shrinking another. The counts and lengths read back show
 * that missing columns are added and existing ones are updated. A copy of the file without one
 * length attribute checks that loading goes on past that column.
 */
package obvilor.system.util;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * XmlToDB 独立运行（自己的 Spring 环境）：把映射文件读入数据字典，缺少的字段补上，已有的更新。
 */
public class XmlToDBTest extends ServerTestBase {

	@Test
	public void mappingFileIsLoadedIntoTheDictionary() throws Exception {
		// Removes one column and shrinks another, so the load has both an insert and an update to
		// make.
		sql("DELETE FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CRONEXP'");
		sql("UPDATE ibstablecols SET length=1 WHERE tablename='SCHEDULTASK' AND colname='CLASSNAME'");
		// 文件名相对类路径的首位（测试时为 target/test-classes）
		new XmlToDB().execute("../classes/obvilor/domain/ibs/Schedultask.hbm.xml");
		assertEquals("1", sqlValue("SELECT COUNT(*) FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CRONEXP'"));
		assertEquals("200", sqlValue("SELECT length FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CLASSNAME'"));
		// 字段的映射没有长度时保留原长度，其后的字段照样读入
		String hbm = new String(Files.readAllBytes(Paths.get("target/classes/obvilor/domain/ibs/Schedultask.hbm.xml")), "UTF-8");
		// Writes a copy whose description column has no length, placed in test-classes, which the
		// next call resolves against.
		Files.write(Paths.get("target/test-classes/nolength.hbm.xml"), hbm.replace("\"description\" length=\"200\"", "\"description\"").getBytes("UTF-8"));
		// Removed again so the second load has to add it back.
		sql("DELETE FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CRONEXP'");
		new XmlToDB().execute("nolength.hbm.xml");
		assertEquals("1", sqlValue("SELECT COUNT(*) FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CRONEXP'"));
	}
}
