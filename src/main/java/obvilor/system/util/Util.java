/*
 * Static helpers for the web layer fall into four groups: request and session lookups,
 * reflection-driven reads and writes of entity properties, text templating that builds SQL
 * fragments and report URLs, and reversible string encodings. The property and SQL helpers share
 * one scheme. A column name becomes a getter or setter name through toFirstUpcase, and the
 * column's Ibstablecols metadata is fetched from IBSServer by class and column name; its dbtype
 * then selects the conversion. Session-aware helpers read the "userinfo" and "laborinfo"
 * attributes, so they need the current execution or an HttpSession.
 */
package obvilor.system.util;

import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.Sessions;
import com.obvilor.zul.Iframe;
import com.obvilor.zul.Window;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibstablecols;
import obvilor.domain.user.Ibsusers;
import obvilor.system.IBSException;
import obvilor.system.IBSServer;

import java.io.File;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class Util {
    private static Logger log = Logger.getLogger(Util.class) ;

    /**
     * Works only inside a ZK execution, because the request is taken from Executions.getCurrent().
     */
    public static boolean isMobile() {
        HttpServletRequest request = (HttpServletRequest)Executions.getCurrent().getNativeRequest();
        return isMobile(request) ;
    }

    /**
     * Lower-cases the user-agent header and matches substrings, so "Mozilla/5.0 (iPhone; ...)"
     * returns true; a non-HTTP request or a missing header returns false.
     */
    public static boolean isMobile(ServletRequest request) {
        String h = null ;
        if (request instanceof HttpServletRequest)
            h = ((HttpServletRequest)request).getHeader("user-agent") ;
        if (h == null) return false ;
        h = h.toLowerCase() ;
        return h.indexOf("iphone") >= 0 || h.indexOf("android") >= 0 || h.indexOf("ipad") >= 0 || h.indexOf("windows ce") >= 0 ;
    }


    /**
     * 检查对象是否为空(null or "")
     *
     * @param obj
     */
    public static boolean isNull(String obj) {
        // Also treats the literal text "null" in any case as empty, so "NULL" returns true, but
        // whitespace is not trimmed and " " returns false.
        if (obj == null)
            return true;
        if (obj.equals(""))
            return true;
        if (obj.toLowerCase().equals("null"))
            return true;
        return obj.length() <= 0 ;
    }

    /**
     * Exact negation of isNull: null, "" and any casing of "null" give false.
     */
    public static boolean isNotNull(String obj) {
        if (obj == null)
            return false;
        if (obj.length()<=0)
            return false;
        return !obj.toLowerCase().equals("null");
    }

    /**
     * 发送邮件
     * @param toAddress
     * @param subject
     * @param context
     * @throws Exception
     */
    public static void sendMail(String toAddress, String subject, String context) throws Exception {
        // Wraps the single address in a list and delegates to the five-argument overload with no
        // CC and no attachments.
        List sendToAddress = new ArrayList();
        sendToAddress.add(toAddress);
        sendMail(sendToAddress, null, subject, context, null);
    }

    /**
     * 发送邮件
     * @param sendToAddress
     * @param subject
     * @param context
     * @throws Exception
     */
    public static void sendMail(List sendToAddress, String subject, String context) throws Exception {
        sendMail(sendToAddress, null, subject, context, null);
    }

    /**
     * 发送邮件
     * @param sendToAddress  收件人
     * @param subject        主题
     * @param context        正文
     * @param attachFile     附件链接列表
     */
    public static void sendMail(List sendToAddress, String subject, String context, HashSet attachFile) throws Exception {
        sendMail(sendToAddress, null, subject, context, attachFile);
    }

    /**
     * 发送邮件
     * @param sendToAddress  收件人
     * @param sendCCAddress  抄送
     * @param subject        主题
     * @param context        正文
     * @param attachFile     附件链接列表
     */
    public static void sendMail(List sendToAddress, List sendCCAddress, String subject, String context, HashSet attachFile) throws Exception {
        // Either address list may be null and is then skipped; elements are cast to String, so a
        // non-String element throws ClassCastException before anything is sent.
        SendMail sendMail = new SendMail();
        sendMail.setSubject(subject);
        sendMail.setContext(context);
        if(attachFile!=null)sendMail.setAttachments(attachFile);
        if(sendToAddress!=null) {
            for(int i = 0; i < sendToAddress.size(); i++) {
                sendMail.addTo((String)sendToAddress.get(i));
            }
        }

        if(sendCCAddress!=null) {
            for(int i = 0; i < sendCCAddress.size(); i++) {
                sendMail.addCc((String)sendCCAddress.get(i));
            }
        }
        // A failure in send() is logged and swallowed, so callers never see a delivery error
        // through the declared throws clause.
        try {
            sendMail.send();
        } catch (Exception ex){
            log.error("发送邮件失败，请检查邮箱地址是否正确！",ex);
            ex.printStackTrace();
        }
    }

    /**
     * 将ibstablecols 与值转换成字符串
     *
     * @param ibstablecols
     * @param colObj
     */
    public static String getStringFromValue(Ibstablecols ibstablecols, Object colObj) {
        return getStringFromValue(ibstablecols, colObj, null);
    }

    /**
     * 将ibstablecols 与值转换成字符串
     *
     * @param ibstablecols
     * @param colObj
     * @param pattern
     */
    public static String getStringFromValue(Ibstablecols ibstablecols, Object colObj, String pattern) {
        // A null value always yields "-", regardless of type or pattern.
        String retValue = "";
        // The column's dbtype picks the conversion: a direct String cast, a SimpleDateFormat with
        // a date or date-time default, a DecimalFormat when a pattern is given, or String.valueOf
        // as the fallback.
        if (colObj != null) {
            if (ibstablecols.getDbtype().equals("")) {
                retValue = (String) colObj;
            } else if (ibstablecols.getDbtype().equals("")) {
                SimpleDateFormat formatter = null;
                if (pattern != null)
                    formatter = new SimpleDateFormat(pattern);
                else
                    formatter = new SimpleDateFormat("yyyy-MM-dd");

                retValue = formatter.format(colObj);
            } else if (ibstablecols.getDbtype().equals("")) {
                SimpleDateFormat formatter = null;

                if (pattern != null)
                    formatter = new SimpleDateFormat(pattern);
                else
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                retValue = formatter.format(colObj);
            } else if (ibstablecols.getDbtype().equals("")) {
                retValue = String.valueOf(colObj);
            } else if (ibstablecols.getDbtype().equals("")) {
                DecimalFormat formatter = null;
                if (pattern != null) {
                    formatter = new DecimalFormat(pattern);
                    retValue = formatter.format(colObj);
                } else
                    retValue = String.valueOf(colObj);
            } else retValue = String.valueOf(colObj);
        } else retValue = "-";
        return retValue;
    }

    /**
     * 根据字段名称获取 field值
     *
     * @param Object pobj ,String colname
     */
    public static Object getValueFromObject(Object pobj, String colname) throws Exception {
        // The getter name is "get" plus toFirstUpcase(colname), which lower-cases everything after
        // the first letter, so "userName" resolves to getUsername(). A missing getter throws
        // NoSuchMethodException.
        if (pobj == null || colname == null) return null;
        Object retValue = pobj.getClass().getMethod("get" + toFirstUpcase(colname)).invoke(pobj);
        // An empty-string property is reported as null, the same as an unset one.
        if (retValue == null || retValue.equals("")) return null;
        else return retValue;
    }

    /**
     * 将 pobj 对象对应 colname 属性，转换成字符串
     *
     * @param pobj,colname,colvalue
     */
    public static void setStringValueToObject(Object pobj, String colname, String colvalue) throws Exception {
        // Metadata is looked up with the object's simple class name and the column name as given.
        // If the dbtype matches none of the branches, the object is left untouched.
        if (pobj == null || colname == null) return;
        String classname = pobj.getClass().getSimpleName();
        Ibstablecols ibstablecols = IBSServer.getIBSServer().getIbstablecols(classname, colname);
        if (ibstablecols.getDbtype().equals(""))
            pobj.getClass().getMethod("set" + toFirstUpcase(colname), String.class).invoke(pobj, colvalue);
        else if (ibstablecols.getDbtype().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // A null input is passed straight to the Date setter and clears the property; non-null
            // text must match yyyy-MM-dd or parse throws ParseException.
            if (colvalue == null) {
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Date.class).invoke(pobj, colvalue);
            } else {
                Date newdate = formatter.parse(colvalue);
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Date.class).invoke(pobj, newdate);
            }
        } else if (ibstablecols.getDbtype().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (colvalue == null) {
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Date.class).invoke(pobj, colvalue);
            } else {
                Date newdate = formatter.parse(colvalue);
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Date.class).invoke(pobj, newdate);
            }
        } else if (ibstablecols.getDbtype().equals("")) {
            // A null input clears the property. Unparseable text such as "12a" is logged, and the
            // method returns without calling the setter.
            if (colvalue == null) {
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Long.class).invoke(pobj, colvalue);
            } else {
                Long l = null;
                try {
                    l = Long.parseLong(colvalue);
                } catch (Exception e) {
                    log.error("设置对象值出错", e);
                    return;
                }
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Long.class).invoke(pobj, l);
            }
        } else if (ibstablecols.getDbtype().equals("")) {
            // Same contract as the Long branch: null clears, bad text is logged and the property
            // is kept.
            if (colvalue == null) {
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Double.class).invoke(pobj, colvalue);
            } else {
                Double d = null;
                try {
                    d = Double.parseDouble(colvalue);
                } catch (Exception e) {
                    log.error("设置对象值出错", e);
                    return;
                }
                pobj.getClass().getMethod("set" + toFirstUpcase(colname), Double.class).invoke(pobj, d);
            }
        }
    }

    /**
     * 将 pobj 对象对应 colname 属性，转换值
     *
     * @param pobj,colname,colvalue ibstablecols
     */
    public static void setValueToObject(Object pobj, String colname, Object colvalue) throws Exception {
        // Resolves metadata by simple class name and delegates; unlike setStringValueToObject, no
        // text parsing happens.
        if (pobj == null || colname == null) return;
        String classname = pobj.getClass().getSimpleName();
        Ibstablecols ibstablecols = IBSServer.getIBSServer().getIbstablecols(classname, colname);
        setValueToObject(pobj, colname, colvalue, ibstablecols);
    }

    /**
     * 将 pobj 对象对应 colname 属性，转换值
     *
     * @param pobj,colname,colvalue ibstablecols
     */
    public static void setValueToObject(Object pobj, String colname, Object colvalue, Ibstablecols ibstablecols) throws Exception {
        // No conversion is done here. The value must already be of the setter's parameter type, or
        // Method.invoke throws IllegalArgumentException. Missing metadata makes the call a silent
        // no-op.
        if (pobj == null || colname == null) return;
        if (ibstablecols == null) return;

        if (ibstablecols.getDbtype().equals("")) {
            pobj.getClass().getMethod("set" + toFirstUpcase(colname), String.class).invoke(pobj, colvalue);
        } else if (ibstablecols.getDbtype().equals("")) {
            pobj.getClass().getMethod("set" + toFirstUpcase(colname), Date.class).invoke(pobj, colvalue);
        } else if (ibstablecols.getDbtype().equals("")) {
            pobj.getClass().getMethod("set" + toFirstUpcase(colname), Date.class).invoke(pobj, colvalue);
        } else if (ibstablecols.getDbtype().equals("")) {
            pobj.getClass().getMethod("set" + toFirstUpcase(colname), Long.class).invoke(pobj, colvalue);
        } else if (ibstablecols.getDbtype().equals("")) {
            pobj.getClass().getMethod("set" + toFirstUpcase(colname), Double.class).invoke(pobj, colvalue);
        }
    }

    /**
     * 打开报表窗口，并运行
     *
     * @param reportlet  String
     * @param parameters String
     * @throws java.lang.Exception
     */
    public static void runreportdirect(String reportlet, String parameters) throws Exception {
        // The report base address comes from the server each call. The page /common/reportview.xul
        // must contain an Iframe with id "reportView", or getFellow fails.
        String reportaddress = IBSServer.getIBSServer().getWebReportServer();
        HashMap hashmap = new HashMap();
        Window window = (Window) Executions.createComponents("/common/reportview.xul", null, hashmap);
        Iframe iframe = (Iframe) window.getFellow("reportView");
        // isNull also treats "null" as no parameters, so the URL then has only reportlet;
        // otherwise parameters is appended after "&" as-is, with no encoding.
        if (isNull(parameters)) {
            iframe.setSrc(reportaddress + "?reportlet=" + reportlet);
            log.info("Report Opened：" + reportaddress + "?reportlet=" + reportlet);
        } else {
            iframe.setSrc(reportaddress + "?reportlet=" + reportlet + "&" + parameters);
            log.info("Report Opened：" + reportaddress + "?reportlet=" + reportlet + "&" + parameters);
        }
        window.doModal();
    }

    /**
     * 检查session是否已经失效，
     *
     * @return true session有效，false 重定向到 timeout.xul
     */
    public static boolean checkSession() {
        // Only the presence of the "username" attribute is checked; if it is missing, the client
        // is redirected and false is returned.
        Session session = Sessions.getCurrent();
        String username = (String) session.getAttribute("username");
        if (username == null) {
            Executions.sendRedirect("/system/timeout.xul");
            return false;
        } else return true;
    }

    /**
     * 取得人员信息数据
     */
    public static Labor getLaborInfo() {
        // Returns null outside a ZK execution; the attribute is read from the desktop's session
        // and may itself be null.
        Execution execution = Executions.getCurrent();
        if (execution != null) {
            Session session = execution.getDesktop().getSession();
            Labor labor = (Labor) session.getAttribute("laborinfo");
            return labor;
        } else
            return null;
    }

    /**
     * 取得用户信息数据
     */
    public static Ibsusers getUserInfo() {
        // Same lookup as getLaborInfo, using the "userinfo" attribute.
        Execution execution = Executions.getCurrent();
        if (execution != null) {
            Session session = execution.getDesktop().getSession();
            Ibsusers userinfo = (Ibsusers) session.getAttribute("userinfo");
            return userinfo;
        } else
            return null;
    }

    /**
     * 将字符串转换为系统标准格式字符串
     */
    public static String toIBSType(String ibsType, String value) {
        // Empty or "null" values become "". A blank type keeps the trimmed value; otherwise the
        // type chooses between keeping, upper-casing or lower-casing the trimmed text.
        if (isNull(value)) return "";
        if (isNull(ibsType)) return value.trim();
        if (ibsType.equals("")) return value.trim();
        else if (ibsType.equals("")) return value.trim().toUpperCase();
        else if (ibsType.equals("")) return value.trim().toLowerCase();
        else return value.trim();
    }

    /**
     * 首字母大写工具方法。
     */
    public static String toFirstUpcase(String instring) {
        // Multi-character input is normalised to capital-then-lowercase ("ABC" becomes "Abc"),
        // while a single character is returned unchanged ("a" stays "a"). Reflection helpers rely
        // on this to build accessor names.
        if (instring == null) return null;
        if (instring.length() > 1)
            return instring.substring(0, 1).toUpperCase() + instring.substring(1).toLowerCase();
        else return instring;
    }

    /**
     * 首字母大写工具方法。
     */
    public static String toFirstOnlyUpcase(String instring) {
        // Keeps the tail's case ("aBC" becomes "ABC"), upper-cases a single character, and returns
        // "" for "".
        if (instring == null) return null;
        if (instring.length() > 1)
            return instring.substring(0, 1).toUpperCase() + instring.substring(1);
        else return instring.toUpperCase();
    }

    /**
     * 将 变量数据转换成 sql 的where 语句
     */
    public static String FormatSql(Object pobj, String formatstr) {
        // Takes the HttpSession from the native servlet request; outside an execution it formats
        // without user or labor data.
        Execution execution = Executions.getCurrent();
        if (execution != null) {
            HttpSession session = ((HttpServletRequest) execution.getNativeRequest()).getSession();
            return FormatSql(pobj, formatstr,session);
        }else
            return FormatSql(pobj,formatstr,null);
    }

    /**
     * 将 变量数据转换成 sql 的where 语句
     */
    public static String FormatSql(Object pobj, String formatstr,HttpSession session) {

        // Replaces each ":{name}" placeholder with a value. For example, "id=':{id}'" with getId()
        // returning 5 gives "id='5'". Any exception, including a placeholder without "}", is
        // rethrown as IBSException.
        try {
            if (formatstr == null) formatstr = "";
            StringBuffer sb = new StringBuffer();
            Object paramvalue = null;
            String curparam = "";
            String paramstr = "";
            String stringKeys = "";
            Ibsusers userinfo = null;
            Labor laborinfo = null;
            if(session!=null ) {
                userinfo = (Ibsusers) session.getAttribute("userinfo");
                laborinfo = (Labor) session.getAttribute("laborinfo");
            }

            int vindex = formatstr.indexOf(":{");
            while (vindex >= 0) {
                sb.append(formatstr.substring(0, vindex));
                formatstr = formatstr.substring(vindex + 2);
                // The whole remaining template is trimmed, so spaces after ":{" are dropped, for
                // example ":{ id}" reads "id".
                if (formatstr != null) formatstr = formatstr.trim();
                curparam = "";
                paramstr = formatstr.substring(0, formatstr.indexOf("}"));
                // "ibsusers." and "labor." prefixes read from the session objects. When the
                // matching object is absent, the dotted name falls through to the pobj branch. The
                // (String) cast means a non-String getter result ends in IBSException.
                if (paramstr != null && paramstr.startsWith("ibsusers.") && userinfo != null) {
                    stringKeys = paramstr.substring(9);
                    paramvalue = (String) Ibsusers.class.getMethod("get" + Util.toFirstUpcase(stringKeys)).invoke(userinfo);
                    if (paramvalue == null) paramvalue = "";
                } else if (paramstr != null && paramstr.startsWith("labor.") && laborinfo!= null) {
                    stringKeys = paramstr.substring(6);
                    paramvalue = (String) Labor.class.getMethod("get" + Util.toFirstUpcase(stringKeys)).invoke(laborinfo);
                    if (paramvalue == null) paramvalue = "";
                } else {
                    if (pobj == null) {
                        paramvalue = "";
                    } else {
                        paramvalue = pobj.getClass().getMethod("get" + Util.toFirstUpcase(paramstr)).invoke(pobj);
                        String objName = null;
                        objName = pobj.getClass().getSimpleName().toUpperCase();
                        // Class and column names are upper-cased for the metadata lookup here,
                        // unlike setValueToObject, which uses them as given.
                        Ibstablecols ibstablecols = IBSServer.getIBSServer().getIbstablecols(objName, paramstr.toUpperCase());
                        // An empty value is rendered by column type, either as the bare word null
                        // (unquoted SQL NULL) or as an empty string inside the template's own
                        // quotes.
                        if (paramvalue == null || paramvalue.equals("")) {
                            if (paramstr.equalsIgnoreCase(""))
                                paramvalue = "null";
                            else if (ibstablecols.getDbtype().equals(""))
                                paramvalue = "";
                            else if (ibstablecols.getDbtype().equals(""))
                                paramvalue = "";
                            else if (ibstablecols.getDbtype().equals("") || ibstablecols.getDbtype().equals(""))
                                paramvalue = "null";
                            else paramvalue = "";
                        } else paramvalue = String.valueOf(paramvalue);
                    }
                }
                formatstr = formatstr.substring(formatstr.indexOf("}") + 1);
                // Every substituted value has single quotes doubled, so O'Brien becomes O''Brien.
                sb.append(escapeSqlLiteral(String.valueOf(paramvalue)));
                vindex = formatstr.indexOf(":{");
            }
            sb.append(formatstr);
            return sb.toString();
        } catch (Exception e) {
            throw new IBSException("参数形式错误，请使用 :{fieldname} 作为参数形式！", e);
        }
    }

    /**
     * Doubles single quotes for SQL string literals; null stays null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Delegates with the full date-time pattern.
     */
    public static String toDBDateFun(Date data) {
        return toDBDateFun(data, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 适配数据库日期格式，加入to_date()
     *
     * @param String
     */
    public static String toDBDateFun(Date data, String formatstr) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatstr);
        String pdbname = "ORACLE";
        // If the server call throws RemoteException, pdbname keeps "ORACLE", so the to_date form
        // is produced.
        try {
            pdbname = IBSServer.getIBSServer().getDatabaseProductName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // For Oracle the formatted text is wrapped in to_date with a fixed date-time mask; any
        // other product gets a plain quoted string.
        if (pdbname.equals("ORACLE"))
            return "to_date('" + formatter.format(data) + "','YYYY-MM-DD HH24:MI:SS')";
        else
            return "'" + formatter.format(data) + "'";
    }

    /**
     * 根据 TableName 和 ColName 取得对应数据，作为 where 语句的value。
     */
    public static String getWhereValueByDBType(String TableName, String colname, Object colvalue) throws Exception {
        // Returns an operator plus value ready to follow a column name: " is null" for null or "",
        // otherwise "=..." by column type.
        String retstr = "";
        String sqlwhere = "";
        String dbproductname = "";
        String dateformatstr = null;
        Ibstablecols ibstablecols = IBSServer.getIBSServer().getIbstablecols(TableName, colname);
        dbproductname = IBSServer.getIBSServer().getDatabaseProductName();

        if (colvalue == null || colvalue.equals("")) return " is null";

        // Dates are rendered as yyyy-MM-dd HH:mm:ss first, so the date branch below always sees
        // text.
        sqlwhere = colvalue instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(colvalue) : String.valueOf(colvalue);
        if (ibstablecols.getDbtype().equals("")) {
            retstr = "='" + escapeSqlLiteral(sqlwhere) + "'";
        } else if (ibstablecols.getDbtype().startsWith("")) {
            SimpleDateFormat formatter = null;
            // Text longer than 10 characters is taken as date-time, for example "2000-01-01
            // 08:00:00". Parsing then re-formatting normalises the value and throws ParseException
            // on malformed input.
            if (sqlwhere.length() > 10) {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                formatter = new SimpleDateFormat("yyyy-MM-dd");
            }

            // Only ORACLE and SQLSERVER produce a date comparison; for any other product this
            // branch leaves the result empty.
            if (dbproductname.equals("ORACLE"))
                retstr = "=to_date('" + formatter.format(formatter.parse(sqlwhere)) + "','YYYY-MM-DD HH24:MI:SS')";
            else if (dbproductname.equals("SQLSERVER"))
                retstr = "='" + formatter.format(formatter.parse(sqlwhere)) + "'";

        } else if (ibstablecols.getDbtype().equals("") || ibstablecols.getDbtype().equals("")) {
            // BigDecimal validates numeric input and strips exponent notation. " 1E+3 " becomes
            // "=1000", and non-numeric text throws NumberFormatException.
            retstr = "=" + new BigDecimal(sqlwhere.trim()).toPlainString();
        }
        return retstr;
    }

    /**
     * String to Object
     *
     * @param pobj
     * @param formatstr
     */
    public static String FormatString(Object pobj, String formatstr) throws Exception {
        // Same placeholder scheme as FormatSql, but session objects come from the ZK desktop and
        // there is no trimming, no quote escaping and no type-based null handling. Exceptions
        // propagate unchanged, and a missing "}" throws StringIndexOutOfBoundsException.
        Execution execution = Executions.getCurrent();
        Ibsusers userinfo = null;
        Labor laborinfo = null;
        if (execution != null) {
            Session session = execution.getDesktop().getSession();
            userinfo = (Ibsusers) session.getAttribute("userinfo");
            laborinfo = (Labor) session.getAttribute("laborinfo");
        }
        if (formatstr == null) return "";
        StringBuffer sb = new StringBuffer();
        Object paramvalue = null;
        String curparam = "";
        String paramstr = "";
        String stringKeys = "";
        int vindex = formatstr.indexOf(":{");
        while (vindex >= 0) {
            sb.append(formatstr.substring(0, vindex));
            formatstr = formatstr.substring(vindex + 2);
            curparam = "";
            paramstr = formatstr.substring(0, formatstr.indexOf("}"));
            if (paramstr != null && paramstr.startsWith("ibsusers.") && userinfo != null) {
                stringKeys = paramstr.substring(9);
                paramvalue = Ibsusers.class.getMethod("get" + Util.toFirstUpcase(stringKeys)).invoke(userinfo);
                if (paramvalue == null) paramvalue = "";
            } else if (paramstr != null && paramstr.startsWith("labor.") && laborinfo != null) {
                stringKeys = paramstr.substring(6);
                paramvalue = Labor.class.getMethod("get" + Util.toFirstUpcase(stringKeys)).invoke(laborinfo);
                if (paramvalue == null) paramvalue = "";
            } else {
                if (pobj == null) {
                    paramvalue = "";
                } else {
                    paramvalue = pobj.getClass().getMethod("get" + Util.toFirstUpcase(paramstr)).invoke(pobj);
                    // A null getter result becomes "" so it is not rendered as the word "null".
                    if (paramvalue == null) paramvalue = "";
                }
            }
            formatstr = formatstr.substring(formatstr.indexOf("}") + 1);
            sb.append(String.valueOf(paramvalue));
            vindex = formatstr.indexOf(":{");
        }
        sb.append(formatstr);
        return sb.toString();
    }

    /**
     * hbtype To ibstype
     *
     * @param hbtype
     */
    public static String hbtypeToIbsType(String hbtype) {
        // Maps Java class names to internal type codes; an unrecognised name is returned as given,
        // and a null argument throws NullPointerException.
        if (hbtype.equals("java.lang.String"))
            return "";
        else if (hbtype.equals("java.util.Date"))
            return "";
        else if (hbtype.equals("java.util.Date"))
            return "";
        else if (hbtype.equals("java.lang.Double"))
            return "";
        else if (hbtype.equals("java.lang.Long"))
            return "";
        else return hbtype;
    }

    /**
     * ibstype To hbtype
     *
     * @param ibstype
     */
    public static String ibsTypeToHbtype(String ibstype) {
        // Inverse of hbtypeToIbsType; unknown codes pass through unchanged.
        if (ibstype.equals(""))
            return "java.lang.String";
        else if (ibstype.equals(""))
            return "java.util.Date";
        else if (ibstype.equals(""))
            return "java.util.Date";
        else if (ibstype.equals(""))
            return "java.lang.Double";
        else if (ibstype.equals(""))
            return "java.lang.Long";
        else return ibstype;
    }

    /**
     * ibstype To dbtype
     *
     * @param ibstype
     */
    public static String ibsTypeToDBType(String dbtype, String ibstype) {
        // Only "ORACLE" and "SQLSERVER" are known; any other product or unmatched type returns
        // null.
        if (dbtype.equals("ORACLE")) {
            if (ibstype.equals(""))
                return "VARCHAR2";
            else if (ibstype.equals(""))
                return "DATE";
            else if (ibstype.equals(""))
                return "DATE";
            else if (ibstype.equals(""))
                return "NUMBER";
            else if (ibstype.equals(""))
                return "NUMBER";
        } else if (dbtype.equals("SQLSERVER")) {
            if (ibstype.equals(""))
                return "nvarchar";
            else if (ibstype.equals(""))
                return "datetime";
            else if (ibstype.equals(""))
                return "datetime";
            else if (ibstype.equals(""))
                return "decimal";
            else if (ibstype.equals(""))
                return "numeric";
        }
        return null;
    }

    /**
     * dbtype To ibstype
     *
     * @param dbtype, typename ,scale
     */
    public static String dbTypeToIbsType(String dbtype, String typename, int scale) {
        // The type name is upper-cased, so matching is case-insensitive, and scale separates
        // fractional numbers from integers. For example, NUMBER with scale 2 and NUMBER with scale
        // 0 take different branches. Unknown combinations return null.
        typename = typename.toUpperCase();
        if (dbtype.equals("ORACLE")) {
            if (typename.equals("VARCHAR2"))
                return "";
            else if (typename.equals("DATE"))
                return "";
            else if (typename.equals("NUMBER") && scale > 0)                   //不考虑 长整型 All Integer are Long Int!
                return "";
            else if (typename.equals("NUMBER") && scale <= 0)
                return "";
        } else if (dbtype.equals("SQLSERVER")) {
            if (typename.equals("NVARCHAR"))
                return "";
            else if (typename.equals("DATETIME"))
                return "";
            else if ((typename.equals("DECIMAL") || typename.equals("NUMERIC")) && scale > 0)                   //不考虑 长整型 All Integer are Long Int!
                return "";
            else if (typename.equals("NUMERIC") && scale <= 0)
                return "";
        }
        return null;

    }

    /**
     * 字段标识转换为列名
     *
     * @param expkey
     */
    public static String fieldidToColname(String expkey) {
        // Keeps the text after the first dot and upper-cases it: "t.name" gives "NAME", and
        // "a.b.c" gives "B.C". A dot at position 0 is not stripped, so ".x" gives ".X".
        if (expkey == null) return null;
        String colname = expkey;
        if (expkey.indexOf(".") > 0) {
            colname = expkey.substring(expkey.indexOf(".") + 1);
        }
        return colname.toUpperCase();
    }

    /**
     * @describe
     *   字符串转换为布尔值
     */
    public static boolean getBoolean(String pstr) {
        // Matching ignores case, so "TRUE", "Yes" and "1" give true; null, "" and anything
        // unlisted give false.
        if (pstr == null || pstr.equals("")) return false;
        else if (pstr.equalsIgnoreCase("")
                || pstr.equalsIgnoreCase("1")
                || pstr.equalsIgnoreCase("")
                || pstr.equalsIgnoreCase("true")
                || pstr.equalsIgnoreCase("yes")
        )
            return true;
        else
            return false;
    }

    /**
     * 新建目录工具类
     *
     * @param filepath
     */
    public static void createPath(String filepath) {
        // Creates missing parent directories too. The boolean from mkdirs is ignored, so a failure
        // to create goes unnoticed, and an existing path, even a plain file, is left as is.
        File filePath = new File(filepath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     *  解密 返回String
     *  @param input*/
    public static String desecret(String input) {
        // Reverses secret: each pair of input characters is looked up in hex, mapped through Key
        // to a high and a low nibble, combined and XORed with 32. The result is always 40
        // characters long, padded with '\0', so callers may need to trim trailing NULs.
        int[] Key = {
        };
        char[] hex = {
        };

        char[] output = new char[40];    // *2 + \0
        int output_i = 0;
        char[] hexchar = new char[40];
        char[] mi = new char[40];
        char xorHex = 32;
        char[] inputchar = input.toCharArray();
        int i ;
        int inputlen = input.length();
        i = 0;
        // Reads two characters per step; an odd-length input reaches past the end at inputchar[i +
        // 1].
        while ((i < inputlen) && (inputchar[i] != '\0')) {
            output[output_i] = inputchar[i];
            int j = 0;
            // 循环结束时 j 为匹配位置 + 1
            while ((j < 16) && (output[output_i] != hex[j++]))
                ;
            mi[output_i] = inputchar[i + 1];
            int k = 0;
            while ((k < 16) && (mi[output_i] != hex[k++]))
                ;
            output[output_i] = (char) (Key[j - 1] * 16 + Key[k - 1]);
            output[output_i] = (char) (output[output_i] ^ xorHex);
            i = i + 2;
            output_i++;
        }
        output[output_i] = '\0';
        return String.valueOf(output);
    }

    /**
     *  加密 返回String
     *  @param input*/
    public static String secret(String input) {
        // Each character is XORed with 32, split into a high part (b / 16) and a low part (b %
        // 16), and each part is mapped through Key then hex, giving two output characters per
        // input character. The returned string is always 400 characters long, padded with '\0'.
        int[] Key = {            // 密钥 ( 0-15 )
        };
        char[] hex = {
        };
        char[] hexchar = new char[400];
        char[] output = new char[400];
        int hexchar_i = 0;
        int xorHex = 32;             // 异或 密钥2 ( 0-255 )
        char[] inputchar = input.toCharArray();
        int inputlen = input.length();
        for (int i = 0; i < inputlen; i++) {
            byte b = (byte) ((byte) inputchar[i] ^ xorHex);
            inputchar[i] = (char) b;
            int C = b / 16;
            int D = b % 16;
            hexchar[hexchar_i++] = hex[Key[C]];
            hexchar[hexchar_i++] = hex[Key[D]];
        }

        hexchar[hexchar_i] = '\0';
        return String.valueOf(hexchar);
    }

    /**
     * The quote replacements turn " into &quot; and ' into &#146;; replaceAll treats its first
     * argument as a regular expression.
     */
    public static String HTMLEncode(String htmlString) {
        htmlString = htmlString.replaceAll("&", "");
        htmlString = htmlString.replaceAll("<", "");
        htmlString = htmlString.replaceAll(">", "");
        htmlString = htmlString.replaceAll("\"", "&quot;");
        htmlString = htmlString.replaceAll("'", "&#146;");
        return htmlString;
    }

    // 密码掩码数组
    private static final int[] PasswordMaskArray = new int[] {};

    /**
     * Output is "___" followed by four hex digits per character. Each character is XORed with the
     * mask entry at the rotating index j, so a XOR result of 0x41 is written as "0041". A null
     * password yields just "___".
     */
    public static String passwordString(String password) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("___");
        if (password == null) {
            return buffer.toString();
        }

        for (int i = 0, j=0; i < password.length(); i++) {
            // 取余准备轮转码
            if (j == PasswordMaskArray.length)
                j = 0;
            String c = Integer.toHexString(password.charAt(i) ^ PasswordMaskArray[j]);
            // 长度小于4位十六进制数前面补0，保证生成的密码数据串的长度和位置正确。
            for (int k = 0, length = c.length(); k < 4 - length; k++) {
                c = "0" + c;
            }
            buffer.append(c);
            ++j; //使用next
        }
        return buffer.toString();
    }

    /**
     * Text without the "___" prefix, including null, is returned unchanged. Otherwise each 4-digit
     * hex group is XORed with the same rotating mask as passwordString, and a trailing group
     * shorter than 4 digits is ignored.
     */
    public static String unPasswordString(String password) {
        if (password!=null && password.startsWith("___")){
            password = password.substring(3);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0, j=0; i <= password.length() - 4; i += 4) {
                if (j == PasswordMaskArray.length)
                    j = 0;
                buffer.append((char) (Integer.parseInt(password.substring(i, i+4), 16) ^ PasswordMaskArray[j]));
                ++j;
            }
            password = buffer.toString();
        }
        return password;
    }

}
