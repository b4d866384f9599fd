/*
 * Keeps the web application's runtime state in one RMI remote object, reached through a lazily
 * created singleton: license data, the Spring and servlet contexts, the JDBC data source and
 * in-memory metadata caches. initServer must run first. It validates the license, stores both
 * contexts, opens one connection to learn the database type and chooses the report version.
 * initRegistryInfo then binds the instance into an RMI registry, creating one if none answers.
 * Later calls use the stored contexts and data source to fetch Spring beans, read cached metadata,
 * run SQL and move files in and out of the document and drawing library folders.
 */
package obvilor.system;

import obvilor.domain.ibs.Ibsglobal;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.ibs.Ibstables;
import obvilor.domain.user.Ibsusers;
import obvilor.system.common.FileOption;
import obvilor.system.common.FileOptionSer;
import obvilor.system.util.EncryptString;
import obvilor.system.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;

/**
 * Extending UnicastRemoteObject exports each instance for RMI from its constructor onward, so
 * every new IBSServer, including the one built in main, is already a remote object before any name
 * is bound to it.
 */
public class IBSServer extends UnicastRemoteObject implements obvilor.system.IBSServerRemote
{
  private static Logger log = Logger.getLogger("framework02");

  // 本服务器的URL
  private String URL;

  private DataSource dataSource;            //数据库连接池对象
  /**
   * Instance handed out by getIBSServer; null until the first call there.
   */
  private static IBSServer singleton = null;
  //Spring 上下文环境
  private WebApplicationContext springContext;
  //Servlet 上下文环境
  private ServletContext servletContext;
  /**
   * Root of the drawing library, read by inLibrary and getDrawlibFiles; remote file access is
   * limited to paths under this folder or doclibroot.
   */
  private String drawLibRoot = "c:\\";

  //电子图纸文件路径
  private String doclibroot = "c:\\doclib";

  //FR报表服务器
  private String webReportServer = "http://localhost/WebReport/ReportServer";

  //数据库类型：ORACLE/SQLSERVER/MYSQL/UNKNOW
  private String databaseProductName;
  /**
   * Holds one of three mode strings (demo, temporary, product), starting as demo in the
   * constructor and reassigned in initServer.
   */
  private String productMode;
  private String productUser;                 //软件授权给用户
  private String encoding;                    //chinese encoding

  //缓存的一些基本信息：把一些基本的数据库数据，放置到内存以便加快程序运行速度
  private int limit;
  /**
   * Key/value pairs parsed from the decrypted license file, plus version, productDesc and the
   * three database entries that initServer adds.
   */
  private HashMap licenseTable;
  private boolean outSmtpServer = true;

  /**
   * Cache of TableInfo objects keyed by upper-case table name, which is the key getTableInfo and
   * getIbstablecols look up.
   */
  private HashMap ibstablesinfo = new HashMap();
  private HashMap ibslistinfo = new HashMap();
  private HashMap ibsfldsiginfo = new HashMap();
  private HashMap ibsrelationsinfo;
  /**
   * Global variables keyed by name; getIbsVarvalue and getProductName read their values from here.
   */
  private HashMap<String,Ibsglobal> ibsglobalinfo;
  private AppsInfo ibsappsinfo;

  private boolean destroy = false;
  private HashMap onlineSessions;                 //当前在线的HTTPSession
  private String loginInf;                        //登陆的界面字符串
  /**
   * Report engine version: 2 when the report engine class is on the classpath at init, otherwise
   * 1.
   */
  private long rptver;

  /**
   * Starts in demo mode with limit 0 and report version 1; these hold until initServer overwrites
   * them.
   */
  public IBSServer() throws RemoteException
  {
    super();
    //初始化一些必要的变量信息
    this.ibsappsinfo = new AppsInfo();
    this.ibsglobalinfo = new HashMap();
    this.ibsrelationsinfo = new HashMap();

    this.onlineSessions = new HashMap();
    //获取系统的基本信息
    this.productMode = "演示授权";
    this.productUser = "演示版本用户";
    this.licenseTable = new HashMap();
    this.limit = 0;
    this.rptver = 1;
  }
  
  /**
   * Builds a bare instance without initServer, so the servlet context is null. getEqdrawCfgFile
   * then fails inside its own try, logs the error and returns null, and main discards the result.
   */
  public static void main(String[] args)
  {
	  try{
		  IBSServer ibs=new IBSServer();
		  ibs.getEqdrawCfgFile();
		  
	  }catch(Exception e){
	  }
  }

