/*
 * Opens screens by explicit intent and checks where their clicks lead. Most checks read the
 * started intent from the shadow's queue without launching it, and App.start launches a screen
 * only when its content or result matters. open starts the server through App.startServer before
 * each screen. Tests that need a session log in first or call App.loginScreen. signIn takes a
 * login intent through typing the credentials to the intent the login screen starts next. The
 * password tests change ZHAO's password and set it back to App.PASSWORD in a finally block.
 */
package com.bravolio.bravolio_zsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the code starts, opened by explicit intent as Android can. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	static final String ZHAO = "440103198506150034"; // 赵强

	static Activity open(Class<? extends Activity> cls) throws Exception {
		// The server is started before the screen, so requests the screen makes on opening get
		// replies.
		App.startServer();
		return App.start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits for the intent that {@code from} starts, without starting it. */
	static Intent started(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the assignment inside the
		// condition keeps the polled intent rather than losing it.
		App.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static String target(Intent intent) {
		// Keeps only the text after the last dot of the short class name. For example,
		// ".comprehensivebusiness.ToolsActivity" becomes "ToolsActivity".
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	/** Logs in on the login screen the intent opens, and gives the intent it then starts. */
	static Intent signIn(Intent login, String account) throws Exception {
		Activity screen = App.start(login);
		App.type(screen, R.id.login_et_account, account);
		App.type(screen, R.id.login_et_password, App.PASSWORD);
		App.click(screen, R.id.login_btn_signin);
		// The intent the login screen starts after signing in shows where the original click was
		// meant to go.
		return started(screen);
	}

	/** Submits the password change and waits for its toast. */
	static String modify(Activity screen, String old, String pwd, String repeat) throws Exception {
		// Clears any toast from an earlier attempt, so a null result means this attempt showed
		// none.
		ShadowToast.reset();
		App.type(screen, R.id.et_modifypassword_oldpwd, old);
		App.type(screen, R.id.et_modifypassword_newpwd, pwd);
		App.type(screen, R.id.et_modifypassword_newpwdrepeat, repeat);
		App.click(screen, R.id.btn_modifypassword_submit);
		// A toast is awaited only when the new password differs from the old and matches its
		// repeat. In the other cases the screen sets a field error, and the result stays null
		// after the reset.
		if (!pwd.equals(old) && pwd.equals(repeat)) {
			App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newMainTilesOpenTheirTargets() throws Exception {
		App.loginScreen();
		Activity home = open(NewMainActivity.class);
		App.click(home, R.id.iv_main_pic_bmfw);
		assertEquals("ToolsActivity", target(started(home)));
		App.click(home, R.id.iv_main_pic_ywzn);
		Intent web = started(home);
		assertEquals("WebActivity", target(web));
		// Each information tile opens WebActivity, and its weburl extra ends with the tile's page
		// path.
		assertTrue(web.getStringExtra("weburl").endsWith("/zsgjj/page/ywzn.html"));
		App.click(home, R.id.iv_main_pic_hzyh);
		assertTrue(started(home).getStringExtra("weburl").endsWith("/zsgjj/page/ywwd.html"));
		App.click(home, R.id.iv_main_pic_aboutus);
		// The about-us tile is launched for real, so its return button can be shown to finish it.
		Activity guide = App.start(started(home));
		assertTrue(guide instanceof GuideActivity);
		App.click(guide, R.id.btn_businessguide_return);
		assertTrue(guide.isFinishing());

		// 未登录：两格都先进登录页，登录后去各自的界面
		App.click(home, R.id.iv_main_pic_zhcx);
		// Both tiles are clicked before either intent is followed. Each one opens the login
		// screen, and signing in from each intent leads to that tile's own screen.
		Intent account = started(home);
		App.click(home, R.id.iv_main_pic_dksqcx);
		Intent loan = started(home);
		assertEquals("LoginActivity", target(account));
		assertEquals("PersonAccountActivity", target(signIn(account, App.ACCOUNT)));
		assertEquals("LoanQueryActivity", target(signIn(loan, App.ACCOUNT)));
	}

	@Test
	public void toolsCellsOpenWebPages() throws Exception {
		App.loginScreen();
		Activity tools = open(ToolsActivity.class);
		GridView grid = (GridView) tools.findViewById(R.id.gridview_tools);
		// Pages are listed in grid order. The second and third carry query parameters that the URL
		// must keep.
		String[] pages = {"dkjsq.html", "sfrz.html?app_id=0501&app_key=0501", "zhjh.html?app_id=0501&app_key=0501", "mmzh.html"};
		String[] titles = {"贷款计算器", "身份认证", "账户激活", "密码找回"};
		assertEquals(pages.length, grid.getAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent web = started(tools);
			assertEquals("WebActivity", target(web));
			assertTrue(web.getStringExtra("weburl").endsWith("/zsgjj/page/" + pages[i]));
			assertEquals(titles[i], web.getStringExtra("title"));
		}
		// Clicking position 1 again and launching WebActivity shows that the loaded URL adds a
		// channel and a dt parameter to the weburl extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		WebView page = (WebView) App.start(started(tools)).findViewById(R.id.wv_main);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("sfrz.html?app_id=0501&app_key=0501&channel=app&dt="));
	}

	@Test
	public void tabbedMainShowsFourTabsAndSignsInToHome() throws Exception {
		App.loginScreen();
		TabActivity main = (TabActivity) open(MainActivity.class);
		// Robolectric keeps the tabs in its shadow of the TabHost and starts no tab content
		TabHost host = main.getTabHost();
		String[] titles = {"资讯", "查询", "工具", "指南"};
		String[] screens = {"NewMainActivity", "IndexActivity", "ToolsActivity", "GuideActivity"};
		for (int i = 0; i < 4; i++) {
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(host).getSpecByTag(titles[i]));
			assertEquals(titles[i], ((TextView) tab.getIndicatorAsView()).getText().toString());
			assertEquals(screens[i], target(tab.getContentAsIntent()));
		}
		// The query tab is current at start, and launching its content intent gives IndexActivity.
		assertEquals(1, host.getCurrentTab());
		assertTrue(App.start(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent()) instanceof IndexActivity);
		host.setCurrentTab(2);
		// Switching to tab 2 puts that tab's title into the centre title view.
		assertEquals("工具", ((TextView) main.findViewById(R.id.example_center)).getText().toString());

		App.click(main, R.id.example_right);
		Intent login = started(main);
		// The right button opens login with no clsname extra, and signing in then lands on the
		// home IndexActivity.
		assertNull(login.getStringExtra("clsname"));
		assertTrue(App.start(signIn(login, App.ACCOUNT)) instanceof IndexActivity);
	}

	@Test
	public void serviceSetChangesThePasswordOnTheServer() throws Exception {
		// Logging in first gives ServiceSetActivity the session its password change needs.
		App.login(ZHAO, App.PASSWORD);
		Activity set = open(ServiceSetActivity.class);
		App.click(set, R.id.tr_serviceset_modifypassword);
		Activity modify = App.next(set);
		assertEquals("修改成功", modify(modify, App.PASSWORD, "654321", "654321"));
		// After a successful change the modify screen finishes on its own.
		assertTrue(modify.isFinishing());

		try { // 新密码能登录；再改回原密码
			assertTrue(App.login(ZHAO, "654321") instanceof IndexActivity);
		} finally {
			// A fresh ModifyPasswordActivity sets the password back even if the new-password login
			// failed.
			assertEquals("修改成功", modify(open(ModifyPasswordActivity.class), "654321", App.PASSWORD, App.PASSWORD));
		}
	}

	@Test
	public void modifyPasswordRefusesWrongOldAndSameOrMismatchedNew() throws Exception {
		App.login(ZHAO, App.PASSWORD);
		Activity modify = open(ModifyPasswordActivity.class);
		// A wrong old password is refused by the server's toast, and the screen stays open.
		assertEquals("原登录用户不正确！", modify(modify, "999999", "654321", "654321"));
		assertFalse(modify.isFinishing());
		// With the new password equal to the old, modify() does not wait for a toast, and the
		// refusal appears as a field error.
		modify(modify, App.PASSWORD, App.PASSWORD, App.PASSWORD);
		assertEquals("新密码和原来密码一致", ((EditText) modify.findViewById(R.id.et_modifypassword_newpwd)).getError().toString());
		modify(modify, App.PASSWORD, "654321", "654322");
		assertEquals("两次输入的密码不对", ((EditText) modify.findViewById(R.id.et_modifypassword_newpwdrepeat)).getError().toString());
		// Neither field-error case showed a toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		// Logging in with the original password still works, so none of the refused attempts
		// changed it.
		assertTrue(App.login(ZHAO, App.PASSWORD) instanceof IndexActivity);
	}

	@Test
	public void contactUsListsTheCentresAndLocates() throws Exception {
		App.loginScreen();
		// Clearing the cached centre list and location makes the screen fetch both instead of
		// reusing earlier values.
		GlobalData.g_jsonarray_centeraddr = null;
		GlobalData.g_llMyLatLng = null;
		Activity contact = open(ContactusActivity.class);
		ListView list = (ListView) contact.findViewById(R.id.lv_contactus_detail);
		// Waits for exactly three centre rows from the server reply.
		App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("市住房公积金管理中心", ((TextView) row.findViewById(R.id.lv_item_contactus_dwmc)).getText().toString());
		assertEquals("建国路88号", ((TextView) row.findViewById(R.id.lv_item_contatus_address)).getText().toString());
		assertEquals("010-12329", ((TextView) row.findViewById(R.id.lv_item_contactus_phone)).getText().toString());
		// The location arrives separately from the list, so it gets its own wait. The coordinates
		// are compared within 1e-6.
		App.waitUntil(() -> GlobalData.g_llMyLatLng != null);
		assertEquals(39.9042, GlobalData.g_llMyLatLng.latitude, 1e-6);
		assertEquals(116.4074, GlobalData.g_llMyLatLng.longitude, 1e-6);
	}

	@Test
	public void suggestShowsItsJsonRoundTrip() throws Exception {
		Activity suggest = open(SuggestActivity.class);
		App.click(suggest, R.id.btn_first_testGet);
		// The toast is read right after the click, with no wait.
		assertEquals("{\"person\":\"Person [id=1001, name=jack, address=hangzhou]\"}", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void legacyDetailScreenOpens() throws Exception {
		Activity details = open(PersonMingXiDetailsActivity.class);
		App.click(details, R.id.btn_personmingxi_return);
		// The return button finishes the detail screen.
		assertTrue(details.isFinishing());
	}
}
