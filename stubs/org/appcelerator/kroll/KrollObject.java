// Stand-in for Titanium's KrollObject: the script-side object a callback is called on.
package org.appcelerator.kroll;

public class KrollObject
{
}