  /**
   * 获取服务单例，不存在时创建
   *
   * @return IBSServer
   */
  public static IBSServer getIBSServer() throws RemoteException
  {
    // Created on first request only; later calls return the same object.
    if (singleton == null)
      singleton = new IBSServer();
    return singleton;
  }

  /**
   * Order matters: the license is checked before the contexts are stored, and the contexts must be
   * stored before the user-count check, because getBaseDao returns null without a Spring context.
   */
  public void initServer(ServletContext sCtx,
                         WebApplicationContext wCtx)throws Exception
  {
    //第一步：to check license file(init license)

    log.info("系统初始化验证授权文件...");
    String str5 = sCtx.getRealPath("/") + "/WEB-INF/license_unlimited.lic";
    File fff = new File(str5);
    // The presence of this file alone grants product mode with fixed user and version entries;
    // license.lic is then not read.
    if (fff.exists()) {
      this.productMode = "产品授权";
      this.licenseTable.put("user","无限授权用户");
      this.licenseTable.put("version","6.0.0");
    } else {
      str5 = sCtx.getRealPath("/") + "/WEB-INF/license.lic";
      File file = new File(str5);
      // Without license.lic the server stays in demo mode and skips the rest of the license check.
      if (!file.exists()) {
        this.productMode = "演示授权";
        log.info("系统初始化验证授权文件：演示环境");
      } else {
        // The key material comes from this machine's IP address, so a license file decrypts only
        // on a host whose address produces the same 48 characters.
        String macOrIp = InetAddress.getLocalHost().getHostAddress();
        // Fixed padding source; only its first 48-minus-length characters are ever used.
        String s1 = "QPWOEIRUTYALSKDJFHGZMXN1029384756INBASISEAMSUITE";
        if((macOrIp == null) || (macOrIp.length()<=0))
        {
          throw new IBSException("获取服务器IP地址或者MAC地址为空，请检查服务器网络设置是否正确！");
        }
        //用户授权IP/MAC地址
        macOrIp = EncryptString.Encode(macOrIp.replace(".", "")).trim();
        macOrIp = Util.secret(macOrIp).trim();
        // Forces exactly 48 characters. A 40-character string gets the first 8 characters of s1
        // appended; a 60-character string keeps its first 48.
        if(macOrIp.length() > 48)
        {
          macOrIp = macOrIp.substring(0,48);
        }
        else
        {
          int iii = 48 - macOrIp.length();
          for(int ii=0;ii<iii;ii++)
          {
            macOrIp += s1.charAt(ii);
          }
        }
        BufferedReader reader = null;
        try {
          byte key1[];
          // Each 16-character slice is read as 16 hex digits, which getKeyByStr turns into an
          // 8-byte DES key.
          key1 = getKeyByStr(macOrIp.substring(0, 16));
          byte[] key2 = getKeyByStr(macOrIp.substring(16, 32));
          byte[] key3 = getKeyByStr(macOrIp.substring(32, 48));
          FileInputStream fileinputstream = new FileInputStream(file);
          // The whole file is read one byte at a time into an array sized by the file length.
          byte[] data = new byte[(int)file.length()];
          for (int i = 0; i < file.length(); i++)
            data[i] = (byte)fileinputstream.read();

          // Decrypts with key3, then key2, then key1, so the file must have been encrypted with
          // key1, key2 and key3 in that order.
          data = decryptByDES(decryptByDES(decryptByDES(data, key3),key2),key1);
          // Uses the platform default charset to turn the decrypted bytes into text.
          String s4 = new String(data);
          reader = new BufferedReader(new CharArrayReader(s4.toCharArray()));
          String s6 = new String();
          while ((s6 = reader.readLine()) != null)
          {
            String s7 = s6.trim();
            // Blank lines and lines whose first character is any of ! @ # $ % & * | are ignored,
            // which lets them serve as comments.
            if ((s7.length() == 0) || (s7.indexOf("!") == 0) ||
              (s7.indexOf("@") == 0) || (s7.indexOf("#") == 0) ||
              (s7.indexOf("$") == 0) || (s7.indexOf("%") == 0) ||
              (s7.indexOf("&") == 0) || (s7.indexOf("*") == 0) ||
              (s7.indexOf("|") == 0))
              continue;
            // pos > 0 requires a non-empty key; lines without '=' are dropped, the value may
            // itself contain '=', and a repeated key keeps its last value.
            int pos = s7.indexOf("=");
            if (pos > 0)
              this.licenseTable.put(s7.substring(0, pos).trim(),s7.substring(pos + 1, s7.length()).trim());
          }
        }catch(Exception ex)
        {
          // Any failure in key building, reading, decryption or parsing, including a host address
          // that does not match the license, ends here and aborts startup.
          System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
          System.out.println("xxxxx警告：无效的产品授权，请联系产品供应商或者代理商！");
          System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
          throw new IBSException("无效的产品授权，请确保服务器IP/MAC地址和授权IP/MAC地址相同，系统异常终止！");
        }
        // A missing productMode falls back to demo. Any value other than demo or temporary, such
        // as product, is kept as written.
        this.productMode = ((String)this.licenseTable.get("productMode"));
        if ((this.productMode == null) || (this.productMode.equals("演示授权"))) {
          this.productMode = "演示授权";
        }
        else if (this.productMode.equals("临时授权")) {
          this.productMode = "临时授权";
          // A temporary license must carry licDate in yyyy-MM-dd form; a missing or unparsable
          // date aborts startup.
          String licDate = (String)this.licenseTable.get("licDate");
          if(licDate == null){
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            System.out.println("xxxxx警告：无效的临时授权文件，请联系产品供应商或者代理商！");
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            throw new IBSException("无效的临时授权文件（没有临时授权时间），系统异常终止！");
          }
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          Date ldate = null;
          try{
            ldate = sdf.parse(licDate);
          }catch(Exception ef){
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            System.out.println("xxxxx警告：无效的临时授权文件，请联系产品供应商或者代理商！");
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            throw new IBSException("无效的临时授权文件（授权时间格式不正确），系统异常终止！");
          }
          Date now = new Date();
          // The parsed date is midnight at the start of licDate, so any moment after that midnight
          // counts as expired, including on licDate itself.
          if(ldate==null || now.after(ldate) ){
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            System.out.println("xxxxx警告：无效的临时授权文件，请联系产品供应商或者代理商！");
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            throw new IBSException("临时授权时间已过，系统异常终止！");
          }
        }
      }
    }
    //第二步：设置上下文环境
    setSpringContext(wCtx);
    // Both contexts are stored here so that getBaseDao, initDBConnection and later accessors can
    // reach Spring beans and servlet init parameters.
    setServletContext(sCtx);
    //第三步：初始化一些环境变量信息
    System.out.println("+-----------------------------------------------------------------------------------+");
    System.out.println("+-----系统初始化程序开始运行......");
    // The user name and user limit are read only in product mode, whether it came from the
    // unlimited file or from a decrypted license.
    if(getProductMode().equals("产品授权")){
      this.productUser = ((String)this.licenseTable.get("user"));
      System.out.println("+-----软件授权给：" + getProductUser());
      String slimits = ((String)this.licenseTable.get("limits"));
      if(slimits!=null)
      {
        try{
          // A non-numeric limits value aborts startup; when limits is absent, limit stays 0.
          this.limit = Integer.parseInt(slimits);
          System.out.println("+-----软件授权用户数：" + this.limit);
        }catch(Exception ed){
          System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
          System.out.println("xxxxx警告：无效的授权文件，请联系产品供应商或者代理商！");
          System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
          throw new IBSException("无效的授权文件（授权用户数不正确），系统异常终止！");
        }
        //判断是否超过最大授权用户数
        if(this.limit > 0){
          int iusers = getBaseDao().selectCountByWhere(Ibsusers.class,null);
          if(iusers>this.limit){
              System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
              System.out.println("xxxxx错误：当前系统中的注册用户已经超过系统授权的数量，请联系产品供应商或者代理商！");
              System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
              throw new IBSException("当前系统中的注册用户["+iusers+"]已经超过系统授权的数量["+this.limit+"]，系统异常终止！");
          }
        }
      }
    }
    //初始化产品版本

    String vv = ((String)this.licenseTable.get("version"));
    String vd = ((String)this.licenseTable.get("productDesc"));
    // When the license gives no version, both version and productDesc come from the Version class,
    // overwriting any productDesc the license carried.
    if ((vv == null) || (vv.length() <= 0)) {
      this.licenseTable.put("version",Version.getIbsVersion());
      this.licenseTable.put("productDesc", Version.getVersionDesc());
      System.out.println("+-----软件版本：" + Version.getVersionDesc() + Version.getIbsVersion());
    } else {
      System.out.println("+-----软件版本：" + vd + vv);
    }
    //初始化数据库连接
	  try{
		  // An SQLException here is logged and startup goes on with databaseProductName still
		  // null; other exception types propagate out of initServer.
		  initDBConnection();
	  }catch(SQLException sqle){
		  log.error(sqle);
		  sqle.printStackTrace();
	  }
    // 根据报表引擎类是否存在确定报表版本
    try{
      // The report version is chosen by whether this class can be loaded; any failure, not only a
      // missing class, selects version 1.
      Class.forName("com.fr.base.CodeUtils");
      setRptver(2);
    }catch(Exception ex)
    {
      setRptver(1);
    }

  }

