// Stand-in for the framework maker's own HTTPS module, with what Application calls.
package appcelerator.https;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

public class HttpsModule extends KrollModule
{
	public static void onAppCreate(TiApplication app)
	{
		Log.d("HttpsModule", "inside onAppCreate");
	}
}
