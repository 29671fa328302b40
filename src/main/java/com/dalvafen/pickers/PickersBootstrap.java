/*
 * Hands this module's bootstrapping to native code when the Kroll runtime loads it.
 */
package com.dalvafen.pickers;

import org.appcelerator.kroll.KrollExternalModule;

public class PickersBootstrap implements KrollExternalModule {

    @Override
    public void bootstrap() {
        nativeBootstrap();
    }

    private native void nativeBootstrap();

}
