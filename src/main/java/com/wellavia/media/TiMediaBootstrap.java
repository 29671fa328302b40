/*
 * Runs the module's bootstrap for Kroll by calling a native method.
 */
package com.wellavia.media;

import org.appcelerator.kroll.KrollExternalModule;

public class TiMediaBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
