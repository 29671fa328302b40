package com.dalvafen.permission;

import org.appcelerator.kroll.KrollExternalModule;

public class PermissionManagerBootstrap implements KrollExternalModule
{
	// bootstrap the NDK
	@Override
	public void bootstrap() {
		// Loads the JNI signatures when the activity starts, which cuts the delay on later native
		// calls.
		nativeBootstrap();
	}
	
	// use this method to bootstrap the kroll JNI so the signatures are loaded
	// at activity startup, this reduces the latency to call further methods
	private native void nativeBootstrap();
}
