/*
 * Checks the personal account and loan queries started from the home screen's two grids against
 * server data laid out relative to today. Deposits fall on the 10th of past months, instalments on
 * the 6th, and other records on fixed days of fixed past months. Expected dates are computed from
 * TODAY the same way. pick, moreQuery and query run the more-query flow: open the condition
 * screen, set both dates through the picker dialogs, submit, and hand the condition screen's
 * result code and intent to the list screen with receiveResult. The calculator tests compare shown
 * figures with the annuity and equal-principal formulas within rounding tolerances.
 */
package com.bravolio.bravolio_zsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal queries from the home screen's two grids, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	static final LocalDate TODAY = LocalDate.now();
	/**
	 * Format of the dates the loan screens show, with two-digit month and day followed by Chinese
	 * unit characters.
	 */
	static final DateTimeFormatter CN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

	/** Logs in and waits for the home screen's gr_gjjzl reply, which the loan grid reads. */
	static Activity home(String account) throws Exception {
		Activity home = App.login(account, App.PASSWORD);
		// The loan grid decides from this user info whether a loan exists, so tests wait for it
		// before clicking.
		App.waitUntil(() -> GlobalData.g_jsonobject_userInfo != null);
		return home;
	}

	static Activity open(Activity home, int grid, int position) throws Exception {
		((GridView) home.findViewById(grid)).performItemClick(null, position, position);
		return App.next(home);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static double num(String shown) {
		// Removes everything but digits, dots and minus signs before parsing. For example,
		// "2,400.00元" becomes 2400.0.
		return Double.parseDouble(shown.replaceAll("[^0-9.\\-]", ""));
	}

	static ListView list(Activity a, int id) throws Exception {
		ListView lv = (ListView) a.findViewById(id);
		// Waits only for an adapter, which may be empty, so an empty result such as the
		// out-of-range withdrawal query can be asserted.
		App.waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Picks a date in QueryConditionActivity's date field through its picker dialog. */
	static void pick(Activity q, int field, LocalDate d) {
		App.click(q, field);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence getMonthValue() - 1.
		dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog's button message
	}

	/** 更多查询 with the range [start, end]: the query screen's reply goes back to the list screen. */
	static void moreQuery(Activity screen, int moreButton, LocalDate start, LocalDate end) throws Exception {
		App.click(screen, moreButton);
		Activity q = App.next(screen);
		pick(q, R.id.tv_condition_startdate, start);
		pick(q, R.id.tv_condition_enddate, end);
		query(screen, q);
	}

	static void query(Activity screen, Activity q) throws Exception {
		App.click(q, R.id.btn_morequery_query);
		// Waits for the condition screen to finish after submitting, then delivers its result to
		// the list screen, whose list reloads from it.
		App.waitUntil(q::isFinishing);
		shadowOf(screen).receiveResult(q.getIntent(), shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
	}

	/** Deposits fall on the 10th of each past month (data.json). */
	static String deposit(int monthsAgo) {
		// The 10th of the month monthsAgo before today, in ISO yyyy-MM-dd form. This is the form
		// the history rows show.
		return TODAY.minusMonths(monthsAgo).withDayOfMonth(10).toString();
	}

	@Test
	public void accountSummaryShowsTheMembersFigures() throws Exception {
		Activity a = open(home(App.ACCOUNT), R.id.gridview_gjj, 0);
		assertTrue(a instanceof PersonAccountActivity);
		// Fields are filled from the server reply, so the test waits for the account number before
		// reading the rest.
		App.waitUntil(() -> !text(a.getWindow().getDecorView(), R.id.tv_person_zgzh).isEmpty());
		View v = a.getWindow().getDecorView();
		assertEquals("100200300401", text(v, R.id.tv_person_zgzh));
		assertEquals("张伟", text(v, R.id.tv_person_xm));
		assertEquals("正常", text(v, R.id.tv_person_zt));
		assertEquals("86,520.00元", text(v, R.id.tv_person_gjjye));
		assertEquals("12%", text(v, R.id.tv_person_dwjjbl));
		assertEquals("1,200.00元", text(v, R.id.tv_person_unitjje));
		assertEquals("1,200.00元", text(v, R.id.tv_person_selfjje));
		assertEquals("13800000001", text(v, R.id.tv_person_sjhm));
	}

	@Test
	public void accountHistoryShowsTheLastYearAndAPickedRange() throws Exception {
		Activity mx = open(home(App.ACCOUNT), R.id.gridview_gjj, 1);
		ListView lv = list(mx, R.id.lv_personmingxi_main);
		assertEquals(10, lv.getAdapter().getCount()); // page 1 of 10 rows
		View first = row(lv, 0);
		// Last month's deposit is newest. Its amount of 2,400.00 is the 1,200.00 unit part plus
		// the 1,200.00 personal part, and its balance equals the account balance.
		assertEquals(deposit(1), text(first, R.id.lv_item_date));
		assertEquals("2,400.00", text(first, R.id.lv_item_fse));
		assertEquals("86,520.00", text(first, R.id.lv_item_ye));

		// The range runs from the 1st, 18 months ago, to the 28th, 13 months ago. It holds the
		// deposits of months 13 to 18, which gives six rows, newest first. The last row shows the
		// end marker.
		moreQuery(mx, R.id.btn_personmingxi_morequery, TODAY.minusMonths(18).withDayOfMonth(1),
				TODAY.minusMonths(13).withDayOfMonth(28));
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals(deposit(13), text(row(lv, 0), R.id.lv_item_date));
		assertEquals(deposit(18), text(row(lv, 5), R.id.lv_item_date));
		assertEquals(View.VISIBLE, row(lv, 5).findViewById(R.id.lv_item_endtips).getVisibility());
	}

	@Test
	public void depositHistoryShowsDepositsAndAPickedRange() throws Exception {
		Activity jc = open(home(App.ACCOUNT), R.id.gridview_gjj, 2);
		ListView lv = list(jc, R.id.lv_personjiaocunmingxi_main);
		assertEquals(24, lv.getAdapter().getCount()); // the request carries no range
		View first = row(lv, 0);
		assertEquals(deposit(1), text(first, R.id.jiaocun_item_csrq));
		assertEquals("1,200.00", text(first, R.id.jiaocun_item_dwje));
		assertEquals("1,200.00", text(first, R.id.jiaocun_item_grje));
		assertEquals("汇缴", text(first, R.id.jiaocun_item_jjyyname));
		assertEquals("已入账", text(first, R.id.jiaocun_item_ztname));

		// The range runs from the 1st, six months ago, to the 28th, four months ago, which holds
		// three deposits, with month 4 first.
		moreQuery(jc, R.id.btn_jiaocun_mingxi_morequery, TODAY.minusMonths(6).withDayOfMonth(1),
				TODAY.minusMonths(4).withDayOfMonth(28));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(deposit(4), text(row(lv, 0), R.id.jiaocun_item_csrq));
	}

	@Test
	public void withdrawalHistoryShowsFinishedWithdrawalsInRange() throws Exception {
		Activity tq = open(home(App.ACCOUNT), R.id.gridview_gjj, 3);
		ListView lv = list(tq, R.id.lv_persontiqu_main);
		assertEquals(1, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("已办结", text(first, R.id.tiququery_item_djztname));
		assertEquals("偿还住房贷款提取", text(first, R.id.tiququery_item_zqlb));
		assertEquals("12,000.00", text(first, R.id.tiququery_item_zqje));
		// The single finished withdrawal is dated the 12th, eight months ago.
		assertEquals(TODAY.minusMonths(8).withDayOfMonth(12).toString(), text(first, R.id.tiququery_item_djrq));

		// The picked range ends ten months ago and so excludes that withdrawal. The list empties
		// and the screen stays open.
		moreQuery(tq, R.id.btn_tiqu_morequery, TODAY.minusMonths(20).withDayOfMonth(1),
				TODAY.minusMonths(10).withDayOfMonth(1));
		assertFalse(tq.isFinishing());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void loanProgressShowsTheFourStages() throws Exception {
		Activity lq = open(home(App.ACCOUNT), R.id.gridview_loan, 0);
		assertTrue(lq instanceof LoanQueryActivity);
		ListView lv = list(lq, R.id.lv_dk_apply_mx);
		View v = lq.getWindow().getDecorView();
		assertEquals("公积金贷款", text(v, R.id.tv_daikuan_apply_dklx));
		assertEquals("GJD2025000123", text(v, R.id.tv_daikuan_apply_hth));
		assertEquals("已放款", text(v, R.id.tv_daikuan_apply_bljd));
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("受理", text(row(lv, 0), R.id.lv_dkapply_name));
		// The first stage, acceptance, is dated the 3rd, 21 months ago. The last stage, payout, is
		// dated the 6th, 19 months ago.
		assertEquals(CN.format(TODAY.minusMonths(21).withDayOfMonth(3)), text(row(lv, 0), R.id.lv_dkapply_rq));
		assertEquals("发放", text(row(lv, 3), R.id.lv_dkapply_name));
		assertEquals(CN.format(TODAY.minusMonths(19).withDayOfMonth(6)), text(row(lv, 3), R.id.lv_dkapply_rq));
	}

	@Test
	public void loanContractShowsTheContractFields() throws Exception {
		Activity ht = open(home(App.ACCOUNT), R.id.gridview_loan, 1);
		assertTrue(ht instanceof PersonContractQueryActivity);
		// Waits for the contract number, which the server reply fills, before reading the other
		// contract fields.
		App.waitUntil(() -> !text(ht.getWindow().getDecorView(), R.id.tv_contract_query_hth).isEmpty());
		View v = ht.getWindow().getDecorView();
		assertEquals("GJD2025000123", text(v, R.id.tv_contract_query_hth));
		assertEquals("张伟", text(v, R.id.tv_contract_query_xm));
		assertEquals("王芳", text(v, R.id.tv_contract_query_poxm));
		assertEquals("500,000", text(v, R.id.tv_contract_query_jkje));
		assertEquals("240", text(v, R.id.tv_contract_query_jkqx));
		assertEquals("等额本息", text(v, R.id.tv_contract_query_hkfs));
		assertEquals("和平家园", text(v, R.id.tv_contract_query_lpmc));
	}

	@Test
	public void repaymentHistoryShowsPaidInstalmentsAndAPickedRange() throws Exception {
		Activity hk = open(home(App.ACCOUNT), R.id.gridview_loan, 2);
		ListView lv = list(hk, R.id.lv_daikuanmingxi_main);
		// The newest paid instalment is the 6th of this month if today is the 6th or later,
		// otherwise the 6th of last month.
		LocalDate last = TODAY.withDayOfMonth(6); // instalments fall on the 6th
		if (last.isAfter(TODAY)) {
			last = last.minusMonths(1);
		}
		View first = row(lv, 0);
		assertEquals(CN.format(last), text(first, R.id.lv_item_daikuan_date));
		assertEquals("正常还款", text(first, R.id.lv_item_daikuan_zhaiyao));
		assertTrue(text(first, R.id.lv_item_daikuan_benjin).startsWith("本金:"));

		// The range covers months 15 to 17, so three instalments are listed, newest first.
		moreQuery(hk, R.id.btn_daikuanpersonmingxi_morequery, TODAY.minusMonths(17).withDayOfMonth(1),
				TODAY.minusMonths(15).withDayOfMonth(28));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(CN.format(TODAY.minusMonths(15).withDayOfMonth(6)), text(row(lv, 0), R.id.lv_item_daikuan_date));
		// the legacy details screen opens on the rows now cached
		Activity details = App.start(new Intent(hk, PersonDaiKuanMingXiDetailsActivity.class));
		App.click(details, R.id.btn_daikuanmingxi_details_return);
		assertTrue(details.isFinishing());
	}

	@Test
	public void comingRepaymentsRunFromTheNextInstalmentToZero() throws Exception {
		Activity wl = open(home(App.ACCOUNT), R.id.gridview_loan, 3);
		ListView lv = list(wl, R.id.lv_futurehuankuanmingxi_main);
		// Counts the instalments from the 6th, 18 months ago, up to today. For example, if today
		// is the 6th or later that gives 19, and 240 − 19 = 221 rows remain. The loop leaves next
		// on the first instalment after today.
		LocalDate next = TODAY.minusMonths(18).withDayOfMonth(6);
		int paid = 0;
		for (; !next.isAfter(TODAY); next = next.plusMonths(1)) {
			paid++;
		}
		int n = lv.getAdapter().getCount();
		assertEquals(240 - paid, n);
		assertEquals("应扣日期：" + CN.format(next), text(row(lv, 0), R.id.lv_item_futurehuankuan_date));
		// The last coming instalment leaves a balance of zero.
		assertEquals("贷款余额:0.00", text(row(lv, n - 1), R.id.lv_item_futurehuankuan_ye));
	}

	@Test
	public void calculatorEqualInstalmentsMatchTheAnnuityFormula() throws Exception {
		Activity c = open(home(App.ACCOUNT), R.id.gridview_loan, 4);
		assertTrue(c instanceof LoanCalculatorActivity);
		double p = 300000, r = 2.6 / 1200; // over 5 years: data.json dkll.gt5
		int n = 120;
		App.type(c, R.id.et_loan_amount, "300000");
		App.type(c, R.id.et_loan_year, "10");
		App.type(c, R.id.et_loan_time_limit, "120");
		App.click(c, R.id.btn_calculate);
		App.waitUntil(() -> c.findViewById(R.id.ll_calculator).getVisibility() == View.VISIBLE);
		View v = c.getWindow().getDecorView();
		// Annuity payment: p·r·(1+r)^n / ((1+r)^n − 1), with r the monthly rate. The 0.011
		// tolerance allows for the shown value being rounded to cents.
		double pay = p * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1);
		assertEquals(pay, num(text(v, R.id.tv_myzfbx)), 0.011);
		double interest = num(text(v, R.id.tv_ljzflx)), total = num(text(v, R.id.tv_ljhkze));
		assertEquals(p + interest, total, 0.001);
		// The total must equal n payments within a cent per instalment, and it must equal
		// principal plus interest.
		assertEquals(n * pay, total, n * 0.01);
		// The first-month interest row stays hidden for equal instalments. It appears for equal
		// principal in the next test.
		assertEquals(View.GONE, c.findViewById(R.id.ll_sqlx).getVisibility());
	}

	@Test
	public void calculatorNeedsEveryFieldAndEqualPrincipalFollowsItsArithmetic() throws Exception {
		Activity c = open(home(App.ACCOUNT), R.id.gridview_loan, 4);
		App.type(c, R.id.et_loan_amount, "120000");
		App.click(c, R.id.btn_calculate);
		// With only the amount filled, the calculator refuses at once with a toast.
		assertEquals("请输入贷款金额、年限和期限", ShadowToast.getTextOfLatestToast());

		App.click(c, R.id.tv_reimbursement_mean);
		// Item 1 of the repayment-method dialog selects equal principal.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("等额本金", text(c.getWindow().getDecorView(), R.id.tv_reimbursement_mean));
		App.type(c, R.id.et_loan_year, "3");
		App.type(c, R.id.et_loan_time_limit, "36");
		App.click(c, R.id.btn_calculate);
		App.waitUntil(() -> c.findViewById(R.id.ll_calculator).getVisibility() == View.VISIBLE);
		View v = c.getWindow().getDecorView();
		double p = 120000, r = 2.1 / 1200; // up to 5 years: data.json dkll.le5
		int n = 36;
		// With 120,000 over 36 months at 2.1%/12, the monthly principal is 3,333.33 and the first
		// month's interest is 120,000 × 0.00175 = 210. The monthly decrease is 3,333.33 × 0.00175
		// ≈ 5.83, and the total interest is 210 × 37 / 2 = 3,885.
		assertEquals(p / n, num(text(v, R.id.tv_myzfbx)), 0.006);
		assertEquals(p * r, num(text(v, R.id.tv_sqlx)), 0.006);
		assertEquals(p / n * r, num(text(v, R.id.tv_djje)), 0.011);
		double interest = num(text(v, R.id.tv_ljzflx));
		assertEquals(p * r * (n + 1) / 2, interest, n * 0.005);
		assertEquals(p + interest, num(text(v, R.id.tv_ljhkze)), 0.001);
	}

	@Test
	public void moreQueryRefusesEndBeforeStartAndOverAYearButAllowsExactlyAYear() throws Exception {
		Activity mx = open(home(App.ACCOUNT), R.id.gridview_gjj, 1);
		ListView lv = list(mx, R.id.lv_personmingxi_main);
		App.click(mx, R.id.btn_personmingxi_morequery);
		Activity q = App.next(mx);
		LocalDate start = TODAY.minusMonths(20).withDayOfMonth(1);
		pick(q, R.id.tv_condition_startdate, start);
		// An end date one day before the start is refused first.
		pick(q, R.id.tv_condition_enddate, start.minusDays(1));
		App.click(q, R.id.btn_morequery_query);
		assertEquals("起始日期不能大于截止日期！", ShadowToast.getTextOfLatestToast());
		// One year plus a day is refused, while exactly one year, set next, is accepted.
		pick(q, R.id.tv_condition_enddate, start.plusYears(1).plusDays(1));
		App.click(q, R.id.btn_morequery_query);
		assertEquals("查询起始日期和截止日期不能超过1年！", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());

		pick(q, R.id.tv_condition_enddate, start.plusYears(1));
		query(mx, q);
		assertEquals(10, lv.getAdapter().getCount()); // 12 deposits in range, page 1 of 10 rows
		// The accepted range runs from the 1st, 20 months ago, to the 1st, eight months ago. It
		// holds deposits for months 9 to 20, newest first.
		assertEquals(deposit(9), text(row(lv, 0), R.id.lv_item_date));
		assertEquals(deposit(18), text(row(lv, 9), R.id.lv_item_date));
	}

	@Test
	public void loanGridRefusesAMemberWithoutLoanAndShowsStagesNotReached() throws Exception {
		// A member without a loan gets a toast on each of the first four loan cells, and no screen
		// starts.
		Activity home = home(App.NO_LOAN);
		for (int i = 0; i < 4; i++) {
			((GridView) home.findViewById(R.id.gridview_loan)).performItemClick(null, i, i);
			assertEquals("您目前没有贷款信息", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		((IndexActivity) home).onTimeOut(); // user info reset: the loan grid opens nothing
		((GridView) home.findViewById(R.id.gridview_loan)).performItemClick(null, 0, 0);
		// After the timeout the click neither starts a screen nor relies on the earlier toast.
		assertNull(shadowOf(home).getNextStartedActivity());

		Activity lq = open(home("440103198506150034"), R.id.gridview_loan, 0); // 赵强, loan in progress
		ListView lv = list(lq, R.id.lv_dk_apply_mx);
		// For the member whose loan is in progress, the second stage is dated the 22nd of last
		// month. The two later stages still show as waiting.
		assertEquals("审核通过", text(lq.getWindow().getDecorView(), R.id.tv_daikuan_apply_bljd));
		assertEquals(CN.format(TODAY.minusMonths(1).withDayOfMonth(22)), text(row(lv, 1), R.id.lv_dkapply_rq));
		assertEquals("等待中", text(row(lv, 2), R.id.lv_dkapply_result));
		assertEquals("等待中", text(row(lv, 3), R.id.lv_dkapply_result));
	}
}
