// Stand-in for Titanium's TiApplication: the host's Application, which tracks the current activity.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

public class TiApplication extends Application implements Application.ActivityLifecycleCallbacks
{
	private static TiApplication instance;
	protected ITiAppInfo appInfo;
	private Activity currentActivity;
	private Activity rootActivity;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
	}

	public static TiApplication getInstance()
	{
		return instance;
	}

	public static Activity getAppCurrentActivity()
	{
		return instance == null ? null : instance.getCurrentActivity();
	}

	public static Activity getAppRootOrCurrentActivity()
	{
		if (instance == null) {
			return null;
		}
		return instance.rootActivity != null ? instance.rootActivity : instance.currentActivity;
	}

	public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public static boolean isUIThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** The host has no analytics or property store here to publish the app info to. */
	public void postAppInfo()
	{
	}

	/** The host has nothing more to start once the runtime exists. */
	public void postOnCreate()
	{
	}

	/**
	 * This is empty here, whereas Titanium's version checks the app's declared native modules and
	 * reports any that are missing.
	 */
	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		if (activity instanceof TiRootActivity) {
			rootActivity = activity;
		}
		currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		currentActivity = activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
		if (activity == rootActivity) {
			rootActivity = null;
		}
		if (activity == currentActivity) {
			currentActivity = rootActivity;
		}
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}
}
