/* Stand-in for the outside UI framework's page reader, written from this project's callers. */
package com.obvilor.zk.ui;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

import com.obvilor.lang.Classes;
import com.obvilor.zk.ui.event.Event;
import com.obvilor.zk.ui.event.Events;
import com.obvilor.zk.ui.ext.AfterCompose;

/**
 * Reads a .xul page of the web app: each element becomes the com.obvilor.zul class of its name
 * (or the class named by use="…"), its attributes go through the setters (or become component
 * attributes when there is no setter), children are built in order; then afterCompose and onCreate.
 * An event attribute, e.g. onClick="mainWnd.confirm()", calls methods when the event comes: each
 * statement is [self.|fellowId.]method(args), args being "strings", numbers, true, false, null, self, event
 * or fellowId.value (the text of that input);
 * without a prefix the method is looked for on the component, then on the windows above it.
 */
class XulReader {
	private final Desktop desktop;
	private final Page page;
	private final List<Component> built = new ArrayList<>();

	XulReader(Desktop desktop, Page page) {
		this.desktop = desktop;
		this.page = page;
	}

	Component build(String uri, Component parent) {
		String path = uri.startsWith("/") || page == null ? uri
				: page.getRequestPath().substring(0, page.getRequestPath().lastIndexOf('/') + 1) + uri;
		int q = path.indexOf('?');
		if (q >= 0) path = path.substring(0, q);
		ServletContext ctx = (ServletContext) desktop.getWebApp().getNativeContext();
		Node doc;
		try (InputStream in = ctx.getResourceAsStream(path)) {
			if (in == null) throw new UiException("Page not found: " + path);
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (UiException e) {
			throw e;
		} catch (Exception e) {
			throw new UiException("Can't read " + path + ": " + e, e);
		}
		Component first = null;
		for (Node n = doc.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof ProcessingInstruction) pageDirective((ProcessingInstruction) n, parent);
			else if (n instanceof Element) first = element((Element) n, parent);
		}
		for (Component c : built)
			if (c instanceof AfterCompose) ((AfterCompose) c).afterCompose();
		for (Component c : built)
			if (c.isListenerAvailable("onCreate")) Events.sendEvent(c, new Event("onCreate", c, Executions.currentArg()));
		return first;
	}

	/** <?page id="…" title="…"?> names the page being built. */
	private void pageDirective(ProcessingInstruction pi, Component parent) {
		if (!"page".equals(pi.getTarget()) || parent != null || page == null || !page.getRoots().isEmpty()) return;
		String d = pi.getData();
		String id = pseudoAttr(d, "id"), title = pseudoAttr(d, "title");
		if (id != null) {
			desktop.removePage(page);
			page.setId(id);
			desktop.addPage(page);
		}
		if (title != null) page.setTitle(title);
	}

	private static String pseudoAttr(String data, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(data);
		return m.find() ? m.group(1) : null;
	}

