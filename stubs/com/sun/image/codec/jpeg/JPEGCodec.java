/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), gone from current JDKs.
 * Hands on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
