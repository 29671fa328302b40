/*
 * Titanium module giving JavaScript Android runtime-permission helpers. It reports whether the
 * system is Android 6.0 or later, asks the user for permissions listed in a JSON string, checks
 * whether the first of them would show a rationale, and opens a settings screen for this app.
 * requestPermissions stores the parsed names in the permissions field and showRequsetRationale
 * reads that field, so a request must have parsed at least once before showRequsetRationale is
 * called. getWhichPhone picks a manufacturer-specific permission screen from Build.MANUFACTURER
 * and otherwise falls back to the app-details page. The example method and property only log or
 * return fixed strings.
 */
package com.dalvafen.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.List;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.json.JSONArray;
import org.json.JSONObject;

@Kroll.module(name="PermissionManager", id="com.dalvafen.permission")
public class PermissionManagerModule extends KrollModule {
    // Standard Debugging variables
    private static final String LCAT = "PermissionManagerModule";
    private static final boolean DBG = TiConfig.LOGD;
    /**
     * Joined with the package name, this prefix forms the package: URI that the app-details
     * settings screen expects.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    /**
     * The same code is used to register the Titanium callback and to start the request, so the
     * request's result is routed to that callback.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Holds the permission names from the latest requestPermissions call whose JSON reached the
     * permissions array; it stays null until such a call.
     */
    private String[] permissions;

    public static void onAppCreate(TiApplication app) {
        // Only logs; no setup happens at application creation.
        Log.d(LCAT, "inside onAppCreate");
    }

