/*
 * Hands Titanium's external-module bootstrap call straight on to a native method of this class.
 */
package com.dalvafen.EseeRadar;

import org.appcelerator.kroll.KrollExternalModule;

public class EseeRadarBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
