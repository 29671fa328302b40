/*
 * Boots the Titanium application: it installs app metadata and asset decryption, registers the
 * native bootstrap class of each of fourteen add-on modules with a V8 runtime, and starts that
 * runtime. Once postOnCreate has run, each module gets its onAppCreate hook with this application,
 * immediately followed by its module info. The module ids in the registrations and in the
 * KrollModuleInfo entries are the same strings, and the hooks run in the same order as the
 * registrations.
 */
package com.talrebex.haiercam;

import appcelerator.https.HttpsBootstrap;
import appcelerator.https.HttpsModule;

import ca.vallelix.ShortCutBootstrap;
import ca.vallelix.ShortCutModule;

import com.wellavia.media.TiMediaBootstrap;
import com.wellavia.media.TiMediaModule;
import com.dalvafen.EseeRadar.EseeRadarBootstrap;
import com.dalvafen.EseeRadar.EseeRadarModule;
import com.dalvafen.alarmpush.AlarmPushBootstrap;
import com.dalvafen.alarmpush.AlarmPushModule;
import com.dalvafen.compression.PhotoCompressionBootstrap;
import com.dalvafen.compression.PhotoCompressionModule;
import com.dalvafen.eseecloud.TiEseeCloudBootstrap;
import com.dalvafen.eseecloud.TiEseeCloudModule;
import com.dalvafen.eseedownload.DownLoadBootstrap;
import com.dalvafen.eseedownload.DownLoadModule;
import com.dalvafen.minimodem.MinimodemBootstrap;
import com.dalvafen.minimodem.MinimodemModule;
import com.dalvafen.permission.PermissionManagerBootstrap;
import com.dalvafen.permission.PermissionManagerModule;
import com.dalvafen.pickers.PickersBootstrap;
import com.dalvafen.pickers.PickersModule;
import com.dalvafen.tools.ToolsBootstrap;
import com.dalvafen.tools.ToolsModule;
import com.dalvafen.volumecontrol.VolumeControlBootstrap;
import com.dalvafen.volumecontrol.VolumeControlModule;
import com.dalvafen.wifi.WifiScanBootstrap;
import com.dalvafen.wifi.WifiScanModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

public final class Application extends TiApplication
{
  private static final String TAG = "Application";

