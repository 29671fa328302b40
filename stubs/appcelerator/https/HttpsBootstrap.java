// Stand-in for the framework maker's own HTTPS module's bootstrap class.
package appcelerator.https;

import org.appcelerator.kroll.KrollExternalModule;

public class HttpsBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