  /**
   * Builds a DES key from the first 8 bytes of keyBytes and decrypts data with the provider's
   * default mode and padding; 2 is Cipher.DECRYPT_MODE.
   */
  private byte[] decryptByDES(byte[] data,byte[] keyBytes)throws Exception
  {
    DESKeySpec keySpec = new DESKeySpec(keyBytes);

    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

    SecretKey secretKey = keyFactory.generateSecret(keySpec);

    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(2, secretKey);

    return cipher.doFinal(data);
  }
  /**
   * Reads two characters per byte, high nibble first: "1F" gives 16*1+15 = 31, and "FF" gives 255,
   * which byteValue stores as -1. With an odd length the last character is ignored.
   */
  private byte[] getKeyByStr(String hex)
  {
    byte[] keyBytes = new byte[hex.length() / 2];
    for (int i = 0; i < hex.length() / 2; i++)
    {
      Integer value = new Integer(16 * getChrInt(hex.charAt(2 * i)) + getChrInt(hex.charAt(2 * i + 1)));

      keyBytes[i] = value.byteValue();
    }
    return keyBytes;
  }
  /**
   * Maps only '0'-'9' and upper-case 'A'-'F' to 0-15; any other character, including lower-case
   * letters, yields 0.
   */
  private int getChrInt(char ch)
  {
    int i = 0;

    if (ch == "0".charAt(0))
      i = 0;
    if (ch == "1".charAt(0))
      i = 1;
    if (ch == "2".charAt(0))
      i = 2;
    if (ch == "3".charAt(0))
      i = 3;
    if (ch == "4".charAt(0))
      i = 4;
    if (ch == "5".charAt(0))
      i = 5;
    if (ch == "6".charAt(0))
      i = 6;
    if (ch == "7".charAt(0))
      i = 7;
    if (ch == "8".charAt(0))
      i = 8;
    if (ch == "9".charAt(0))
      i = 9;
    if (ch == "A".charAt(0))
      i = 10;
    if (ch == "B".charAt(0))
      i = 11;
    if (ch == "C".charAt(0))
      i = 12;
    if (ch == "D".charAt(0))
      i = 13;
    if (ch == "E".charAt(0))
      i = 14;
    if (ch == "F".charAt(0))
      i = 15;
    return i;
  }

