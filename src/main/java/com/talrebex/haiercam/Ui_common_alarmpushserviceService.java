/*
 * Runs the bundled script ui/common/alarmpushservice.js as an Android service through TiJSService.
 */
package com.talrebex.haiercam;

import ti.modules.titanium.android.TiJSService;

public final class Ui_common_alarmpushserviceService extends TiJSService
{
  public Ui_common_alarmpushserviceService()
  {
    super("ui/common/alarmpushservice.js");
  }
}
