/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.zul;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.obvilor.image.AImage;
import com.obvilor.util.media.Media;
import com.obvilor.zk.ui.Desktop;
import com.obvilor.zk.ui.Execution;
import com.obvilor.zk.ui.Executions;

/** Asks the user for a file and waits until a later request sends it (or cancels: null). */
public class Fileupload {
	/** Marks an upload among the desktop's open boxes. */
	public static final int UPLOAD = -1;

	public static Media get() throws InterruptedException { return get("上传文件", "上传文件"); }

	public static Media get(String msg, String title) throws InterruptedException {
		Execution exec = Executions.getCurrent();
		Desktop d = exec == null ? null : exec.getDesktop();
		if (d == null || !d.isEventThread()) return null;
		Object[] box = d.openBox(msg, title, UPLOAD, null);
		try {
			d.await(() -> box[5] != null);
			return box[5] instanceof Media ? (Media) box[5] : null;
		} finally {
			d.closeBox(box);
		}
	}

	/** The media of an uploaded file: a picture for image types. */
	public static Media media(String name, String contentType, byte[] data) {
		if (contentType != null && contentType.startsWith("image/")) return new AImage(name, data);
		return new Media() {
			public String getName() { return name; }
			public String getFormat() { int i = name.lastIndexOf('.'); return i < 0 ? null : name.substring(i + 1).toLowerCase(); }
			public String getContentType() { return contentType; }
			public boolean isBinary() { return contentType == null || !contentType.startsWith("text/"); }
			public byte[] getByteData() { return data; }
			public InputStream getStreamData() { return new ByteArrayInputStream(data); }
		};
	}
}
