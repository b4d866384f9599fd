-- 数据库结构：框架映射的全部表，以及主键表 ibsidgen
-- 加载：mariadb -uroot obvilor < src/main/resources/db/schema.sql
SET NAMES utf8mb4;

CREATE TABLE ibsidgen (
  tablename VARCHAR(50) NOT NULL,
  idvalue DECIMAL(18,0),
  PRIMARY KEY (tablename)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE department (
  id BIGINT NOT NULL,
  deptnum VARCHAR(50),
  description VARCHAR(50),
  haschild VARCHAR(50),
  parent VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE deptance (
  id BIGINT NOT NULL,
  deptnum VARCHAR(50),
  deptance VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE labor (
  id BIGINT NOT NULL,
  labornum VARCHAR(50),
  laborname VARCHAR(50),
  email VARCHAR(50),
  deptnum VARCHAR(50),
  corpnum VARCHAR(50),
  sitenum VARCHAR(50),
  authalldept VARCHAR(50),
  consign VARCHAR(50),
  consigsdate DATETIME,
  consigedate DATETIME,
  navmenutype VARCHAR(50),
  showmind VARCHAR(50),
  worktime VARCHAR(50),
  workhours DOUBLE,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE laborgrps (
  id BIGINT NOT NULL,
  groupname VARCHAR(50),
  labornum VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE docapplib (
  id BIGINT NOT NULL,
  app VARCHAR(50),
  libnum VARCHAR(50),
  isrelapp VARCHAR(50),
  ownertable VARCHAR(50),
  relquery VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE docauth (
  id BIGINT NOT NULL,
  docnum VARCHAR(50),
  grpname VARCHAR(50),
  docread VARCHAR(50),
  docedit VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE doclibary (
  id BIGINT NOT NULL,
  libnum VARCHAR(50),
  description VARCHAR(50),
  haschild VARCHAR(50),
  parent VARCHAR(50),
  libpath VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE document (
  id BIGINT NOT NULL,
  docnum VARCHAR(50),
  libnum VARCHAR(50),
  doctype VARCHAR(50),
  docextend VARCHAR(50),
  author VARCHAR(50),
  authordate DATETIME,
  changeby VARCHAR(50),
  changedate DATETIME,
  createdate DATETIME,
  creator VARCHAR(50),
  ownerdept VARCHAR(50),
  ownertable VARCHAR(50),
  ownerid BIGINT,
  urlpath VARCHAR(1000),
  urltype VARCHAR(50),
  inlistshow VARCHAR(50),
  description VARCHAR(1000),
  status VARCHAR(50),
  attachname VARCHAR(1000),
  statusdate DATETIME,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE docversion (
  id BIGINT NOT NULL,
  docnum VARCHAR(50),
  libnum VARCHAR(50),
  version VARCHAR(50),
  createdate DATETIME,
  creator VARCHAR(50),
  description VARCHAR(1000),
  ownertable VARCHAR(50),
  ownerid BIGINT,
  revdate DATETIME,
  status VARCHAR(50),
  urlpath VARCHAR(1000),
  urltype VARCHAR(50),
  filename VARCHAR(1000),
  contenttype VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsapps (
  id BIGINT NOT NULL,
  app VARCHAR(50),
  description VARCHAR(50),
  apptype VARCHAR(50),
  page VARCHAR(1000),
  maintbname VARCHAR(50),
  image VARCHAR(1000),
  defaultquery VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsexpcols (
  id BIGINT NOT NULL,
  expname VARCHAR(50),
  tablename VARCHAR(50),
  colname VARCHAR(50),
  position BIGINT,
  userid VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsexports (
  id BIGINT NOT NULL,
  expname VARCHAR(50),
  ownertable VARCHAR(50),
  userid VARCHAR(50),
  isdefault VARCHAR(50),
  isshare VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsfldsig (
  id BIGINT NOT NULL,
  fldsig VARCHAR(50),
  app VARCHAR(50),
  sigtype VARCHAR(50),
  `condition` VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsfldsigline (
  id BIGINT NOT NULL,
  fldsig VARCHAR(50),
  fieldid VARCHAR(50),
  readonly VARCHAR(50),
  required VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsfldsiglist (
  id BIGINT NOT NULL,
  fldsig VARCHAR(50),
  relname VARCHAR(50),
  readonly VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsglobal (
  id BIGINT NOT NULL,
  ibsvar VARCHAR(50),
  ibsvalue VARCHAR(1000),
  ibsvalue2 VARCHAR(1000),
  ibsvalue3 VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibshelps (
  id BIGINT NOT NULL,
  appmenu VARCHAR(50),
  helppath VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsinskey (
  id BIGINT NOT NULL,
  inskey VARCHAR(50),
  prefix VARCHAR(50),
  curvalue BIGINT,
  seed BIGINT,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibslist (
  id BIGINT NOT NULL,
  listname VARCHAR(50),
  listtype VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibslistcolmap (
  id BIGINT NOT NULL,
  listname VARCHAR(50),
  lookupcol VARCHAR(50),
  targetcol VARCHAR(50),
  nullfill VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibslisttable (
  id BIGINT NOT NULL,
  listname VARCHAR(50),
  tablename VARCHAR(50),
  targetfield VARCHAR(50),
  listwhere VARCHAR(1000),
  validwhere VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibslistvalue (
  id BIGINT NOT NULL,
  listname VARCHAR(50),
  value VARCHAR(50),
  valdesc VARCHAR(50),
  orderby BIGINT,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsmenus (
  id BIGINT NOT NULL,
  keyvalue VARCHAR(50),
  header VARCHAR(50),
  image VARCHAR(1000),
  url VARCHAR(1000),
  elementtype VARCHAR(50),
  menutype VARCHAR(50),
  moduleapp VARCHAR(50),
  parentmod VARCHAR(50),
  visible VARCHAR(50),
  systemid VARCHAR(50),
  position BIGINT,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsportal (
  id BIGINT NOT NULL,
  portal VARCHAR(50),
  description VARCHAR(50),
  systemid VARCHAR(50),
  roworcol VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsportalauth (
  id BIGINT NOT NULL,
  portal VARCHAR(50),
  grpname VARCHAR(50),
  position BIGINT,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsportlets (
  id BIGINT NOT NULL,
  portal VARCHAR(50),
  pltitle VARCHAR(50),
  portlettype VARCHAR(50),
  pagepath VARCHAR(1000),
  ctrlpage VARCHAR(1000),
  rowpos BIGINT,
  colpos BIGINT,
  plwidth BIGINT,
  plheight BIGINT,
  ispercent VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsquery (
  id BIGINT NOT NULL,
  app VARCHAR(50),
  userid VARCHAR(50),
  queryname VARCHAR(50),
  description VARCHAR(50),
  querystring VARCHAR(1000),
  isdefault VARCHAR(50),
  ispublic VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsrelation (
  id BIGINT NOT NULL,
  parent VARCHAR(50),
  child VARCHAR(50),
  relname VARCHAR(50),
  reltype VARCHAR(50),
  listwhere VARCHAR(1000),
  defaultvalue VARCHAR(1000),
  updelete VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsreport (
  id BIGINT NOT NULL,
  rptname VARCHAR(50),
  rptpath VARCHAR(1000),
  description VARCHAR(50),
  app VARCHAR(50),
  position BIGINT,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsrptauth (
  id BIGINT NOT NULL,
  rptname VARCHAR(50),
  app VARCHAR(50),
  grpname VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsrptparam (
  id BIGINT NOT NULL,
  app VARCHAR(50),
  rptname VARCHAR(50),
  parampos BIGINT,
  paramname VARCHAR(50),
  description VARCHAR(50),
  paramvalue VARCHAR(1000),
  paramfield VARCHAR(50),
  lookuptype VARCHAR(50),
  lookuplist VARCHAR(50),
  lookupfile VARCHAR(1000),
  autodata VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibssession (
  id BIGINT NOT NULL,
  userid VARCHAR(50),
  loginid VARCHAR(50),
  password VARCHAR(50),
  sessionid VARCHAR(50),
  status VARCHAR(50),
  logintime DATETIME,
  lastlogouttime DATETIME,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibssqllog (
  id BIGINT NOT NULL,
  labornum VARCHAR(50),
  ownertable VARCHAR(50),
  ownerid VARCHAR(50),
  opcontent VARCHAR(1000),
  opsql VARCHAR(1000),
  opdate DATETIME,
  userip VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibssystem (
  id BIGINT NOT NULL,
  systemid VARCHAR(50),
  sysname VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibstabindex (
  id BIGINT NOT NULL,
  tablename VARCHAR(50),
  idxname VARCHAR(50),
  isunique VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibstabindexkey (
  id BIGINT NOT NULL,
  tablename VARCHAR(50),
  idxname VARCHAR(50),
  colname VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibstablecols (
  id BIGINT NOT NULL,
  tablename VARCHAR(50),
  colname VARCHAR(50),
  colno BIGINT,
  title VARCHAR(50),
  dbtype VARCHAR(50),
  hbtype VARCHAR(50),
  length BIGINT,
  scale BIGINT,
  notnull VARCHAR(50),
  primarykeyseq BIGINT,
  ibsdatatype VARCHAR(50),
  classname VARCHAR(1000),
  listname VARCHAR(50),
  inskey VARCHAR(50),
  isvirtual VARCHAR(50),
  searchable VARCHAR(50),
  changed VARCHAR(50),
  ispositive VARCHAR(50),
  userdefined VARCHAR(50),
  remarks VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibstables (
  id BIGINT NOT NULL,
  tablename VARCHAR(50),
  description VARCHAR(50),
  classname VARCHAR(1000),
  servicename VARCHAR(1000),
  logenable VARCHAR(50),
  authlevel VARCHAR(50),
  changed VARCHAR(50),
  userdefined VARCHAR(50),
  restoredata VARCHAR(50),
  issystem VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibstreesearch (
  id BIGINT NOT NULL,
  app VARCHAR(50),
  description VARCHAR(50),
  searchlist VARCHAR(50),
  listtype VARCHAR(50),
  searchbandfld VARCHAR(50),
  isdepartment VARCHAR(50),
  islabor VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE schedultask (
  id BIGINT NOT NULL,
  description VARCHAR(200),
  classname VARCHAR(200),
  cronexp VARCHAR(100),
  status VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE kpilink (
  id BIGINT NOT NULL,
  kptnum VARCHAR(50),
  kpinum VARCHAR(50),
  series VARCHAR(50),
  xpoint VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE kpipicture (
  id BIGINT NOT NULL,
  kptnum VARCHAR(50),
  kpttype VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE kpitarget (
  id BIGINT NOT NULL,
  kpinum VARCHAR(50),
  kpitype VARCHAR(50),
  kpisql VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE msgsender (
  id BIGINT NOT NULL,
  title VARCHAR(1000),
  body VARCHAR(1000),
  reclist VARCHAR(1000),
  sender VARCHAR(50),
  sendtype VARCHAR(50),
  sendmail VARCHAR(50),
  issue VARCHAR(50),
  sddate DATETIME,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsappauth (
  id BIGINT NOT NULL,
  app VARCHAR(50),
  grpname VARCHAR(50),
  keyvalue VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsgroups (
  id BIGINT NOT NULL,
  grpname VARCHAR(50),
  bicenter VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsgroupusers (
  id BIGINT NOT NULL,
  grpname VARCHAR(50),
  userid VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ibsusers (
  id BIGINT NOT NULL,
  userid VARCHAR(50),
  loginid VARCHAR(50),
  password VARCHAR(50),
  labornum VARCHAR(50),
  status VARCHAR(50),
  expiredate DATETIME,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfaction (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  action VARCHAR(50),
  actiontype VARCHAR(50),
  actionstring VARCHAR(1000),
  actorderby BIGINT,
  `condition` VARCHAR(1000),
  conditionclass VARCHAR(50),
  defaultsel VARCHAR(50),
  ispositive VARCHAR(50),
  startnodeid BIGINT,
  endnodeid BIGINT,
  startpt INT,
  endpt INT,
  description VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfactionlist (
  id BIGINT NOT NULL,
  action VARCHAR(50),
  tablecol VARCHAR(50),
  actionstring VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfassignment (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  wfinstid BIGINT,
  nodeid BIGINT,
  taskid BIGINT,
  app VARCHAR(50),
  ownertable VARCHAR(50),
  ownerid BIGINT,
  assigncode VARCHAR(50),
  assignstatus VARCHAR(50),
  wfrole VARCHAR(50),
  upwfrole VARCHAR(50),
  description VARCHAR(1000),
  emailnotify VARCHAR(50),
  initperson VARCHAR(50),
  priority BIGINT,
  dealtimeout DOUBLE,
  dealtype VARCHAR(50),
  needpass VARCHAR(50),
  startdate DATETIME,
  enddate DATETIME,
  lastmemo VARCHAR(1000),
  reassign VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfassignnotify (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  wfinstid BIGINT,
  nodeid BIGINT,
  taskid BIGINT,
  app VARCHAR(50),
  ownertable VARCHAR(50),
  ownerid BIGINT,
  assigncode VARCHAR(50),
  assignstatus VARCHAR(50),
  wfrole VARCHAR(50),
  description VARCHAR(1000),
  emailnotify VARCHAR(50),
  initperson VARCHAR(50),
  startdate DATETIME,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfinstance (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  ownertable VARCHAR(50),
  ownerid BIGINT,
  active VARCHAR(50),
  startor VARCHAR(50),
  starttime DATETIME,
  curnodeid BIGINT,
  description VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfnode (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  nodetype VARCHAR(50),
  title VARCHAR(50),
  description VARCHAR(1000),
  `condition` VARCHAR(1000),
  customclass VARCHAR(50),
  isaggre VARCHAR(50),
  xcanvas INT,
  ycanvas INT,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfprocess (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  tablename VARCHAR(50),
  app VARCHAR(50),
  enabled VARCHAR(50),
  active VARCHAR(50),
  description VARCHAR(1000),
  wfinstdesc VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wfrole (
  id BIGINT NOT NULL,
  wfrole VARCHAR(50),
  roletype VARCHAR(50),
  value VARCHAR(1000),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wftaskassign (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  nodeid BIGINT,
  app VARCHAR(50),
  wfrole VARCHAR(50),
  upwfrole VARCHAR(50),
  `condition` VARCHAR(1000),
  conditionclass VARCHAR(50),
  description VARCHAR(1000),
  emailnotify VARCHAR(50),
  priority BIGINT,
  dealtimeout DOUBLE,
  dealtype VARCHAR(50),
  needpass VARCHAR(50),
  sitefilter VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wftasknotify (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  nodeid BIGINT,
  app VARCHAR(50),
  wfrole VARCHAR(50),
  `condition` VARCHAR(1000),
  conditionclass VARCHAR(50),
  description VARCHAR(1000),
  emailnotify VARCHAR(50),
  sitefilter VARCHAR(50),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE wftrans (
  id BIGINT NOT NULL,
  wfname VARCHAR(50),
  wfrevision BIGINT,
  wfinstid BIGINT,
  nodeid BIGINT,
  nodetype VARCHAR(50),
  actionid BIGINT,
  assignid BIGINT,
  assigncode VARCHAR(50),
  ownertable VARCHAR(50),
  ownerid BIGINT,
  transtype VARCHAR(50),
  transdate DATETIME,
  memo VARCHAR(1000),
  priority BIGINT,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;
