package com.talrebex.haiercam;

import com.dalvafen.tools.ToolsModule;

import java.util.HashMap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric creates the Application from the manifest, then this starts the
 * launcher activity, prints the registered modules and does the host's part once, as a script would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// setup() runs the launcher through create, start and resume.
		Robolectric.buildActivity(Activity.class).setup();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfoList()) {
			System.out.println("module " + info.getId());
		}
		HashMap<String, Object> dict = new HashMap<>();
		dict.put("DNS", "localhost");
		// This is only printed, never asserted, so any result passes this run.
		System.out.println("Tools.Change_DNS_to_IP({DNS: \"localhost\"}) = " + new ToolsModule().Change_DNS_to_IP(dict));
	}
}
