/*
 * Startup reads settings from the Ibsglobal table and servlet init parameters and rebuilds log4j.
 * It then initialises the IBSServer singleton, prepares the document and drawing directories, and
 * loads table, relation, list and field-signature metadata into maps handed to the server. It also
 * adds beans to the Spring factory at runtime: one prototype service per table plus optional
 * report, mail and SMS beans. Server initialisation precedes the other server steps, which store
 * their results on the server and use its data source and services. Shutdown marks stored sessions
 * as logged out and destroys the server.
 */
package obvilor.system;

import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.business.ibs.SchedultaskSrv;
import obvilor.domain.doclib.Doclibary;
import obvilor.domain.ibs.Ibsfldsig;
import obvilor.domain.ibs.Ibsfldsigline;
import obvilor.domain.ibs.Ibsfldsiglist;
import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.ibs.Ibslist;
import obvilor.domain.ibs.Ibsrelation;
import obvilor.domain.ibs.Ibssession;
import obvilor.domain.ibs.Ibstables;
import obvilor.mail.Controler;
import obvilor.system.util.DocUtil;
import obvilor.system.util.Util;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * 整个框架的启动类，加载业务对象，设置一些全局的变量。
 *
 */
public class IBSServerContext implements ServletContextListener {

    /**
     * Logger for startup and shutdown messages, named "framework01" rather than after the class.
     */
    private static Logger log = Logger.getLogger("framework01");

