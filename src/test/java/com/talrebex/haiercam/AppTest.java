package com.talrebex.haiercam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void startRegistersTheFourteenModulesAndTracksTheLauncher() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Set<String> ids = new LinkedHashSet<>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfoList()) {
			ids.add(info.getId());
		}
		assertEquals(new LinkedHashSet<>(Arrays.asList("com.dalvafen.EseeRadar", "com.dalvafen.eseedownload",
				"com.dalvafen.eseecloud", "com.wellavia.media", "com.dalvafen.alarmpush", "com.dalvafen.wifi",
				"com.dalvafen.minimodem", "appcelerator.https", "com.dalvafen.volumecontrol", "ca.vallelix",
				"com.dalvafen.pickers", "com.dalvafen.tools", "com.dalvafen.permission", "com.dalvafen.compression")), ids);
		assertSame(activity, TiApplication.getAppCurrentActivity());
		assertSame(activity, TiApplication.getAppRootOrCurrentActivity());
	}

	@Test
	public void exampleProxiesFollowTheirLayoutProperty() {
		Robolectric.buildActivity(Activity.class).setup();
		TiViewProxy[] proxies = { new com.dalvafen.alarmpush.ExampleProxy(), new com.dalvafen.pickers.ExampleProxy(),
				new com.dalvafen.compression.ExampleProxy(), new com.dalvafen.permission.ExampleProxy() };
		String[] layouts = { "horizontal", "vertical", null, "composite" };
		int[][] secondChild = { { 10, 0 }, { 0, 20 }, { 0, 0 }, { 0, 0 } };
		for (int i = 0; i < proxies.length; i++) {
			KrollDict options = new KrollDict();
			if (layouts[i] != null) {
				options.put("layout", layouts[i]);
			}
			proxies[i].handleCreationDict(options);
			TiCompositeLayout layout = (TiCompositeLayout) proxies[i].getOrCreateView().getNativeView();
			View first = new View(layout.getContext()), second = new View(layout.getContext());
			TiCompositeLayout.LayoutParams size = new TiCompositeLayout.LayoutParams();
			size.width = 10;
			size.height = 20;
			layout.addView(first, size);
			layout.addView(second, size);
			layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
			layout.layout(0, 0, 100, 100);
			assertEquals(String.valueOf(layouts[i]), secondChild[i][0], second.getLeft());
			assertEquals(String.valueOf(layouts[i]), secondChild[i][1], second.getTop());
		}
	}
}
