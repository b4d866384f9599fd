/*
 * Reads a Hibernate mapping XML file and writes its first mapped class into the data dictionary:
 * one IBSTABLES row for the table and one IBSTABLECOLS row per property column. execute first
 * builds a Spring context and hands it to the IBSServer singleton, together with the DataSource
 * and a map of all existing Ibstables rows, because the services' DAO calls rely on that setup. It
 * then parses the file and upserts the table row by name. For each property it updates the
 * matching column row or inserts one numbered after the highest existing number. Errors are
 * printed and end the run early without being rethrown, so earlier writes stay.
 */
package obvilor.system.util;

import obvilor.business.ibs.IbstablecolsSrv;
import obvilor.business.ibs.IbstablesSrv;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.system.IBSServer;
import obvilor.system.TableInfo;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class XmlToDB {
    public XmlToDB() {
    }

    /**
     * Only prints the quote doubling that the queries below use: 'a'd'dccc' prints as
     * ''a''d''dccc''.
     */
    public static void main(String[] args) {
        String a = "'a'd'dccc'";
        a = a.replaceAll("'", "''");
        System.out.println(a);
    }

    public void execute(String filename) throws Exception {
        // Loads every classpath Spring file whose name matches applicationContext*.xml.
        ApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext*.xml");
        // 独立运行时没有Web应用的启动：由这里把Spring环境、数据库连接和数据字典交给IBSServer，供DAO写库
        GenericWebApplicationContext wac = new GenericWebApplicationContext();
        wac.setParent(ctx);
        wac.refresh();
        IBSServer server = IBSServer.getIBSServer();
        server.setSpringContext(wac);
        server.setDataSource((DataSource) ctx.getBean("DataSource"));
        HashMap<String, TableInfo> tablesinfo = new HashMap<String, TableInfo>();
        // Keys each existing dictionary row by its table name.
        for (Object o : server.getBaseDao().findAll(Ibstables.class)) {
            TableInfo ti = new TableInfo();
            ti.setIbstables((Ibstables) o);
            tablesinfo.put(ti.getIbstables().getTablename(), ti);
        }
        server.setIbstablesinfo(tablesinfo);
        // The file name is resolved relative to the classpath root directory.
        String rootpath = this.getClass().getClassLoader().getResource("").getPath();
        File f = new File(rootpath + filename);
        Document doc = null;
        try {
            SAXBuilder sb = new SAXBuilder(); // SAXBuilder是JDom解析XML的SAX重要类 解析器
            sb.setEntityResolver(new org.hibernate.util.DTDEntityResolver()); // 映射文件的DTD取自Hibernate包，不连网
            doc = sb.build(f); // 把xml转化为jdom文档
        } catch (Exception e) {
            System.out.print("读取XML文件出错：" + e.toString());
            // A parse failure returns normally, so the caller cannot tell it from success.
            return;
        }

        IbstablesSrv ibstablesSrv = (IbstablesSrv) ctx.getBean("ibstablesSrv");

        Element rootNode = doc.getRootElement();
        // Only the root's first child is processed; any further class mappings in the file are
        // ignored.
        List tables = rootNode.getChildren();
        Element node = (Element) tables.get(0);
        if (node != null) {
            // The table attribute is required here. The name is stored upper-cased, as column
            // names are below.
            String tn = node.getAttributeValue("table").toUpperCase();
            String serviceName;
            String className = node.getAttributeValue("name");
            // The service is the class IBSServerContext loads by this name: obvilor.domain.x.Foo has
            // obvilor.business.x.FooSrvImpl, or else the base service.
            serviceName = className.replaceFirst("^obvilor\\.domain\\.", "obvilor.business.") + "SrvImpl";
            // Class.forName also initializes the service class when found; only
            // ClassNotFoundException selects the fallback.
            try { Class.forName(serviceName); } catch (ClassNotFoundException e) { serviceName = "obvilor.system.IBOBaseImpl"; }

            Ibstables tt = new Ibstables();
            tt.setTablename(tn);
            tt.setChanged("N");
            tt.setServicename(serviceName);
            tt.setClassname(className);
            tt.setUserdefined("N");
            tt.setRestoredata("N");
            tt.setIssystem("是");
            tt.setAuthlevel("系统级");
            System.out.println(new Date().toString() + "[开始更新字典表：" + tn + ".......]");
            try {
                List aa;
                // Doubling single quotes keeps the name a single SQL string literal.
                aa = ibstablesSrv.findWithQuery("tablename='" + tn.replace("'", "''") + "'");
                if (aa.size() <= 0) {
                    ibstablesSrv.save(tt);
                } else {
                    // Only the id is taken from the stored row, so the update writes this freshly
                    // built object, with its fixed flags, over it.
                    tt.setId(((Ibstables) aa.get(0)).getId());
                    ibstablesSrv.update(tt);
                }
            } catch (Exception e) {
                System.out.println("更新" + tn + "表时出错：" + e.toString());
                e.printStackTrace();
                // A failed save or update stops before any column is touched.
                return;
            }

            // 获得待插入的字段的最大序号
            IbstablecolsSrv ibstablecolsSrv = (IbstablecolsSrv) ctx.getBean("ibstablecolsSrv");
            List tmplst = ibstablecolsSrv.getBaseDao().selectListByHql(
                    "select max(abc.colno) from Ibstablecols abc where abc.tablename='" + tn.replace("'", "''") + "'");
            long lmax = 0;
            // Max over no rows yields a single null, so lmax stays 0 and the first new column gets
            // 1. With a stored maximum of 7, new columns get 8, 9 and so on. The cast requires
            // colno to come back as a Long.
            if (tmplst != null && !tmplst.isEmpty() && tmplst.get(0) != null)
                lmax = (Long) tmplst.get(0);

            // Only property elements are handled; id and association elements get no column rows.
            tables = node.getChildren("property");

            for (int j = 0; j < tables.size(); j++) {
                Element eco = (Element) tables.get(j);
                String hibtype = eco.getAttributeValue("type");
                tmplst = eco.getChildren("column");
                // Each property needs a nested column element; get(0) throws when the column is
                // given only as an attribute.
                eco = (Element) tmplst.get(0);
                String colname = eco.getAttributeValue("name").toUpperCase();
                String length = eco.getAttributeValue("length");
                String notnull = eco.getAttributeValue("not-null");
                String unique = eco.getAttributeValue("unique");
                String scale = eco.getAttributeValue("scale");
                String precision = eco.getAttributeValue("precision");

                tmplst = ibstablecolsSrv.findWithQuery(
                        "tablename='" + tn.replace("'", "''") + "' and COLNAME='" + colname.replace("'", "''") + "'");
                if (tmplst.size() > 0) {
                    System.out.println(new Date().toString() + "[更新字段：" + colname + "]");
                    Ibstablecols abc = (Ibstablecols) tmplst.get(0);
                    abc.setDbtype(Util.hbtypeToIbsType(hibtype));
                    abc.setHbtype(hibtype);
                    // indexOf must be above 0, so the word must follow the type's first character.
                    // java.lang.Long matches at index 10, while a type written as plain Long takes
                    // the length branch.
                    if (hibtype.indexOf("Float") > 0 || hibtype.indexOf("Double") > 0 || hibtype.indexOf("Long") > 0) {
                        // Numeric types take their length from precision, so a missing precision
                        // makes parseLong throw. Other types keep their length when the column gives none.
                        abc.setLength(Long.parseLong(precision));
                        if (scale != null)
                            abc.setScale(Long.parseLong(scale));
                        else
                            abc.setScale(0L);
                    } else if (length != null)
                        abc.setLength(Long.parseLong(length));

                    // Only a not-null value of true, in any letter case, gives Y; a missing
                    // attribute gives N.
                    if (notnull != null && notnull.equalsIgnoreCase("true"))
                        abc.setNotnull("Y");
                    else
                        abc.setNotnull("N");

                    try {
                        ibstablecolsSrv.update(abc);
                    } catch (Exception e) {
                        System.out.println("更新更新字段 " + colname + " 出错：" + e.toString());
                        e.printStackTrace();
                        // A failed update aborts the rest of the file, and columns already written
                        // stay.
                        return;
                    }

                    // Skips the insert and leaves lmax unchanged, so existing columns keep their
                    // numbers.
                    continue;
                }
                System.out.println(new Date().toString() + "[新建字段：" + colname + "]");
                lmax++;
                Ibstablecols abc = new Ibstablecols();
                abc.setTablename(tn);
                abc.setColname(colname);
                abc.setColno(lmax);
                abc.setDbtype(Util.hbtypeToIbsType(hibtype));
                abc.setHbtype(hibtype);
                // The title defaults to a fixed prefix plus the column name.
                abc.setTitle("字段" + colname);
                if (hibtype.indexOf("Float") > 0 || hibtype.indexOf("Double") > 0 || hibtype.indexOf("Long") > 0) {
                    abc.setLength(Long.parseLong(precision));
                    if (scale != null)
                        abc.setScale(Long.parseLong(scale));
                    else
                        abc.setScale(0L);
                } else {
                    if (length != null)
                        abc.setLength(Long.parseLong(length));
                    // New non-numeric columns always get scale 0, whereas an updated one keeps its
                    // stored scale.
                    abc.setScale(0L);
                }

                if (notnull != null && notnull.equalsIgnoreCase("true"))
                    abc.setNotnull("Y");
                else
                    abc.setNotnull("N");

                abc.setChanged("N");
                abc.setIspositive("N");
                abc.setUserdefined("N");
                abc.setIsvirtual("否");
                abc.setSearchable("是");

                try {
                    ibstablecolsSrv.save(abc);
                } catch (Exception e) {
                    System.out.println("插入IBSTABLECOLS表记录时出错：" + e.toString());
                    e.printStackTrace();
                    return;
                }

            }

            // Reached only when every property was written without error.
            System.out.println(new Date().toString() + "[结束更新字典表：" + tn + "++++++++]");
        }
    }
}