  /**
   * 初始化数据库连接
   */
  private void initDBConnection() throws SQLException{
    // The Spring bean must be named "DataSource". A connection is opened once only to read
    // metadata and is then closed.
    dataSource=(DataSource)this.getSpringContext().getBean("DataSource");

    Connection con=dataSource.getConnection();
    String tt = con.getMetaData().getDatabaseProductName().toUpperCase();
    // Matches substrings of the upper-cased product name in this order; a name matching none of
    // the three becomes UNKNOW.
    if(tt.indexOf("ORACLE")>=0)
      databaseProductName="ORACLE";
    else if(tt.indexOf("MICROSOFT SQL SERVER")>=0)
      databaseProductName="SQLSERVER";
    else if(tt.indexOf("MYSQL")>=0)
      databaseProductName="MYSQL";
    else
      databaseProductName="UNKNOW";
    System.out.println("+-----数据库："+con.getMetaData().getDatabaseProductName());
    System.out.println("+-----数据库链接："+con.getMetaData().getURL());
    System.out.println("+-----数据库版本："+con.getMetaData().getDatabaseProductVersion());
    // Stored in licenseTable so that callers of getLicenseTable can display the database details
    // next to the license data.
    this.licenseTable.put("DatabaseProductName",con.getMetaData().getDatabaseProductName());
    this.licenseTable.put("DatabaseURL",con.getMetaData().getURL());
    this.licenseTable.put("DatabaseProductVersion",con.getMetaData().getDatabaseProductVersion());
    con.close();
  }

