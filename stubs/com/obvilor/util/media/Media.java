/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.util.media;

import java.io.InputStream;

/** A file's content with its name, format (extension) and content type. */
public interface Media {
	String getName();
	String getFormat();
	String getContentType();
	boolean isBinary();
	byte[] getByteData();
	InputStream getStreamData();
}
