/*
 * Handles HTTP Basic login checked against a directory server. service first reuses a session that
 * already holds the success flag and credentials. Otherwise it decodes the Authorization header
 * with Base64.decode and splits it into domain, user and password. It then checks them through
 * LoginActiveDirectory at the ldapUrl init parameter. On success the session gets the flag, user
 * name and password, and the browser is redirected to /webui/login.xul. Failures otherwise go
 * through loginFail, whose 401 challenge makes the browser ask again.
 */
package obvilor.system.ldap;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginServlet extends HttpServlet {
    @Override
    public void init(ServletConfig config) throws ServletException {
        // super.init keeps the config, which getInitParameter in service relies on.
        super.init(config);
        for (Enumeration<?> e = config.getInitParameterNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            if (key.startsWith("jcifs.")) {

            }

        }

    }

    /**
     * Used as the domain when the user name has no prefix. While it is null, such a login is
     * rejected by the empty-field check.
     */
    private String defaultDomain;
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        HttpSession session = request.getSession();
        Boolean httpAuth = (Boolean)session.getAttribute("ObvilorHttpAuth");
        String username = (String)session.getAttribute("LdapUsername");
        String password = ((String)session.getAttribute("LdapUserPassword"));
        // All three attributes must be present, so a session marked only with the flag still goes
        // through header checking.
        if (httpAuth!=null && httpAuth && username !=null && password != null)
        {
            response.sendRedirect(request.getContextPath()+"/webui/login.xul");
            return;
        }
        String authorization = request.getHeader("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            HttpSession s = request.getSession(false);
            if (s != null && s.getAttribute("ObvilorHttpAuth") != null)
                return;

            /* 设置HTTP首部和状态码返回 */
            loginFail(request,response);
            return;
        }

        /* 尝试HTTP认证，去除 Header 头，Base64 解码 */
        byte[] decoded;
        try {
            // substring(6) drops the "Basic " prefix. decode throws for a length that is not a
            // multiple of 4, and that is answered with a 401 here.
            decoded = Base64.decode(authorization.substring(6).trim());
        } catch (IllegalArgumentException ex) {
            loginFail(request, response);
            return;
        }
        String auth = new String(decoded,"US-ASCII");

        /* 尝试分割用户名和密码 */
        int i = auth.indexOf(':');
        String user = (i != -1) ? auth.substring(0, i) : auth;
        String password1 = (i != -1) ? auth.substring(i + 1) : "";

        /* 获取域和用户名 */
        i = user.indexOf('\\');
        if (i == -1)
            i = user.indexOf('/');
        String domain = (i != -1) ? user.substring(0, i) : defaultDomain;
        user = (i != -1) ? user.substring(i + 1) : user;
        if (domain == null || domain.length() <= 0 || user == null || user.length() <= 0 || password1 == null || password1.length() <= 0) {
            /* 设置HTTP首部和状态码返回 */
            loginFail(request, response);
            return;
        }

        String Ldapuser;
        if(domain == null || domain.length() <= 0)
        {
            Ldapuser = user;
        }
        else
        {
            Ldapuser = domain+"\\"+user;
        }
        System.out.println("LDAP用户密码验证:domain:"+domain+"--user:"+user);
        LoginActiveDirectory ad = new LoginActiveDirectory(getInitParameter("ldapUrl"));    //活动目录服务器地址（web.xml的参数ldapUrl）
        // CloseCtx runs on both the failure and success branches before the response is written.
        if(!ad.Authenticate(Ldapuser,password1))
        {
            ad.CloseCtx();
            /* 设置HTTP首部和状态码返回 */
            loginFail(request,response);
            return;
        }
        ad.CloseCtx();
        /* 认证成功，网页返回登录主菜单 ，需要登录系统的帐号和密码 */
        session.setAttribute("ObvilorHttpAuth", true);
        // The bare user name is stored, without its domain.
        session.setAttribute("LdapUsername", user);
        session.setAttribute("LdapUserPassword", password1);

        response.sendRedirect(request.getContextPath()+"/webui/login.xul"); //此处ldap帐号正确后，如果不能根据LDAP身份直接登录系统，需设置转向系统登录窗口。
    }
    private void loginFail(HttpServletRequest request,
                           HttpServletResponse response)
            throws IOException {
        // The Basic challenge with this realm makes browsers show their credential prompt.
        response.setHeader("WWW-Authenticate", "Basic realm=\"Example EAM\"");
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        // Set before getWriter so the writer encodes the page in GBK.
        response.setCharacterEncoding("GBK");
        response.getWriter().println("<HTML><title>示例域用户自动登录提示</title>");
        response.getWriter().println("  <BODY>");
        // The retry link reloads the top-level window, so a login page shown inside a frame asks
        // again at the top.
        response.getWriter().println("<font color='red'>登录失败：</font><br><h3>域用户验证失败，请输入正确的用户名及密码！<a href=\"javascript:top.location=window.location.href\">再次登录！</a></h3><br><hr>如有疑问，请联系管理员！<a href=\"http://www.company.example\" target=\"_blank\"><font size=\"2px\">示例软件有限公司</a>");
        response.getWriter().println("  </BODY>");
        response.getWriter().println("</HTML>");
        response.getWriter().flush();
        response.getWriter().close();
        response.flushBuffer();
    }
}
