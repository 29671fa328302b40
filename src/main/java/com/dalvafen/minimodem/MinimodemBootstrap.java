/*
 * Hands Titanium's external-module bootstrap call straight on to a native method of this class.
 */
package com.dalvafen.minimodem;

import org.appcelerator.kroll.KrollExternalModule;

public class MinimodemBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
