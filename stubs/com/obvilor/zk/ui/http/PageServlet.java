/* Stand-in for the outside UI framework's page servlet, written from this project's callers. */
package com.obvilor.zk.ui.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.obvilor.zk.ui.Component;
import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;
import com.obvilor.zk.ui.Page;
import com.obvilor.zk.ui.Path;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.WebApp;
import com.obvilor.zk.ui.event.ClientInfoEvent;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.Events;
import com.obvilor.zk.ui.event.MouseEvent;
import com.obvilor.zk.ui.sys.LocaleProvider;
import com.obvilor.zk.ui.util.Monitor;
import com.obvilor.zul.Checkbox;
import com.obvilor.zul.Fileupload;
import com.obvilor.zul.Messagebox;
import com.obvilor.zul.impl.InputElement;

/**
 * Serves the pages as plain text, without HTML or a browser. Mapped to *.xul and to one update path.
 * <ul>
 * <li>GET of a .xul (with no event, answer or upload) builds the page in a new desktop kept in the HTTP session.</li>
 * <li>A request with these parameters acts on a desktop (dt=its id; the latest one if left out):
 *   v.&lt;id or uuid&gt;=text types text into that input (onChange; an ERROR line if it is read-only or disabled); target=&lt;id, uuid or /path&gt; and
 *   event=onClick|onChange|onSelect|onCheck|onOpen|onOK|onCancel|onClose|onTimer|… (an ERROR line for onCheck or onClick
 *   on a disabled check box or radio) with value=the text
 *   (onChange, onOK), the index or indexes a,b (onSelect), true/false (onCheck, onOpen), the area id (onClick
 *   on an image map), or x,y,width,height (onClientInfo); answer=OK|CANCEL|YES|NO|ABORT answers the open
 *   message box (box=its number, else the oldest); upload=file name (in the query string) with the file as the request body
 *   (contentType=… optional; upload= empty cancels) answers an open upload.</li>
 * </ul>
 * Every reply is a listing of the desktop: its pages and component tree (type, id, uuid, value or label,
 * selection, hidden), then its open message boxes and uploads, redirects and errors.
 */
public class PageServlet extends HttpServlet {
	private static final String DESKTOPS = "com.obvilor.zk.desktops";
	/** the application's own listeners, registered by the init-params monitor and localeProvider */
	private Monitor monitor;
	private LocaleProvider localeProvider;

