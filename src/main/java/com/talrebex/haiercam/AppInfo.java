/*
 * Supplies fixed build metadata to the Titanium runtime through ITiAppInfo. The constructor
 * ignores the application it receives, and every getter returns a constant, so changing a value
 * here means changing the code. Application builds one instance at startup.
 */
package com.talrebex.haiercam;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class AppInfo implements ITiAppInfo
{
  private static final String LCAT = "AppInfo";
  
  public AppInfo(TiApplication app)
  {
  }
  
  public String getBuildType()
  {
    return "";
  }
  
  public String getDeployType()
  {
    // Reports a production deployment to the runtime.
    return "production";
  }
  
  public String getId()
  {
    return "com.talrebex.haiercam";
  }
  
  public String getName()
  {
    return "海尔视界";
  }
  
  public String getVersion()
  {
    return "2.0.4";
  }
  
  public String getPublisher() {
    return "example-publisher";
  }
  
  public String getUrl() {
    return "http://";
  }
  
  public String getCopyright() {
    return "2015 by example-publisher";
  }
  
  public String getDescription() {
    return "undefined";
  }
  
  public String getIcon() {
    return "appicon.png";
  }
  
  public boolean isAnalyticsEnabled()
  {
    return false;
  }
  
  public String getGUID() {
    return "00000000-0000-0000-0000-000000000000";
  }
  
  public boolean isFullscreen()
  {
    // Reports the app as fullscreen.
    return true;
  }
}