  public void initRegistryInfo() throws Exception{
    boolean isCreate = false;
    //初始化RMI服务
    String ipAddr= servletContext.getInitParameter("ibsServerHost");
    // Without the ibsServerHost init parameter, the local host address is used.
    if (ipAddr==null){
      ipAddr=InetAddress.getLocalHost().getHostAddress();
    }
    // 从配置文件中读取RMI注册信息和端口
    String port = servletContext.getInitParameter("ibs.registry.port");
    String sid = servletContext.getInitParameter("ibs.registry.name");
    // Defaults to 1099, the standard RMI registry port.
    if ((port == null) || port.equals("")) port = "1099";

    String n="rmi://" + ipAddr + ":" + port;
    setURL(n + "/" + sid);
    try
    {
      if (isRunning(getURL()))
      {
        System.out.println("远程RMI服务 "+getURL()+ " 已经存在，试着去绑定其他的端口及服务。");
        log.info("远程RMI服务 "+getURL()+ " 已经存在，试着去绑定其他的端口及服务。");
        int ii=1;
        String a=null;
        // The loop has no upper bound; it ends at the first derived name that isRunning reports as
        // free.
        while (true)
        {
          a=getURL()+"c" + ii;
          if (!isRunning(a))
          {
            setURL(a);
            break;
          }
          ii++;
        }
      }

      // bind this instance
      Naming.rebind(getURL(), this);
      System.out.println("绑定IBSServer远程服务连接地址:" + getURL());
      log.info("绑定IBSServer远程服务连接地址:" + getURL());
    }
    catch (Exception e)
    {
      // A ConnectException means no registry is listening at that host and port, so one is created
      // below; any other failure is rethrown.
      if (e instanceof ConnectException)
      {
        log.info(e);
        System.out.println("没有找到RMI注册服务，重新创建一个新的RMI服务...");
        isCreate = true;
      }
      else
      {
        System.out.println("RMI注册绑定失败！");
        System.out.println("退出RMI注册.");
        log.info(e);
        throw e;
      }
    }
    //创建本地RMI服务
    if (isCreate) {
      try {
        // Creates a registry inside this JVM on the configured port and then retries the same
        // rebind.
        LocateRegistry.createRegistry(Integer.parseInt(port));
        System.out.println("试着创建新的RMI注册端口： "+ port);

        Naming.rebind(getURL(), this);
        System.out.println("绑定RMI连接URL： "+ getURL());
        System.out.println("RMI已经成功注册在端口： "+ port);
        log.info("RMI已经成功注册在： "+ getURL()+ ":"+ port);
      } catch (Exception e) {
        System.out.println("RMI注册绑定失败！");
        System.out.println("退出RMI注册.");
        log.info(e);
        throw e;
      }
    }

  }

  /**
   * if a service is already bound at the given URL
   * return true, else return false
   * @param str String
   * @return boolean
   */
  private boolean isRunning(String str)
  {
    boolean bb = false;
    Remote server = null;
    try
    {
      server = Naming.lookup(str);
    }
    catch (NotBoundException nbe)
    {
      bb = false;
      log.error(nbe);
      return bb;
    }
    catch (Exception e)
    {
      bb = false;
      log.error(e);
      return bb;
    }

    try
    {
      if ((server != null )&&(server instanceof IBSServerRemote)){
        ((IBSServerRemote)server).getURL();
      }
      bb = true;
    }
    catch (Exception e2)
    {
      bb = false;
      log.error(e2);
    }
    return bb;
  }




  /**
   * Returns the value of the named global variable, or null when none is cached under that name.
   */
  public String getIbsVarvalue(String sname) {
	Ibsglobal ibo = getIbsglobalinfo().get(sname);
    if (ibo != null){
    	return ibo.getIbsvalue();
    }
    return null;
  }
  
