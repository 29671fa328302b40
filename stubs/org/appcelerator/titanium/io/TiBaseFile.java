// Stand-in for Titanium's TiBaseFile: a path under the app's Resources is read from the assets, any
// other path from the file system.
package org.appcelerator.titanium.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.appcelerator.titanium.TiApplication;

public class TiBaseFile
{
	private static final String ASSETS_URL = "file:///android_asset/";
	private final String path;

	public TiBaseFile(String path)
	{
		this.path = path;
	}

	public InputStream getInputStream() throws IOException
	{
		if (path.startsWith(ASSETS_URL)) {
			return TiApplication.getInstance().getAssets().open(path.substring(ASSETS_URL.length()));
		}
		return new FileInputStream(path.startsWith("file://") ? path.substring("file://".length()) : path);
	}
}
