-- 初始数据：管理员用户及其人员、部门，主键表 ibsidgen，数据字典 ibstables/ibstablecols，系统参数 ibsglobal
-- 加载（先加载 schema.sql）：mariadb -uroot obvilor < src/main/resources/db/data.sql
-- 管理员：登录名 admin，密码 admin（ibsusers.password 保存密码的 MD5 十六进制串，与 EncryptString.Encode 一致）
SET NAMES utf8mb4;

INSERT INTO department (id, deptnum, description, haschild) VALUES
  (1, 'ROOT', '总部', '否');

INSERT INTO labor (id, labornum, laborname, deptnum, corpnum, sitenum, authalldept) VALUES
  (1, 'ADMIN', '系统管理员', 'ROOT', 'ROOT', 'ROOT', '是');

INSERT INTO ibsusers (id, userid, loginid, password, labornum) VALUES
  (1, 'admin', 'admin', '21232f297a57a5a743894a0e4a801fc3', 'ADMIN');

INSERT INTO ibsgroups (id, grpname) VALUES
  (1, 'ADMIN');

INSERT INTO ibsgroupusers (id, grpname, userid) VALUES
  (1, 'ADMIN', 'admin');

INSERT INTO ibsglobal (id, ibsvar, ibsvalue, ibsvalue2, ibsvalue3) VALUES
  (1, 'logcfg', 'info,stdout', '默认位置', '500,10'),
  (2, '系统名称', '企业管理系统', NULL, NULL),
  (3, '数据库版本号', '1.0', NULL, NULL),
  (4, 'mailHost', '127.0.0.1', NULL, NULL),
  (5, 'mailHostPort', '25', NULL, NULL),
  (6, 'mailUser', 'admin@localhost', NULL, NULL),
  (7, 'mailPassword', '', NULL, NULL);

