/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zk.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The pages one browser window shows, kept in the HTTP session between requests.
 * Event code runs on threads of its own, one task at a time: a thread may wait
 * (doModal, Messagebox.show) for a later request; the request thread then goes on and replies.
 */
public class Desktop {
	private static int nextId;

	private final String id;
	private final Map<String, Page> pages = new LinkedHashMap<>();
	private final Execution execution;
	private final WebApp webApp;
	private final List<Object[]> boxes = new ArrayList<>();     // {Integer no, msg, title, Integer buttons, icon, answer}
	private final List<String> notes = new ArrayList<>();       // redirects and errors of the current request
	private final List<Waiter> waiters = new ArrayList<>();
	private final Object lock = new Object();
	private final ThreadLocal<Boolean> eventThread = new ThreadLocal<>();
	private boolean busy;
	private int nextBox;

	private static class Waiter {
		final BooleanSupplier ready;
		boolean go;
		Waiter(BooleanSupplier ready) { this.ready = ready; }
	}

	public Desktop(WebApp webApp, Execution execution) {
		synchronized (Desktop.class) { id = "d" + (++nextId); }
		this.webApp = webApp;
		this.execution = execution;
		execution.setDesktop(this);
	}

	public String getId() { return id; }
	public Execution getExecution() { return execution; }
	public Session getSession() { return execution.getSession(); }
	public WebApp getWebApp() { return webApp; }

	public Page getPage(String id) { return pages.get(id); }

	public Page getFirstPage() { return pages.isEmpty() ? null : pages.values().iterator().next(); }

	public List<Page> getPages() { return new ArrayList<>(pages.values()); }

	public void addPage(Page page) { pages.put(page.getId(), page); }

	public void removePage(Page page) { pages.remove(page.getId()); }

	/** All components of all pages, depth first; clear() on the list takes them all off the pages. */
	public List<Component> getComponents() {
		List<Component> l = new ArrayList<Component>() {
			public void clear() {
				super.clear();
				for (Page p : pages.values())
					for (Component c : p.getRoots()) c.detach();
			}
		};
		for (Page p : pages.values())
			for (Component c : p.getRoots()) addTree(c, l);
		return l;
	}

	private static void addTree(Component c, List<Component> l) {
		l.add(c);
		for (Object k : c.getChildren()) addTree((Component) k, l);
	}

	/** A component of any page by its uuid, or by its id in a page's or in any ID space. */
	public Component findComponent(String key) {
		Component byId = null;
		for (Component c : getComponents()) {
			if (key.equals(c.getUuid())) return c;
			if (byId == null && key.equals(c.getId())) byId = c;
		}
		return byId;
	}

	/** Adds a line (a redirect, an error) to the reply of the current request. */
	public void addNote(String note) { synchronized (notes) { notes.add(note); } }

	public List<String> takeNotes() {
		synchronized (notes) {
			List<String> l = new ArrayList<>(notes);
			notes.clear();
			return l;
		}
	}

	/** Opens a message box; returns its entry. */
	public Object[] openBox(String msg, String title, int buttons, String icon) {
		Object[] box = {++nextBox, msg, title, buttons, icon, null};
		synchronized (boxes) { boxes.add(box); }
		return box;
	}

	public void closeBox(Object[] box) { synchronized (boxes) { boxes.remove(box); } }

	/** The open message boxes (entries {no, msg, title, buttons, icon, answer}). */
	public List<Object[]> getBoxes() { synchronized (boxes) { return new ArrayList<>(boxes); } }

	/** Whether the calling thread is one of this desktop's event threads (and so may wait). */
	public boolean isEventThread() { return Boolean.TRUE.equals(eventThread.get()); }

	/**
	 * Runs task on a new event thread and returns when it has ended or waits for a later request;
	 * then resumes each waiting thread whose wait is over. Called by the request thread.
	 */
	public void run(Runnable task) {
		synchronized (lock) {
			busy = true;
			Thread t = new Thread(() -> {
				eventThread.set(Boolean.TRUE);
				Executions.setCurrent(execution);
				try {
					task.run();
				} catch (Throwable e) {
					Throwable x = e;
					while ((x instanceof UiException || x instanceof java.lang.reflect.InvocationTargetException) && !(x instanceof WrongValueException) && x.getCause() != null) x = x.getCause();
					if (x instanceof WrongValueException) {
						Component c = ((WrongValueException) x).getComponent();
						addNote("WRONGVALUE " + (c == null ? "" : c.getId() + " " + c.getUuid() + ": ") + x.getMessage());
					} else {
						addNote("ERROR " + x);
						e.printStackTrace();
					}
				} finally {
					synchronized (lock) {
						busy = false;
						lock.notifyAll();
					}
				}
			}, "event-" + id);
			t.setDaemon(true);
			t.start();
			awaitIdle();
		}
		resumeReady();
	}

	/** Resumes, one at a time, the event threads whose wait is over. */
	public void resumeReady() {
		synchronized (lock) {
			for (boolean again = true; again; ) {
				again = false;
				for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
					Waiter w = it.next();
					if (w.ready.getAsBoolean()) {
						it.remove();
						busy = true;
						w.go = true;
						lock.notifyAll();
						awaitIdle();
						again = true;
						break;
					}
				}
			}
		}
	}

	private void awaitIdle() {
		while (busy) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Called on an event thread: hands control back to the request thread and sleeps until a
	 * later request finds ready true. Off an event thread it returns at once.
	 */
	public void await(BooleanSupplier ready) throws InterruptedException {
		if (!isEventThread() || ready.getAsBoolean()) return;
		synchronized (lock) {
			Waiter w = new Waiter(ready);
			waiters.add(w);
			busy = false;
			lock.notifyAll();
			while (!w.go) lock.wait();
		}
		Executions.setCurrent(execution);
	}
}
