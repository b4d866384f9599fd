/* Stand-in for the outside UI framework's class, written from this project's callers. */
package com.obvilor.image;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

/** A picture read from a file, a path or an address, or given as bytes. */
public class AImage implements Image {
	private final String name;
	private final byte[] data;
	private final String contentType;

	public AImage(File file) throws IOException { this(file.getName(), Files.readAllBytes(file.toPath())); }

	public AImage(String path) throws IOException { this(new File(path)); }

	public AImage(URL url) throws IOException {
		URLConnection c = url.openConnection();
		try (InputStream in = c.getInputStream()) {
			String p = url.getPath();
			name = p.substring(p.lastIndexOf('/') + 1);
			data = in.readAllBytes();
		}
		contentType = c.getContentType() != null ? c.getContentType() : typeOf(name);
	}

	public AImage(String name, byte[] data) {
		this.name = name;
		this.data = data;
		this.contentType = typeOf(name);
	}

	private static String typeOf(String name) {
		String f = format(name);
		return f == null ? "image/unknown" : "image/" + (f.equals("jpg") ? "jpeg" : f);
	}

	private static String format(String name) {
		int i = name == null ? -1 : name.lastIndexOf('.');
		return i < 0 ? null : name.substring(i + 1).toLowerCase();
	}

	public String getName() { return name; }
	public String getFormat() { return format(name); }
	public String getContentType() { return contentType; }
	public boolean isBinary() { return true; }
	public byte[] getByteData() { return data; }
	public InputStream getStreamData() { return new ByteArrayInputStream(data); }
}
