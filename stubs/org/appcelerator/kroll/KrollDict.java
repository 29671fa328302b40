// Stand-in for Titanium's KrollDict: the map a script passes to a proxy.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object>
{
	public int getInt(String key)
	{
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
	}

	public String getString(String key)
	{
		Object value = get(key);
		return value == null ? null : value.toString();
	}
}
