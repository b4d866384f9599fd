package obvilor.system.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import obvilor.business.ServerTestBase;

/**
 * XmlToDB 独立运行（自己的 Spring 环境）：把映射文件读入数据字典，缺少的字段补上，已有的更新。
 */
public class XmlToDBTest extends ServerTestBase {

	@Test
	public void mappingFileIsLoadedIntoTheDictionary() throws Exception {
		// Deleting one column and shrinking another makes both the add path and the update path
		// run.
		sql("DELETE FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CRONEXP'");
		sql("UPDATE ibstablecols SET length=1 WHERE tablename='SCHEDULTASK' AND colname='CLASSNAME'");
		// 文件名相对类路径的首位（测试时为 target/test-classes）
		new XmlToDB().execute("../classes/obvilor/domain/ibs/Schedultask.hbm.xml");
		// The column is re-added, and its length is restored from the mapping.
		assertEquals("1", sqlValue("SELECT COUNT(*) FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CRONEXP'"));
		assertEquals("200", sqlValue("SELECT length FROM ibstablecols WHERE tablename='SCHEDULTASK' AND colname='CLASSNAME'"));
	}
}
