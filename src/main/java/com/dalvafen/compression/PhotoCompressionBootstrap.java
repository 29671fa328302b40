/*
 * Implements the external-module bootstrap hook by calling straight into the native
 * nativeBootstrap method.
 */
package com.dalvafen.compression;

import org.appcelerator.kroll.KrollExternalModule;

public class PhotoCompressionBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		nativeBootstrap();
		return;
	}

	private native void nativeBootstrap();
}
