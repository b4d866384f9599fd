/*
 * Generates a text file from a FreeMarker template. config sets the template directory, template
 * name and output location and creates the Configuration; buildDataMap supplies the data model;
 * buildFile renders the template into the output file. The calls must come in that order, because
 * buildFile reads the cfg and map set by the two earlier steps. Despite its name, it is unrelated
 * to the Spring HibernateTemplate that GenralSQLTemplate imports.
 */
package obvilor.system.util;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HibernateTemplate {

	private String templatepath;
	private String templatefile;
	private String targpath;
	private String targfile;
	private Configuration cfg;
	private Map map;

	/**
	 * Sample run: renders java.ftl with the built-in sample model into Jobplan.java; IO and
	 * template errors are only printed.
	 */
	public static void main(String[] args) {
		HibernateTemplate ht = new HibernateTemplate();
		try {
			ht.config("", "java.ftl", "", "Jobplan.java");
			ht.buildDataMap();
			ht.buildFile();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配置模板路径、模板名字、生文件路径、生成文件名
	 * 
	 * @param templatepath
	 * @param templatefile
	 * @param targpath
	 * @param targfile
	 * @throws IOException
	 *             模板目录无法读取
	 */
	public void config(String templatepath, String templatefile,
			String targpath, String targfile) throws IOException {
		this.templatepath = templatepath;
		this.templatefile = templatefile;
		this.targpath = targpath;
		this.targfile = targfile;
		cfg = new Configuration();
		// An unusable template directory throws IOException here, before any rendering.
		cfg.setDirectoryForTemplateLoading(new File(templatepath));
		cfg.setObjectWrapper(new DefaultObjectWrapper());
	}

	/**
	 * 设置模板使用的数据map
	 * 
	 * @param data
	 */
	public void buildDataMap(Map data) {
		this.map = data;
	}

	/**
	 * Sample model: a classname entry plus a fields list whose entries are maps with name and type
	 * keys.
	 */
	public void buildDataMap() {
		this.map = new HashMap();
		this.map.put("classname", "Jobplan");

		List list = new ArrayList();
		Map member = new HashMap();
		member.put("name", "id");
		member.put("type", "java.lang.String");
		list.add(member);
		this.map.put("fields", list);
		this.buildDataMap(map);

	}

	/**
	 * 构建文件
	 */
	public void buildFile() throws IOException, TemplateException {
		Template template = cfg.getTemplate(this.templatefile);
		template.setEncoding("UTF-8");
		// The two parts are joined with no separator, so targpath needs a trailing one: out/ and
		// Jobplan.java give out/Jobplan.java.
		File file = new File(this.targpath + ""
				+ this.targfile);
		Writer writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file), "UTF-8"));
		// The writer is closed in finally whether or not rendering succeeds.
		try {
			template.process(this.map, writer);
			writer.flush();
		} finally {
			writer.close();
		}

	}
}