  public Object getBean(String beanName){
	  return this.getSpringContext().getBean(beanName);
  }
  /**
   * 根据表的名称获取服务对象
   * @param tablename : ibm_user 对应为 ibm_userSrv
   * @return
   */
  public IBOBaseSrv getSrvByTable(String tablename){
	  // The bean name is the lower-cased table name plus "Srv", so every table needs a matching
	  // bean in the Spring context.
	  return (IBOBaseSrv)this.getSpringContext().getBean(tablename.toLowerCase() + "Srv");
  }
  
  /**
   * Returns null until initServer has stored the Spring context.
   */
  public IBOBaseSrv getBaseSrv(){
	  if(this.getSpringContext()!=null){
		  return (IBOBaseSrv)this.getSpringContext().getBean("IBOBaseSrv");
	  }else{
		  return null;
	  }
  }
  /**
   * Returns null until initServer has stored the Spring context; initServer's user-count check
   * relies on this being set first.
   */
  public IBOBaseDao getBaseDao(){
	  if(this.getSpringContext()!=null){
		  return (IBOBaseDao)this.getSpringContext().getBean("IBOBaseDao");
	  }else{
		  return null;
	  }
  }

  /**
   * Table names are upper-cased before lookup, so the lookup ignores case; a missing table is
   * logged and null is returned.
   */
  public TableInfo getTableInfo(String tablename) throws Exception{
    TableInfo ti = TableInfo.class.cast(getIbstablesinfo().get(tablename.toUpperCase()));
    if(ti==null){
      log.error("系统提示：获取表["+tablename+"]对应的数据库配置信息为空，请核对数据库配置信息是否正确！");
    }
    return ti;
  }
  public Ibstables getIbstables(String tablename) throws Exception{
	// Delegates to getTableInfo, so it uses the same case-insensitive lookup.
	return getTableInfo(tablename).getIbstables();
  }
  public Ibstablecols getIbstablecols(String tablename,String colname) throws Exception{
	    // Uses the same upper-cased table lookup as getTableInfo, and the column name is
	    // upper-cased as well.
	    TableInfo ti = TableInfo.class.cast(getIbstablesinfo().get(tablename.toUpperCase()));
	    if(ti==null){
	      log.error("系统提示：获取表["+tablename+"]对应的数据库字段配置信息为空，请核对数据库配置信息是否正确！");
	    }
	    return ti.getIbstablecols(colname.toUpperCase());
	  }
  /**
   * Returns the global variable named 系统名称 (system name), or an empty string when it is absent.
   */
  public String getProductName() throws Exception{
	  String pname = "";
	  Ibsglobal ibo = getIbsglobalinfo().get("系统名称");
	  if(ibo!=null){pname = ibo.getIbsvalue();}
	  return pname;
	  
  }
  public void destroy()
  {

  }

  /**
   * Runs the empty destroy hook when the object is garbage collected.
   */
  @Override
  protected void finalize()
  {
    destroy();
  }

  public String getURL() throws RemoteException {
    return URL;
  }
  public void setURL(String url){
    URL=url;
  }

  /**
   * 从数据源获取数据库连接
   * @return Connection
   */
  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * Each call takes a new connection from the pool, which the caller must close; dataSource is set
   * by initDBConnection or setDataSource.
   */
  public Connection getDBConnection() throws RemoteException,SQLException {
    return dataSource.getConnection();
  }