	public void init() throws ServletException {
		try {
			String m = getInitParameter("monitor"), l = getInitParameter("localeProvider");
			if (m != null) monitor = (Monitor) Class.forName(m).getDeclaredConstructor().newInstance();
			if (l != null) localeProvider = (LocaleProvider) Class.forName(l).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String query = req.getQueryString();
		// an upload's body is the file: read it before the parameters, which might take it for a form
		byte[] body = query != null && query.matches("(.*&)?upload=.*") ? req.getInputStream().readAllBytes() : new byte[0];
		req.setCharacterEncoding("UTF-8");
		HttpSession hs = req.getSession();
		Map<String, Desktop> desktops;
		boolean newSession = false;
		synchronized (hs) {
			desktops = (Map<String, Desktop>) hs.getAttribute(DESKTOPS);
			if (desktops == null) {
				hs.setAttribute(DESKTOPS, desktops = new LinkedHashMap<>());
				newSession = true;
			}
		}
		if (newSession && monitor != null) monitor.sessionCreated(new Session(hs));
		if (localeProvider != null && hs.getAttribute("px_preferred_locale") == null)
			hs.setAttribute("px_preferred_locale", localeProvider.getLocale(new Session(hs)));
		String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		boolean update = req.getParameter("event") != null || req.getParameter("answer") != null
				|| req.getParameter("upload") != null || !path.endsWith(".xul") || hasInputs(req);
		Desktop desktop;
		if (!update) {
			desktop = new Desktop(new WebApp(getServletContext()), new Execution(req));
			synchronized (desktops) { desktops.put(desktop.getId(), desktop); }
			Page page = new Page(desktop, "page", path);
			desktop.addPage(page);
			if (monitor != null) monitor.desktopCreated(desktop);
			synchronized (desktop) {
				desktop.run(() -> Executions.createComponents(path, null, null));
			}
		} else {
			String dt = req.getParameter("dt");
			synchronized (desktops) {
				desktop = dt != null ? desktops.get(dt) : null;
				if (desktop == null && dt == null) for (Desktop d : desktops.values()) desktop = d;
			}
			if (desktop == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No desktop " + (dt == null ? "(open a .xul page first)" : dt));
				return;
			}
			synchronized (desktop) {
				desktop.getExecution().setRequest(req);
				Executions.setCurrent(desktop.getExecution());
				try {
					if (monitor != null) monitor.beforeUpdate(desktop, new ArrayList(req.getParameterMap().keySet()));
					update(desktop, req, body);
					if (monitor != null) monitor.afterUpdate(desktop);
				} finally {
					Executions.setCurrent(null);
				}
			}
		}
		resp.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = resp.getWriter();
		synchronized (desktop) {
			// listed within the desktop's execution: a widget's address may be built from it (context path)
			Executions.setCurrent(desktop.getExecution());
			try {
				list(desktop, out);
			} finally {
				Executions.setCurrent(null);
			}
		}
		out.flush();
	}

	private static boolean hasInputs(HttpServletRequest req) {
		for (Enumeration<String> e = req.getParameterNames(); e.hasMoreElements(); )
			if (e.nextElement().startsWith("v.")) return true;
		return false;
	}

	private void update(Desktop desktop, HttpServletRequest req, byte[] data) {
		for (Enumeration<String> e = req.getParameterNames(); e.hasMoreElements(); ) {
			String name = e.nextElement();
			if (name.startsWith("v.")) dispatch(desktop, name.substring(2), "onChange", req.getParameter(name), req);
		}
		String answer = req.getParameter("answer"), upload = req.getParameter("upload");
		if (answer != null || upload != null) {
			Object[] box = null;
			String no = req.getParameter("box");
			for (Object[] b : desktop.getBoxes())
				if ((no == null || no.equals(b[0].toString())) && ((Integer) b[3] == Fileupload.UPLOAD) == (upload != null)) {
					box = b;
					break;
				}
			if (box == null) {
				desktop.addNote("ERROR no open " + (upload != null ? "upload" : "message box") + (no != null ? " " + no : ""));
			} else if (upload != null) {
				String type = req.getParameter("contentType");
				if (type == null) type = URLConnection.guessContentTypeFromName(upload);
				box[5] = upload.length() == 0 ? "cancel" : Fileupload.media(upload, type == null ? "application/octet-stream" : type, data);
			} else {
				int b = Messagebox.buttonOf(answer.trim());
				if ((b & (Integer) box[3]) == 0) desktop.addNote("ERROR the box has no button " + answer);
				else box[5] = b;
			}
			desktop.resumeReady();
		}
		String event = req.getParameter("event");
		if (event != null) dispatch(desktop, req.getParameter("target"), event, req.getParameter("value"), req);
	}

	/** Sends the event to the target (onOK and onCancel go up to the nearest component that handles them). */
	private void dispatch(Desktop desktop, String key, String name, String value, HttpServletRequest req) {
		Component target = key == null ? null : key.startsWith("/") ? Path.getComponent(key) : desktop.findComponent(key);
		if (target == null) {
			desktop.addNote("ERROR no component " + key);
			return;
		}
		Component input = target;
		// no browser lets a user type into a read-only or disabled input
		if (input instanceof InputElement && value != null && (name.equals("onChange") || name.equals("onOK") || name.equals("onCancel"))
				&& (((InputElement) input).isReadonly() || ((InputElement) input).isDisabled())) {
			desktop.addNote("ERROR " + key + " is " + (((InputElement) input).isReadonly() ? "read-only" : "disabled") + ": nothing can be typed into it");
			return;
		}
		// nor check or click a disabled check box or radio
		if (input instanceof Checkbox && ((Checkbox) input).isDisabled() && (name.equals("onCheck") || name.equals("onClick"))) {
			desktop.addNote("ERROR " + key + " is disabled: it cannot be checked or clicked");
			return;
		}
		if (name.equals("onOK") || name.equals("onCancel"))
			while (target.getParent() != null && !target.isListenerAvailable(name)) target = target.getParent();
		Event ev;
		if (name.equals("onClick")) ev = new MouseEvent(name, target, value);
		else if (name.equals("onClientInfo") && value != null) {
			String[] v = (value + ",0,0,0,0").split(",");
			ev = new ClientInfoEvent(name, target, Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()),
					Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim()));
		} else ev = new Event(name, target, value);
		final Component t = target;
		desktop.run(() -> {
			if (input instanceof InputElement && value != null && (name.equals("onOK") || name.equals("onCancel"))) {
				Event change = new Event("onChange", input, value);
				input.takeClientData(change);
				Events.sendEvent(input, change);
			}
			t.takeClientData(ev);
			Events.sendEvent(t, ev);
		});
	}

	/** Writes the listing of a desktop. */
	static void list(Desktop desktop, PrintWriter out) {
		Page first = desktop.getFirstPage();
		out.println("DESKTOP " + desktop.getId() + " " + (first == null ? "" : first.getRequestPath()));
		for (Page p : desktop.getPages()) {
			out.println("PAGE " + p.getId() + (p.getTitle().length() > 0 ? " \"" + p.getTitle() + "\"" : ""));
			for (Component c : p.getRoots()) list(c, "  ", out);
		}
		for (Object[] b : desktop.getBoxes()) {
			if ((Integer) b[3] == Fileupload.UPLOAD) out.println("UPLOAD " + b[0] + " \"" + b[2] + "\" \"" + b[1] + "\"");
			else out.println("MESSAGEBOX " + b[0] + " \"" + b[2] + "\" \"" + b[1] + "\" buttons=" + Messagebox.buttonNames((Integer) b[3]));
		}
		for (String n : desktop.takeNotes()) out.println(n);
	}

	private static void list(Component c, String indent, PrintWriter out) {
		out.println(indent + c.listingLine());
		for (Object k : c.getChildren()) list((Component) k, indent + "  ", out);
	}
}
