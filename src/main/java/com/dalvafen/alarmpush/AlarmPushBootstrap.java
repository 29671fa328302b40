/*
 * Bootstraps the module for Titanium by calling the native nativeBootstrap method.
 */
package com.dalvafen.alarmpush;

import org.appcelerator.kroll.KrollExternalModule;

public class AlarmPushBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

	private native void nativeBootstrap();

}
