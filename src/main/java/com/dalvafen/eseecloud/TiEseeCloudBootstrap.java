/*
 * Hands Titanium's external-module bootstrap call straight on to a native method of this class.
 */
package com.dalvafen.eseecloud;

import org.appcelerator.kroll.KrollExternalModule;

public class TiEseeCloudBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
