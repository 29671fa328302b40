/*
 * Registers the Kroll module that the picker and example proxies are created in. Its own members
 * only log and return the fixed string "hello world".
 */
package com.dalvafen.pickers;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
public class PickersModule extends KrollModule
{

	// Standard Debugging variables
	private static final String LCAT = "PickersModule";
	private static final boolean DBG = TiConfig.LOGD;

  public PickersModule()
	{
		super();
	}

  @Kroll.onAppCreate
  public static void onAppCreate(TiApplication app)
  {
    Log.d(LCAT, "inside onAppCreate");
  }

  @Kroll.method
  public String example() {
    Log.d(LCAT, "example called");
    return "hello world";
  }

  /**
   * The property has no backing field: the setter only logs the value, and the getter keeps
   * returning the same constant.
   */
  @Kroll.getProperty
  public String getExampleProp()
  {
    Log.d(LCAT, "get example property");
    return "hello world";
  }

  @Kroll.setProperty
  public void setExampleProp(String value)
  {
    Log.d(LCAT, "set example property: " + value);
  }

}
