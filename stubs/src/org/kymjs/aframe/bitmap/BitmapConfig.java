/* Stand-in for the org.kymjs.aframe bitmap configuration used by this app: the target size KJBitmap decodes images down to. Not the library's code. */
package org.kymjs.aframe.bitmap;

public class BitmapConfig {

	/** Target width in pixels; 0 means no limit. */
	public int width = 0;

	/** Target height in pixels; 0 means no limit. */
	public int height = 0;
}