	/** Builds one element and its children; returns the first component made (elements like zk make none). */
	private Component element(Element e, Component parent) {
		String tag = e.getTagName();
		if (tag.equals("zk")) {
			Component first = null;
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) {
					Component c = element((Element) n, parent);
					if (first == null) first = c;
				}
			return first;
		}
		if (tag.equals("custom-attributes")) {
			NamedNodeMap as = e.getAttributes();
			for (int i = 0; i < as.getLength(); i++)
				if (parent != null) parent.setAttribute(as.item(i).getNodeName(), as.item(i).getNodeValue());
			return null;
		}
		String use = e.getAttribute("use");
		String cls = use.length() > 0 ? use.trim()
				: "com.obvilor.zul." + Character.toUpperCase(tag.charAt(0)) + tag.substring(1);
		Component c;
		try {
			c = (Component) Class.forName(cls, true, Thread.currentThread().getContextClassLoader())
					.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new UiException("Can't make <" + tag + "> as " + cls + ": " + ex, ex);
		}
		if (parent != null) parent.appendChild(c);
		else c.setPage(page);
		if (e.hasAttribute("id")) c.setId(e.getAttribute("id"));
		NamedNodeMap as = e.getAttributes();
		for (int i = 0; i < as.getLength(); i++) {
			String name = as.item(i).getNodeName();
			if (!name.equals("id") && !name.equals("use")) set(c, name, as.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) element((Element) n, c);
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) text.append(n.getNodeValue());
		}
		if (text.toString().trim().length() > 0 && !set(c, "value", text.toString().trim())) set(c, "label", text.toString().trim());
		built.add(c);
		return c;
	}

	private static final java.util.regex.Pattern CALL = java.util.regex.Pattern.compile("(?:(\\w+)\\.)?(\\w+)\\s*\\((.*)\\)");
	private static final java.util.regex.Pattern ARG = java.util.regex.Pattern.compile("\\s*(\"[^\"]*\"|'[^']*'|[^,]+?)\\s*(,|$)");

	/** Runs one statement of an event attribute. */
	private static void call(Component c, String st, Event event) throws Exception {
		java.util.regex.Matcher m = CALL.matcher(st);
		if (!m.matches()) throw new UiException("Can't run \"" + st + "\": only [id.]method(args) calls are understood");
		List<Object> args = new ArrayList<>();
		java.util.regex.Matcher a = ARG.matcher(m.group(3));
		while (m.group(3).trim().length() > 0 && a.find() && a.group(1).length() > 0) {
			String v = a.group(1).trim();
			args.add(v.startsWith("\"") || v.startsWith("'") ? v.substring(1, v.length() - 1) : v.equals("self") ? c
					: v.equals("event") ? event : v.equals("null") ? null : v.equals("true") || v.equals("false") ? Boolean.valueOf(v)
					: v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v.matches("-?[\\d.]+") ? (Object) Double.valueOf(v)
					: v.endsWith(".value") && c.getFellowIfAny(v.substring(0, v.length() - 6)) instanceof com.obvilor.zul.impl.InputElement
					? ((com.obvilor.zul.impl.InputElement) c.getFellowIfAny(v.substring(0, v.length() - 6))).getText() : v);
			if (a.group(2).length() == 0) break;
		}
		List<Object> targets = new ArrayList<>();
		if (m.group(1) == null) for (Component o = c; o != null; o = o.getParent()) targets.add(o);
		else targets.add(m.group(1).equals("self") ? c : c.getFellowIfAny(m.group(1)));
		for (Object t : targets) {
			if (t == null) break;
			for (Method me : t.getClass().getMethods())
				if (me.getName().equals(m.group(2)) && me.getParameterCount() == args.size()) {
					Object[] vs = args.toArray();
					for (int i = 0; i < vs.length; i++) vs[i] = Classes.coerce(me.getParameterTypes()[i], vs[i]);
					try {
						me.invoke(t, vs);
					} catch (java.lang.reflect.InvocationTargetException ex) {
						throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
					}
					return;
				}
		}
		throw new UiException("No method for \"" + st + "\" from " + c);
	}

	/** Calls the setter of the property with the value coerced; without one, keeps it as an attribute. */
	private static boolean set(Component c, String name, String value) {
		if (name.matches("on[A-Z]\\w*")) {
			c.addEventListener(name, event -> {
				for (String st : value.split(";"))
					if (st.trim().length() > 0) call(c, st.trim(), event);
			});
			return true;
		}
		if (value.startsWith("@{") && value.endsWith("}")) {
			c.addAnnotation("bind", name, value.substring(2, value.length() - 1).trim());
			return true;
		}
		String setter = Classes.toMethodName(name, "set");
		Method found = null;
		for (Method m : c.getClass().getMethods())
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				Class t = m.getParameterTypes()[0];
				if (t == String.class) { found = m; break; }
				if (found == null || t.isPrimitive()) found = m;
			}
		if (found == null) {
			c.setAttribute(name, value);
			return false;
		}
		try {
			found.invoke(c, Classes.coerce(found.getParameterTypes()[0], value));
			return true;
		} catch (java.lang.reflect.InvocationTargetException ex) {
			throw UiException.Aide.wrap(ex.getCause(), "<" + name + "=\"" + value + "\">: " + ex.getCause());
		} catch (Exception ex) {
			throw UiException.Aide.wrap(ex, "<" + name + "=\"" + value + "\">: " + ex);
		}
	}
}
