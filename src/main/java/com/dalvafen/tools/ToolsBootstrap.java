/*
 * Hands this module's bootstrapping to native code when the Kroll runtime loads it.
 */
package com.dalvafen.tools;

import org.appcelerator.kroll.KrollExternalModule;

public class ToolsBootstrap implements KrollExternalModule {

  @Override
  public void bootstrap() {
    nativeBootstrap();
  }

  private native void nativeBootstrap();

}
