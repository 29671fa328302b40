// Stand-in for Titanium's TiFileFactory.
package org.appcelerator.titanium.io;

public class TiFileFactory
{
	/**
	 * This stub only joins the parts with slashes, unlike Titanium's factory, which also resolves
	 * Titanium path forms.
	 */
	public static TiBaseFile createTitaniumFile(String[] parts, boolean stream)
	{
		return new TiBaseFile(String.join("/", parts));
	}
}
