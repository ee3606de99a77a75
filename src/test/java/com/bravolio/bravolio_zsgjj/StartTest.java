/*
 * Launches the app from its launcher activity under Robolectric with native graphics, which
 * App.screenshot uses to capture images. The first test checks the version text on the splash
 * screen, then expects the login screen with bank, withdrawal-type and ad data loaded into
 * GlobalData. The second test marks every network disconnected before launch and expects a dialog
 * asking the user to check the connection.
 */
package com.bravolio.bravolio_zsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher's splash shows the version, loads the config and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashShowsVersionLoadsConfigAndOpensLogin() throws Exception {
		Activity splash = App.launch();
		assertTrue(splash instanceof SplashActivity);
		assertEquals("版本号：1.0", ((EditText) splash.findViewById(R.id.verText)).getText().toString());
		App.screenshot(splash, "start-splash");

		Activity login = App.next(splash);
		assertTrue(login instanceof LoginActivity);
		assertFalse(GlobalData.configBean.rzyh.isEmpty());
		assertFalse(GlobalData.configBean.tqsx.isEmpty());
		assertTrue(GlobalData.g_jsonArray_ads.length() > 0);
		App.screenshot(login, "start-login");
	}

	@Test
	public void withoutNetworkTheSplashAsksToCheckIt() throws Exception {
		App.startServer();
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each network info that ConnectivityManager reports is replaced by a disconnected one of
		// the same type. This happens before launch, so the splash sees no network from its start.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		App.launch();
		// The wait is for any dialog to appear, and the message is then read from the latest alert
		// dialog.
		App.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("请检查你的网络连接?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
