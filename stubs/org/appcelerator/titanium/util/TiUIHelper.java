// Stand-in for Titanium's TiUIHelper.
package org.appcelerator.titanium.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class TiUIHelper
{
	/**
	 * Decodes with default options, while Titanium's helper also guards against running out of
	 * memory.
	 */
	public static Bitmap createBitmap(InputStream stream)
	{
		return BitmapFactory.decodeStream(stream);
	}
}
