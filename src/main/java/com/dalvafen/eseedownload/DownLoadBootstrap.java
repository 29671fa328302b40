package com.dalvafen.eseedownload;

import org.appcelerator.kroll.KrollExternalModule;

public class DownLoadBootstrap implements KrollExternalModule {
    /**
     * Bootstrap this module. This method gets executed by the system when it loads this module. This method
     * is a good place where you can execute certain types of initializations you need. 
     */
    @Override
    public void bootstrap() {
        // Module setup runs in native code; if no loaded library provides nativeBootstrap, this
        // call throws UnsatisfiedLinkError.
        nativeBootstrap();
    }
    
    private native void nativeBootstrap();
}
