// Stand-in for Titanium's ITiAppInfo: the app's metadata as the host reads it.
package org.appcelerator.titanium;

public interface ITiAppInfo
{
}
