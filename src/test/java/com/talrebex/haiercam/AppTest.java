/*
 * Checks how the app is wired as a whole. After the launcher activity is set up, it compares the
 * ids of the registered custom modules against a fixed list and checks that the launcher is the
 * framework's current activity. A second test lays out the views of four ExampleProxy classes to
 * show which layout each takes from its "layout" property. A third uses reflection to check that
 * eight module and proxy classes carry the Kroll annotations that scripts depend on, and
 * registeredIds reads the framework's list of registered custom modules.
 */
package com.talrebex.haiercam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Insertion order is kept, but assertEquals on two sets compares contents only. So
	 * registration order is never checked, and a module registered twice shows up once.
	 */
	private static Set<String> registeredIds() {
		Set<String> ids = new LinkedHashSet<>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfoList()) {
			ids.add(info.getId());
		}
		return ids;
	}

	@Test
	public void startRegistersTheFourteenModulesAndTracksTheLauncher() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Set<String> ids = registeredIds();
		assertEquals(new LinkedHashSet<>(Arrays.asList("com.dalvafen.EseeRadar", "com.dalvafen.eseedownload",
				"com.dalvafen.eseecloud", "com.wellavia.media", "com.dalvafen.alarmpush", "com.dalvafen.wifi",
				"com.dalvafen.minimodem", "appcelerator.https", "com.dalvafen.volumecontrol", "ca.vallelix",
				"com.dalvafen.pickers", "com.dalvafen.tools", "com.dalvafen.permission", "com.dalvafen.compression")), ids);
		// Once the launcher has been set up, both lookups are expected to return the launcher
		// itself.
		assertSame(activity, TiApplication.getAppCurrentActivity());
		assertSame(activity, TiApplication.getAppRootOrCurrentActivity());
	}

	@Test
	public void exampleProxiesFollowTheirLayoutProperty() {
		Robolectric.buildActivity(Activity.class).setup();
		TiViewProxy[] proxies = { new com.dalvafen.alarmpush.ExampleProxy(), new com.dalvafen.pickers.ExampleProxy(),
				new com.dalvafen.compression.ExampleProxy(), new com.dalvafen.permission.ExampleProxy() };
		// null means the creation dict has no layout key at all; the expectations below show it
		// behaves like "composite".
		String[] layouts = { "horizontal", "vertical", null, "composite" };
		// Expected left and top of the second 10×20 child in a 100×100 box. Horizontal puts it
		// right of the first child at (10, 0), vertical puts it below at (0, 20), and the other
		// two stack both children at the origin (0, 0).
		int[][] secondChild = { { 10, 0 }, { 0, 20 }, { 0, 0 }, { 0, 0 } };
		for (int i = 0; i < proxies.length; i++) {
			KrollDict options = new KrollDict();
			if (layouts[i] != null) {
				options.put("layout", layouts[i]);
			}
			// The creation dict is handled before getOrCreateView, so the view is built with the
			// layout the dict names.
			proxies[i].handleCreationDict(options);
			TiCompositeLayout layout = (TiCompositeLayout) proxies[i].getOrCreateView().getNativeView();
			View first = new View(layout.getContext()), second = new View(layout.getContext());
			TiCompositeLayout.LayoutParams size = new TiCompositeLayout.LayoutParams();
			size.width = 10;
			size.height = 20;
			layout.addView(first, size);
			layout.addView(second, size);
			// Measuring and laying out with exact 100-pixel specs gives the children real
			// positions; before layout(), getLeft and getTop would still read 0 in every case.
			layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
			layout.layout(0, 0, 100, 100);
			// String.valueOf turns the null layout into "null" for the failure message.
			assertEquals(String.valueOf(layouts[i]), secondChild[i][0], second.getLeft());
			assertEquals(String.valueOf(layouts[i]), secondChild[i][1], second.getTop());
		}
	}

	@Test
	public void theEightLateClassesCarryTheirScriptBindings() throws Exception {
		Set<String> ids = registeredIds();
		// Each pair is a proxy class followed by the module that its @Kroll.proxy names as
		// creatableInModule.
		Class<?>[][] proxies = { { com.dalvafen.eseecloud.VideoViewProxy.class, com.dalvafen.eseecloud.TiEseeCloudModule.class },
				{ com.dalvafen.eseecloud.VrTimeBarProxy.class, com.dalvafen.eseecloud.TiEseeCloudModule.class },
				{ com.wellavia.media.NomalViewProxy.class, com.wellavia.media.TiMediaModule.class },
				{ com.dalvafen.EseeRadar.RadarProxy.class, com.dalvafen.EseeRadar.EseeRadarModule.class },
				{ com.dalvafen.compression.ExampleProxy.class, com.dalvafen.compression.PhotoCompressionModule.class } };
		for (Class<?>[] proxy : proxies) {
			assertSame(proxy[1], proxy[0].getAnnotation(Kroll.proxy.class).creatableInModule());
		}
		for (Class<?> module : new Class<?>[] { com.wellavia.media.TiMediaModule.class,
				com.dalvafen.eseedownload.DownLoadModule.class, com.dalvafen.compression.PhotoCompressionModule.class }) {
			assertTrue(module.getName(), ids.contains(module.getAnnotation(Kroll.module.class).id()));
			// getMethod throws NoSuchMethodException when a module has no public
			// onAppCreate(TiApplication), and that fails the test through its throws clause.
			assertTrue(module.getMethod("onAppCreate", TiApplication.class).isAnnotationPresent(Kroll.onAppCreate.class));
		}
		// Each row is a class followed by the method names it must expose as @Kroll.method.
		// getMethods includes inherited public methods, and extra bound methods are allowed
		// because only containsAll is checked.
		Object[][] calls = { { com.wellavia.media.TiMediaModule.class, "showImageVideo", "requestDelDatas", "transFiles", "example" },
				{ com.dalvafen.eseedownload.DownLoadModule.class, "downInfo", "registerCallback", "start", "stop", "pause" },
				{ com.dalvafen.compression.PhotoCompressionModule.class, "compressImageFromFile" },
				{ com.dalvafen.eseecloud.VideoViewProxy.class, "openCamInWin", "closeCamInWin", "startTalking", "endTalking",
						"startPtz", "stopPtz", "searchRecord", "playRecordInWin", "screenShot", "switchPanoramaMode", "getMode" },
				{ com.dalvafen.eseecloud.VrTimeBarProxy.class, "reset", "setRecordDate", "drawExistRecordPart" },
				{ com.wellavia.media.NomalViewProxy.class, "setImgPath", "printMessage" },
				{ com.dalvafen.EseeRadar.RadarProxy.class, "start", "stop" },
				{ com.dalvafen.compression.ExampleProxy.class, "printMessage", "getMessage", "setMessage" } };
		for (Object[] names : calls) {
			Set<String> bound = new LinkedHashSet<>();
			for (Method method : ((Class<?>) names[0]).getMethods()) {
				if (method.isAnnotationPresent(Kroll.method.class)) {
					bound.add(method.getName());
				}
			}
			assertTrue(names[0] + " " + bound, bound.containsAll(Arrays.asList(names).subList(1, names.length)));
		}
	}
}
