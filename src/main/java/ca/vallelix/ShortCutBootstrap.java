/*
 * Kroll external-module bootstrap whose only step is the native nativeBootstrap call.
 */
package ca.vallelix;

import org.appcelerator.kroll.KrollExternalModule;

public class ShortCutBootstrap implements KrollExternalModule
{
    public void bootstrap()
    {
        nativeBootstrap();
    }

    private native void nativeBootstrap();
}