  /**
   * Returns null for a null name, a missing file, a path outside both libraries, or any error.
   * Otherwise the whole file is loaded into memory with one read call.
   */
  public FileOption downLoadFile(String name)throws RemoteException {
    FileOption  fo=null;
    BufferedInputStream in =null;
    try{
      if(name==null)
        return fo;
      File f=new File(name);
      if(!f.exists() || !inLibrary(f))
    	  return fo;
      byte[] content=new byte[(int)f.length()];
      in = new BufferedInputStream(new FileInputStream(f));
      in.read(content);
      fo=new FileOptionSer();
      fo.setInformation(name,content);
    }catch(RemoteException re){
      log.error(re);

    }catch(Exception  e){
      log.error(e);

    }finally{
      if(in!=null)
        try{in.close();in=null;}catch(Exception e){log.error(e);}
    }
    return fo;
  }
  /**
   * Writes the content to the named path, creating missing parent folders and replacing any
   * existing content. Every failure reaches the remote caller as a RemoteException.
   */
  public void upLoadFile(obvilor.system.common.FileOption fo)
  	throws RemoteException {
    BufferedOutputStream out = null;
    try{
      if(fo==null)
        throw new IBSException("要上传的文件名或者路径参数传递错误！");
      String name=fo.getName();
      byte[] content=fo.getContent();
      if((name==null)||(content==null))
        throw new IBSException("文件不存在或者没有该文件没有任何数据！");
      File f=new File(name);
      if(!inLibrary(f))
        throw new IBSException("要上传的文件名或者路径参数传递错误！");
      if (!f.exists()) {
    	  //如果该文件的父路径不存在就先创建路径
    	  File tmp = f.getParentFile();
    	  if(tmp!=null && !tmp.exists()){
    		  tmp.mkdirs();
    	  }
    	  //再创建该文件
          f.createNewFile();
      }
      out = new BufferedOutputStream(new FileOutputStream(f));
      out.write(content);
    }catch(RemoteException re){
      log.error(re);
      throw re;
    }catch(Exception  e){
      throw new RemoteException(e.getLocalizedMessage());
    }finally{
      if(out!=null)
        try{out.close();out=null;}catch(Exception e){log.error(e);}
    }
  }
  //远程读写的文件须在文档库或图元库目录下
  private boolean inLibrary(File f) throws java.io.IOException {
    // Canonical paths resolve ".." and links before comparing. The appended separator stops a
    // sibling such as doclib2 from matching doclib and means the root folder itself never matches.
    String[] roots = {getDoclibroot(), getDrawLibRoot()};
    for (int i = 0; i < roots.length; i++)
      if (roots[i] != null && f.getCanonicalPath().startsWith(new File(roots[i]).getCanonicalPath() + File.separator))
        return true;
    return false;
  }
  /**
   * Reads WEB-INF/eqdraw.ini from the web application and returns it under the bare name
   * eqdraw.ini, or null when the file is absent or reading fails.
   */
  public FileOption getEqdrawCfgFile()throws RemoteException {
	    FileOption  fo=null;
	    BufferedInputStream in =null;
	    try{
	      String cfgFileName=getServletContext().getRealPath("/WEB-INF/eqdraw.ini");
	      File f=new File(cfgFileName);
	      if(!f.exists())
	        return fo;
	      byte[] content=new byte[(int)f.length()];
	      in = new BufferedInputStream(new FileInputStream(f));
	      in.read(content);
	      fo=new FileOptionSer();
	      fo.setInformation("eqdraw.ini",content);
	    }catch(RemoteException re){
	      log.error(re);

	    }catch(Exception  e){
	      log.error(e);

	    }finally{
	      if(in!=null)
	        try{in.close();in=null;}catch(Exception e){log.error(e);}
	    }
	    return fo;
  }
  /**
   * Lists plain file names directly under the drawing root, without recursion; the list is empty
   * when the root is null or is not a directory.
   */
  public List getDrawlibFiles()
  {
     String path = getDrawLibRoot();
     List files = new ArrayList();
     if(path!=null){
	     File pp = new File(path);
	     if(pp.isDirectory())
	     {
	       File[] f = pp.listFiles();
	       for(int i=0;i<f.length;i++)
	       {
	         if(!f[i].isDirectory()){
	        	 files.add(f[i].getName());
	         }
	       }
	     }
     }
     return files;
  }
  /**
   * Returns one map per row, mapping column name to value, so a later column with the same name
   * replaces an earlier one; any error is printed and null is returned.
   */
  public Vector executeQuery(String sql){
	    log.info("["+new Date().toLocaleString()+"]"+"SQL:"+sql);
	  	Vector v=null;
	  	try{
	  		Connection con=getDBConnection();
	  		Statement st=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
	  		ResultSet r=st.executeQuery(sql);
	  		if(!r.isLast()){
	  			v=new Vector();
	  			ResultSetMetaData md=r.getMetaData();
	  			while(r.next()){
	  				HashMap rh=new HashMap();
	  				v.add(rh);
	  				for(int i=1;i<=md.getColumnCount();i++){
	  					rh.put(md.getColumnName(i),r.getObject(i));
	  				}
	  			}
	  		}
	  		r.close();
	  		st.close();
	  		con.close();
	  	}catch(Exception  e){
			e.printStackTrace();
		}
	  	return v;

  }
  /**
   * Runs any single statement through execute and returns true when no exception occurs, false
   * otherwise.
   */
  public boolean executeUpdate(String sql){
	  log.info("["+new Date().toLocaleString()+"]"+"SQL:"+sql);
	  try{
		  Connection con=getDBConnection();
		  Statement st=con.createStatement();
		  st.execute(sql);
		  con.close();
	  }catch(Exception  e){
		  e.printStackTrace();
		  return false;
	  }
	  return true;
  }
  /**
   * Reads the ibs.servlet.encoding init parameter and falls back to GBK when it is not set.
   */
  public String getEncoding(){
	  String endcoding=servletContext.getInitParameter("ibs.servlet.encoding");
	  if(endcoding==null) return "GBK";
	  return endcoding;
  }

