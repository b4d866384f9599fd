/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import com.obvilor.zul.impl.XulElement;

/** Sends onTimer after each delay while it runs; here the client sends onTimer to it. */
public class Timer extends XulElement {
	private int delay;
	private boolean repeats, running = true;

	public Timer() {}
	public Timer(int delay) { this.delay = delay; }

	public int getDelay() { return delay; }
	public void setDelay(int delay) { this.delay = delay; }
	public boolean isRepeats() { return repeats; }
	public void setRepeats(boolean repeats) { this.repeats = repeats; }
	public boolean isRunning() { return running; }
	public void setRunning(boolean running) { this.running = running; }
	public void start() { running = true; }
	public void stop() { running = false; }

	public void takeClientData(com.obvilor.zk.ui.event.Event event) {
		if (event.getName().equals("onTimer") && !repeats) running = false;
	}

	protected String standInState() { return (running ? "running" : "stopped") + " delay=" + delay; }
}
