/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), gone from current JDKs.
 * Holds the compression quality that JPEGImageEncoder hands to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	private float quality = 0.75f;

	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality > 1f ? quality / 100f : quality;
	}

	public float getQuality() {
		return quality;
	}
}
