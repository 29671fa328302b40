// Stand-in for Titanium's TiRootActivity: the app's first screen, which asks the application to
// verify its custom modules.
package org.appcelerator.titanium;

import android.os.Bundle;

public class TiRootActivity extends TiBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((TiApplication) getApplication()).verifyCustomModules(this);
	}
}
