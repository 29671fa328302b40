// Stand-in for Titanium's TiJSService, a service that runs a script: there is no script engine here,
// so it only keeps the script's path.
package ti.modules.titanium.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TiJSService extends Service
{
	protected final String url;

	public TiJSService(String url)
	{
		this.url = url;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