  //getter and setter
  public ServletContext getServletContext()
  {
    return servletContext;
  }

  public void setServletContext(ServletContext servletContext)
  {
    this.servletContext = servletContext;
  }

  public WebApplicationContext getSpringContext()
  {
    return springContext;
  }

  public void setSpringContext(WebApplicationContext springContext)
  {
    this.springContext = springContext;
  }

  public String getDrawLibRoot()
  {
    return drawLibRoot;
  }

  public void setDrawLibRoot(String drawLibRoot)
  {
    this.drawLibRoot = drawLibRoot;
  }


  public String getDoclibroot()
  {
    return doclibroot;
  }

  public void setDoclibroot(String doclibroot)
  {
    this.doclibroot = doclibroot;
  }

  public String getWebReportServer()
  {
    return webReportServer;
  }

  public void setWebReportServer(String webReportServer)
  {
    this.webReportServer = webReportServer;
  }

  public HashMap getIbsfldsiginfo()
  {
    return ibsfldsiginfo;
  }

  public void setIbsfldsiginfo(HashMap ibsfldsiginfo)
  {
    this.ibsfldsiginfo = ibsfldsiginfo;
  }

  public HashMap getIbstablesinfo()
  {
    return ibstablesinfo;
  }

  public void setIbstablesinfo(HashMap ibstablesinfo)
  {
    this.ibstablesinfo = ibstablesinfo;
  }

  /**
   * Backed by the ibsrelationsinfo field, which the constructor starts as an empty map.
   */
  public HashMap getIbsrelationinfo()
  {
    return ibsrelationsinfo;
  }
  public void setIbsrelationinfo(HashMap ibsrelations)
  {
    this.ibsrelationsinfo = ibsrelations;
  }

  public boolean isDestroy()
  {
    return destroy;
  }

  public void setDestroy(boolean destroy)
  {
    this.destroy = destroy;
  }

  public String getDatabaseProductName()
  {
    return databaseProductName;
  }

  public String getProductMode()
  {
    return productMode;
  }

  public String getProductUser()
  {
    return productUser;
  }

  public HashMap getOnlineSessions()
  {
    return onlineSessions;
  }
  public HashMap getLicenseTable(){
	  return licenseTable;
  }
  public HashMap getIbslistinfo()
  {
    return ibslistinfo;
  }

  public void setIbslistinfo(HashMap ibslistinfo)
  {
    this.ibslistinfo = ibslistinfo;
  }

  public String getLoginInf()
  {
    return loginInf;
  }
  public void setLoginInf(String str)
  {
    this.loginInf = str;
  }
  public DataSource getDataSource()
  {
    return dataSource;
  }

  public HashMap<String,Ibsglobal> getIbsglobalinfo() {
      return ibsglobalinfo;
  }

  /**
   * 0 means no user limit was set, which is also how initServer skips the user-count check.
   */
  public int getLimit() {
      return limit;
  }

  public AppsInfo getIbsappsinfo() {
      return ibsappsinfo;
  }

	public boolean isOutSmtpServer() {
		return outSmtpServer;
	}

	public void setOutSmtpServer(boolean outSmtpServer) {
		this.outSmtpServer = outSmtpServer;
	}

	/**
	 * 1 or 2 after initServer; see the class probe at the end of initServer.
	 */
	public long getRptver() {
		return rptver;
	}

	public void setRptver(long rptver) {
		this.rptver = rptver;
	}

}