    /**
     * 判断当前系统是否是6.0以上
     * @return  如果低于6.0系统返回 0;大于或等于6.0返回 1;
     */
    @Kroll.method
    public int getSDKVersionNumber(){
        int sdkValue = 0;
        // Android 6.0 is API level 23 (VERSION_CODES.M). For example, API 22 takes the first
        // branch and returns 0, while API 23 or later takes the second and returns 1.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            Log.d("Avery","低于6.0系统以下");
            sdkValue = 0;
        }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Log.d("Avery","大于或等于6.0");
            sdkValue = 1;
        }else {
            sdkValue = -1;
        }
        return  sdkValue;
    }
    /**
     * 获取申请权限弹窗
     * @param JSstr
     * @param callback
     */
    @Kroll.method
    public void requestPermissions(String JSstr, @Kroll.argument(optional=true) KrollFunction callback){
        // The input must be a JSON object whose permissions key holds an array of permission
        // names. For example {"permissions":["android.permission.CAMERA"]} yields a one-element
        // array. Any parse error is printed and swallowed.
        try {
            Log.i("Avery", " JSstr " + JSstr);
            JSONObject obj = new JSONObject(JSstr);
            Log.i("Avery", "obj " + obj);
            JSONArray jsArray = obj.getJSONArray("permissions");
            Log.i("Avery", "jsArray.length() = " + jsArray.length());
            // The array is sized from the JSON array and filled in order, so index i holds the
            // i-th JSON entry.
            permissions = new String[jsArray.length()];
            Log.i("Avery", "permissions " + permissions);
            for (int i = 0; i < jsArray.length(); i++){
                permissions[i] = jsArray.getString(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails before the array is assigned, permissions keeps its earlier value; if
        // no earlier call succeeded, there is nothing to ask for.
        if (permissions == null) {
            return;
        }
        Log.i("Avery", "permissions 数组长度 ----- " + permissions.length);
        // The request is made on whichever activity Titanium reports as current at the moment of
        // the call.
        Activity activity = TiApplication.getInstance().getCurrentActivity();
        // The callback is registered under REQUEST_CODE before the request starts so that
        // TiBaseActivity can pass the result to it. The callback argument is optional and may be
        // absent.
        TiBaseActivity.registerPermissionRequestCallback(REQUEST_CODE, callback, getKrollObject());
        // Activity.requestPermissions is an API 23 method, the level that getSDKVersionNumber
        // reports as 1.
        activity.requestPermissions(permissions, REQUEST_CODE);
        Log.i("Avery", "ActivityCompat.requestStoragePermissions end");
    }
    /**
     * 只检查第一个权限：
     * 用户拒绝了权限（返回 0 ），
     * 勾选了不在提示（返回 1），
     * 没有权限（返回 -1）
     * @return
     */
    @Kroll.method
    public int showRequsetRationale(){
        // -1 is returned only when the stored list is empty; otherwise the result depends solely
        // on permissions[0].
        int showDialogTips = -1;
        int index = 0;
        //用户是否选择了拒绝并且不再提示 申请使用权限对话框
        if(index < permissions.length)
        {
            // The rationale check is true after an earlier denial without "don't ask again", which
            // gives 0. False gives 1, and false is also returned for a permission that was never
            // requested or is already granted.
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permissions[index]);
            if (shouldShowRequestPermissionRationale) {
                    Log.i("Avery", "数列第" + index + "用户点击了拒绝");
                    showDialogTips = 0;
            } else {
                    Log.i("Avery", "数列第" + index + "用户点击了拒绝并不再提示");
                    showDialogTips = 1;
            }
        } else {
            Log.i("Avery", "---------showRequsetRationale-------");
        }
        return showDialogTips;
    }
    /**
     * 系统权限管理页面
     */
    @Kroll.method
    public void startAppSetting() {
        Intent intent = new Intent (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system app-details screen for this app, where the user can change its
        // permissions.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getActivity().getPackageName())); //设置URI
        getActivity().startActivity(intent);
    }

    /**
     *判断手机是哪一家的，
     * 然后去返回相应的方法
     */
    @Kroll.method
    public void getWhichPhone(){
        // Manufacturer names are compared exactly and case-sensitively, so a value that differs
        // only in letter case falls through to the generic app-details page.
        String phoneMark = android.os.Build.MANUFACTURER;// 手机品牌
        Log.i("Avery", Build.MODEL +"-------" + Build.MANUFACTURER);
        if ("HUAWEI".equals(phoneMark)){
            goHuaWeiMainager();
        } else if ("vivo".equals(phoneMark)){
            goVivoMainager();
        } else if ("OPPO".equals(phoneMark)){
            goOppoMainager();
        } else if ("Coolpad".equals(phoneMark)){
            goCoolpadMainager();
        } else if ("Meizu".equals(phoneMark)){
            goMeizuMainager();
        } else if ("Xiaomi".equals(phoneMark)){
            goXiaomiMainager();
        } else if ("samsung".equals(phoneMark)){
            goSamsungMainager();
        }else{
            // Any manufacturer not listed opens this app's standard app-details settings page.
            goIntentSetting();
        }
    }

    /**
     * 跳转到华为管理页面
     */
    private void goHuaWeiMainager(){
        Log.d("Avery","goHuaWeiMainager()....");
        // The screen that opens depends on the exception. A SecurityException tries a second
        // component, ActivityNotFoundException tries a settings component, and any other exception
        // only logs. An exception thrown inside one catch block is not handled by the later
        // catches and propagates to the caller.
        try{
            Log.d("Avery","进入指定app悬浮窗管理页面失败，自动进入所有app悬浮窗管理页面");
            Intent intent = new Intent("");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager","com.huawei.permissionmanager.ui.SingleAppAcitivity");
            intent.setComponent(comp);
            getActivity().startActivity(intent);
        }catch(SecurityException e){
            Intent intent = new Intent("");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huauwei.systemmanager","com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            getActivity().startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Intent intent = new Intent("");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.Android.settings","com.android.settings.permission.TabItem");
            intent.setComponent(comp);
            getActivity().startActivity(intent);
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.d("xxx","进入设置页面失败，请手动设置");
        }
    }

    /**
     * vivo暂不跳转，只打印日志
     */

    private void goVivoMainager(){
        Log.d("Avery","goVivoMainager()....");
    }
    /**
     * 跳转到欧普勒页面
     */
    private void goOppoMainager(){
        Log.d("Avery","goOppoMainager()....");
        // Starts the named package's launcher activity through doStartApplicationWithPackageName;
        // nothing opens if that package is not installed.
        doStartApplicationWithPackageName("com.coloros.safecenter");
    }
    /**
     * 跳转到酷派页面
     */

    private void goCoolpadMainager(){
        Log.d("Avery","goCoolpadMainager()....");
        // Uses the same launcher-activity path as goOppoMainager, with a different package name.
        doStartApplicationWithPackageName("com.yulong.android.security:remote");
    }

    /**
     * 需要跳转到指定的包名
     */
    private void doStartApplicationWithPackageName(String packagename) {
        Log.d("Avery","doStartApplicationWithPackageName(String).....");
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            // Flags 0 asks for basic package info only. A missing package throws
            // NameNotFoundException, which leaves packageinfo null, so the method returns without
            // opening anything.
            packageinfo = getActivity().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Restricting the launcher query to this package makes queryIntentActivities return only
        // that package's launcher activities.
        resolveIntent.setPackage(packageinfo.packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> infoList = getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);
        Log.i("MainActivity","infoList" + infoList.size());
        for (int i = 0; i < infoList.size(); i++) {
            Log.i("MainActivity",infoList.get(i).activityInfo.packageName
                    + infoList.get(i).activityInfo.name);
        }
        // 没有launcher的Activity时不跳转
        ResolveInfo resolveinfo = infoList.isEmpty() ? null : infoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的launcher的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            try {
                // If starting the launcher activity fails, this app's app-details page opens
                // instead. A failure there is not caught here and reaches the caller.
                getActivity().startActivity(intent);
            } catch (Exception e) {  //抛出异常就直接打开设置页面
                goIntentSetting();
                e.printStackTrace();
            }
        }
    }
    /**
     * 跳转到魅族页面
     */
    private void goMeizuMainager(){
        Log.d("Avery","goMeizuMainager()....");
        // The action is started with this app's package name as the packageName extra. Nothing is
        // caught, so if no activity handles the action, startActivity throws to the caller.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", getActivity().getPackageName());
        getActivity().startActivity(intent);
    }
    /**
     * 跳转到小米页面
     */
    private void goXiaomiMainager(){
        Log.d("Avery","goXiaomiMainager()....");
        try {
            // Any exception from starting this permission editor, for example when no such
            // activity exists, falls back to the app-details settings page.
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            getActivity().startActivity(localIntent);
        } catch (Exception e) {
            //抛出异常就直接打开设置页面
            goIntentSetting();
        }
    }
    /**
     * 跳转到三星页面
     */
    private void goSamsungMainager(){
        Log.d("Avery","goSamsungMainager()....");
        // Goes straight to the same app-details page used for unlisted manufacturers.
        goIntentSetting();
    }

    /**
     * 打开本应用的详情设置页面
     */
    private  void goIntentSetting() {
        Log.d("Avery","goIntentSetting()....");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds the same package: URI that startAppSetting builds by string
        // concatenation.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        getActivity().startActivity(intent);
    }

    // Methods
    @Kroll.method
    public String example()
    {
        Log.d(LCAT, "example called");
        return "hello world";
    }
    
    // Properties
    @Kroll.getProperty @Kroll.method
    public String getExampleProp()
    {
        // The property can also be called as a method. The getter returns a constant and the
        // setter only logs, storing nothing.
        Log.d(LCAT, "get example property");
        return "hello world";
    }
    
    @Kroll.setProperty @Kroll.method
    public void setExampleProp(String value) {
        Log.d(LCAT, "set example property: " + value);
    }
}