    /**
     * Runs the startup steps in a fixed order. Most failures are logged and that step is skipped,
     * but a failure in server initialisation ends startup at that point.
     */
    public void contextInitialized(ServletContextEvent arg0) {
        // Filled by the metadata loads below and passed to the server through its setters. The
        // keys are table name, list name, application then field signature, and parent table
        // respectively.
        HashMap<String, TableInfo> ibstablesinfo = new HashMap<String, TableInfo>();
        HashMap<String, ListInfo> ibslistinfo = new HashMap<String, ListInfo>();
        HashMap<String, Map<String, FieldSigInfo>> ibsfldsiginfo = new HashMap<String, Map<String, FieldSigInfo>>();
        HashMap<String, RelationInfo> ibsrelationinfo = new HashMap<String, RelationInfo>();

        ServletContext ctx = arg0.getServletContext();
        // getRequiredWebApplicationContext throws IllegalStateException when no root context is
        // present, so Spring's root context must already be loaded when this listener runs.
        WebApplicationContext wac = (WebApplicationContext) WebApplicationContextUtils.getRequiredWebApplicationContext(ctx);

        // The root context is cast to XmlWebApplicationContext for its bean factory; that factory
        // is cast to BeanDefinitionRegistry further down to register beans at runtime.
        ConfigurableListableBeanFactory factory = ((XmlWebApplicationContext) wac).getBeanFactory();

        Ibstables ibstables;
        IBSServer ibsserver = null;//服务器实例
        // The base DAO is taken directly from Spring because the server is not initialised until
        // after the logging setup.
        IBOBaseDao basedao = (IBOBaseDao) wac.getBean("IBOBaseDao");
        //日志配置
        Ibsglobal ibsglobal = (Ibsglobal) basedao.findUniqueBy(Ibsglobal.class, "ibsvar", "logcfg");
        // Logging is rebuilt only when an Ibsglobal row with ibsvar "logcfg" exists and its
        // ibsvalue holds the root logger line, e.g. "info,stdout,R"; otherwise log4j keeps its
        // existing configuration.
        if (ibsglobal != null) {
            String cfgLevel = ibsglobal.getIbsvalue();
            if (Util.isNotNull(cfgLevel)) {
                // ibsvalue2 is the log file path; an unset value or the marker 默认位置 keeps
                // WEB-INF/logs/ibs.log under the web application's real path.
                String logPath = ibsglobal.getIbsvalue2();
                // A null ibsvalue3 is treated as "". settings[0] always exists
                // after split, since split never returns an empty array for non-empty input and
                // returns [""] for "".
                String[] settings = (ibsglobal.getIbsvalue3() == null ? "" : ibsglobal.getIbsvalue3()).split(",");
                String logFile = ctx.getRealPath("/WEB-INF/logs/") + "/ibs.log";
                if (Util.isNotNull(logPath) && !logPath.equals("默认位置")) {
                    logFile = logPath;
                }
                // Defaults are 500 KB per file and 10 backups, overridden from ibsvalue3 as
                // "size,count,…"; for example "1024,5,x" gives MaxFileSize 1024KB and
                // MaxBackupIndex 5.
                String logSize = "500";
                String logNum = "10";
                if (Util.isNotNull(settings[0])) {
                    logSize = settings[0];
                }
                // The count in settings[1] is read only when the split gives three or more parts,
                // so "1024,5" keeps 10 backups.
                if (settings.length > 2) {
                    if (Util.isNotNull(settings[1])) {
                        logNum = settings[1];
                    }
                }
                // Builds a full log4j configuration in memory with a console appender named stdout
                // and a rolling file appender named R, both using the same timestamped pattern.
                // The root logger line picks which of them are active.
                Properties properties = new Properties();
                properties.put("log4j.rootLogger", cfgLevel);
                properties.put("log4j.appender.stdout", " org.apache.log4j.ConsoleAppender");
                properties.put("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");
                properties.put("log4j.appender.stdout.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss} %5p (%F:%L) - %m%n");
                properties.put("log4j.appender.R", "org.apache.log4j.RollingFileAppender");
                properties.put("log4j.appender.R.File", logFile);
                properties.put("log4j.appender.R.MaxFileSize", logSize + "KB");
                // The backup count is used as given, defaulting to 10.
                properties.put("log4j.appender.R.MaxBackupIndex", logNum);
                properties.put("log4j.appender.R.layout", "org.apache.log4j.PatternLayout");
                properties.put("log4j.appender.R.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss} %5p (%F:%L) - %m%n");
                // Hibernate stays at error, except org.hibernate.SQL: it is set to debug when the
                // root level starts with "info" and to error when it starts with "error". For
                // other levels it inherits error from org.hibernate.
                properties.put("log4j.logger.org.hibernate", "error");
                if (cfgLevel.startsWith("info")) {
                    properties.put("log4j.logger.org.hibernate.SQL", "debug");
                } else if (cfgLevel.startsWith("error")) {
                    properties.put("log4j.logger.org.hibernate.SQL", "error");
                }
                properties.put("log4j.logger.org.hibernate.HQL", "error");
                PropertyConfigurator.configure(properties);
            }
        }
        // Hands the servlet and Spring contexts to the server. On failure the error is printed and
        // the method returns, so no directories, metadata, scheduler or mail setup follow.
        try {
            ibsserver = (IBSServer) IBSServer.getIBSServer();
            ibsserver.initServer(ctx, wac);
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        //增加对文档库目录的设置信息
        String doclibroot = ctx.getInitParameter("docLibRoot");
        // docLibRoot is a context init parameter; when it is missing only a warning is logged and
        // no per-library directories are created.
        if (doclibroot == null) {
            log.error("+-----！警告！：文档库目录未设置！");
        } else {
            System.out.println("+-----文档库目录：" + doclibroot);
            log.info("+-----文档库目录：" + doclibroot);
            ibsserver.setDoclibroot(doclibroot);
            //各文档库的目录
            List doclibList = basedao.findAll(Doclibary.class);
            for (int il = 0; il < doclibList.size(); il++) {
                String libpath = ((Doclibary) doclibList.get(il)).getLibpath();
                try {
                    if (Util.isNotNull(libpath)) DocUtil.createPath(libpath);
                } catch (Exception e) {
                    log.error("创建文档库目录失败：" + libpath, e);
                }
            }
        }
        //设备图库目录设置
        String drawLibRoot = ctx.getInitParameter("drawLibRoot");
        // Without drawLibRoot the drawing library sits under the document root, e.g. /data/docs
        // gives /data/docs/eqdrawlib.
        if (drawLibRoot == null) {
            drawLibRoot = doclibroot + "/eqdrawlib";
        }
        System.out.println("+-----设备图元库目录：" + drawLibRoot);
        log.info("+-----设备图元库目录：" + drawLibRoot);
        File drawLib = new File(drawLibRoot);
        // mkdirs also creates any missing parent directories.
        if (!drawLib.exists()) {
            drawLib.mkdirs();
        }
        ibsserver.setDrawLibRoot(drawLibRoot);
        //取得端口设置
        String strPort = ctx.getInitParameter("ibs.assetdraw.port");
        if (strPort == null) {
            strPort = "2112";
        }
        String strAutoStart = ctx.getInitParameter("startAssetDraw");
        // startAssetDraw is parsed by Util.getBoolean. Only a true value starts the RMI registry
        // for the drawing client, and a failure there is logged without stopping startup.
        int autostart = 0;
        if (Util.getBoolean(strAutoStart)) {
            autostart = 1;
        }
        //启动设备图形客户端用的RMI远程服务
        if (autostart == 1) {
            try {
                ibsserver.initRegistryInfo();
            } catch (Exception e) {
                log.error("启动RMI远程服务失败", e);
            }
        }


        // The report server value is stored on the server. The value "/ReportServer" also
        // registers bean "RPTDatabase" of class com.fr.web.IbsDatabase, loaded by name and given
        // the server's data source and the name "obvilor". A missing class is logged and startup
        // continues.
        String webReportServer = ctx.getInitParameter("webReportServer");
        if (webReportServer == null) {
            log.error("+-----！警告！：报表服务器参数未设置！");
        } else {
            System.out.println("+-----报表服务器：" + webReportServer);
            log.info("+-----报表服务器：" + webReportServer);
            ibsserver.setWebReportServer(webReportServer);
            if (webReportServer.equals("/ReportServer")) { //帆软的报表服务器
                try {
                    AbstractBeanDefinition bd = BeanDefinitionBuilder
                            .rootBeanDefinition(Class.forName("com.fr.web.IbsDatabase"))
                            .addPropertyValue("ds", ibsserver.getDataSource()) //属性设置
                            .addPropertyValue("name", "obvilor") //属性设置
                            .getBeanDefinition();
                    ((BeanDefinitionRegistry) factory).registerBeanDefinition("RPTDatabase", bd);

                } catch (Exception ex) {
                    log.error("注册报表数据库失败", ex);
                    ex.printStackTrace();
                }
            }
        }

        // Caches every Ibsglobal row on the server keyed by ibsvar, so a repeated ibsvar keeps the
        // last row returned. The SMS setup near the end reads from this cache.
        List globallist = basedao.findAll(Ibsglobal.class);
        for (int ig = 0; ig < globallist.size(); ig++) {
            ibsglobal = (Ibsglobal) globallist.get(ig);
            ibsserver.getIbsglobalinfo().put(ibsglobal.getIbsvar(), ibsglobal);
        }
        String loginInf = ctx.getInitParameter("loginInf");
        if (Util.isNotNull(loginInf)) {
            ibsserver.setLoginInf(loginInf);
        }

        System.out.println("+-----------------------------------------------------------------------------------+");
        System.out.println((new java.util.Date()).toLocaleString() + "[系统服务加载开始]" + "-------------------");
        log.info("[系统服务加载开始]");

        //加载table
        List tablelist = basedao.findAll(Ibstables.class, "");
        int lp = 0;
        System.out.print((new java.util.Date()).toLocaleString() + "[加载元数据]");
        int len = tablelist.size();
        TableInfo _ibstablesinfo;
        for (lp = 0; lp < len; lp++) {
            _ibstablesinfo = new TableInfo();
            ibstables = (Ibstables) tablelist.get(lp);
            _ibstablesinfo.setIbstables(ibstables);
            Class serviceclass = null;
            try {
                serviceclass = Class.forName(ibstables.getServicename());
            } catch (ClassNotFoundException e1) {
                log.error("!!!!!业务类加载失败，请检查业务类[" + ibstables.getServicename() + "]是否存在！");
            }
            Class objectclass = null;
            try {
                objectclass = Class.forName(ibstables.getClassname());
            } catch (ClassNotFoundException e2) {
                log.error("!!!!!对象类加载失败，请检查对象类[" + ibstables.getClassname() + "]是否存在！");
            }
            // A table whose service class loaded becomes a prototype bean named as the lower-cased
            // table name plus "Srv" (SCHEDULTASK gives schedultaskSrv). It receives the base DAO,
            // the entity class (null if that failed to load) and the table name; prototype scope
            // gives each lookup a new instance.
            if (serviceclass != null) {
                try {
                    AbstractBeanDefinition bd = BeanDefinitionBuilder
                            .rootBeanDefinition(serviceclass)
                            .addPropertyValue("baseDao", wac.getBean("IBOBaseDao")) //属性设置
                            .addPropertyValue("mainClass", objectclass) //属性设置
                            .addPropertyValue("mainTable", ibstables.getTablename()) //属性设置
                            .getBeanDefinition();
                    bd.setScope("prototype");
                    ((BeanDefinitionRegistry) factory).registerBeanDefinition(ibstables.getTablename().toLowerCase() + "Srv", bd);

                } catch (BeanDefinitionStoreException ex) {
                    // A registration error is logged and the loop moves on to the next table.
                    log.error("注册业务对象类失败", ex);
                    ex.printStackTrace();
                }
            }
            // Keyed by the table name as stored, not lower-cased; a repeated name replaces the
            // earlier entry.
            ibstablesinfo.put(ibstables.getTablename(), _ibstablesinfo);
        }
        ibsserver.setIbstablesinfo(ibstablesinfo);
        System.out.println("");
        //加载关系relation
        List RelationList = basedao.findAll(Ibsrelation.class);
        Ibsrelation ibsrelation;
        RelationInfo relationinfo;
        int loop = 0;
        System.out.print((new java.util.Date()).toLocaleString() + "[加载系统服务]");
        len = RelationList.size();
        for (lp = 0; lp < len; lp++) {
            ibsrelation = (Ibsrelation) RelationList.get(lp);
            relationinfo = (RelationInfo) ibsrelationinfo.get(ibsrelation.getParent());
            if (ibsrelation.getReltype().equals("一对一")) {
                if (relationinfo == null) {
                    relationinfo = new RelationInfo(ibsrelation.getParent());
                }
                relationinfo.addOutRelationInfo(ibsrelation);
            } else if (ibsrelation.getReltype().equals("一对多")) {
                if (relationinfo == null) {
                    relationinfo = new RelationInfo(ibsrelation.getParent());
                }
                relationinfo.addChildRelationInfo(ibsrelation);
            }
            // Stored back on every row, which also inserts a RelationInfo created for this row.
            ibsrelationinfo.put(relationinfo.getMainTable(), relationinfo);
            // Prints one * per relation and starts a fresh timestamped line before the 11th, 22nd,
            // 33rd relation and so on.
            loop = loop + 1;
            if (loop > 10) {
                System.out.println("");
                System.out.print((new java.util.Date()).toLocaleString() + "[加载系统服务]");
                loop = 0;
            }
            System.out.print("*");
        }
        ibsserver.setIbsrelationinfo(ibsrelationinfo);
        System.out.println("");
        //加载列表配置list
        List listList = basedao.findAll(Ibslist.class);
        Ibslist ibslist;
        ListInfo listinfo;
        loop = 0;
        System.out.print((new java.util.Date()).toLocaleString() + "[加载系统服务]");
        len = listList.size();
        // List configurations are keyed by list name; a repeated name keeps the last row.
        for (lp = 0; lp < len; lp++) {
            listinfo = new ListInfo();
            ibslist = (Ibslist) listList.get(lp);
            listinfo.setIbslist(ibslist);
            ibslistinfo.put(ibslist.getListname(), listinfo);
        }
        ibsserver.setIbslistinfo(ibslistinfo);
        System.out.println("");
        //加载对象配置fldsig
        List fldList = basedao.findAll(Ibsfldsig.class);
        Ibsfldsig ibsfldsig;
        FieldSigInfo fldsiginfo;
        Map<String, FieldSigInfo> fldMap;
        loop = 0;
        System.out.print((new java.util.Date()).toLocaleString() + "[加载系统服务]");
        len = fldList.size();
        for (lp = 0; lp < len; lp++) {
            ibsfldsig = (Ibsfldsig) fldList.get(lp);
            fldsiginfo = new FieldSigInfo();
            fldsiginfo.setIbsfldsig(ibsfldsig);
            List<Ibsfldsigline> linelist = basedao.findWithQuery(Ibsfldsigline.class,
                    "fldsig = '" + ibsfldsig.getFldsig() + "'");
            for (int kl = 0; kl < linelist.size(); kl++) {
                // The # counter runs across the lines and list entries of all signatures, starting
                // a new timestamped line before every 21st mark.
                loop = loop + 1;
                fldsiginfo.addIbsFldSigLineInfo(linelist.get(kl));
                if (loop > 20) {
                    System.out.println("");
                    System.out.print((new java.util.Date()).toLocaleString() + "[加载系统服务]");
                    loop = 0;
                }
                System.out.print("#");
            }
            List<Ibsfldsiglist> fsllist = basedao.findWithQuery(Ibsfldsiglist.class,
                    "fldsig = '" + ibsfldsig.getFldsig() + "'");
            for (int kl2 = 0; kl2 < fsllist.size(); kl2++) {
                loop = loop + 1;
                fldsiginfo.addIbsFldSigListInfo(fsllist.get(kl2));
                if (loop > 20) {
                    System.out.println("");
                    System.out.print((new java.util.Date()).toLocaleString() + "[加载系统服务]");
                    loop = 0;
                }
                System.out.print("#");
            }

            // Signatures are grouped by application and then by fldsig. The nested map is created
            // the first time an application appears, and a repeated fldsig within one application
            // replaces the earlier entry.
            fldMap = ibsfldsiginfo.get(ibsfldsig.getApp());
            if (fldMap == null) {
                fldMap = new HashMap<String, FieldSigInfo>();
                fldMap.put(ibsfldsig.getFldsig(), fldsiginfo);
                ibsfldsiginfo.put(ibsfldsig.getApp(), fldMap);
            } else {
                fldMap.put(ibsfldsig.getFldsig(), fldsiginfo);
            }
        }
        ibsserver.setIbsfldsiginfo(ibsfldsiginfo);
        System.out.println("");
        // The scheduler service is fetched from the server by table name "schedultask". A start
        // failure is printed and logged but does not stop startup.
        SchedultaskSrv taskSrv = (SchedultaskSrv) ibsserver.getSrvByTable("schedultask");
        try {
            taskSrv.startSchedul();
        } catch (Exception e) {
            System.out.println("启动任务调度器失败：" + e.getLocalizedMessage());
            log.error("启动任务调度器失败：", e);
        }
        //启动SMTP服务
        String SmtpdCfgFile = ctx.getRealPath("/WEB-INF/smtpd.ini");
        File smtpdcfg = new File(SmtpdCfgFile);
        if (smtpdcfg.exists()) {
            Controler smtpServer = new Controler();
            try {
                smtpServer.startup(SmtpdCfgFile);
                ibsserver.setOutSmtpServer(false);
            } catch (Exception e) {
                System.out.println("启动SMTP服务失败：" + e.getLocalizedMessage());
                log.error("启动SMTP服务失败：", e);
                ibsserver.setOutSmtpServer(true);
            }
        }
        //注册邮件服务
        try {
            // Registers a JavaMailSenderImpl bean named "mailsender" with no properties set.
            AbstractBeanDefinition bd = BeanDefinitionBuilder
                    .rootBeanDefinition(Class.forName("org.springframework.mail.javamail.JavaMailSenderImpl"))
                    .getBeanDefinition();
            ((BeanDefinitionRegistry) factory).registerBeanDefinition("mailsender", bd);

        } catch (Exception ex) {
            log.error("注册邮件服务失败", ex);
            ex.printStackTrace();
        }
        //配置短信类
        ibsglobal = (Ibsglobal) ibsserver.getIbsglobalinfo().get("smssender");
        if (ibsglobal != null) {
            String smsclass = ibsglobal.getIbsvalue();
            if (Util.isNotNull(smsclass)) {
                Class ibssmssender = null;
                try {
                    ibssmssender = Class.forName(smsclass);
                    try {
                        AbstractBeanDefinition bd = BeanDefinitionBuilder
                                .rootBeanDefinition(ibssmssender)
                                .getBeanDefinition();
                        ((BeanDefinitionRegistry) factory).registerBeanDefinition("smssender", bd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e1) {
                    System.out.println("手机短信接口类指定有误，请检查系统参数配置程序。");
                    e1.printStackTrace();
                }
            }
        }
        System.out.println((new java.util.Date()).toLocaleString() + "[系统服务加载完成]" + "-------------------");
        log.info("[系统服务加载完成]");
    }

    /**
     * Marks the server as shutting down before touching sessions. For each stored Ibssession it
     * sets status 注销, clears the session id, stamps the logout time and saves the row. The first
     * database error ends the loop and is logged, and the server's destroy is called afterwards.
     */
    public void contextDestroyed(ServletContextEvent arg0) {
        IBSServer ibsserver = null;
        try {
            ibsserver = IBSServer.getIBSServer();
        } catch (RemoteException e) {
            log.error("关闭服务", e);
            e.printStackTrace();
        }
        ibsserver.setDestroy(true);
        try {
            List userlist = ibsserver.getBaseDao().findAll(Ibssession.class);
            for (int i = 0; i < userlist.size(); i++) {
                Ibssession ibssession = (Ibssession) userlist.get(i);
                ibssession.setStatus("注销");
                ibssession.setSessionid("");
                ibssession.setLastlogouttime(new Date());
                ibsserver.getBaseDao().updateObject(ibssession);
            }
        } catch (Exception e) {
            log.error("注销用户", e);
            e.printStackTrace();
        }
        if (ibsserver != null) {
            ibsserver.destroy();
        }
    }

    private class NullClick {
        private void onEvent(Event event) throws UiException {
        }

        private boolean isAsap() {
            return true;
        }
    }

}