  public void onCreate()
  {
    super.onCreate();
    
    // The inherited appInfo field is assigned before postAppInfo is called, so the metadata is
    // already in place at that step.
    appInfo = new AppInfo(this);
    postAppInfo();
    // Asset decryption is set up before the runtime is created, ahead of any script loading.
    KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
    
    V8Runtime v8Runtime = new V8Runtime();
    // Each call maps a module id to the bootstrap class that loads it. All fourteen are added
    // before KrollRuntime.init, so the runtime starts with every one of them in place. A new
    // module needs an entry here and a matching pair of calls below.
    v8Runtime.addExternalModule("com.dalvafen.EseeRadar", EseeRadarBootstrap.class);
    v8Runtime.addExternalModule("com.dalvafen.eseedownload", DownLoadBootstrap.class);
    v8Runtime.addExternalModule("com.dalvafen.eseecloud", TiEseeCloudBootstrap.class); //云存储相关module
    v8Runtime.addExternalModule("com.wellavia.media", TiMediaBootstrap.class);
    v8Runtime.addExternalModule("com.dalvafen.alarmpush", AlarmPushBootstrap.class); //推送消息
    v8Runtime.addExternalModule("com.dalvafen.wifi", WifiScanBootstrap.class); //WiFi
    v8Runtime.addExternalModule("com.dalvafen.minimodem", MinimodemBootstrap.class); //Minimodem
    v8Runtime.addExternalModule("appcelerator.https", HttpsBootstrap.class); //HTTPS
    v8Runtime.addExternalModule("com.dalvafen.volumecontrol", VolumeControlBootstrap.class); // VOLUME CONTROL
    v8Runtime.addExternalModule("ca.vallelix", ShortCutBootstrap.class); // 快捷方式
    v8Runtime.addExternalModule("com.dalvafen.pickers", PickersBootstrap.class);
    v8Runtime.addExternalModule("com.dalvafen.tools", ToolsBootstrap.class);
    v8Runtime.addExternalModule("com.dalvafen.permission", PermissionManagerBootstrap.class); // 权限
    v8Runtime.addExternalModule("com.dalvafen.compression", PhotoCompressionBootstrap.class); // 图片压缩

    // This comes after every addExternalModule call and before any onAppCreate hook below.
    KrollRuntime.init(this, v8Runtime);
    
    // Runs after the runtime is started and before any module's onAppCreate hook.
    postOnCreate();
    
    EseeRadarModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("EseeRadar", "com.dalvafen.EseeRadar", "da5efded-a6ba-42cb-92d4-353d34f83d71", "1.0.0", "EseeRadar", "Your Name", "Specify your license", "Copyright (c) 2015 by Your Company"));
    DownLoadModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("DownLoad", "com.dalvafen.eseedownload", "bf41441e-558e-41d8-a40f-0a2c6ffa4419", "1.0.0", "DownLoad", "Your Name", "Specify your license", "Copyright (c) 2017 by Your Company"));
    TiEseeCloudModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("TiEseeCloud", "com.dalvafen.eseecloud", "1e670fd2-2956-4f1b-bcd6-6c9ab6e9e0da", "1.0.0", "TiEseeCloud", "Your Name", "Specify your license", "Copyright (c) 2015 by Your Company"));
    TiMediaModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("tiMedia", "com.wellavia.media", "aa930dda-02d6-418e-9640-4221cb2eb3b1", "1.0.0", "tiMedia", "Your Name", "Specify your license", "Copyright (c) 2015 by Your Company"));
    AlarmPushModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("AlarmPush", "com.dalvafen.alarmpush", "b9bdbb97-dc20-4869-81d0-b6b0cf53cb95", "1.0.0", "AlarmPush", "Your Name", "Specify your license", "Copyright (c) 2017 by Your Company"));
    WifiScanModule.onAppCreate(this);
    // For this module and the next, the name and description are the full module id rather than a
    // short name.
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("com.dalvafen.wifi", "com.dalvafen.wifi", "1e0b6f8f-769f-4b39-9885-0b68a9b0225a", "1.0.0", "com.dalvafen.wifi", "Your Name", "Specify your license", "Copyright (c) 2016 by Your Company"));
    MinimodemModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("com.dalvafen.minimodem", "com.dalvafen.minimodem", "57ad9dc2-8fd6-4eb5-ab1b-c001ac5b4e40", "1.0.0", "com.dalvafen.minimodem", "Your Name", "Specify your license", "Copyright (c) 2016 by Your Company"));
    HttpsModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("Https", "appcelerator.https", "ff0705da-f9b4-4640-bc91-5bcff249f69b", "1.0.0", "Https", "Your Name", "Specify your license", "Copyright (c) 2016 by Your Company"));
    VolumeControlModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("VolumeControl", "com.dalvafen.volumecontrol", "267266ad-fe20-4136-ba41-9e65f1a2ec4d", "1.0.0", "VolumeControl", "Your Name", "Specify your license", "Copyright (c) 2016 by Your Company"));
    ShortCutModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("ShortCut", "ca.vallelix", "5aa0bac5-83d6-40b2-b03f-9a3a2a46033e", "1.0.0", "ShortCut", "Your Name", "Specify your license", "Copyright (c) 2016 by Your Company"));
    PickersModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("Pickers", "com.dalvafen.pickers", "219851d5-0d51-42d7-bd52-0382908fd54c", "1.0.0", "Pickers", "Your Name", "Specify your license", "Copyright (c) 2017 by Your Company"));
    ToolsModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("Tools", "com.dalvafen.tools", "d2d833aa-7814-4e8e-8f90-e6594052ff0d", "1.0.0", "Tools", "Your Name", "Specify your license", "Copyright (c) 2017 by Your Company"));
    PermissionManagerModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("PermissionManager", "com.dalvafen.permission", "f94f4e07-e361-4abe-8796-453914349add", "1.0.0", "PermissionManager", "Your Name", "Specify your license", "Copyright (c) 2017 by Your Company"));
    PhotoCompressionModule.onAppCreate(this);
    KrollModule.addCustomModuleInfo(new KrollModuleInfo("PhotoCompression", "com.dalvafen.compression", "de90893c-03f4-4183-ae7a-a3403a6d0067", "1.0.0", "PhotoCompression", "Your Name", "Specify your license", "Copyright (c) 2017 by Your Company"));
  }
  
  /**
   * The body is empty, so no custom-module check is done here against the root activity.
   */
  public void verifyCustomModules(TiRootActivity rootActivity) {}
}