INSERT INTO ibstables (id, tablename, description, classname, servicename, logenable, authlevel, changed, userdefined, restoredata, issystem) VALUES
  (1, 'DEPARTMENT', 'Department', 'obvilor.domain.corp.Department', 'obvilor.business.corp.DepartmentSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (2, 'DEPTANCE', 'Deptance', 'obvilor.domain.corp.Deptance', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (3, 'LABOR', 'Labor', 'obvilor.domain.corp.Labor', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (4, 'LABORGRPS', 'Laborgrps', 'obvilor.domain.corp.Laborgrps', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (5, 'DOCAPPLIB', 'Docapplib', 'obvilor.domain.doclib.Docapplib', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (6, 'DOCAUTH', 'Docauth', 'obvilor.domain.doclib.Docauth', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (7, 'DOCLIBARY', 'Doclibary', 'obvilor.domain.doclib.Doclibary', 'obvilor.business.doclib.DoclibarySrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (8, 'DOCUMENT', 'Document', 'obvilor.domain.doclib.Document', 'obvilor.business.doclib.DocumentSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (9, 'DOCVERSION', 'Docversion', 'obvilor.domain.doclib.Docversion', 'obvilor.business.doclib.DocversionSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (10, 'IBSAPPS', 'Ibsapps', 'obvilor.domain.ibs.Ibsapps', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (11, 'IBSEXPCOLS', 'Ibsexpcols', 'obvilor.domain.ibs.Ibsexpcols', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (12, 'IBSEXPORTS', 'Ibsexports', 'obvilor.domain.ibs.Ibsexports', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (13, 'IBSFLDSIG', 'Ibsfldsig', 'obvilor.domain.ibs.Ibsfldsig', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (14, 'IBSFLDSIGLINE', 'Ibsfldsigline', 'obvilor.domain.ibs.Ibsfldsigline', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (15, 'IBSFLDSIGLIST', 'Ibsfldsiglist', 'obvilor.domain.ibs.Ibsfldsiglist', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (16, 'IBSGLOBAL', 'Ibsglobal', 'obvilor.domain.ibs.Ibsglobal', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (17, 'IBSHELPS', 'Ibshelps', 'obvilor.domain.ibs.Ibshelps', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (18, 'IBSINSKEY', 'Ibsinskey', 'obvilor.domain.ibs.Ibsinskey', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (19, 'IBSLIST', 'Ibslist', 'obvilor.domain.ibs.Ibslist', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (20, 'IBSLISTCOLMAP', 'Ibslistcolmap', 'obvilor.domain.ibs.Ibslistcolmap', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (21, 'IBSLISTTABLE', 'Ibslisttable', 'obvilor.domain.ibs.Ibslisttable', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (22, 'IBSLISTVALUE', 'Ibslistvalue', 'obvilor.domain.ibs.Ibslistvalue', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (23, 'IBSMENUS', 'Ibsmenus', 'obvilor.domain.ibs.Ibsmenus', 'obvilor.business.ibs.IbsmenusSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (24, 'IBSPORTAL', 'Ibsportal', 'obvilor.domain.ibs.Ibsportal', 'obvilor.business.ibs.IbsportalSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (25, 'IBSPORTALAUTH', 'Ibsportalauth', 'obvilor.domain.ibs.Ibsportalauth', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (26, 'IBSPORTLETS', 'Ibsportlets', 'obvilor.domain.ibs.Ibsportlets', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (27, 'IBSQUERY', 'Ibsquery', 'obvilor.domain.ibs.Ibsquery', 'obvilor.business.ibs.IbsquerySrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (28, 'IBSRELATION', 'Ibsrelation', 'obvilor.domain.ibs.Ibsrelation', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (29, 'IBSREPORT', 'Ibsreport', 'obvilor.domain.ibs.Ibsreport', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (30, 'IBSRPTAUTH', 'Ibsrptauth', 'obvilor.domain.ibs.Ibsrptauth', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (31, 'IBSRPTPARAM', 'Ibsrptparam', 'obvilor.domain.ibs.Ibsrptparam', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (32, 'IBSSESSION', 'Ibssession', 'obvilor.domain.ibs.Ibssession', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (33, 'IBSSQLLOG', 'Ibssqllog', 'obvilor.domain.ibs.Ibssqllog', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (34, 'IBSSYSTEM', 'Ibssystem', 'obvilor.domain.ibs.Ibssystem', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (35, 'IBSTABINDEX', 'Ibstabindex', 'obvilor.domain.ibs.Ibstabindex', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (36, 'IBSTABINDEXKEY', 'Ibstabindexkey', 'obvilor.domain.ibs.Ibstabindexkey', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (37, 'IBSTABLECOLS', 'Ibstablecols', 'obvilor.domain.ibs.Ibstablecols', 'obvilor.business.ibs.IbstablecolsSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (38, 'IBSTABLES', 'Ibstables', 'obvilor.domain.ibs.Ibstables', 'obvilor.business.ibs.IbstablesSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (39, 'IBSTREESEARCH', 'Ibstreesearch', 'obvilor.domain.ibs.Ibstreesearch', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (40, 'KPILINK', 'Kpilink', 'obvilor.domain.kpi.Kpilink', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (41, 'KPIPICTURE', 'Kpipicture', 'obvilor.domain.kpi.Kpipicture', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (42, 'KPITARGET', 'Kpitarget', 'obvilor.domain.kpi.Kpitarget', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (43, 'MSGSENDER', 'Msgsender', 'obvilor.domain.smsg.Msgsender', 'obvilor.business.smsg.MsgsenderSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (44, 'IBSAPPAUTH', 'Ibsappauth', 'obvilor.domain.user.Ibsappauth', 'obvilor.business.user.IbsappauthSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (45, 'IBSGROUPS', 'Ibsgroups', 'obvilor.domain.user.Ibsgroups', 'obvilor.business.user.IbsgroupsSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (46, 'IBSGROUPUSERS', 'Ibsgroupusers', 'obvilor.domain.user.Ibsgroupusers', 'obvilor.business.user.IbsgroupusersSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (47, 'IBSUSERS', 'Ibsusers', 'obvilor.domain.user.Ibsusers', 'obvilor.business.user.IbsusersSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (48, 'WFACTION', 'Wfaction', 'obvilor.domain.workflow.Wfaction', 'obvilor.business.workflow.WfactionSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (49, 'WFACTIONLIST', 'Wfactionlist', 'obvilor.domain.workflow.Wfactionlist', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (50, 'WFASSIGNMENT', 'Wfassignment', 'obvilor.domain.workflow.Wfassignment', 'obvilor.business.workflow.WfassignmentSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (51, 'WFASSIGNNOTIFY', 'Wfassignnotify', 'obvilor.domain.workflow.Wfassignnotify', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (52, 'WFINSTANCE', 'Wfinstance', 'obvilor.domain.workflow.Wfinstance', 'obvilor.business.workflow.WfinstanceSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (53, 'WFNODE', 'Wfnode', 'obvilor.domain.workflow.Wfnode', 'obvilor.business.workflow.WfnodeSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (54, 'WFPROCESS', 'Wfprocess', 'obvilor.domain.workflow.Wfprocess', 'obvilor.business.workflow.WfprocessSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (55, 'WFROLE', 'Wfrole', 'obvilor.domain.workflow.Wfrole', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (56, 'WFTASKASSIGN', 'Wftaskassign', 'obvilor.domain.workflow.Wftaskassign', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (57, 'WFTASKNOTIFY', 'Wftasknotify', 'obvilor.domain.workflow.Wftasknotify', 'obvilor.system.IBOBaseImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (58, 'WFTRANS', 'Wftrans', 'obvilor.domain.workflow.Wftrans', 'obvilor.business.workflow.WftransSrvImpl', '否', '系统级', 'N', 'N', 'N', '是'),
  (59, 'SCHEDULTASK', 'Schedultask', 'obvilor.domain.ibs.Schedultask', 'obvilor.business.ibs.SchedultaskSrvImpl', '否', '系统级', 'N', 'N', 'N', '是');

-- dbtype：字符串字段为空串，其他字段填其 Java 类型（Util.getStringFromValue 只把空串类型当作字符串）
INSERT INTO ibstablecols (id, tablename, colname, colno, title, dbtype, hbtype, length, scale, notnull, changed, ispositive, userdefined, isvirtual, searchable) VALUES
  (1, 'DEPARTMENT', 'DEPTNUM', 1, '字段DEPTNUM', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (2, 'DEPARTMENT', 'DESCRIPTION', 2, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (3, 'DEPARTMENT', 'HASCHILD', 3, '字段HASCHILD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (4, 'DEPARTMENT', 'PARENT', 4, '字段PARENT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (5, 'DEPTANCE', 'DEPTNUM', 1, '字段DEPTNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (6, 'DEPTANCE', 'DEPTANCE', 2, '字段DEPTANCE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (7, 'LABOR', 'LABORNUM', 1, '字段LABORNUM', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (8, 'LABOR', 'LABORNAME', 2, '字段LABORNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (9, 'LABOR', 'EMAIL', 3, '字段EMAIL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (10, 'LABOR', 'DEPTNUM', 4, '字段DEPTNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (11, 'LABOR', 'CORPNUM', 5, '字段CORPNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (12, 'LABOR', 'SITENUM', 6, '字段SITENUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (13, 'LABOR', 'AUTHALLDEPT', 7, '字段AUTHALLDEPT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (14, 'LABOR', 'CONSIGN', 8, '字段CONSIGN', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (15, 'LABOR', 'CONSIGSDATE', 9, '字段CONSIGSDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (16, 'LABOR', 'CONSIGEDATE', 10, '字段CONSIGEDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (17, 'LABOR', 'NAVMENUTYPE', 11, '字段NAVMENUTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (18, 'LABOR', 'SHOWMIND', 12, '字段SHOWMIND', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (19, 'LABORGRPS', 'GROUPNAME', 1, '字段GROUPNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (20, 'LABORGRPS', 'LABORNUM', 2, '字段LABORNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (21, 'DOCAPPLIB', 'APP', 1, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (22, 'DOCAPPLIB', 'LIBNUM', 2, '字段LIBNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (23, 'DOCAPPLIB', 'ISRELAPP', 3, '字段ISRELAPP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (24, 'DOCAPPLIB', 'OWNERTABLE', 4, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (25, 'DOCAPPLIB', 'RELQUERY', 5, '字段RELQUERY', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (26, 'DOCAUTH', 'DOCNUM', 1, '字段DOCNUM', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (27, 'DOCAUTH', 'GRPNAME', 2, '字段GRPNAME', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (28, 'DOCAUTH', 'DOCREAD', 3, '字段DOCREAD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (29, 'DOCAUTH', 'DOCEDIT', 4, '字段DOCEDIT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (30, 'DOCLIBARY', 'LIBNUM', 1, '字段LIBNUM', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (31, 'DOCLIBARY', 'DESCRIPTION', 2, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (32, 'DOCLIBARY', 'HASCHILD', 3, '字段HASCHILD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (33, 'DOCLIBARY', 'PARENT', 4, '字段PARENT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (34, 'DOCLIBARY', 'LIBPATH', 5, '字段LIBPATH', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (35, 'DOCUMENT', 'DOCNUM', 1, '字段DOCNUM', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (36, 'DOCUMENT', 'LIBNUM', 2, '字段LIBNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (37, 'DOCUMENT', 'DOCTYPE', 3, '字段DOCTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (38, 'DOCUMENT', 'DOCEXTEND', 4, '字段DOCEXTEND', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (39, 'DOCUMENT', 'AUTHOR', 5, '字段AUTHOR', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (40, 'DOCUMENT', 'AUTHORDATE', 6, '字段AUTHORDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (41, 'DOCUMENT', 'CHANGEBY', 7, '字段CHANGEBY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (42, 'DOCUMENT', 'CHANGEDATE', 8, '字段CHANGEDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (43, 'DOCUMENT', 'CREATEDATE', 9, '字段CREATEDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (44, 'DOCUMENT', 'CREATOR', 10, '字段CREATOR', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (45, 'DOCUMENT', 'OWNERDEPT', 11, '字段OWNERDEPT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (46, 'DOCUMENT', 'OWNERTABLE', 12, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (47, 'DOCUMENT', 'OWNERID', 13, '字段OWNERID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (48, 'DOCUMENT', 'URLPATH', 14, '字段URLPATH', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (49, 'DOCUMENT', 'URLTYPE', 15, '字段URLTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (50, 'DOCUMENT', 'INLISTSHOW', 16, '字段INLISTSHOW', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (51, 'DOCUMENT', 'DESCRIPTION', 17, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (52, 'DOCUMENT', 'STATUS', 18, '字段STATUS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (53, 'DOCUMENT', 'ATTACHNAME', 19, '字段ATTACHNAME', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (54, 'DOCVERSION', 'DOCNUM', 1, '字段DOCNUM', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (55, 'DOCVERSION', 'LIBNUM', 2, '字段LIBNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (56, 'DOCVERSION', 'VERSION', 3, '字段VERSION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (57, 'DOCVERSION', 'CREATEDATE', 4, '字段CREATEDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (58, 'DOCVERSION', 'CREATOR', 5, '字段CREATOR', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (59, 'DOCVERSION', 'DESCRIPTION', 6, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (60, 'DOCVERSION', 'OWNERTABLE', 7, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (61, 'DOCVERSION', 'OWNERID', 8, '字段OWNERID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (62, 'DOCVERSION', 'REVDATE', 9, '字段REVDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (63, 'DOCVERSION', 'STATUS', 10, '字段STATUS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (64, 'DOCVERSION', 'URLPATH', 11, '字段URLPATH', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (65, 'DOCVERSION', 'URLTYPE', 12, '字段URLTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (66, 'DOCVERSION', 'FILENAME', 13, '字段FILENAME', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (67, 'DOCVERSION', 'CONTENTTYPE', 14, '字段CONTENTTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (68, 'IBSAPPS', 'APP', 1, '字段APP', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (69, 'IBSAPPS', 'DESCRIPTION', 2, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (70, 'IBSAPPS', 'APPTYPE', 3, '字段APPTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (71, 'IBSAPPS', 'PAGE', 4, '字段PAGE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (72, 'IBSAPPS', 'MAINTBNAME', 5, '字段MAINTBNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (73, 'IBSAPPS', 'IMAGE', 6, '字段IMAGE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (74, 'IBSAPPS', 'DEFAULTQUERY', 7, '字段DEFAULTQUERY', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (75, 'IBSEXPCOLS', 'EXPNAME', 1, '字段EXPNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (76, 'IBSEXPCOLS', 'TABLENAME', 2, '字段TABLENAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (77, 'IBSEXPCOLS', 'COLNAME', 3, '字段COLNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (78, 'IBSEXPCOLS', 'POSITION', 4, '字段POSITION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (79, 'IBSEXPCOLS', 'USERID', 5, '字段USERID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (80, 'IBSEXPORTS', 'EXPNAME', 1, '字段EXPNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (81, 'IBSEXPORTS', 'OWNERTABLE', 2, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (82, 'IBSEXPORTS', 'USERID', 3, '字段USERID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (83, 'IBSEXPORTS', 'ISDEFAULT', 4, '字段ISDEFAULT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (84, 'IBSEXPORTS', 'ISSHARE', 5, '字段ISSHARE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (85, 'IBSFLDSIG', 'FLDSIG', 1, '字段FLDSIG', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (86, 'IBSFLDSIG', 'APP', 2, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (87, 'IBSFLDSIG', 'SIGTYPE', 3, '字段SIGTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (88, 'IBSFLDSIG', 'CONDITION', 4, '字段CONDITION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (89, 'IBSFLDSIGLINE', 'FLDSIG', 1, '字段FLDSIG', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (90, 'IBSFLDSIGLINE', 'FIELDID', 2, '字段FIELDID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (91, 'IBSFLDSIGLINE', 'READONLY', 3, '字段READONLY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (92, 'IBSFLDSIGLINE', 'REQUIRED', 4, '字段REQUIRED', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (93, 'IBSFLDSIGLIST', 'FLDSIG', 1, '字段FLDSIG', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (94, 'IBSFLDSIGLIST', 'RELNAME', 2, '字段RELNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (95, 'IBSFLDSIGLIST', 'READONLY', 3, '字段READONLY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (96, 'IBSGLOBAL', 'IBSVAR', 1, '字段IBSVAR', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (97, 'IBSGLOBAL', 'IBSVALUE', 2, '字段IBSVALUE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (98, 'IBSGLOBAL', 'IBSVALUE2', 3, '字段IBSVALUE2', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (99, 'IBSGLOBAL', 'IBSVALUE3', 4, '字段IBSVALUE3', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (100, 'IBSHELPS', 'APPMENU', 1, '字段APPMENU', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (101, 'IBSHELPS', 'HELPPATH', 2, '字段HELPPATH', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (102, 'IBSINSKEY', 'INSKEY', 1, '字段INSKEY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (103, 'IBSINSKEY', 'PREFIX', 2, '字段PREFIX', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (104, 'IBSINSKEY', 'CURVALUE', 3, '字段CURVALUE', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (105, 'IBSINSKEY', 'SEED', 4, '字段SEED', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (106, 'IBSLIST', 'LISTNAME', 1, '字段LISTNAME', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (107, 'IBSLIST', 'LISTTYPE', 2, '字段LISTTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (108, 'IBSLISTCOLMAP', 'LISTNAME', 1, '字段LISTNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (109, 'IBSLISTCOLMAP', 'LOOKUPCOL', 2, '字段LOOKUPCOL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (110, 'IBSLISTCOLMAP', 'TARGETCOL', 3, '字段TARGETCOL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (111, 'IBSLISTCOLMAP', 'NULLFILL', 4, '字段NULLFILL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (112, 'IBSLISTTABLE', 'LISTNAME', 1, '字段LISTNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (113, 'IBSLISTTABLE', 'TABLENAME', 2, '字段TABLENAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (114, 'IBSLISTTABLE', 'TARGETFIELD', 3, '字段TARGETFIELD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (115, 'IBSLISTTABLE', 'LISTWHERE', 4, '字段LISTWHERE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (116, 'IBSLISTTABLE', 'VALIDWHERE', 5, '字段VALIDWHERE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (117, 'IBSLISTVALUE', 'LISTNAME', 1, '字段LISTNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (118, 'IBSLISTVALUE', 'VALUE', 2, '字段VALUE', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (119, 'IBSLISTVALUE', 'VALDESC', 3, '字段VALDESC', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (120, 'IBSLISTVALUE', 'ORDERBY', 4, '字段ORDERBY', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (121, 'IBSMENUS', 'KEYVALUE', 1, '字段KEYVALUE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (122, 'IBSMENUS', 'HEADER', 2, '字段HEADER', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (123, 'IBSMENUS', 'IMAGE', 3, '字段IMAGE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (124, 'IBSMENUS', 'URL', 4, '字段URL', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (125, 'IBSMENUS', 'ELEMENTTYPE', 5, '字段ELEMENTTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (126, 'IBSMENUS', 'MENUTYPE', 6, '字段MENUTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (127, 'IBSMENUS', 'MODULEAPP', 7, '字段MODULEAPP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (128, 'IBSMENUS', 'PARENTMOD', 8, '字段PARENTMOD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (129, 'IBSMENUS', 'VISIBLE', 9, '字段VISIBLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (130, 'IBSMENUS', 'SYSTEMID', 10, '字段SYSTEMID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (131, 'IBSMENUS', 'POSITION', 11, '字段POSITION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (132, 'IBSPORTAL', 'PORTAL', 1, '字段PORTAL', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (133, 'IBSPORTAL', 'DESCRIPTION', 2, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (134, 'IBSPORTAL', 'SYSTEMID', 3, '字段SYSTEMID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (135, 'IBSPORTAL', 'ROWORCOL', 4, '字段ROWORCOL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (136, 'IBSPORTALAUTH', 'PORTAL', 1, '字段PORTAL', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (137, 'IBSPORTALAUTH', 'GRPNAME', 2, '字段GRPNAME', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (138, 'IBSPORTALAUTH', 'POSITION', 3, '字段POSITION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (139, 'IBSPORTLETS', 'PORTAL', 1, '字段PORTAL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (140, 'IBSPORTLETS', 'PLTITLE', 2, '字段PLTITLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (141, 'IBSPORTLETS', 'PORTLETTYPE', 3, '字段PORTLETTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (142, 'IBSPORTLETS', 'PAGEPATH', 4, '字段PAGEPATH', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (143, 'IBSPORTLETS', 'CTRLPAGE', 5, '字段CTRLPAGE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (144, 'IBSPORTLETS', 'ROWPOS', 6, '字段ROWPOS', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (145, 'IBSPORTLETS', 'COLPOS', 7, '字段COLPOS', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (146, 'IBSPORTLETS', 'PLWIDTH', 8, '字段PLWIDTH', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (147, 'IBSPORTLETS', 'PLHEIGHT', 9, '字段PLHEIGHT', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (148, 'IBSPORTLETS', 'ISPERCENT', 10, '字段ISPERCENT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (149, 'IBSQUERY', 'APP', 1, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (150, 'IBSQUERY', 'USERID', 2, '字段USERID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (151, 'IBSQUERY', 'QUERYNAME', 3, '字段QUERYNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (152, 'IBSQUERY', 'DESCRIPTION', 4, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (153, 'IBSQUERY', 'QUERYSTRING', 5, '字段QUERYSTRING', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (154, 'IBSQUERY', 'ISDEFAULT', 6, '字段ISDEFAULT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (155, 'IBSQUERY', 'ISPUBLIC', 7, '字段ISPUBLIC', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (156, 'IBSRELATION', 'PARENT', 1, '字段PARENT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (157, 'IBSRELATION', 'CHILD', 2, '字段CHILD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (158, 'IBSRELATION', 'RELNAME', 3, '字段RELNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (159, 'IBSRELATION', 'RELTYPE', 4, '字段RELTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (160, 'IBSRELATION', 'LISTWHERE', 5, '字段LISTWHERE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (161, 'IBSRELATION', 'DEFAULTVALUE', 6, '字段DEFAULTVALUE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (162, 'IBSRELATION', 'UPDELETE', 7, '字段UPDELETE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (163, 'IBSREPORT', 'RPTNAME', 1, '字段RPTNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (164, 'IBSREPORT', 'RPTPATH', 2, '字段RPTPATH', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (165, 'IBSREPORT', 'DESCRIPTION', 3, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (166, 'IBSREPORT', 'APP', 4, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (167, 'IBSREPORT', 'POSITION', 5, '字段POSITION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (168, 'IBSRPTAUTH', 'RPTNAME', 1, '字段RPTNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (169, 'IBSRPTAUTH', 'APP', 2, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (170, 'IBSRPTAUTH', 'GRPNAME', 3, '字段GRPNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (171, 'IBSRPTPARAM', 'APP', 1, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (172, 'IBSRPTPARAM', 'RPTNAME', 2, '字段RPTNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (173, 'IBSRPTPARAM', 'PARAMPOS', 3, '字段PARAMPOS', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (174, 'IBSRPTPARAM', 'PARAMNAME', 4, '字段PARAMNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (175, 'IBSRPTPARAM', 'DESCRIPTION', 5, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (176, 'IBSRPTPARAM', 'PARAMVALUE', 6, '字段PARAMVALUE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (177, 'IBSRPTPARAM', 'PARAMFIELD', 7, '字段PARAMFIELD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (178, 'IBSRPTPARAM', 'LOOKUPTYPE', 8, '字段LOOKUPTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (179, 'IBSRPTPARAM', 'LOOKUPLIST', 9, '字段LOOKUPLIST', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (180, 'IBSRPTPARAM', 'LOOKUPFILE', 10, '字段LOOKUPFILE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (181, 'IBSRPTPARAM', 'AUTODATA', 11, '字段AUTODATA', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (182, 'IBSSESSION', 'USERID', 1, '字段USERID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (183, 'IBSSESSION', 'LOGINID', 2, '字段LOGINID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (184, 'IBSSESSION', 'PASSWORD', 3, '字段PASSWORD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (185, 'IBSSESSION', 'SESSIONID', 4, '字段SESSIONID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (186, 'IBSSESSION', 'STATUS', 5, '字段STATUS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (187, 'IBSSESSION', 'LOGINTIME', 6, '字段LOGINTIME', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (188, 'IBSSESSION', 'LASTLOGOUTTIME', 7, '字段LASTLOGOUTTIME', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (189, 'IBSSQLLOG', 'LABORNUM', 1, '字段LABORNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (190, 'IBSSQLLOG', 'OWNERTABLE', 2, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (191, 'IBSSQLLOG', 'OWNERID', 3, '字段OWNERID', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (192, 'IBSSQLLOG', 'OPCONTENT', 4, '字段OPCONTENT', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (193, 'IBSSQLLOG', 'OPSQL', 5, '字段OPSQL', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (194, 'IBSSQLLOG', 'OPDATE', 6, '字段OPDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (195, 'IBSSQLLOG', 'USERIP', 7, '字段USERIP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (196, 'IBSSYSTEM', 'SYSTEMID', 1, '字段SYSTEMID', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (197, 'IBSSYSTEM', 'SYSNAME', 2, '字段SYSNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (198, 'IBSTABINDEX', 'TABLENAME', 1, '字段TABLENAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (199, 'IBSTABINDEX', 'IDXNAME', 2, '字段IDXNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (200, 'IBSTABINDEX', 'ISUNIQUE', 3, '字段ISUNIQUE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (201, 'IBSTABINDEXKEY', 'TABLENAME', 1, '字段TABLENAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (202, 'IBSTABINDEXKEY', 'IDXNAME', 2, '字段IDXNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (203, 'IBSTABINDEXKEY', 'COLNAME', 3, '字段COLNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (204, 'IBSTABLECOLS', 'TABLENAME', 1, '字段TABLENAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (205, 'IBSTABLECOLS', 'COLNAME', 2, '字段COLNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (206, 'IBSTABLECOLS', 'COLNO', 3, '字段COLNO', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (207, 'IBSTABLECOLS', 'TITLE', 4, '字段TITLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (208, 'IBSTABLECOLS', 'DBTYPE', 5, '字段DBTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (209, 'IBSTABLECOLS', 'HBTYPE', 6, '字段HBTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (210, 'IBSTABLECOLS', 'LENGTH', 7, '字段LENGTH', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (211, 'IBSTABLECOLS', 'SCALE', 8, '字段SCALE', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (212, 'IBSTABLECOLS', 'NOTNULL', 9, '字段NOTNULL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (213, 'IBSTABLECOLS', 'PRIMARYKEYSEQ', 10, '字段PRIMARYKEYSEQ', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (214, 'IBSTABLECOLS', 'IBSDATATYPE', 11, '字段IBSDATATYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (215, 'IBSTABLECOLS', 'CLASSNAME', 12, '字段CLASSNAME', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (216, 'IBSTABLECOLS', 'LISTNAME', 13, '字段LISTNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (217, 'IBSTABLECOLS', 'INSKEY', 14, '字段INSKEY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (218, 'IBSTABLECOLS', 'ISVIRTUAL', 15, '字段ISVIRTUAL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (219, 'IBSTABLECOLS', 'SEARCHABLE', 16, '字段SEARCHABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (220, 'IBSTABLECOLS', 'CHANGED', 17, '字段CHANGED', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (221, 'IBSTABLECOLS', 'ISPOSITIVE', 18, '字段ISPOSITIVE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (222, 'IBSTABLECOLS', 'USERDEFINED', 19, '字段USERDEFINED', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (223, 'IBSTABLECOLS', 'REMARKS', 20, '字段REMARKS', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (224, 'IBSTABLES', 'TABLENAME', 1, '字段TABLENAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (225, 'IBSTABLES', 'DESCRIPTION', 2, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (226, 'IBSTABLES', 'CLASSNAME', 3, '字段CLASSNAME', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (227, 'IBSTABLES', 'SERVICENAME', 4, '字段SERVICENAME', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (228, 'IBSTABLES', 'LOGENABLE', 5, '字段LOGENABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (229, 'IBSTABLES', 'AUTHLEVEL', 6, '字段AUTHLEVEL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (230, 'IBSTABLES', 'CHANGED', 7, '字段CHANGED', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (231, 'IBSTABLES', 'USERDEFINED', 8, '字段USERDEFINED', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (232, 'IBSTABLES', 'RESTOREDATA', 9, '字段RESTOREDATA', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (233, 'IBSTABLES', 'ISSYSTEM', 10, '字段ISSYSTEM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (234, 'IBSTREESEARCH', 'APP', 1, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (235, 'IBSTREESEARCH', 'DESCRIPTION', 2, '字段DESCRIPTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (236, 'IBSTREESEARCH', 'SEARCHLIST', 3, '字段SEARCHLIST', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (237, 'IBSTREESEARCH', 'LISTTYPE', 4, '字段LISTTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (238, 'IBSTREESEARCH', 'SEARCHBANDFLD', 5, '字段SEARCHBANDFLD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (239, 'IBSTREESEARCH', 'ISDEPARTMENT', 6, '字段ISDEPARTMENT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (240, 'IBSTREESEARCH', 'ISLABOR', 7, '字段ISLABOR', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (241, 'KPILINK', 'KPTNUM', 1, '字段KPTNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (242, 'KPILINK', 'KPINUM', 2, '字段KPINUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (243, 'KPILINK', 'SERIES', 3, '字段SERIES', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (244, 'KPILINK', 'XPOINT', 4, '字段XPOINT', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (245, 'KPIPICTURE', 'KPTNUM', 1, '字段KPTNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (246, 'KPIPICTURE', 'KPTTYPE', 2, '字段KPTTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (247, 'KPITARGET', 'KPINUM', 1, '字段KPINUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (248, 'KPITARGET', 'KPITYPE', 2, '字段KPITYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (249, 'KPITARGET', 'KPISQL', 3, '字段KPISQL', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (250, 'MSGSENDER', 'TITLE', 1, '字段TITLE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (251, 'MSGSENDER', 'BODY', 2, '字段BODY', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (252, 'MSGSENDER', 'RECLIST', 3, '字段RECLIST', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (253, 'MSGSENDER', 'SENDER', 4, '字段SENDER', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (254, 'MSGSENDER', 'SENDTYPE', 5, '字段SENDTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (255, 'MSGSENDER', 'SENDMAIL', 6, '字段SENDMAIL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (256, 'MSGSENDER', 'ISSUE', 7, '字段ISSUE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (257, 'MSGSENDER', 'SDDATE', 8, '字段SDDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (258, 'IBSAPPAUTH', 'APP', 1, '字段APP', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (259, 'IBSAPPAUTH', 'GRPNAME', 2, '字段GRPNAME', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (260, 'IBSAPPAUTH', 'KEYVALUE', 3, '字段KEYVALUE', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (261, 'IBSGROUPS', 'GRPNAME', 1, '字段GRPNAME', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (262, 'IBSGROUPS', 'BICENTER', 2, '字段BICENTER', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (263, 'IBSGROUPUSERS', 'GRPNAME', 1, '字段GRPNAME', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (264, 'IBSGROUPUSERS', 'USERID', 2, '字段USERID', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (265, 'IBSUSERS', 'USERID', 1, '字段USERID', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (266, 'IBSUSERS', 'LOGINID', 2, '字段LOGINID', '', 'java.lang.String', 50, 0, 'Y', 'N', 'N', 'N', '否', '是'),
  (267, 'IBSUSERS', 'PASSWORD', 3, '字段PASSWORD', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (268, 'IBSUSERS', 'LABORNUM', 4, '字段LABORNUM', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (269, 'WFACTION', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (270, 'WFACTION', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (271, 'WFACTION', 'ACTION', 3, '字段ACTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (272, 'WFACTION', 'ACTIONTYPE', 4, '字段ACTIONTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (273, 'WFACTION', 'ACTIONSTRING', 5, '字段ACTIONSTRING', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (274, 'WFACTION', 'ACTORDERBY', 6, '字段ACTORDERBY', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (275, 'WFACTION', 'CONDITION', 7, '字段CONDITION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (276, 'WFACTION', 'CONDITIONCLASS', 8, '字段CONDITIONCLASS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (277, 'WFACTION', 'DEFAULTSEL', 9, '字段DEFAULTSEL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (278, 'WFACTION', 'ISPOSITIVE', 10, '字段ISPOSITIVE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (279, 'WFACTION', 'STARTNODEID', 11, '字段STARTNODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (280, 'WFACTION', 'ENDNODEID', 12, '字段ENDNODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (281, 'WFACTION', 'STARTPT', 13, '字段STARTPT', 'java.lang.Integer', 'java.lang.Integer', 10, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (282, 'WFACTION', 'ENDPT', 14, '字段ENDPT', 'java.lang.Integer', 'java.lang.Integer', 10, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (283, 'WFACTION', 'DESCRIPTION', 15, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (284, 'WFACTIONLIST', 'ACTION', 1, '字段ACTION', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (285, 'WFACTIONLIST', 'TABLECOL', 2, '字段TABLECOL', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (286, 'WFACTIONLIST', 'ACTIONSTRING', 3, '字段ACTIONSTRING', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (287, 'WFASSIGNMENT', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (288, 'WFASSIGNMENT', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (289, 'WFASSIGNMENT', 'WFINSTID', 3, '字段WFINSTID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (290, 'WFASSIGNMENT', 'NODEID', 4, '字段NODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (291, 'WFASSIGNMENT', 'TASKID', 5, '字段TASKID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (292, 'WFASSIGNMENT', 'APP', 6, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (293, 'WFASSIGNMENT', 'OWNERTABLE', 7, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (294, 'WFASSIGNMENT', 'OWNERID', 8, '字段OWNERID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (295, 'WFASSIGNMENT', 'ASSIGNCODE', 9, '字段ASSIGNCODE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (296, 'WFASSIGNMENT', 'ASSIGNSTATUS', 10, '字段ASSIGNSTATUS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (297, 'WFASSIGNMENT', 'WFROLE', 11, '字段WFROLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (298, 'WFASSIGNMENT', 'UPWFROLE', 12, '字段UPWFROLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (299, 'WFASSIGNMENT', 'DESCRIPTION', 13, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (300, 'WFASSIGNMENT', 'EMAILNOTIFY', 14, '字段EMAILNOTIFY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (301, 'WFASSIGNMENT', 'INITPERSON', 15, '字段INITPERSON', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (302, 'WFASSIGNMENT', 'PRIORITY', 16, '字段PRIORITY', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (303, 'WFASSIGNMENT', 'DEALTIMEOUT', 17, '字段DEALTIMEOUT', 'java.lang.Double', 'java.lang.Double', 18, 2, 'N', 'N', 'N', 'N', '否', '是'),
  (304, 'WFASSIGNMENT', 'DEALTYPE', 18, '字段DEALTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (305, 'WFASSIGNMENT', 'NEEDPASS', 19, '字段NEEDPASS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (306, 'WFASSIGNMENT', 'STARTDATE', 20, '字段STARTDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (307, 'WFASSIGNMENT', 'ENDDATE', 21, '字段ENDDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (308, 'WFASSIGNMENT', 'LASTMEMO', 22, '字段LASTMEMO', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (309, 'WFASSIGNMENT', 'REASSIGN', 23, '字段REASSIGN', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (310, 'WFASSIGNNOTIFY', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (311, 'WFASSIGNNOTIFY', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (312, 'WFASSIGNNOTIFY', 'WFINSTID', 3, '字段WFINSTID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (313, 'WFASSIGNNOTIFY', 'NODEID', 4, '字段NODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (314, 'WFASSIGNNOTIFY', 'TASKID', 5, '字段TASKID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (315, 'WFASSIGNNOTIFY', 'APP', 6, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (316, 'WFASSIGNNOTIFY', 'OWNERTABLE', 7, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (317, 'WFASSIGNNOTIFY', 'OWNERID', 8, '字段OWNERID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (318, 'WFASSIGNNOTIFY', 'ASSIGNCODE', 9, '字段ASSIGNCODE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (319, 'WFASSIGNNOTIFY', 'ASSIGNSTATUS', 10, '字段ASSIGNSTATUS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (320, 'WFASSIGNNOTIFY', 'WFROLE', 11, '字段WFROLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (321, 'WFASSIGNNOTIFY', 'DESCRIPTION', 12, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (322, 'WFASSIGNNOTIFY', 'EMAILNOTIFY', 13, '字段EMAILNOTIFY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (323, 'WFASSIGNNOTIFY', 'INITPERSON', 14, '字段INITPERSON', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (324, 'WFASSIGNNOTIFY', 'STARTDATE', 15, '字段STARTDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (325, 'WFINSTANCE', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (326, 'WFINSTANCE', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (327, 'WFINSTANCE', 'OWNERTABLE', 3, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (328, 'WFINSTANCE', 'OWNERID', 4, '字段OWNERID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (329, 'WFINSTANCE', 'ACTIVE', 5, '字段ACTIVE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (330, 'WFINSTANCE', 'STARTOR', 6, '字段STARTOR', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (331, 'WFINSTANCE', 'STARTTIME', 7, '字段STARTTIME', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (332, 'WFINSTANCE', 'CURNODEID', 8, '字段CURNODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (333, 'WFINSTANCE', 'DESCRIPTION', 9, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (334, 'WFNODE', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (335, 'WFNODE', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (336, 'WFNODE', 'NODETYPE', 3, '字段NODETYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (337, 'WFNODE', 'TITLE', 4, '字段TITLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (338, 'WFNODE', 'DESCRIPTION', 5, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (339, 'WFNODE', 'CONDITION', 6, '字段CONDITION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (340, 'WFNODE', 'CUSTOMCLASS', 7, '字段CUSTOMCLASS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (341, 'WFNODE', 'ISAGGRE', 8, '字段ISAGGRE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (342, 'WFNODE', 'XCANVAS', 9, '字段XCANVAS', 'java.lang.Integer', 'java.lang.Integer', 10, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (343, 'WFNODE', 'YCANVAS', 10, '字段YCANVAS', 'java.lang.Integer', 'java.lang.Integer', 10, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (344, 'WFPROCESS', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (345, 'WFPROCESS', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (346, 'WFPROCESS', 'TABLENAME', 3, '字段TABLENAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (347, 'WFPROCESS', 'APP', 4, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (348, 'WFPROCESS', 'ENABLED', 5, '字段ENABLED', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (349, 'WFPROCESS', 'ACTIVE', 6, '字段ACTIVE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (350, 'WFPROCESS', 'DESCRIPTION', 7, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (351, 'WFPROCESS', 'WFINSTDESC', 8, '字段WFINSTDESC', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (352, 'WFROLE', 'WFROLE', 1, '字段WFROLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (353, 'WFROLE', 'ROLETYPE', 2, '字段ROLETYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (354, 'WFROLE', 'VALUE', 3, '字段VALUE', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (355, 'WFTASKASSIGN', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (356, 'WFTASKASSIGN', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (357, 'WFTASKASSIGN', 'NODEID', 3, '字段NODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (358, 'WFTASKASSIGN', 'APP', 4, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (359, 'WFTASKASSIGN', 'WFROLE', 5, '字段WFROLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (360, 'WFTASKASSIGN', 'UPWFROLE', 6, '字段UPWFROLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (361, 'WFTASKASSIGN', 'CONDITION', 7, '字段CONDITION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (362, 'WFTASKASSIGN', 'CONDITIONCLASS', 8, '字段CONDITIONCLASS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (363, 'WFTASKASSIGN', 'DESCRIPTION', 9, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (364, 'WFTASKASSIGN', 'EMAILNOTIFY', 10, '字段EMAILNOTIFY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (365, 'WFTASKASSIGN', 'PRIORITY', 11, '字段PRIORITY', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (366, 'WFTASKASSIGN', 'DEALTIMEOUT', 12, '字段DEALTIMEOUT', 'java.lang.Double', 'java.lang.Double', 18, 2, 'N', 'N', 'N', 'N', '否', '是'),
  (367, 'WFTASKASSIGN', 'DEALTYPE', 13, '字段DEALTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (368, 'WFTASKASSIGN', 'NEEDPASS', 14, '字段NEEDPASS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (369, 'WFTASKASSIGN', 'SITEFILTER', 15, '字段SITEFILTER', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (370, 'WFTASKNOTIFY', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (371, 'WFTASKNOTIFY', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (372, 'WFTASKNOTIFY', 'NODEID', 3, '字段NODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (373, 'WFTASKNOTIFY', 'APP', 4, '字段APP', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (374, 'WFTASKNOTIFY', 'WFROLE', 5, '字段WFROLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (375, 'WFTASKNOTIFY', 'CONDITION', 6, '字段CONDITION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (376, 'WFTASKNOTIFY', 'CONDITIONCLASS', 7, '字段CONDITIONCLASS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (377, 'WFTASKNOTIFY', 'DESCRIPTION', 8, '字段DESCRIPTION', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (378, 'WFTASKNOTIFY', 'EMAILNOTIFY', 9, '字段EMAILNOTIFY', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (379, 'WFTASKNOTIFY', 'SITEFILTER', 10, '字段SITEFILTER', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (380, 'WFTRANS', 'WFNAME', 1, '字段WFNAME', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (381, 'WFTRANS', 'WFREVISION', 2, '字段WFREVISION', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (382, 'WFTRANS', 'WFINSTID', 3, '字段WFINSTID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (383, 'WFTRANS', 'NODEID', 4, '字段NODEID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (384, 'WFTRANS', 'NODETYPE', 5, '字段NODETYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (385, 'WFTRANS', 'ACTIONID', 6, '字段ACTIONID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (386, 'WFTRANS', 'ASSIGNID', 7, '字段ASSIGNID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (387, 'WFTRANS', 'ASSIGNCODE', 8, '字段ASSIGNCODE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (388, 'WFTRANS', 'OWNERTABLE', 9, '字段OWNERTABLE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (389, 'WFTRANS', 'OWNERID', 10, '字段OWNERID', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (390, 'WFTRANS', 'TRANSTYPE', 11, '字段TRANSTYPE', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (391, 'WFTRANS', 'TRANSDATE', 12, '字段TRANSDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (392, 'WFTRANS', 'MEMO', 13, '字段MEMO', '', 'java.lang.String', 1000, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (393, 'WFTRANS', 'PRIORITY', 14, '字段PRIORITY', 'java.lang.Long', 'java.lang.Long', 18, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (394, 'SCHEDULTASK', 'DESCRIPTION', 1, '字段DESCRIPTION', '', 'java.lang.String', 200, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (395, 'SCHEDULTASK', 'CLASSNAME', 2, '字段CLASSNAME', '', 'java.lang.String', 200, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (396, 'SCHEDULTASK', 'CRONEXP', 3, '字段CRONEXP', '', 'java.lang.String', 100, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (397, 'SCHEDULTASK', 'STATUS', 4, '字段STATUS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (398, 'IBSUSERS', 'STATUS', 5, '字段STATUS', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (399, 'IBSUSERS', 'EXPIREDATE', 6, '字段EXPIREDATE', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是');

INSERT INTO ibsidgen (tablename, idvalue) VALUES
  ('DEPARTMENT', 1),
  ('DEPTANCE', 0),
  ('LABOR', 1),
  ('LABORGRPS', 0),
  ('DOCAPPLIB', 0),
  ('DOCAUTH', 0),
  ('DOCLIBARY', 0),
  ('DOCUMENT', 0),
  ('DOCVERSION', 0),
  ('IBSAPPS', 0),
  ('IBSEXPCOLS', 0),
  ('IBSEXPORTS', 0),
  ('IBSFLDSIG', 0),
  ('IBSFLDSIGLINE', 0),
  ('IBSFLDSIGLIST', 0),
  ('IBSGLOBAL', 7),
  ('IBSHELPS', 0),
  ('IBSINSKEY', 0),
  ('IBSLIST', 0),
  ('IBSLISTCOLMAP', 0),
  ('IBSLISTTABLE', 0),
  ('IBSLISTVALUE', 0),
  ('IBSMENUS', 0),
  ('IBSPORTAL', 0),
  ('IBSPORTALAUTH', 0),
  ('IBSPORTLETS', 0),
  ('IBSQUERY', 0),
  ('IBSRELATION', 0),
  ('IBSREPORT', 0),
  ('IBSRPTAUTH', 0),
  ('IBSRPTPARAM', 0),
  ('IBSSESSION', 0),
  ('IBSSQLLOG', 0),
  ('IBSSYSTEM', 0),
  ('IBSTABINDEX', 0),
  ('IBSTABINDEXKEY', 0),
  ('IBSTABLECOLS', 399),
  ('IBSTABLES', 59),
  ('IBSTREESEARCH', 0),
  ('KPILINK', 0),
  ('KPIPICTURE', 0),
  ('KPITARGET', 0),
  ('MSGSENDER', 0),
  ('IBSAPPAUTH', 0),
  ('IBSGROUPS', 1),
  ('IBSGROUPUSERS', 1),
  ('IBSUSERS', 1),
  ('WFACTION', 0),
  ('WFACTIONLIST', 0),
  ('WFASSIGNMENT', 0),
  ('WFASSIGNNOTIFY', 0),
  ('WFINSTANCE', 0),
  ('WFNODE', 0),
  ('WFPROCESS', 0),
  ('WFROLE', 0),
  ('WFTASKASSIGN', 0),
  ('WFTASKNOTIFY', 0),
  ('WFTRANS', 0),
  ('SCHEDULTASK', 0);

-- 各部分的种子数据用各自的主键段（每部分标题行末所注的“主键 N000 起”）；新记录的主键从 100000 起取，避开这些段
UPDATE ibsidgen SET idvalue = 100000 WHERE idvalue < 100000;

-- 启动与登录——系统、管理员的导航菜单与权限（主键 6000 起）
INSERT INTO ibssystem (id, systemid, sysname) VALUES
  (6000, 'ERP', '企业管理系统');

INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (6000, 'IBSSYSTEM', '系统列表', 'APP', '/webui/selectsystemlist.xul', 'IBSSYSTEM');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (6000, 'SYSTEM', '系统管理', 'MODULE', 'MODULE', 'SYSTEM', NULL, 'Y', 'ERP', 1),
  (6001, 'IBSSYSTEM', '系统列表', 'APP', 'MODULE', NULL, 'SYSTEM', 'Y', 'ERP', 1);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (6000, 'IBSSYSTEM', 'ADMIN', 'READ');

-- KPI图表、ECharts、报表与门户（主键 12000 起）
INSERT INTO kpipicture (id, kptnum, kpttype) VALUES
  (12000, 'KPT12BAR', 'bar'),
  (12001, 'KPT12LINE', 'line'),
  (12002, 'KPT12PIE', 'pie'),
  (12003, 'KPT12XY', 'xyline');

INSERT INTO kpitarget (id, kpinum, kpitype, kpisql) VALUES
  (12000, 'KPI12PICS', 'SQL', 'select count(*) from Kpipicture'),
  (12001, 'KPI12LINKS', '自定义类', 'obvilor.system.kpi.KpiLinkCount'),
  (12002, 'KPI12A', '实数', '12.5'),
  (12003, 'KPI12B', '实数', '30');

INSERT INTO kpilink (id, kptnum, kpinum, series, xpoint) VALUES
  (12000, 'KPT12BAR', 'KPI12PICS', '图表', '一月'),
  (12001, 'KPT12BAR', 'KPI12A', '图表', '二月'),
  (12002, 'KPT12BAR', 'KPI12LINKS', '引用', '一月'),
  (12003, 'KPT12BAR', 'KPI12B', '引用', '二月'),
  (12004, 'KPT12LINE', 'KPI12A', '实数', '一季度'),
  (12005, 'KPT12LINE', 'KPI12B', '实数', '二季度'),
  (12006, 'KPT12LINE', 'KPI12LINKS', '引用', '一季度'),
  (12007, 'KPT12PIE', 'KPI12A', 'A', '1'),
  (12008, 'KPT12PIE', 'KPI12B', 'B', '2'),
  (12009, 'KPT12XY', 'KPI12A', 'S', '1'),
  (12010, 'KPT12XY', 'KPI12B', 'S', '2.5'),
  (12011, 'KPT12XY', 'KPI12PICS', 'S', '4');

INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (12000, 'KPICHART12', 'KPI图表', 'APP', '/kpi/kpichart.xul', 'KPIPICTURE'),
  (12001, 'ECHART12', 'ECharts图表', 'APP', '/kpi/echart.xul', 'KPIPICTURE'),
  (12002, 'RPTQUERY12', '报表综合查询', 'APP', '/rpt/query.xul', 'LABOR'),
  (12003, 'PORTALCFG12', '门户配置', 'APP', '/ibs/portalconfig.xul', 'IBSPORTAL');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (12000, 'KPI12', '指标与报表', 'MODULE', 'MODULE', 'KPI12', NULL, 'Y', 'ERP', 12),
  (12001, 'KPICHART12', 'KPI图表', 'APP', 'MODULE', NULL, 'KPI12', 'Y', 'ERP', 1),
  (12002, 'ECHART12', 'ECharts图表', 'APP', 'MODULE', NULL, 'KPI12', 'Y', 'ERP', 2),
  (12003, 'RPTQUERY12', '报表综合查询', 'APP', 'MODULE', NULL, 'KPI12', 'Y', 'ERP', 3),
  (12004, 'RPT12LABOR', '人员报表', 'REPORT', 'MODULE', NULL, 'KPI12', 'Y', 'ERP', 4),
  (12005, 'PORTALCFG12', '门户配置', 'APP', 'MODULE', NULL, 'KPI12', 'Y', 'ERP', 5);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (12000, 'KPICHART12', 'ADMIN', 'READ'),
  (12001, 'ECHART12', 'ADMIN', 'READ'),
  (12002, 'RPTQUERY12', 'ADMIN', 'READ'),
  (12003, 'PORTALCFG12', 'ADMIN', 'READ');

INSERT INTO ibsreport (id, rptname, rptpath, description, app, position) VALUES
  (12000, 'RPT12LABOR', 'labor/laborlist.cpt', '人员报表', 'RPTQUERY12', 1);

INSERT INTO ibsrptauth (id, rptname, app, grpname) VALUES
  (12000, 'RPT12LABOR', 'RPTQUERY12', 'ADMIN');

INSERT INTO ibsrptparam (id, app, rptname, parampos, paramname, description, paramvalue, paramfield, lookuptype, lookuplist, lookupfile, autodata) VALUES
  (12000, 'RPTQUERY12', 'RPT12LABOR', 1, 'laborname', '姓名', NULL, NULL, '普通', NULL, NULL, '否'),
  (12001, 'RPTQUERY12', 'RPT12LABOR', 2, 'startdate', '起始日期', '2026-01-01', NULL, '日期', NULL, NULL, '否'),
  (12002, 'RPTQUERY12', 'RPT12LABOR', 3, 'endtime', '截止时间', NULL, NULL, '时间', NULL, NULL, '否'),
  (12003, 'RPTQUERY12', 'RPT12LABOR', 4, 'status', '状态', NULL, NULL, '动态值列表', 'RPT12STATUS', 'rptlookup', '否'),
  (12004, 'RPTQUERY12', 'RPT12LABOR', 5, 'laborkind', '类别', NULL, NULL, '静态值列表', 'RPT12KIND', NULL, '否');

INSERT INTO ibslist (id, listname, listtype) VALUES
  (12000, 'RPT12STATUS', 'LISTVALUE'),
  (12001, 'RPT12KIND', 'LISTVALUE');

INSERT INTO ibslistvalue (id, listname, value, valdesc, orderby) VALUES
  (12000, 'RPT12STATUS', '在职', '在职人员', 1),
  (12001, 'RPT12STATUS', '离职', '离职人员', 2),
  (12002, 'RPT12KIND', '正式', '正式员工', 1),
  (12003, 'RPT12KIND', '外聘', '外聘人员', 2);

INSERT INTO ibsportal (id, portal, description, systemid, roworcol) VALUES
  (12000, 'PORTAL12', '我的门户', 'ERP', '0');

INSERT INTO ibsportalauth (id, portal, grpname, position) VALUES
  (12000, 'PORTAL12', 'ADMIN', 1);

INSERT INTO ibsportlets (id, portal, pltitle, portlettype, pagepath, ctrlpage, rowpos, colpos, plwidth, plheight, ispercent) VALUES
  (12000, 'PORTAL12', '人员', '数据列表', '/portal/laborlist.xul', '/portal/portletctrl.xul', 1, 1, 50, 300, '1'),
  (12001, 'PORTAL12', '人员报表', '信息类', '/rpt/portalreport.xul', NULL, 1, 2, 400, 300, '0'),
  (12002, 'PORTAL12', '报表首页', '网页链接', 'http://127.0.0.1:8075/WebReport/ReportServer?reportlet=home.cpt', NULL, 2, 1, 800, 200, '0');

-- 移动端页面——部门的移动应用、几个部门和管理员的一条待办任务（主键 13000 起）
INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (13000, 'MDEPARTMENT', '部门（移动）', 'APP', '/m/departmentlist.xul', 'DEPARTMENT');

INSERT INTO department (id, deptnum, description, haschild, parent) VALUES
  (13000, 'D01', '财务部', '否', 'ROOT'),
  (13001, 'D02', '采购部', '否', 'ROOT'),
  (13002, 'D03', '生产部', '否', 'ROOT'),
  (13003, 'D04', '设备部', '否', 'ROOT');

INSERT INTO wfassignment (id, app, ownertable, ownerid, assigncode, assignstatus, description, startdate) VALUES
  (13000, 'MDEPARTMENT', 'DEPARTMENT', 13000, 'ADMIN', '活动', '审核部门 D01', '2026-12-01 09:00:00');

-- 移动端发送流程：部门上两个不限应用的流程（移动端记录页没有应用），一个带会签
INSERT INTO wfprocess (id, wfname, wfrevision, tablename, app, enabled, active, description, wfinstdesc) VALUES
  (13000, 'MDEPTFLOW', 1, 'DEPARTMENT', NULL, '是', '是', '部门会签流程', '部门会签：:{deptnum}'),
  (13001, 'MDEPTFLOW2', 1, 'DEPARTMENT', NULL, '是', '是', '部门备案流程', '部门备案：:{deptnum}');

INSERT INTO wfnode (id, wfname, wfrevision, nodetype, title, customclass, isaggre, xcanvas, ycanvas) VALUES
  (13000, 'MDEPTFLOW', 1, '开始', '起草', '否', '否', 40, 120),
  (13001, 'MDEPTFLOW', 1, '任务', '会签', '否', '是', 160, 120),
  (13002, 'MDEPTFLOW', 1, '结束', '结束', '否', '否', 280, 120),
  (13010, 'MDEPTFLOW2', 1, '开始', '起草', '否', '否', 40, 120),
  (13011, 'MDEPTFLOW2', 1, '结束', '结束', '否', '否', 160, 120);

INSERT INTO wfaction (id, wfname, wfrevision, action, actiontype, actorderby, conditionclass, defaultsel, ispositive, startnodeid, endnodeid, startpt, endpt, description) VALUES
  (13000, 'MDEPTFLOW', 1, 'SUBMIT', '空操作', 1, '否', '1', '正向', 13000, 13001, 6, 14, '提交会签'),
  (13001, 'MDEPTFLOW', 1, 'SIGN', '空操作', 1, '否', '1', '正向', 13001, 13002, 6, 14, '会签通过'),
  (13010, 'MDEPTFLOW2', 1, 'FILE', '空操作', 1, '否', '1', '正向', 13010, 13011, 6, 14, '备案');

INSERT INTO wftaskassign (id, wfname, wfrevision, nodeid, app, wfrole, conditionclass, description, emailnotify, priority, dealtimeout, needpass, sitefilter) VALUES
  (13000, 'MDEPTFLOW', 1, 13001, 'MDEPARTMENT', 'R_GRP', '否', '会签部门：:{deptnum}', '否', 1, 0, '否', '否');

INSERT INTO ibsrelation (id, parent, child, relname, reltype, listwhere) VALUES
  (13000, 'DEPARTMENT', 'LABOR', 'labors', '一对多', 'deptnum='':{deptnum}''');

-- 发送流程对话框里的流转记录列表 wftransWnd（主对象为部门时）
INSERT INTO ibsrelation (id, parent, child, relname, reltype, listwhere, updelete) VALUES
  (13001, 'DEPARTMENT', 'WFTRANS', 'wftransWnd', '一对多', 'ownertable=''DEPARTMENT'' and ownerid=:{id}', '否');

INSERT INTO labor (id, labornum, laborname, deptnum, corpnum, sitenum) VALUES
  (13000, 'L01', '张会计', 'D01', 'ROOT', 'D01'),
  (13001, 'L02', '李出纳', 'D01', 'ROOT', 'D01');

INSERT INTO wfassignment (id, app, ownertable, ownerid, assigncode, assignstatus, description, startdate) VALUES
  (13001, 'MIDEPARTMENT', 'DEPARTMENT', 13000, 'ADMIN', '活动', '核对部门 D01 人员', '2026-12-02 09:00:00');

-- 文档库与设备图纸（主键 11000 起）
-- 部门文档（主表DEPARTMENT，页面 /doclib/deptdoc.xul）与设备图纸（主表DOCLIBARY，页面 /eqdraw/equipdraw.xul）两个应用，菜单与管理员的权限
INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (11000, 'DEPTDOC', '部门文档', 'APP', '/doclib/deptdoc.xul', 'DEPARTMENT'),
  (11001, 'EQUIPDRAW', '设备图纸', 'APP', '/eqdraw/equipdraw.xul', 'DOCLIBARY');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (11000, 'DOCLIB', '文档管理', 'MODULE', 'MODULE', 'DOCLIB', NULL, 'Y', NULL, 110),
  (11001, 'DEPTDOC', '部门文档', 'APP', 'MODULE', NULL, 'DOCLIB', 'Y', NULL, 1),
  (11002, 'EQUIPDRAW', '设备图纸', 'APP', 'MODULE', NULL, 'DOCLIB', 'Y', NULL, 2);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (11000, 'DEPTDOC', 'ADMIN', 'READ'),
  (11001, 'EQUIPDRAW', 'ADMIN', 'READ');

-- 文档列表及其版本、权限子列表的关系
INSERT INTO ibsrelation (id, parent, child, relname, reltype, listwhere) VALUES
  (11000, 'DEPARTMENT', 'DOCUMENT', 'document', '一对多', 'ownertable=''DEPARTMENT'' and ownerid=:{id}'),
  (11001, 'DOCLIBARY', 'DOCUMENT', 'document', '一对多', 'ownertable=''EQUIPDRAW'' and libnum='':{libnum}'''),
  (11002, 'DOCUMENT', 'DOCVERSION', 'docversion', '一对多', 'docnum='':{docnum}'''),
  (11003, 'DOCUMENT', 'DOCAUTH', 'docauth', '一对多', 'docnum='':{docnum}''');

-- 文档库目录（libpath为文档库根目录docLibRoot下的子目录）及其所属应用
INSERT INTO doclibary (id, libnum, description, haschild, parent, libpath) VALUES
  (11000, '技术文档', '部门技术文档', '否', NULL, 'tech'),
  (11001, '附件', '业务记录的附件', '否', NULL, 'attach/'),
  (11002, '设备图纸', '设备图纸', '否', NULL, 'eqdraw/'),
  (11003, '人员档案', '部门人员的档案（关联库）', '否', NULL, 'staff');

INSERT INTO docapplib (id, app, libnum, isrelapp, ownertable, relquery) VALUES
  (11000, 'DEPTDOC', '技术文档', '否', 'DEPARTMENT', NULL),
  (11001, 'DEPTDOC', '附件', '否', 'DEPARTMENT', NULL),
  (11002, 'EQUIPDRAW', '设备图纸', '否', 'EQUIPDRAW', NULL),
  (11003, 'DEPTDOC', '人员档案', '是', 'LABOR', 'deptnum='':{deptnum}''');

-- 可复制到业务记录的一份库文档；部门人员（LABOR）的一份档案，在部门的关联库“人员档案”中只读显示
INSERT INTO document (id, docnum, libnum, author, creator, ownerdept, ownertable, ownerid, urlpath, urltype, description, status) VALUES
  (11000, 'STD-001', '技术文档', 'ADMIN', 'ADMIN', 'ROOT', 'DOCLIBARY', 11000, 'tech', '文档', '公司技术标准', '有效'),
  (11001, 'HR-001', '人员档案', 'ADMIN', 'ADMIN', 'ROOT', 'LABOR', 1, 'staff', '文档', '系统管理员的档案', '有效');

-- 文档编号的自动编号
INSERT INTO ibsinskey (id, inskey, prefix, curvalue, seed) VALUES
  (11000, 'DOCNUM', 'DOC', 11000, 1);
UPDATE ibstablecols SET inskey = 'DOCNUM' WHERE tablename = 'DOCUMENT' AND colname = 'DOCNUM';
-- 导出服务、调度任务、邮件、审计日志（主键 14000 起）
-- 每分钟运行的流程监控任务；它每次运行时报告下面这个没有触发条件的等待节点（见调度日志）
INSERT INTO schedultask (id, description, classname, cronexp, status) VALUES
  (14000, '流程超时及等待节点监控', 'obvilor.system.workflow.WorkflowTimeoutMonitor', '0 * * * * ?', '启用');
INSERT INTO wfnode (id, wfname, wfrevision, nodetype, title, description, customclass, isaggre, xcanvas, ycanvas) VALUES
  (14000, '调度任务审核', 1, '等待', '等待到期', '调度任务示例的等待节点', '否', '否', 100, 100);
INSERT INTO wfinstance (id, wfname, wfrevision, ownertable, ownerid, active, startor, starttime, curnodeid, description) VALUES
  (14000, '调度任务审核', 1, 'SCHEDULTASK', 14000, '是', 'ADMIN', '2026-12-01 09:00:00', 14000, '流程超时及等待节点监控');
-- 管理员的一项待办任务（/ExportService?exptype=sm 查询）
INSERT INTO ibsapps (id, app, description) VALUES
  (14000, 'SCHEDULTASK', '调度任务');
INSERT INTO wfassignment (id, wfname, wfrevision, wfinstid, nodeid, app, ownertable, ownerid, assigncode, assignstatus, description, startdate) VALUES
  (14000, '调度任务审核', 1, 14000, 14000, 'SCHEDULTASK', 'SCHEDULTASK', 14000, 'ADMIN', '活动', '审核调度任务', '2026-12-01 09:00:00');
-- 桌面与导航——第二个系统、报表菜单、提醒用户及其待办、通知（主键 7000 起）
INSERT INTO ibssystem (id, systemid, sysname) VALUES
  (7000, 'HR', '人事系统');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (7000, 'HRMOD', '人事管理', 'MODULE', 'MODULE', 'HRMOD', NULL, 'Y', 'HR', 2),
  (7001, 'IBSSYSTEM', '系统列表', 'APP', 'MODULE', NULL, 'HRMOD', 'Y', 'HR', 1),
  (7002, 'DESKMOD', '桌面', 'MODULE', 'MODULE', 'DESKMOD', NULL, 'Y', 'ERP', 13),
  (7003, 'SYSRPT', '系统报表', 'REPORT', 'MODULE', NULL, 'DESKMOD', 'Y', 'ERP', 1),
  (7004, 'DESKSYS', '系统（可最大化）', 'APP', 'MODULE', NULL, 'DESKMOD', 'Y', 'ERP', 2);

INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (7000, 'DESKSYS', '系统（可最大化）', 'APP', '/webui/desksystem.xul', 'IBSSYSTEM');

INSERT INTO ibsreport (id, rptname, rptpath, description, app, position) VALUES
  (7000, 'SYSRPT', 'system.cpt', '系统报表', 'IBSSYSTEM', 1);

INSERT INTO ibsrptauth (id, rptname, app, grpname) VALUES
  (7000, 'SYSRPT', 'IBSSYSTEM', 'ADMIN'),
  (7001, 'SYSRPT', 'IBSSYSTEM', 'DESK');

INSERT INTO labor (id, labornum, laborname, email, deptnum, corpnum, sitenum, authalldept, showmind, navmenutype) VALUES
  (7000, 'LISI', '李四', 'lisi@localhost', 'ROOT', 'ROOT', 'ROOT', '是', '1', '横向');

INSERT INTO ibsusers (id, userid, loginid, password, labornum) VALUES
  (7000, 'lisi', 'lisi', 'dc3a8f1670d65bea69b7b65048a0ac40', 'LISI');

INSERT INTO ibsgroups (id, grpname) VALUES
  (7000, 'DESK');

INSERT INTO ibsgroupusers (id, grpname, userid) VALUES
  (7000, 'DESK', 'lisi');

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (7000, 'IBSSYSTEM', 'DESK', 'READ'),
  (7001, 'DESKSYS', 'DESK', 'READ'),
  (7002, 'DESKSYS', 'ADMIN', 'READ');

INSERT INTO wfassignment (id, app, assigncode, assignstatus, description, startdate) VALUES
  (7000, 'IBSSYSTEM', 'LISI', '活动', '审批系统列表', '2026-01-05 09:00:00');

INSERT INTO wfassignnotify (id, app, assigncode, assignstatus, description, startdate) VALUES
  (7000, 'IBSSYSTEM', 'LISI', '活动', '系统列表已审批', '2026-01-05 09:30:00');

-- 工作流（文档审批流程，宿主应用 WFDOC 在 DOCUMENT 表上；管理员 admin 与 zhang 轮流处理；主键 10000 起）
INSERT INTO department (id, deptnum, description, haschild, parent) VALUES
  (10001, 'WFDEPT', '审批部', '否', 'ROOT');

INSERT INTO labor (id, labornum, laborname, email, deptnum, corpnum, sitenum, authalldept) VALUES
  (10001, 'ZHANG', '张审批', 'zhang@localhost', 'WFDEPT', 'ROOT', 'ROOT', '是');

INSERT INTO ibsusers (id, userid, loginid, password, labornum) VALUES
  (10001, 'zhang', 'zhang', 'd0cd2693b3506677e4c55e91d6365bff', 'ZHANG');

INSERT INTO ibsgroups (id, grpname) VALUES
  (10001, 'WFUSERS');

INSERT INTO ibsgroupusers (id, grpname, userid) VALUES
  (10001, 'WFUSERS', 'zhang');

INSERT INTO laborgrps (id, groupname, labornum) VALUES
  (10001, 'WFGRP', 'ADMIN'),
  (10002, 'WFGRP', 'ZHANG');

UPDATE labor SET email = 'admin@localhost' WHERE labornum = 'ADMIN';

INSERT INTO ibsapps (id, app, description, apptype, page, maintbname, defaultquery) VALUES
  (10001, 'WFDOC', '文档审批', 'APP', '/wfdoc/wfdoc.xul', 'DOCUMENT', NULL),
  (10002, 'WFINBOX', '流程中心', 'APP', '/webui/wfinbox.xul', 'WFASSIGNMENT', 'assigncode='':{labor.labornum}'' and assignstatus=''活动'''),
  (10003, 'WFINSTANCE', '流程实例', 'APP', '/wfdoc/wfinstance.xul', 'WFINSTANCE', 'active=''是'''),
  (10004, 'WFPROCESS', '流程定义', 'APP', '/wfdoc/wfprocess.xul', 'WFPROCESS', NULL);

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (10001, NULL, '工作流程', 'MODULE', 'MODULE', 'WFMOD', NULL, 'Y', NULL, 100),
  (10002, 'WFDOC', '文档审批', 'APP', 'MODULE', NULL, 'WFMOD', 'Y', NULL, 1),
  (10003, 'WFINBOX', '流程中心', 'APP', 'MODULE', NULL, 'WFMOD', 'Y', NULL, 2),
  (10004, 'WFINSTANCE', '流程实例', 'APP', 'MODULE', NULL, 'WFMOD', 'Y', NULL, 3),
  (10005, 'WFPROCESS', '流程定义', 'APP', 'MODULE', NULL, 'WFMOD', 'Y', NULL, 4);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (10001, 'WFDOC', 'ADMIN', 'READ'),
  (10002, 'WFDOC', 'WFUSERS', 'READ'),
  (10003, 'WFINBOX', 'ADMIN', 'READ'),
  (10004, 'WFINBOX', 'WFUSERS', 'READ'),
  (10005, 'WFINSTANCE', 'ADMIN', 'READ'),
  (10006, 'WFPROCESS', 'ADMIN', 'READ');

INSERT INTO document (id, docnum, libnum, doctype, description, creator, status) VALUES
  (10001, 'DOC-001', 'WF', '合同', '采购合同', 'ADMIN', '草稿'),
  (10002, 'DOC-002', 'WF', '通知', '放假通知', 'ADMIN', '草稿');

INSERT INTO wfprocess (id, wfname, wfrevision, tablename, app, enabled, active, description, wfinstdesc) VALUES
  (10001, 'DOCFLOW', 1, 'DOCUMENT', 'WFDOC', '是', '是', '文档审批流程', '文档审批：:{docnum}'),
  (10002, 'DOCFLOW2', 1, 'DOCUMENT', 'WFDOC', '是', '是', '文档简易流程', '文档批准：:{docnum}');

INSERT INTO wfnode (id, wfname, wfrevision, nodetype, title, description, `condition`, customclass, isaggre, xcanvas, ycanvas) VALUES
  (10001, 'DOCFLOW', 1, '开始', '起草', NULL, NULL, '否', '否', 40, 120),
  (10002, 'DOCFLOW', 1, '任务', '审核', NULL, NULL, '否', '否', 160, 120),
  (10003, 'DOCFLOW', 1, '条件', '是否合同', '合同走会签', 'doctype=''合同''', '否', '否', 280, 120),
  (10004, 'DOCFLOW', 1, '任务', '会签', NULL, NULL, '否', '是', 400, 50),
  (10005, 'DOCFLOW', 1, '等待', '等待归档', NULL, 'docextend=''归档''', '否', '否', 400, 190),
  (10006, 'DOCFLOW', 1, '结束', '结束', NULL, NULL, '否', '否', 520, 120),
  (10011, 'DOCFLOW2', 1, '开始', '起草', NULL, NULL, '否', '否', 40, 120),
  (10012, 'DOCFLOW2', 1, '任务', '批准', NULL, NULL, '否', '否', 160, 120),
  (10013, 'DOCFLOW2', 1, '结束', '结束', NULL, NULL, '否', '否', 280, 120);

-- 默认操作：对话框与自动发送按 Util.getBoolean 认 '1'，自动发送前的计数查询认 '是'，故各留一条
INSERT INTO wfaction (id, wfname, wfrevision, action, actiontype, actionstring, actorderby, `condition`, conditionclass, defaultsel, ispositive, startnodeid, endnodeid, startpt, endpt, description) VALUES
  (10001, 'DOCFLOW', 1, 'SUBMIT', '空操作', NULL, 1, NULL, '否', '1', '正向', 10001, 10002, 6, 14, '提交审核'),
  (10002, 'DOCFLOW', 1, 'SUBMIT_ST', '更改状态', '审核中', 2, NULL, '否', '否', '正向', 10001, 10002, 6, 14, '状态：审核中'),
  (10003, 'DOCFLOW', 1, 'AGREE', '空操作', NULL, 1, NULL, '否', '1', '正向', 10002, 10003, 6, 14, '同意'),
  (10004, 'DOCFLOW', 1, 'AGREE_AUTO', '空操作', NULL, 2, NULL, '否', '是', '正向', 10002, 10003, 6, 14, '同意（超时自动）'),
  (10005, 'DOCFLOW', 1, 'AGREE_ST', '更改状态', '已审核', 3, NULL, '否', '否', '正向', 10002, 10003, 6, 14, '状态：已审核'),
  (10006, 'DOCFLOW', 1, 'CONTRACT', '空操作', NULL, 1, NULL, '否', '否', '正向', 10003, 10004, 6, 14, '合同会签'),
  (10007, 'DOCFLOW', 1, 'CONTRACT_ST', '更改状态', '会签中', 2, NULL, '否', '否', '正向', 10003, 10004, 6, 14, '状态：会签中'),
  (10008, 'DOCFLOW', 1, 'NOTCONTRACT', '空操作', NULL, 1, NULL, '否', '否', '反向', 10003, 10005, 6, 14, '非合同'),
  (10009, 'DOCFLOW', 1, 'NOTCONTRACT_ST', '更改状态', '待归档', 2, NULL, '否', '否', '反向', 10003, 10005, 6, 14, '状态：待归档'),
  (10010, 'DOCFLOW', 1, 'SIGN', '空操作', NULL, 1, NULL, '否', '1', '正向', 10004, 10005, 6, 14, '会签通过'),
  (10011, 'DOCFLOW', 1, 'SIGN_ST', '更改状态', '待归档', 3, NULL, '否', '否', '正向', 10004, 10005, 6, 14, '状态：待归档'),
  (10012, 'DOCFLOW', 1, 'BACK', '空操作', NULL, 2, NULL, '否', '否', '反向', 10004, 10002, 15, 2, '退回审核'),
  (10013, 'DOCFLOW', 1, 'BACK_ST', '更改状态', '退回', 4, NULL, '否', '否', '反向', 10004, 10002, 15, 2, '状态：退回'),
  (10014, 'DOCFLOW', 1, 'ARCHIVE', '空操作', NULL, 1, NULL, '否', '1', '正向', 10005, 10006, 6, 14, '归档'),
  (10015, 'DOCFLOW', 1, 'ARCHIVE_AUTO', '空操作', NULL, 2, NULL, '否', '是', '正向', 10005, 10006, 6, 14, '归档（自动）'),
  (10016, 'DOCFLOW', 1, 'ARCHIVE_ST', '更改状态', '已归档', 3, NULL, '否', '否', '正向', 10005, 10006, 6, 14, '状态：已归档'),
  (10021, 'DOCFLOW2', 1, 'S2', '空操作', NULL, 1, NULL, '否', '1', '正向', 10011, 10012, 6, 14, '提交批准'),
  (10022, 'DOCFLOW2', 1, 'S2_ST', '更改状态', '批准中', 2, NULL, '否', '否', '正向', 10011, 10012, 6, 14, '状态：批准中'),
  (10023, 'DOCFLOW2', 1, 'A2', '空操作', NULL, 1, NULL, '否', '1', '正向', 10012, 10013, 6, 14, '批准'),
  (10024, 'DOCFLOW2', 1, 'A2_AUTO', '空操作', NULL, 2, NULL, '否', '是', '正向', 10012, 10013, 6, 14, '批准（超时自动）'),
  (10025, 'DOCFLOW2', 1, 'A2_ST', '更改状态', '已批准', 3, NULL, '否', '否', '正向', 10012, 10013, 6, 14, '状态：已批准');

INSERT INTO wfrole (id, wfrole, roletype, value) VALUES
  (10001, 'R_ZHANG', '人员', 'ZHANG'),
  (10002, 'R_ADMIN', '人员', 'ADMIN'),
  (10003, 'R_GRP', '人员组', 'WFGRP'),
  (10004, 'R_DEPT', '部门', 'WFDEPT'),
  (10005, 'R_CREATOR', '字段人员', 'creator');

INSERT INTO wftaskassign (id, wfname, wfrevision, nodeid, app, wfrole, upwfrole, `condition`, conditionclass, description, emailnotify, priority, dealtimeout, dealtype, needpass, sitefilter) VALUES
  (10001, 'DOCFLOW', 1, 10002, 'WFDOC', 'R_ZHANG', 'R_ADMIN', NULL, '否', '审核文档：:{docnum}', '是', 1, 1, '上报', '否', '否'),
  (10002, 'DOCFLOW', 1, 10004, 'WFDOC', 'R_GRP', NULL, NULL, '否', '会签文档：:{docnum}', '否', 2, 0, NULL, '是', '否'),
  (10003, 'DOCFLOW2', 1, 10012, 'WFDOC', 'R_ZHANG', NULL, NULL, '否', '批准文档：:{docnum}', '否', 1, 0.0001, '自动发送', '否', '否');

INSERT INTO wftasknotify (id, wfname, wfrevision, nodeid, app, wfrole, `condition`, conditionclass, description, emailnotify, sitefilter) VALUES
  (10001, 'DOCFLOW', 1, 10002, 'WFDOC', 'R_DEPT', NULL, '否', '抄送：审核文档 :{docnum}', '否', '否'),
  (10002, 'DOCFLOW', 1, 10004, 'WFDOC', 'R_CREATOR', NULL, '否', '抄送：会签文档 :{docnum}', '是', '否');

INSERT INTO ibsglobal (id, ibsvar, ibsvalue, ibsvalue2, ibsvalue3) VALUES
  (10001, 'smssender', 'smsgateway.SmsGateway', NULL, NULL);

INSERT INTO ibstablecols (id, tablename, colname, colno, title, dbtype, hbtype, length, scale, notnull, changed, ispositive, userdefined, isvirtual, searchable) VALUES
  (10001, 'DOCUMENT', 'STATUSDATE', 20, '状态日期', 'java.util.Date', 'java.util.Date', 19, 0, 'N', 'N', 'N', 'N', '否', '是');

-- 流程对话框里的流转记录列表（ListWindow wftransWnd）挂在文档与任务分配上
INSERT INTO ibsrelation (id, parent, child, relname, reltype, listwhere, updelete) VALUES
  (10001, 'DOCUMENT', 'WFTRANS', 'wftransWnd', '一对多', 'ownertable=''DOCUMENT'' and ownerid=:{id}', '否'),
  (10002, 'WFASSIGNMENT', 'WFTRANS', 'wftransWnd', '一对多', 'wfinstid=:{wfinstid}', '否'),
  (10003, 'WFINSTANCE', 'WFNODE', 'wfnodeTransWnd', '一对多', 'wfname='':{wfname}'' and wfrevision=:{wfrevision}', '否'),
  (10005, 'DOCUMENT', 'WFASSIGNMENT', 'wfassignWnd', '一对多', 'ownertable=''DOCUMENT'' and ownerid=:{id}', '否'),
  (10006, 'DOCUMENT', 'WFASSIGNMENT', 'wfcurassignWnd', '一对多', 'ownertable=''DOCUMENT'' and ownerid=:{id} and assignstatus=''活动''', '否'),
  (10007, 'DOCUMENT', 'WFASSIGNMENT', 'wfassignmentList', '一对多', 'ownertable=''DOCUMENT'' and ownerid=:{id} and assignstatus=''活动''', '否'),
  (10008, 'DOCUMENT', 'WFTRANS', 'wftransList', '一对多', 'ownertable=''DOCUMENT'' and ownerid=:{id}', '否');


-- 记录窗口的子表、独立窗口、链接与信息、导出导入（宿主应用：用户组 IBSGROUPS，子表 组成员 IBSGROUPUSERS；主键 8000 起）
INSERT INTO ibsapps (id, app, description, apptype, page, maintbname, image, defaultquery) VALUES
  (8500, 'IBSGROUPS', '用户组', 'APP', '/ibs/ibsgroups.xul', 'IBSGROUPS', NULL, NULL),
  (8501, 'IBSUSERS8B', '用户', 'APP', '/ibs/ibsusers8b.xul', 'IBSUSERS', NULL, NULL),
  (8502, 'I8BMODULES', '导航模块', 'APP', '/ibs/ibsmodules.xul', 'IBSMENUS', NULL, 'menutype=''MODULE'' and elementtype=''MODULE'''),
  (8503, 'I8BLISTVALUES', '是否值列表', 'APP', '/ibs/ibslistvalues.xul', 'IBSLISTVALUE', NULL, NULL),
  (8504, 'I8BLISTS', '值列表', 'APP', '/ibs/ibslists.xul', 'IBSLIST', NULL, NULL);

INSERT INTO ibsmenus (id, keyvalue, header, image, url, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (8500, NULL, '用户与权限', NULL, NULL, 'MODULE', 'MODULE', 'I8BMOD', NULL, 'Y', NULL, 85),
  (8501, 'IBSGROUPS', '用户组', NULL, NULL, 'APP', 'MODULE', 'IBSGROUPS', 'I8BMOD', 'Y', NULL, 1),
  (8502, 'IBSUSERS8B', '用户', NULL, NULL, 'APP', 'MODULE', 'IBSUSERS8B', 'I8BMOD', 'Y', NULL, 2),
  (8503, 'SAVE', '保存', NULL, NULL, 'APP', 'APPTOOL', 'IBSGROUPS', 'IBSGROUPS', 'Y', NULL, 1),
  (8504, 'CLEAR', '刷新', NULL, NULL, 'APP', 'APPTOOL', 'IBSGROUPS', 'IBSGROUPS', 'Y', NULL, 2),
  (8505, 'I8BMODULES', '导航模块', NULL, NULL, 'APP', 'MODULE', 'I8BMODULES', 'I8BMOD', 'Y', NULL, 3),
  (8506, 'I8BLISTVALUES', '是否值列表', NULL, NULL, 'APP', 'MODULE', 'I8BLISTVALUES', 'I8BMOD', 'Y', NULL, 4),
  (8507, 'I8BLISTS', '值列表', NULL, NULL, 'APP', 'MODULE', 'I8BLISTS', 'I8BMOD', 'Y', NULL, 5),
  (8508, 'ADD', '添加', NULL, NULL, 'APP', 'APPTOOL', 'I8BLISTS', NULL, 'Y', NULL, 1),
  (8509, 'SAVE', '保存', NULL, NULL, 'APP', 'APPTOOL', 'IBSUSERS8B', NULL, 'Y', NULL, 1),
  (8510, 'SAVE', '保存', NULL, NULL, 'APP', 'APPTOOL', 'I8BMODULES', NULL, 'Y', NULL, 1);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (8500, 'IBSGROUPS', 'ADMIN', 'READ'),
  (8501, 'IBSGROUPS', 'ADMIN', 'ADD'),
  (8502, 'IBSGROUPS', 'ADMIN', 'SAVE'),
  (8503, 'IBSGROUPS', 'ADMIN', 'DELETE'),
  (8504, 'IBSUSERS8B', 'ADMIN', 'READ'),
  (8505, 'I8BMODULES', 'ADMIN', 'READ'),
  (8506, 'I8BLISTVALUES', 'ADMIN', 'READ'),
  (8507, 'I8BLISTS', 'ADMIN', 'READ'),
  (8508, 'I8BLISTS', 'ADMIN', 'ADD'),
  (8509, 'IBSUSERS8B', 'ADMIN', 'SAVE'),
  (8510, 'I8BMODULES', 'ADMIN', 'SAVE');

INSERT INTO ibsrelation (id, parent, child, relname, reltype, listwhere, defaultvalue, updelete) VALUES
  (8500, 'IBSGROUPS', 'IBSGROUPUSERS', 'ibsgroupusers', '一对多', 'grpname='':{grpname}''', 'grpname={grpname}', NULL),
  (8501, 'IBSMENUS', 'IBSMENUS', 'moduleapps', '一对多', 'parentmod='':{moduleapp}'' and menutype=''MODULE''', 'parentmod={moduleapp};menutype=MODULE;elementtype=APP;visible=N', NULL);

INSERT INTO ibsgroups (id, grpname, bicenter) VALUES
  (8500, 'I8BGRP', '否');

INSERT INTO ibsgroupusers (id, grpname, userid) VALUES
  (8500, 'I8BGRP', 'alice'),
  (8501, 'I8BGRP', 'bob');

INSERT INTO ibshelps (id, appmenu, helppath) VALUES
  (8500, 'ibsgroups', '/ibsgroups.htm');

-- 管理员组 ADMIN：字段 bicenter 只读，组成员子表只读
INSERT INTO ibsfldsig (id, fldsig, app, sigtype, `condition`) VALUES
  (8500, 'I8BADMINGRP', 'IBSGROUPS', '主对象值', 'grpname=ADMIN');

INSERT INTO ibsfldsigline (id, fldsig, fieldid, readonly, required) VALUES
  (8500, 'I8BADMINGRP', 'bicenter', '是', '否');

INSERT INTO ibsfldsiglist (id, fldsig, relname, readonly) VALUES
  (8500, 'I8BADMINGRP', 'ibsgroupusers', '是');

-- 值列表：是/否（LISTVALUE，用户组 bicenter 的查找）与用户（LISTTABLE，组成员 userid 的查找）
INSERT INTO ibslist (id, listname, listtype) VALUES
  (8500, 'I8BYESNO', 'LISTVALUE'),
  (8501, 'I8BUSERS', 'LISTTABLE'),
  (8502, 'I8BUSTATUS', 'LISTVALUE');

INSERT INTO ibslistvalue (id, listname, value, valdesc, orderby) VALUES
  (8500, 'I8BYESNO', '是', '是', 1),
  (8501, 'I8BYESNO', '否', '否', 2),
  (8502, 'I8BUSTATUS', '启用', '启用', 1),
  (8503, 'I8BUSTATUS', '禁用', '禁用（不能登录）', 2);

INSERT INTO ibslisttable (id, listname, tablename, targetfield, listwhere, validwhere) VALUES
  (8500, 'I8BUSERS', 'IBSUSERS', 'USERID', NULL, NULL);

UPDATE ibstablecols SET listname = 'I8BYESNO' WHERE tablename = 'IBSGROUPS' AND colname = 'BICENTER';
UPDATE ibstablecols SET listname = 'I8BUSERS' WHERE tablename = 'IBSGROUPUSERS' AND colname = 'USERID';
UPDATE ibstablecols SET listname = 'I8BUSTATUS' WHERE tablename = 'IBSUSERS' AND colname = 'STATUS';
-- 记录窗口（作业 1-3）的宿主应用（主键 8000 起）。值列表 I8LISTVALUE（MainWindow，IBSLISTVALUE）、
-- 文档库目录 I8LIBMAIN（TMainWindow，DOCLIBARY）、目录树 I8LIBTREE（MainTreeListWindow，DOCLIBARY）、
-- 用户组 I8GROUPS（MainListWindow，IBSGROUPS）；导航模块 I8MOD，ADMIN 组的权限，工具栏按钮
INSERT INTO ibsapps (id, app, description, apptype, page, maintbname, defaultquery) VALUES
  (8000, 'I8LISTVALUE', '值列表', 'APP', '/ibs/i8listvalue.xul', 'IBSLISTVALUE', 'listname like ''I8%'' and listname not like ''I8B%'''),
  (8001, 'I8LIBMAIN', '文档库目录', 'APP', '/ibs/i8libmain.xul', 'DOCLIBARY', NULL),
  (8002, 'I8LIBTREE', '目录树', 'APP', '/ibs/i8libtree.xul', 'DOCLIBARY', 'libnum like ''I8%'' and (parent is null or parent='''')'),
  (8003, 'I8GROUPS', '用户组', 'APP', '/ibs/i8groups.xul', 'IBSGROUPS', NULL);

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (8000, 'I8MOD', '记录窗口', 'MODULE', 'MODULE', 'I8MOD', NULL, 'Y', 'ERP', 80),
  (8001, 'I8LISTVALUE', '值列表', 'APP', 'MODULE', NULL, 'I8MOD', 'Y', 'ERP', 1),
  (8002, 'I8LIBMAIN', '文档库目录', 'APP', 'MODULE', NULL, 'I8MOD', 'Y', 'ERP', 2),
  (8003, 'I8LIBTREE', '目录树', 'APP', 'MODULE', NULL, 'I8MOD', 'Y', 'ERP', 3),
  (8004, 'I8GROUPS', '用户组', 'APP', 'MODULE', NULL, 'I8MOD', 'Y', 'ERP', 4),
  (8010, 'ADD', '新增', 'APPTOOL', 'APPTOOL', 'I8LISTVALUE', NULL, 'Y', 'ERP', 1),
  (8011, 'SAVE', '保存', 'APPTOOL', 'APPTOOL', 'I8LISTVALUE', NULL, 'Y', 'ERP', 2),
  (8012, 'DELETE', '删除', 'APPTOOL', 'APPTOOL', 'I8LISTVALUE', NULL, 'Y', 'ERP', 3),
  (8013, 'CLEAR', '清除', 'APPTOOL', 'APPTOOL', 'I8LISTVALUE', NULL, 'Y', 'ERP', 4),
  (8014, 'PREV', '上一条', 'APPTOOL', 'APPTOOL', 'I8LISTVALUE', NULL, 'Y', 'ERP', 5),
  (8015, 'NEXT', '下一条', 'APPTOOL', 'APPTOOL', 'I8LISTVALUE', NULL, 'Y', 'ERP', 6),
  (8020, 'ADD', '新增', 'APPTOOL', 'APPTOOL', 'I8LIBMAIN', NULL, 'Y', 'ERP', 1),
  (8021, 'SAVE', '保存', 'APPTOOL', 'APPTOOL', 'I8LIBMAIN', NULL, 'Y', 'ERP', 2),
  (8022, 'DELETE', '删除', 'APPTOOL', 'APPTOOL', 'I8LIBMAIN', NULL, 'Y', 'ERP', 3),
  (8023, 'CLEAR', '清除', 'APPTOOL', 'APPTOOL', 'I8LIBMAIN', NULL, 'Y', 'ERP', 4),
  (8030, 'ADD', '新增', 'APPTOOL', 'APPTOOL', 'I8LIBTREE', NULL, 'Y', 'ERP', 1),
  (8031, 'SAVE', '保存', 'APPTOOL', 'APPTOOL', 'I8LIBTREE', NULL, 'Y', 'ERP', 2),
  (8032, 'DELETE', '删除', 'APPTOOL', 'APPTOOL', 'I8LIBTREE', NULL, 'Y', 'ERP', 3),
  (8033, 'CLEAR', '清除', 'APPTOOL', 'APPTOOL', 'I8LIBTREE', NULL, 'Y', 'ERP', 4),
  (8040, 'ADD', '新增', 'APPTOOL', 'APPTOOL', 'I8GROUPS', NULL, 'Y', 'ERP', 1),
  (8041, 'DELETE', '删除', 'APPTOOL', 'APPTOOL', 'I8GROUPS', NULL, 'Y', 'ERP', 2);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (8000, 'I8LISTVALUE', 'ADMIN', 'READ'), (8001, 'I8LISTVALUE', 'ADMIN', 'ADD'),
  (8002, 'I8LISTVALUE', 'ADMIN', 'SAVE'), (8003, 'I8LISTVALUE', 'ADMIN', 'DELETE'),
  (8010, 'I8LIBMAIN', 'ADMIN', 'READ'), (8011, 'I8LIBMAIN', 'ADMIN', 'ADD'),
  (8012, 'I8LIBMAIN', 'ADMIN', 'SAVE'), (8013, 'I8LIBMAIN', 'ADMIN', 'DELETE'),
  (8020, 'I8LIBTREE', 'ADMIN', 'READ'), (8021, 'I8LIBTREE', 'ADMIN', 'ADD'),
  (8022, 'I8LIBTREE', 'ADMIN', 'SAVE'), (8023, 'I8LIBTREE', 'ADMIN', 'DELETE'),
  (8030, 'I8GROUPS', 'ADMIN', 'READ'), (8031, 'I8GROUPS', 'ADMIN', 'ADD'),
  (8032, 'I8GROUPS', 'ADMIN', 'DELETE');

-- 值列表的数据与编号：VALUE 列用自动编号 I8VALUE（前缀 V），LISTNAME 必输
INSERT INTO ibslistvalue (id, listname, value, valdesc, orderby) VALUES
  (8000, 'I8COLOR', 'RED', '红色', 1),
  (8001, 'I8COLOR', 'GREEN', '绿色', 2),
  (8002, 'I8COLOR', 'BLUE', '蓝色', 3),
  (8003, 'I8SIZE', 'S', '小号', 4),
  (8004, 'I8SIZE', 'L', '大号', 5);

INSERT INTO ibsinskey (id, inskey, prefix, curvalue, seed) VALUES
  (8000, 'I8VALUE', 'V', 8000, 1);

UPDATE ibstablecols SET title = '值列表', notnull = 'Y' WHERE tablename = 'IBSLISTVALUE' AND colname = 'LISTNAME';
UPDATE ibstablecols SET title = '值', inskey = 'I8VALUE' WHERE tablename = 'IBSLISTVALUE' AND colname = 'VALUE';
UPDATE ibstablecols SET title = '描述' WHERE tablename = 'IBSLISTVALUE' AND colname = 'VALDESC';
UPDATE ibstablecols SET title = '排序号' WHERE tablename = 'IBSLISTVALUE' AND colname = 'ORDERBY';

-- 组合树查询：值列表 S8LISTNAME 的各值按 listname 查询值列表应用
INSERT INTO ibslist (id, listname, listtype) VALUES
  (8000, 'S8LISTNAME', 'LISTVALUE');

INSERT INTO ibslistvalue (id, listname, value, valdesc, orderby) VALUES
  (8010, 'S8LISTNAME', 'I8COLOR', '颜色', 1),
  (8011, 'S8LISTNAME', 'I8SIZE', '尺码', 2);

INSERT INTO ibstreesearch (id, app, description, searchlist, listtype, searchbandfld) VALUES
  (8000, 'I8LISTVALUE', '按值列表', 'S8LISTNAME', 'LISTVALUE', 'listname');

-- 文档库目录：I8LIB 下两个目录（haschild 取 Util.getBoolean 认作真的值 yes）
INSERT INTO doclibary (id, libnum, description, haschild, parent) VALUES
  (8000, 'I8LIB', '八号文档库', 'yes', NULL),
  (8001, 'I8LIBA', '图纸', '否', 'I8LIB'),
  (8002, 'I8LIBB', '手册', '否', 'I8LIB');

-- 授权管理——用户组对应用和菜单项的权限（主键 9000 起）。第二个用户 i9user（密码 i9user，组 I9GRP），
-- 用户应用 IBSUSERS9（页面带用户权限一览），其工具项与菜单项，用户组应用的“添加”工具项
INSERT INTO labor (id, labornum, laborname, deptnum, corpnum, sitenum) VALUES
  (9000, 'L9000', '授权测试员', 'ROOT', 'ROOT', 'ROOT');

INSERT INTO ibsusers (id, userid, loginid, password, labornum) VALUES
  (9000, 'i9user', 'i9user', '39d56dbbf16c699da17feaca7af11430', 'L9000');

INSERT INTO ibsgroups (id, grpname) VALUES
  (9000, 'I9GRP');

INSERT INTO ibsgroupusers (id, grpname, userid) VALUES
  (9000, 'I9GRP', 'i9user');

INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (9000, 'IBSUSERS9', '用户权限', 'APP', '/ibs/ibsusers9.xul', 'IBSUSERS');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (9000, NULL, '授权管理', 'MODULE', 'MODULE', 'I9MOD', NULL, 'Y', 'ERP', 90),
  (9001, 'IBSUSERS9', '用户权限', 'APP', 'MODULE', 'IBSUSERS9', 'I9MOD', 'Y', 'ERP', 1),
  (9002, 'ADD', '添加', 'APP', 'APPTOOL', 'IBSUSERS9', 'IBSUSERS9', 'Y', NULL, 1),
  (9003, 'SAVE', '保存', 'APP', 'APPTOOL', 'IBSUSERS9', 'IBSUSERS9', 'Y', NULL, 2),
  (9004, 'DELETE', '删除', 'APP', 'APPTOOL', 'IBSUSERS9', 'IBSUSERS9', 'Y', NULL, 3),
  (9005, 'SEARCH', '查询', 'APP', 'APPTOOL', 'IBSUSERS9', NULL, 'Y', NULL, 4),
  (9006, 'SEARCHMORE', '高级查询', 'APP', 'APPMENU', 'IBSUSERS9', NULL, 'Y', NULL, 5),
  (9007, 'ADD', '添加', 'APP', 'APPTOOL', 'IBSGROUPS', 'IBSGROUPS', 'Y', NULL, 0);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (9000, 'IBSUSERS9', 'ADMIN', 'READ'),
  (9001, 'IBSUSERS9', 'ADMIN', 'ADD'),
  (9002, 'IBSUSERS9', 'ADMIN', 'SAVE'),
  (9003, 'IBSUSERS9', 'ADMIN', 'DELETE'),
  (9004, 'IBSUSERS9', 'ADMIN', 'SEARCH'),
  (9005, 'IBSUSERS9', 'ADMIN', 'SEARCHMORE');

-- 流程图设计器（/WFImage 的 getwf、setwf）：设计中的流程，只有开始、结束两个节点，尚未启用
INSERT INTO wfprocess (id, wfname, wfrevision, tablename, app, enabled, active, description, wfinstdesc) VALUES
  (19000, 'DESIGNFLOW', 1, 'DOCUMENT', NULL, '否', '否', '设计中的流程', NULL);

INSERT INTO wfnode (id, wfname, wfrevision, nodetype, title, customclass, isaggre, xcanvas, ycanvas) VALUES
  (19000, 'DESIGNFLOW', 1, '开始', '起草', '否', '否', 40, 120),
  (19001, 'DESIGNFLOW', 1, '结束', '结束', '否', '否', 160, 120);

-- 记录页上的图形编辑与显示、消息附件、保存时的重复键检查（主键 21000 起）
-- 图纸文档应用（CommonWindow，表 DOCUMENT，页面 /eqdraw/drawing.xul，由 redirect.xul?app=EQDRAWDOC&id=21300 打开）；
-- 保存图形的链接型文档 DRAW-001：urlpath 为图形文件的完整路径（文档库根目录 docLibRoot 下）
INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (21300, 'EQDRAWDOC', '图纸文档', 'APP', '/eqdraw/drawing.xul', 'DOCUMENT');
INSERT INTO document (id, docnum, libnum, author, creator, ownerdept, ownertable, ownerid, urlpath, urltype, description, status) VALUES
  (21300, 'DRAW-001', '设备图纸', 'ADMIN', 'ADMIN', 'ROOT', 'DOCLIBARY', 11002, '/var/lib/obvilor/doclib/eqdraw/pump.png', '链接', '水泵装配图', '有效');
-- 消息（MSGSENDER）的“附件”目录：发送邮件对话框的附件随邮件发出
INSERT INTO docapplib (id, app, libnum, isrelapp, ownertable, relquery) VALUES
  (21300, 'MSGSENDER', '附件', '否', 'MSGSENDER', NULL);
-- 用户组名的唯一索引：输入已有的组名时提示记录已存在
INSERT INTO ibstabindex (id, tablename, idxname, isunique) VALUES
  (21300, 'IBSGROUPS', 'IBSGROUPS_GRPNAME', '是');
INSERT INTO ibstabindexkey (id, tablename, idxname, colname) VALUES
  (21300, 'IBSGROUPS', 'IBSGROUPS_GRPNAME', 'GRPNAME');

-- 没有页面用到的组件（主键 21000 起）。人员应用 I21LABOR（MainWindow，LABOR，页面 /corp/labor.xul）：
-- 新界面工具栏 xui.IMenuBar，查询框 SListbox/SDoublebox/SSDoublebox/SEDoublebox，记录页 IRadiobox/ITimebox/IDatetimebox/IStructbox；
-- 人员的上班时间 WORKTIME（时:分:秒）与日工时 WORKHOURS 两列；设备部 D04 的两名人员
INSERT INTO ibstablecols (id, tablename, colname, colno, title, dbtype, hbtype, length, scale, notnull, changed, ispositive, userdefined, isvirtual, searchable) VALUES
  (21600, 'LABOR', 'WORKTIME', 13, '上班时间', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '否', '是'),
  (21601, 'LABOR', 'WORKHOURS', 14, '日工时', 'java.lang.Double', 'java.lang.Double', 18, 2, 'N', 'N', 'N', 'N', '否', '是');

INSERT INTO labor (id, labornum, laborname, deptnum, corpnum, sitenum, consign, worktime, workhours) VALUES
  (21600, 'L21A', '王检修', 'D04', 'ROOT', 'D04', '是', '8:30:0', 8.0),
  (21601, 'L21B', '赵点检', 'D04', 'ROOT', 'D04', '否', '13:0:0', 4.5);

INSERT INTO ibsapps (id, app, description, apptype, page, maintbname, defaultquery) VALUES
  (21600, 'I21LABOR', '人员', 'APP', '/corp/labor.xul', 'LABOR', 'deptnum=''D04''');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (21600, 'I21MOD', '人员管理', 'MODULE', 'MODULE', 'I21MOD', NULL, 'Y', 'ERP', 210),
  (21601, 'I21LABOR', '人员', 'APP', 'MODULE', NULL, 'I21MOD', 'Y', 'ERP', 1),
  (21602, 'SAVE', '保存', 'APPTOOL', 'APPTOOL', 'I21LABOR', NULL, 'Y', 'ERP', 1),
  (21603, 'CLEAR', '清除', 'APPTOOL', 'APPTOOL', 'I21LABOR', NULL, 'Y', 'ERP', 2);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (21600, 'I21LABOR', 'ADMIN', 'READ'), (21601, 'I21LABOR', 'ADMIN', 'SAVE');

-- 部门文档页的部门人员子表（关系 labors，弹出编辑、链接到人员应用）：新人员取所在部门的部门编号
UPDATE ibsrelation SET defaultvalue = 'deptnum={deptnum}' WHERE id = 13000;

-- 按元数据里的类名创建的类（非流程部分，主键 18000 起）。系统参数 ActionLog 指定操作日志类（登录、菜单操作记入 ibssqllog）；
-- 用户表的虚拟字段 LABORNAME（人员姓名，字段类 LaborNameField）；用户人员应用 I18USERS（模块 I18MOD），
-- 其条件类字段赋权 OwnUserFieldSig：本人记录的状态与失效日期只读；
-- 导航模块页的子表树按 MenuAuthRowStyle 把当前用户无权使用的项灰显（I18USERS 的“删除”项未授权）
INSERT INTO ibsglobal (id, ibsvar, ibsvalue, ibsvalue2, ibsvalue3) VALUES
  (18500, 'ActionLog', 'obvilor.system.log.IbssqllogActionLog', NULL, NULL);

INSERT INTO ibstablecols (id, tablename, colname, colno, title, dbtype, hbtype, length, scale, notnull, changed, ispositive, userdefined, isvirtual, searchable, classname) VALUES
  (18500, 'IBSUSERS', 'LABORNAME', 7, '人员姓名', '', 'java.lang.String', 50, 0, 'N', 'N', 'N', 'N', '是', '否', 'obvilor.system.LaborNameField');

INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (18500, 'I18USERS', '用户人员', 'APP', '/ibs/i18users.xul', 'IBSUSERS');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (18500, NULL, '字段与行样式', 'MODULE', 'MODULE', 'I18MOD', NULL, 'Y', 'ERP', 185),
  (18501, 'I18USERS', '用户人员', 'APP', 'MODULE', 'I18USERS', 'I18MOD', 'Y', 'ERP', 1),
  (18502, 'SAVE', '保存', 'APP', 'APPTOOL', 'I18USERS', 'I18USERS', 'Y', NULL, 1),
  (18503, 'DELETE', '删除', 'APP', 'APPTOOL', 'I18USERS', 'I18USERS', 'Y', NULL, 2),
  (18504, 'ADD', '添加', 'APP', 'APPTOOL', 'I18USERS', 'I18USERS', 'Y', NULL, 0);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (18500, 'I18USERS', 'ADMIN', 'READ'),
  (18501, 'I18USERS', 'ADMIN', 'SAVE'),
  (18502, 'I18USERS', 'ADMIN', 'ADD');

INSERT INTO ibsfldsig (id, fldsig, app, sigtype, `condition`) VALUES
  (18500, 'I18OWNUSER', 'I18USERS', '条件类', 'obvilor.system.OwnUserFieldSig');

INSERT INTO ibsfldsigline (id, fldsig, fieldid, readonly, required) VALUES
  (18500, 'I18OWNUSER', 'status', '是', '否'),
  (18501, 'I18OWNUSER', 'expiredate', '是', '否');

-- 记录窗口的报表菜单（主键 21000 起）——应用 DESKSYS 的记录页运行报表“系统信息”（经 /system/page.html 打开报表服务器地址）
INSERT INTO ibsreport (id, rptname, rptpath, description, app, position) VALUES
  (21000, 'SYSINFO21', 'system/sysinfo.cpt', '系统信息', 'DESKSYS', 1);

INSERT INTO ibsrptauth (id, rptname, app, grpname) VALUES
  (21000, 'SYSINFO21', 'DESKSYS', 'ADMIN');

-- 导入导出对话框：保存的导出设置（IBSEXPORTS）下列出其导出字段（IBSEXPCOLS）
INSERT INTO ibsrelation (id, parent, child, relname, reltype, listwhere) VALUES
  (21000, 'IBSEXPORTS', 'IBSEXPCOLS', 'ibsexpcols', '一对多', 'expname='':{expname}'' and tablename='':{ownertable}''');

-- 按类名从流程配置加载的自定义条件类、操作类、角色类（工作流部分，主键 18000 起）。宿主应用 WFQUEUE（文档排队审批，DOCUMENT 表），
-- 流程 DOCFLOW18：起草 → 是否排队（条件类 WfDocQueueCondition：同类型文档先到先审）→ 同组审批（角色类 WfGroupMateRole：创建人
-- 所在人员组的其他成员；分配条件也用该条件类）或 → 排队等待（等待节点，同一条件类，由流程监控推进）→ 同组审批；批准时操作类
-- WfDocVersionAction 给文档登记新版本 → 结束。人员组 WFGRP 里管理员与张审批互审
INSERT INTO ibsapps (id, app, description, apptype, page, maintbname) VALUES
  (18000, 'WFQUEUE', '文档排队审批', 'APP', '/wfdoc/wfqueue.xul', 'DOCUMENT');

INSERT INTO ibsmenus (id, keyvalue, header, elementtype, menutype, moduleapp, parentmod, visible, systemid, position) VALUES
  (18000, 'WFQUEUE', '文档排队审批', 'APP', 'MODULE', NULL, 'WFMOD', 'Y', NULL, 5);

INSERT INTO ibsappauth (id, app, grpname, keyvalue) VALUES
  (18000, 'WFQUEUE', 'ADMIN', 'READ'),
  (18001, 'WFQUEUE', 'WFUSERS', 'READ');

-- 两份同类型合同（先后排队，创建人不同故审批人不同）；没有类型的、李四创建的（不在任何人员组）、不在文档库的各一份
INSERT INTO document (id, docnum, libnum, doctype, description, creator, status) VALUES
  (18001, 'DOC-1801', 'WF', '合同', '供货合同', 'ADMIN', '草稿'),
  (18002, 'DOC-1802', 'WF', '合同', '维修合同', 'ZHANG', '草稿'),
  (18003, 'DOC-1803', 'WF', NULL, '未分类文档', 'ADMIN', '草稿'),
  (18004, 'DOC-1804', 'WF', '请示', '李四请示', 'LISI', '草稿'),
  (18005, 'DOC-1805', NULL, '通知', '临时通知', 'ADMIN', '草稿');

INSERT INTO docversion (id, docnum, libnum, version, createdate, creator, description, ownertable, ownerid, status) VALUES
  (18000, 'DOC-1801', 'WF', '1', '2026-01-05 09:00:00', 'ADMIN', '初稿', 'DOCUMENT', 18001, '已上传');

INSERT INTO wfprocess (id, wfname, wfrevision, tablename, app, enabled, active, description, wfinstdesc) VALUES
  (18000, 'DOCFLOW18', 1, 'DOCUMENT', 'WFQUEUE', '是', '是', '文档排队审批流程', '文档排队审批：:{docnum}');

-- 条件节点按 customclass='是' 用条件类，等待节点由流程监控按 Util.getBoolean 认 '1'
INSERT INTO wfnode (id, wfname, wfrevision, nodetype, title, description, `condition`, customclass, isaggre, xcanvas, ycanvas) VALUES
  (18001, 'DOCFLOW18', 1, '开始', '起草', NULL, NULL, '否', '否', 40, 120),
  (18002, 'DOCFLOW18', 1, '条件', '是否排队', '同类型文档先到先审', 'obvilor.system.workflow.common.WfDocQueueCondition', '是', '否', 160, 120),
  (18003, 'DOCFLOW18', 1, '等待', '排队等待', NULL, 'obvilor.system.workflow.common.WfDocQueueCondition', '1', '否', 280, 190),
  (18004, 'DOCFLOW18', 1, '任务', '同组审批', NULL, NULL, '否', '否', 400, 120),
  (18005, 'DOCFLOW18', 1, '结束', '结束', NULL, NULL, '否', '否', 520, 120);

INSERT INTO wfaction (id, wfname, wfrevision, action, actiontype, actionstring, actorderby, `condition`, conditionclass, defaultsel, ispositive, startnodeid, endnodeid, startpt, endpt, description) VALUES
  (18001, 'DOCFLOW18', 1, 'Q_SUBMIT', '空操作', NULL, 1, NULL, '否', '1', '正向', 18001, 18002, 6, 14, '提交'),
  (18002, 'DOCFLOW18', 1, 'Q_SUBMIT_ST', '更改状态', '已提交', 2, NULL, '否', '否', '正向', 18001, 18002, 6, 14, '状态：已提交'),
  (18003, 'DOCFLOW18', 1, 'Q_GO', '空操作', NULL, 1, NULL, '否', '否', '正向', 18002, 18004, 6, 14, '直送同组'),
  (18004, 'DOCFLOW18', 1, 'Q_GO_ST', '更改状态', '同组审批中', 2, NULL, '否', '否', '正向', 18002, 18004, 6, 14, '状态：同组审批中'),
  (18005, 'DOCFLOW18', 1, 'Q_WAIT', '空操作', NULL, 1, NULL, '否', '否', '反向', 18002, 18003, 10, 2, '排队'),
  (18006, 'DOCFLOW18', 1, 'Q_WAIT_ST', '更改状态', '排队中', 2, NULL, '否', '否', '反向', 18002, 18003, 10, 2, '状态：排队中'),
  (18007, 'DOCFLOW18', 1, 'Q_DEQUEUE', '空操作', NULL, 1, NULL, '否', '1', '正向', 18003, 18004, 6, 10, '出队'),
  (18008, 'DOCFLOW18', 1, 'Q_DEQUEUE_AUTO', '空操作', NULL, 2, NULL, '否', '是', '正向', 18003, 18004, 6, 10, '出队（自动）'),
  (18009, 'DOCFLOW18', 1, 'Q_DEQUEUE_ST', '更改状态', '同组审批中', 3, NULL, '否', '否', '正向', 18003, 18004, 6, 10, '状态：同组审批中'),
  (18010, 'DOCFLOW18', 1, 'Q_APPROVE', '空操作', NULL, 1, NULL, '否', '1', '正向', 18004, 18005, 6, 14, '批准'),
  (18011, 'DOCFLOW18', 1, 'Q_APPROVE_VER', '自定义类', 'obvilor.system.workflow.common.WfDocVersionAction', 2, NULL, '否', '否', '正向', 18004, 18005, 6, 14, '登记版本'),
  (18012, 'DOCFLOW18', 1, 'Q_APPROVE_ST', '更改状态', '已批准', 3, NULL, '否', '否', '正向', 18004, 18005, 6, 14, '状态：已批准');

INSERT INTO wfrole (id, wfrole, roletype, value) VALUES
  (18000, 'R_GRPMATE', '自定义类', 'obvilor.system.workflow.common.WfGroupMateRole');

INSERT INTO wftaskassign (id, wfname, wfrevision, nodeid, app, wfrole, upwfrole, `condition`, conditionclass, description, emailnotify, priority, dealtimeout, dealtype, needpass, sitefilter) VALUES
  (18000, 'DOCFLOW18', 1, 18004, 'WFQUEUE', 'R_GRPMATE', NULL, 'obvilor.system.workflow.common.WfDocQueueCondition', '是', '同组审批：:{docnum}', '否', 1, 0, NULL, '否', '否');

-- 报表与文档的权限（主键 20000 起）。报表“人员报表”只授权 ADMIN 组（见上面的 ibsrptauth 12000），lisi 在 DESK 组；
-- 张审批（ZHANG）在部门 ROOT 的技术文档里有两份文档，ADMIN 组只对其中 ZH-002 有读写权限
INSERT INTO document (id, docnum, libnum, author, creator, ownerdept, ownertable, ownerid, urlpath, urltype, description, status) VALUES
  (20000, 'ZH-001', '技术文档', 'ZHANG', 'ZHANG', 'ROOT', 'DEPARTMENT', 1, 'tech', '文档', '张审批的设计说明', '有效'),
  (20001, 'ZH-002', '技术文档', 'ZHANG', 'ZHANG', 'ROOT', 'DEPARTMENT', 1, 'tech', '文档', '张审批的会议纪要', '有效');

INSERT INTO docauth (id, docnum, grpname, docread, docedit) VALUES
  (20000, 'ZH-002', 'ADMIN', '是', '是');
