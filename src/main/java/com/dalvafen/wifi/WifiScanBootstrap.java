/*
 * Hands Titanium's external-module bootstrap call straight on to a native method.
 */
package com.dalvafen.wifi;

import org.appcelerator.kroll.KrollExternalModule;

public class WifiScanBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
