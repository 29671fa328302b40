/*
 * Kroll module that lets scripts look up the address for a host name, plus example members that
 * only log and return "hello world". Change_DNS_to_IP resolves the "DNS" entry of the given map
 * and returns the address as a string.
 */
package com.dalvafen.tools;

import java.net.InetAddress;
import java.util.HashMap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
public class ToolsModule extends KrollModule
{

	// Standard Debugging variables
	private static final String LCAT = "ToolsModule";
	private static final boolean DBG = TiConfig.LOGD;

	public ToolsModule()
	{
		super();
	}

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		Log.d(LCAT, "inside onAppCreate");
	}

	@Kroll.method
	public String example() {
		Log.d(LCAT, "example called");
		return "hello world";
	}

	@Kroll.getProperty
	public String getExampleProp()
	{
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	@Kroll.setProperty
	public void setExampleProp(String value)
	{
		Log.d(LCAT, "set example property: " + value);
	}

	@Kroll.method
	public String Change_DNS_to_IP(HashMap hashMap){

		String result = null;

		if(hashMap.containsKey("DNS")){

			try {
				String domainName = (String)hashMap.get("DNS");
				// The lookup blocks the calling thread until the resolver answers.
				InetAddress inetAddress = InetAddress.getByName (domainName);  // 传入域名，返回 IP 地址
				result = inetAddress.getHostAddress ();

			} catch (Exception e) {
				e.printStackTrace ();
			}
		}
		return result ;
	}
}
