package com.bravolio.bravolio_zsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2–J6 and J27: the sign-in screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void memberLogsInToTheHomeScreen() throws Exception {
		Activity home = App.login(App.ACCOUNT, App.PASSWORD);
		assertTrue(home instanceof IndexActivity);
		assertEquals(5, ((GridView) home.findViewById(R.id.gridview_gjj)).getAdapter().getCount());
		assertEquals(5, ((GridView) home.findViewById(R.id.gridview_loan)).getAdapter().getCount());
		App.waitUntil(() -> GlobalData.g_jsonobject_userInfo != null);
	}
}
