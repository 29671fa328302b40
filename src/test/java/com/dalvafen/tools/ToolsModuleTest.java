package com.dalvafen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {
	@Test
	public void changeDnsToIpResolvesTheNameAndNeedsTheKey() {
		HashMap<String, Object> dict = new HashMap<>();
		dict.put("DNS", "localhost");
		// "localhost" resolves to 127.0.0.1. A dict without "DNS" gives null.
		assertEquals("127.0.0.1", new ToolsModule().Change_DNS_to_IP(dict));
		assertNull(new ToolsModule().Change_DNS_to_IP(new HashMap()));
	}
}
