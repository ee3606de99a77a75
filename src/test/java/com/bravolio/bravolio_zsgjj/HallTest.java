/*
 * Drives the business-hall screens end to end under Robolectric. Each test logs in through App,
 * opens the hall from the home grid, clicks a cell of the hall's business grid and then types,
 * clicks and answers dialogs on the screen that opens. The static helpers wait for results that
 * arrive later: field texts, list adapters, the latest alert dialog or toast. After reading a
 * dialog or toast they reset the shadow's record, so each read sees only what was shown since the
 * previous one. Tests that change server data (bound card, phone, SMS subscription, password) set
 * it back within the same test, and verification codes come from ZsgjjServer.smsCode for the phone
 * the code was sent to.
 */
package com.bravolio.bravolio_zsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.UpdatePasswordReqBody;
import com.bravolio.net.DalFactory;
import com.bravolio.server.ZsgjjServer;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The business hall and its screens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
	/**
	 * The screens prefill this number as the contact and bound-card phone, and codes are sent to
	 * it. The code-sent dialog in changeCard shows it masked, keeping only its first three and
	 * last four digits.
	 */
	static final String PHONE = "13800000001"; // 张伟's phone, also his bank card's
	/**
	 * An 18-digit account number whose characters 7 to 14 hold a birth date, as age() reads it.
	 * withdrawalNeedsCodeAndMaritalStatus logs in with it to reach the screen that shows the
	 * marital-status row.
	 */
	static final String ZHAO = "440103198506150034"; // 赵强, marital status unknown

	/** Logs in, waits for the home screen's account data and opens the hall from the home grid. */
	static Activity hall(String account, String password) throws Exception {
		// The hall shows the account number and name, so the grid is clicked only after the home
		// screen has stored its user-info reply.
		Activity home = App.login(account, password);
		App.waitUntil(() -> GlobalData.g_jsonobject_userInfo != null);
		((AdapterView<?>) home.findViewById(R.id.gridview_gjj)).performItemClick(null, 4, 4);
		// Clears dialogs and toasts left over from login, so dialog() and toast() in the tests
		// wait for ones the hall screens show.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		return App.next(home);
	}

	/**
	 * Cell indexes follow the order checked in hallShowsAccountAndOpensItsTenScreens: 0 bound
	 * card, 1 withdrawal records, 4 loan calculation, 5 SMS subscriptions, 6 phone, 7 password.
	 */
	static Activity open(Activity hall, int cell) throws Exception {
		((AdapterView<?>) hall.findViewById(R.id.gv_business)).performItemClick(null, cell, cell);
		return App.next(hall);
	}

	/**
	 * Reads a TextView under any view, including a detached list row built by row().
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * For fields a server reply fills after the screen opens: it waits until the text is
	 * non-empty, then reads it again.
	 */
	static String shown(Activity a, int id) throws InterruptedException {
		App.waitUntil(() -> !text(a, id).isEmpty());
		return text(a, id);
	}

	/** The next alert dialog shown since the last call. */
	static AlertDialog dialog() throws InterruptedException {
		// Any alert dialog satisfies the wait. The reset that follows makes the next call wait for
		// a newly shown one, even while this one is still open.
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return d;
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's queued work, such as finishing the screen,
		// before the caller checks isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next toast shown since the last call. */
	static String toast() throws InterruptedException {
		App.waitUntil(() -> ShadowToast.getLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		// Same reset rule as dialog(): a repeated toast text is only returned if it is shown
		// again.
		ShadowToast.reset();
		return t;
	}

	static ListView list(Activity a, int id) throws InterruptedException {
		ListView lv = a.findViewById(id);
		// Waits for at least one row, so a list that stays empty never passes this wait.
		// QueryTest's list waits only for the adapter.
		App.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	static View row(ListView lv, int position) {
		// Builds a fresh row with no recycled view, so it reflects the adapter's current data
		// without layout.
		return lv.getAdapter().getView(position, null, lv);
	}

	static int age(String sfz) {
		// The regex drops the first six characters and turns the next eight digits into
		// yyyy-MM-dd. Period then counts full years up to today. For example, ZHAO gives
		// 1985-06-15, and the age rises only on or after the day in June.
		return Period.between(LocalDate.parse(sfz.replaceAll("^.{6}(\\d{4})(\\d\\d)(\\d\\d).*", "$1-$2-$3")), LocalDate.now()).getYears();
	}

	@Test
	public void hallShowsAccountAndOpensItsTenScreens() throws Exception {
		Activity hall = hall(App.ACCOUNT, App.PASSWORD);
		assertEquals("100200300401", text(hall, R.id.tv_account_no));
		assertEquals("张伟", text(hall, R.id.tv_user_name));
		// Grid position i must start the activity named screens[i] plus "Activity" in the
		// comprehensivebusiness package.
		String[] screens = {"BindBank", "ExtractRecord", "LoanAgreement", "PayAgreement", "LoanCalculate",
				"SmsSubscriptions", "UpdatePhone", "UpdatePassword", "DepositCertificate", "LoanCertificate"};
		AdapterView<?> grid = hall.findViewById(R.id.gv_business);
		assertEquals(10, grid.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			grid.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent it returns, so each iteration sees only
			// its own click's intent and no screen is actually started.
			assertEquals("com.bravolio.bravolio_zsgjj.comprehensivebusiness." + screens[i] + "Activity",
					shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Changes the bound card after checking the current one the server reports. */
	static void changeCard(Activity hall, String bank, String card, int newBank, String newCard) throws Exception {
		Activity s = open(hall, 0);
		// The current card is filled from the server after the screen opens, so shown waits on it
		// before the bank name is compared.
		assertEquals(card, shown(s, R.id.tv_bind_card_no));
		assertEquals(bank, text(s, R.id.tv_bind_bank_name));
		App.click(s, R.id.tv_bank_name);
		// Tapping the bank name shows a list dialog, and newBank is the index of the item picked
		// in it.
		shadowOf(dialog()).clickOnItem(newBank);
		App.type(s, R.id.et_card, newCard);
		assertEquals(PHONE, text(s, R.id.et_phone));
		App.click(s, R.id.btn_get_code);
		// This dialog appears once the code request is sent. Only after it is the code from
		// ZsgjjServer valid to type.
		assertEquals("验证码已发送至手机138****0001，请注意查收", message(dialog()));
		App.type(s, R.id.et_code, ZsgjjServer.smsCode(PHONE));
		App.click(s, R.id.btn_confirm);
		AlertDialog done = dialog();
		assertEquals("银行卡变更成功", message(done));
		ok(done);
		assertTrue(s.isFinishing());
	}

	@Test
	public void bankCardChangeShowsOnTheNextQuery() throws Exception {
		Activity hall = hall(App.ACCOUNT, App.PASSWORD);
		// The two calls swap the card and then restore it. The second call also checks that the
		// server reports the first change, and the bank indexes 0 and 3 pick each card's bank.
		changeCard(hall, "中国建设银行", "6217000010000000011", 0, "6222000099990000011");
		changeCard(hall, "中国工商银行", "6222000099990000011", 3, "6217000010000000011");
	}

	/** 新增 → 授权 → type → the apply screen. */
	static Activity apply(Activity records, int type) throws Exception {
		// The add button first shows a consent dialog that must be accepted. A list dialog of
		// withdrawal types follows, and type is the index picked in it.
		App.click(records, R.id.btn_add_record);
		AlertDialog consent = dialog();
		assertEquals("授权提示", shadowOf(consent).getTitle().toString());
		ok(consent);
		shadowOf(dialog()).clickOnItem(type);
		return App.next(records);
	}

	@Test
	public void withdrawalApplicationIsListedThenDeleted() throws Exception {
		Activity hall = hall(App.ACCOUNT, App.PASSWORD);
		Activity records = open(hall, 1);
		// Counting the existing records lets the new one be checked as one more, whatever earlier
		// runs left.
		int before = list(records, R.id.lv_extract_record).getAdapter().getCount();
		Activity apply = apply(records, 0);
		assertEquals("购买自住住房提取", text(apply, R.id.tv_zqyy));
		// The available amount equals the account balance shown by QueryTest's account summary,
		// with grouping and two decimals.
		assertEquals("86,520.00", text(apply, R.id.tv_kzqje));
		assertEquals(PHONE, text(apply, R.id.et_lxdh));
		App.click(apply, R.id.btn_get_code);
		// Consumes the code-sent dialog so the dialog() after save returns the submission result.
		dialog();
		App.type(apply, R.id.et_code, ZsgjjServer.smsCode(PHONE));
		App.click(apply, R.id.btn_save);
		AlertDialog done = dialog();
		assertEquals("提取申请已提交，请等待审核", message(done));
		ok(done);
		assertTrue(apply.isFinishing());

		// Reopening the records screen lists the new application first. Its amount is shown
		// without grouping, unlike the apply screen.
		ListView lv = list(open(hall, 1), R.id.lv_extract_record);
		assertEquals(before + 1, lv.getAdapter().getCount());
		View added = row(lv, 0);
		assertEquals("购买自住住房提取", text(added, R.id.tv_tqsx));
		assertEquals("已提交", text(added, R.id.tv_state));
		assertEquals("86520.00", text(added, R.id.tv_tqje));
		// Deleting from the row removes it from the same adapter at once and from the server, as
		// the fresh open below confirms.
		added.findViewById(R.id.btn_delete).performClick();
		assertEquals("删除成功", toast());
		assertEquals(before, lv.getAdapter().getCount());
		assertEquals(before, list(open(hall, 1), R.id.lv_extract_record).getAdapter().getCount());

		// The history button is on the first records activity. Every historic row must be in the
		// finished state, and list() guarantees at least one row.
		App.click(records, R.id.tv_history);
		ListView history = list(App.next(records), R.id.lv_history);
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			assertEquals("已办结", text(row(history, i), R.id.tv_state));
		}
	}

	@Test
	public void loanLimitIsComputedFromTheMembersData() throws Exception {
		// Cell 4 is the loan calculation screen. The member's age it shows must match age()
		// applied to the account number.
		Activity calc = open(hall(App.ACCOUNT, App.PASSWORD), 4);
		assertEquals("市住房公积金管理中心", text(calc, R.id.tv_loan_centre));
		assertEquals(String.valueOf(age(App.ACCOUNT)), shown(calc, R.id.tv_age));
		assertEquals("10,000元", text(calc, R.id.tv_deposit_base));
		assertEquals("12%", text(calc, R.id.tv_deposit_rate));
		// 2,400.00 is the base of 10,000 times the 12% rate, counted for both the unit part and
		// the personal part, as the account summary in QueryTest shows 1,200.00 for each.
		assertEquals("2,400.00元", text(calc, R.id.tv_deposit_money));

		String wife = "110101198203040023";
		// Calculating with a spouse's ID number fetches the spouse's name, and the spouse's age is
		// again derived from the birth date in the number.
		App.type(calc, R.id.et_card_no, wife);
		App.click(calc, R.id.btn_calculate);
		assertEquals("王芳", shown(calc, R.id.tv_spouse_name));
		assertEquals(String.valueOf(age(wife)), text(calc, R.id.tv_spouse_age));
		// 有配偶时上限 80 万；年限到 65 岁为止，首套最长 30 年
		assertEquals("800,000.00元", shown(calc, R.id.tv_max_credit_ceiling));
		// The term runs to age 65, capped at 30 years for a first home. For example, a 40-year-old
		// gets 25 years.
		assertEquals(Math.min(30, 65 - age(App.ACCOUNT)) + "年", text(calc, R.id.tv_max_time_limit));
		assertEquals("2.6%", text(calc, R.id.tv_apr));

		// 二套房：最长 20 年，利率上浮；绿色建筑：上限上浮 20%
		App.click(calc, R.id.cb_second_building);
		App.click(calc, R.id.btn_calculate);
		// Recalculation is asynchronous, so the test waits for the raised rate before checking the
		// term, which is now capped at 20 years.
		App.waitUntil(() -> text(calc, R.id.tv_apr).equals("3.075%"));
		assertEquals(Math.min(20, 65 - age(App.ACCOUNT)) + "年", text(calc, R.id.tv_max_time_limit));
		App.click(calc, R.id.cb_green_building);
		App.click(calc, R.id.btn_calculate);
		// A green building raises the ceiling by 20%: 800,000 × 1.2 = 960,000.00.
		App.waitUntil(() -> text(calc, R.id.tv_max_credit_ceiling).equals("960,000.00元"));
		assertEquals("2.6%", text(calc, R.id.tv_apr));
	}

	@Test
	public void smsSubscriptionChangeIsKept() throws Exception {
		Activity hall = hall(App.ACCOUNT, App.PASSWORD);
		Activity sms = open(hall, 5);
		ListView lv = list(sms, R.id.lv_subscription);
		assertEquals("订阅手机号" + PHONE, text(sms, R.id.tv_phone));
		// Four subscription rows, and the last one is the account-change reminder toggled below.
		assertEquals(4, lv.getAdapter().getCount());
		View last = row(lv, 3);
		assertEquals("账户变动提醒", text(last, R.id.tv_subscription));
		ToggleButton toggle = last.findViewById(R.id.toggleButton1);
		// The test needs the last toggle to start off. It switches it on and then off again, so a
		// later run starts from the same state.
		assertFalse(toggle.isChecked());
		toggle.performClick();
		App.click(sms, R.id.btn_submit);
		assertEquals("短信订阅设置成功", message(dialog()));

		// A fresh screen reads the saved setting back from the server, which proves the first
		// submit was kept.
		Activity again = open(hall, 5);
		toggle = row(list(again, R.id.lv_subscription), 3).findViewById(R.id.toggleButton1);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		App.click(again, R.id.btn_submit);
		assertEquals("短信订阅设置成功", message(dialog()));
	}

	/** Changes the member's phone after checking the number gr_gjjzl reports. */
	static void changePhone(Activity hall, String from, String to) throws Exception {
		Activity s = open(hall, 6);
		// The original number comes from the account data, so the second call in
		// phoneChangeShowsInTheAccountData only passes if the first change was stored.
		assertEquals(from, shown(s, R.id.tv_origin_phone));
		App.type(s, R.id.et_password, App.PASSWORD);
		App.click(s, R.id.btn_get_code);
		dialog();
		// The code is sent to the old number, so it is looked up for from, not for to.
		App.type(s, R.id.et_code, ZsgjjServer.smsCode(from));
		App.type(s, R.id.et_new_phone, to);
		App.click(s, R.id.btn_confirm);
		AlertDialog done = dialog();
		assertEquals("手机号码修改成功", message(done));
		ok(done);
		assertTrue(s.isFinishing());
	}

	@Test
	public void phoneChangeShowsInTheAccountData() throws Exception {
		Activity hall = hall(App.ACCOUNT, App.PASSWORD);
		// The first call changes the phone and the second sets it back, checking the intermediate
		// number on the way.
		changePhone(hall, PHONE, "13900000001");
		changePhone(hall, "13900000001", PHONE);
	}

	/** Logs in with the changed password and sets App.PASSWORD back by the screen's own request (its rule refuses it). */
	static void restorePassword(String current) throws Exception {
		// Logs in with the changed password, then sends the change request directly through
		// DalFactory.doCommon under the name "mmxg". This sets the password back to App.PASSWORD
		// without going through the screen's input checks.
		App.login(App.ACCOUNT, current);
		UpdatePasswordReqBody b = new UpdatePasswordReqBody();
		b.oldpwd = current;
		b.pwd = b.pwd2 = App.PASSWORD;
		// A one-element array lets the handler lambda store the reply for the wait below.
		JSONObject[] reply = {null};
		DalFactory.doCommon(new BaseReq(b, "mmxg"), 1021, new Handler(Looper.getMainLooper(), m -> {
			reply[0] = (JSONObject) m.obj;
			return true;
		}));
		App.waitUntil(() -> reply[0] != null);
		// A reply code of 0 is taken as success. The -1 default makes a reply without a code fail
		// the assertion.
		assertEquals(0, reply[0].optInt("code", -1));
	}

	@Test
	public void passwordChangeLeadsBackToLoginWhereOnlyTheNewOneWorks() throws Exception {
		Activity pwd = open(hall(App.ACCOUNT, App.PASSWORD), 7);
		App.type(pwd, R.id.et_old_password, App.PASSWORD);
		App.type(pwd, R.id.et_new_password, "abc123");
		App.type(pwd, R.id.et_confirm_password, "abc123");
		App.click(pwd, R.id.btn_confirm);
		// A successful change leads straight to LoginActivity, with the success toast shown after
		// it.
		Activity login = App.next(pwd);
		assertTrue(login instanceof LoginActivity);
		assertEquals("密码修改成功，请重新登录", toast());
		// The finally block restores the password even when a login assertion fails, so other
		// tests can still log in with App.PASSWORD.
		try {
			App.type(login, R.id.login_et_account, App.ACCOUNT);
			App.type(login, R.id.login_et_password, App.PASSWORD);
			App.click(login, R.id.login_btn_signin);
			assertEquals("账号或密码错误", toast());
			App.type(login, R.id.login_et_password, "abc123");
			App.click(login, R.id.login_btn_signin);
			assertTrue(App.next(login) instanceof IndexActivity);
		} finally {
			restorePassword("abc123");
		}
	}

	@Test
	public void inputChecksStopTheRequest() throws Exception {
		Activity hall = hall(App.ACCOUNT, App.PASSWORD);
		Activity bank = open(hall, 0);
		// Waits for the card data to load, so the checks below run on a fully loaded screen.
		shown(bank, R.id.tv_bind_card_no);
		App.type(bank, R.id.et_card, "6222000099990000011");
		App.click(bank, R.id.btn_get_code);
		assertEquals("请先选择银行", toast());
		App.click(bank, R.id.btn_confirm);
		// No bank has been chosen, so both getting a code and confirming stop at the same toast.
		assertEquals("请先选择银行", toast());

		Activity pwd = open(hall, 7);
		String bad = "密码必须必须为字母和数字组合，6~12之间";
		// Each case gives old, new and confirm passwords and the expected toast. Blank fields are
		// caught first, then a new password equal to the old, then a mismatch. Next comes the rule
		// of letters and digits with 6 to 12 characters: "abcdef" has no digit, "ab12" is too
		// short and "abc1234567890" has 13 characters. The last case passes every input rule and
		// fails on the old password.
		String[][] cases = {{"", "abc123", "abc123", "请输入密码"}, {"123456", "", "", "请输入新密码"},
				{"123456", "abc123", "", "请确认新密码"}, {"123456", "123456", "123456", "新旧密码不能相同，请重新输入"},
				{"123456", "abc123", "abc124", "两次输入的新密码不一致"}, {"123456", "abcdef", "abcdef", bad},
				{"123456", "ab12", "ab12", bad}, {"123456", "abc1234567890", "abc1234567890", bad},
				{"654321", "abc123", "abc123", "原密码不正确"}};
		for (String[] c : cases) {
			App.type(pwd, R.id.et_old_password, c[0]);
			App.type(pwd, R.id.et_new_password, c[1]);
			App.type(pwd, R.id.et_confirm_password, c[2]);
			App.click(pwd, R.id.btn_confirm);
			assertEquals(c[3], toast());
		}
		// After all these refusals the password screen must still be open.
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void withdrawalNeedsCodeAndMaritalStatus() throws Exception {
		Activity apply = apply(open(hall(ZHAO, App.PASSWORD), 1), 0);
		// This member's available amount differs from the default account's, and only here is the
		// marital-status row visible.
		assertEquals("38,400.00", text(apply, R.id.tv_kzqje));
		assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_marital_status).getVisibility());
		App.click(apply, R.id.btn_save);
		assertEquals("请填写验证码", toast());
		// Filling any code gets past the first check, so the next toast is the marital-status one.
		App.type(apply, R.id.et_code, "000000");
		App.click(apply, R.id.btn_save);
		assertEquals("请选择婚姻状况", toast());

		App.click(apply, R.id.rb_oneself);
		// Choosing the option opens a dialog whose agree view must be clicked before the save
		// reaches the code check.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
		App.click(apply, R.id.btn_save);
		assertEquals("短信验证码错误或已失效", toast());
	}
}
