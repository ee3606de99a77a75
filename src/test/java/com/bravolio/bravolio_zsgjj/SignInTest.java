/*
 * Runs the sign-in screens in Robolectric against the server in stubs/server: login, account
 * activation, password reset, identity check, logout, the home ad link, a forged reply and SMS
 * code parsing. Each test opens its screens through App, types into fields, clicks, and reads the
 * outcome from the newest dialog or toast. The server's member records and GlobalData's statics
 * are shared by every test. That is why the reset test puts the old password back in a finally
 * block. The helpers at the end take a snapshot of the dialog or toast state before each click and
 * wait for it to change.
 */
package com.bravolio.bravolio_zsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.bravolio.net.DalFactory;
import com.bravolio.net.HttpUtils;
import com.bravolio.security.DES;
import com.bravolio.security.MD5;
import com.bravolio.server.ZsgjjServer;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void memberLogsInToTheHomeScreen() throws Exception {
		Activity home = App.login(App.ACCOUNT, App.PASSWORD);
		assertTrue(home instanceof IndexActivity);
		assertEquals(5, ((GridView) home.findViewById(R.id.gridview_gjj)).getAdapter().getCount());
		assertEquals(5, ((GridView) home.findViewById(R.id.gridview_loan)).getAdapter().getCount());
		// The user info is awaited with waitUntil rather than asserted at once, because it may
		// arrive after the home screen is already up.
		App.waitUntil(() -> GlobalData.g_jsonobject_userInfo != null);
	}

	/** 王芳 has no password yet; she activates her account with the code the server sent. */
	@Test
	public void newMemberActivatesAccountThenLogsIn() throws Exception {
		LoginActivity login = App.loginScreen();
		App.click(login, R.id.login_btn_jh);
		Activity reg = App.next(login);
		// 王芳 has no stored password yet. Account.registerSms and Account.register accept her only
		// in that state, and register stores the password and the user name together.
		fill(reg, "王芳", "110101198203040023", "13800000003", "fang2025");
		App.type(reg, R.id.et_user_name, "wangfang");
		// The user name is checked before the code is requested, and the code is read back from
		// the server for the same phone number that fill typed.
		assertEquals("用户名可以使用", dialogAfter(reg, R.id.btn_check_user_name));
		assertTrue(dialogAfter(reg, R.id.btn_get_code).startsWith("验证码已发送"));
		App.type(reg, R.id.et_code, ZsgjjServer.smsCode("13800000003"));
		assertEquals("账户激活成功，请使用用户名或证件号码登录", toastAfter(reg, R.id.btn_register));
		// A successful activation finishes the screen, and the new user name then logs in with the
		// password chosen here.
		assertTrue(reg.isFinishing());
		assertTrue(App.login("wangfang", "fang2025") instanceof IndexActivity);
	}

	/** The new password logs in, the old one fails (then the old one is put back). */
	@Test
	public void memberResetsPasswordWithSmsCode() throws Exception {
		Activity reset = resetScreen();
		fill(reset, "李娜", App.NO_LOAN, "13800000002", "lina2025");
		assertTrue(dialogAfter(reset, R.id.btn_get_code).startsWith("验证码已发送"));
		App.type(reset, R.id.et_code, ZsgjjServer.smsCode("13800000002"));
		assertEquals("密码重置成功，请使用新密码登录", dialogAfter(reset, R.id.btn_reset_password));
		// The success dialog closes the screen only after its positive button is pressed, so the
		// wait for finishing comes after the click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitUntil(reset::isFinishing);
		// The asserts sit inside try so that the finally block restores App.PASSWORD even when one
		// fails. Otherwise every later test that logs in as App.NO_LOAN would fail.
		// Account.modifyPassword compares the old hash without regard to case and stores the new
		// 32-hex hash in upper case.
		try {
			assertEquals("账号或密码错误", toastAfter(typedLogin(App.NO_LOAN, App.PASSWORD), R.id.login_btn_signin));
			assertTrue(App.login(App.NO_LOAN, "lina2025") instanceof IndexActivity);
		} finally {
			// 8001 puts the old password back for the other tests
			send(new JSONObject().put("zjhm", App.NO_LOAN)
					.put("oldpassword", MD5.getMD532("lina2025").toUpperCase())
					.put("newpassword", MD5.getMD532(App.PASSWORD).toUpperCase()));
		}
	}

	/** Bank from the config, ID type, card, phone and the SMS code; success closes the screen. */
	@Test
	public void memberPassesIdentityCheck() throws Exception {
		LoginActivity login = App.loginScreen();
		App.click(login, R.id.btn_identity);
		Activity auth = App.next(login);
		App.click(auth, R.id.tv_bank);
		// The bank list comes from the loaded config, so its order is not fixed here. The loop
		// finds the position of the entry whose yhhb is 105, and that position is the dialog item
		// clicked. The next line expects it to show 中国建设银行.
		int bank = 0;
		while (!GlobalData.configBean.rzyh.get(bank).yhhb.equals("105")) {
			bank++;
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(bank);
		assertEquals("中国建设银行", text(auth, R.id.tv_bank));
		App.click(auth, R.id.tv_certificate_type);
		// Item 0 of the certificate-type dialog is expected to be 居民身份证.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("居民身份证", text(auth, R.id.tv_certificate_type));
		App.type(auth, R.id.et_id, App.ACCOUNT);
		App.type(auth, R.id.et_name, "张伟");
		// Account.identity refuses unless the name, ID, bank code and card number equal the
		// registered ones. The phone must match either the card's phone or the member's phone.
		App.type(auth, R.id.et_bank_no, "6217000010000000011");
		App.type(auth, R.id.et_phone, "13800000001");
		assertTrue(dialogAfter(auth, R.id.btn_get_code).startsWith("验证码已发送"));
		App.type(auth, R.id.et_code, ZsgjjServer.smsCode("13800000001"));
		assertEquals("身份认证成功", dialogAfter(auth, R.id.btn_authentication));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitUntil(auth::isFinishing);
	}

	/** The quit button logs out; the server then refuses that session (and one it never gave). */
	@Test
	public void logoutEndsTheSessionOnTheServer() throws Exception {
		Activity home = App.login(App.ACCOUNT, App.PASSWORD);
		App.waitUntil(() -> GlobalData.g_jsonobject_userInfo != null);
		// The session id is kept so it can be replayed after logout. An empty default means a
		// missing key would fail the first request below.
		String sid = home.getSharedPreferences("sessionid", 0).getString("sessionid", "");
		// A code of 0 before logout shows the session was live, so the code 1 after logout comes
		// from the logout itself.
		assertEquals(0, send(gjjzl(sid)).getInt("code"));
		App.click(home, R.id.btn_person_quit);
		assertTrue(home.isFinishing());
		App.waitUntil(() -> GlobalData.g_jsonobject_userInfo == null);
		// The default is "x" here, so the assert passes only if the key was explicitly set to "".
		// A key that is simply missing would not pass.
		assertEquals("", home.getSharedPreferences("sessionid", 0).getString("sessionid", "x"));
		JSONObject reply = send(gjjzl(sid));
		assertEquals(1, reply.getInt("code"));
		assertEquals("会话已失效，请重新登录", reply.getString("msg"));
		assertEquals(1, send(gjjzl("never-given")).getInt("code"));
	}

	/** Tapping the first ad opens WebActivity on its link from the server. */
	@Test
	public void adTapOpensItsPage() throws Exception {
		Activity home = App.login(App.ACCOUNT, App.PASSWORD);
		String link = GlobalData.g_jsonArray_ads.getJSONObject(0).getString("link");
		// The pager's view holds a container whose first child is the first ad's view. Clicking it
		// should open the page for link, which was read just above.
		CycleViewPager pager = (CycleViewPager) home.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		((ViewGroup) ((ViewGroup) pager.getView()).getChildAt(0)).getChildAt(0).performClick();
		Activity web = App.next(home);
		assertTrue(web instanceof WebActivity);
		// the page's id is built from the device info, which the login request must not replace
		assertEquals("android", GlobalData.g_jsonobject_AppInfo.getString("os"));
		assertEquals("住房公积金", text(web, R.id.head_center_text));
		String url = shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl();
		// url is passed as the failure message, so a mismatch shows the address that was actually
		// loaded.
		assertTrue(url, url.startsWith(link + "?channel=app&dt="));
		// The loaded URL is fetched for real, so the page must be served and must contain the
		// notice text.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("缴存基数的通知"));
		}
	}

	/** A reply whose sign does not match is dropped: the login screen shows its failure text. */
	@Test
	public void replyWithWrongSignIsAFailure() throws Exception {
		LoginActivity login = typedLogin(App.ACCOUNT, App.PASSWORD);
		// Port 0 lets the system pick a free port. That port is read back when MAIN_HTTPURL is
		// built below.
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fake.createContext("/", ex -> {
			// The reply has the shape the app reads: ts, result DES-encrypted with the first 8
			// characters of ts, and an MD5 sign over data plus an id plus the last 16 characters
			// of ts. OTHER_ID makes the sign differ from what the app computes, even though the
			// data itself is a successful login.
			String ts = MD5.getMD532("forged"), data = "{\"code\":0,\"msg\":\"\",\"body\":{\"sessionid\":\"s1\"}}";
			byte[] out = ("{\"ts\":\"" + ts + "\",\"result\":\"" + DES.getEncString(data, ts.substring(0, 8))
					+ "\",\"sign\":\"" + MD5.getMD532(data + "OTHER_ID" + ts.substring(16)) + "\"}").getBytes();
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		fake.start();
		// MAIN_HTTPURL is a static field shared by all tests. It is restored in finally, and the
		// fake server is stopped there too.
		String real = HttpUtils.MAIN_HTTPURL;
		HttpUtils.MAIN_HTTPURL = "http://127.0.0.1:" + fake.getAddress().getPort() + "/zsgjj/app";
		try {
			assertEquals("系统正在维护，请稍后再试!", toastAfter(login, R.id.login_btn_signin));
			assertFalse(login.isFinishing());
		} finally {
			HttpUtils.MAIN_HTTPURL = real;
			fake.stop(0);
		}
	}

	/** A wrong SMS code is refused and the reset screen stays open. */
	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		Activity reset = resetScreen();
		fill(reset, "赵强", "440103198506150034", "13800000004", "zhao2025");
		// The code must be requested first so that Account.reset reaches the SMS check. The text
		// of this dialog is not checked.
		dialogAfter(reset, R.id.btn_get_code);
		// The typed code is picked so it can never match: if the real code is 000000, 111111 is
		// typed; otherwise 000000 is typed.
		App.type(reset, R.id.et_code, ZsgjjServer.smsCode("13800000004").equals("000000") ? "111111" : "000000");
		assertEquals("短信验证码错误或已失效", toastAfter(reset, R.id.btn_reset_password));
		assertFalse(reset.isFinishing());
	}

	/** A wrong password shows the server's message; an empty account the field error. */
	@Test
	public void loginShowsServerMessageAndFieldError() throws Exception {
		LoginActivity login = typedLogin(App.ACCOUNT, "wrong1");
		assertEquals("账号或密码错误", toastAfter(login, R.id.login_btn_signin));
		// With an empty account, the error shows on the field and is read through getError, not
		// from a toast.
		App.type(login, R.id.login_et_account, "");
		App.click(login, R.id.login_btn_signin);
		assertEquals("请输入身份证号",
				((EditText) login.findViewById(R.id.login_et_account)).getError().toString());
	}

	/** The code in an incoming SMS fills the password field, past a longer number before it. */
	@Test
	public void smsCodeIsTakenFromTheMessage() throws Exception {
		LoginActivity login = App.loginScreen();
		// The message has the five-digit 12329 before the four-digit 5678. The assert expects
		// 5678, so the first digit run is not the one taken.
		login.setText("【公积金12329】您的验证码是5678");
		assertEquals("5678", ((EditText) login.findViewById(R.id.login_et_password)).getText().toString());
	}

	private static Activity resetScreen() throws Exception {
		LoginActivity login = App.loginScreen();
		App.click(login, R.id.login_btn_zhcz);
		return App.next(login);
	}

	/**
	 * Both password fields get the same value, so the confirm-password comparison passes.
	 */
	private static void fill(Activity a, String name, String id, String phone, String pwd) {
		App.type(a, R.id.et_name, name);
		App.type(a, R.id.et_id, id);
		App.type(a, R.id.et_phone, phone);
		App.type(a, R.id.et_password, pwd);
		App.type(a, R.id.et_confirm_password, pwd);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and returns the message of the dialog the reply opens. */
	private static String dialogAfter(Activity a, int button) throws Exception {
		// The latest dialog is captured before the click, and the wait is for a different one.
		// Without this, a dialog left over from an earlier step would be returned at once.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		App.click(a, button);
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String toastAfter(Activity a, int button) throws Exception {
		// The toast count is captured before the click, and the latest toast is read only once the
		// count has grown.
		int shown = ShadowToast.shownToastCount();
		App.click(a, button);
		App.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Only types the account and password. Callers click the sign-in button themselves, through
	 * toastAfter or App.login.
	 */
	private static LoginActivity typedLogin(String account, String password) throws Exception {
		LoginActivity login = App.loginScreen();
		App.type(login, R.id.login_et_account, account);
		App.type(login, R.id.login_et_password, password);
		return login;
	}

	/**
	 * Builds a gr_gjjzl request carrying only the session id. The logout test uses it to probe
	 * whether a session is still accepted.
	 */
	private static JSONObject gjjzl(String sid) throws Exception {
		return new JSONObject().put("method", "gr_gjjzl").put("body", new JSONObject().put("sessionid", sid));
	}

	/** Sends through the app's own DalFactory and returns the checked reply. */
	private static JSONObject send(JSONObject request) throws Exception {
		// The one-element array lets the anonymous Handler store the reply. waitUntil then blocks
		// until handleMessage has put msg.obj there.
		JSONObject[] reply = new JSONObject[1];
		DalFactory.doCommon(request, 1000, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (JSONObject) msg.obj;
			}
		});
		App.waitUntil(() -> reply[0] != null);
		return reply[0];
	}
}
