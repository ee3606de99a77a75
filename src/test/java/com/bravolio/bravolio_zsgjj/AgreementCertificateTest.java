/*
 * Robolectric tests that log in, open the business hall from the home grid, and drive the
 * agreement and certificate screens against the HTTP server started on this machine. Each helper
 * follows one pattern: click, wait through App.waitUntil for a started Intent, dialog, toast or
 * row count, then build the next activity from that Intent. List screens are paused and resumed
 * after a child screen finishes so that they reload.
 */
package com.bravolio.bravolio_zsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementInfoReqBody;
import com.bravolio.bravolio_zsgjj.comprehensivebusiness.LoanAgreementApplyActivity;
import com.bravolio.bravolio_zsgjj.dialog.ApplyConfirmDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The hall's agreements and certificates against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AgreementCertificateTest {
	/**
	 * Spouse ID used in both spouse flows; with the matching name it passes the server's check,
	 * and with another name it is rejected.
	 */
	static final String SPOUSE = "110101198203040023"; // 王芳

	/** Logs in, opens the business hall from the home grid and clicks that cell of the hall. */
	static ActivityController<? extends Activity> screen(int cell) throws Exception {
		Activity home = App.login(App.ACCOUNT, App.PASSWORD);
		((GridView) home.findViewById(R.id.gridview_gjj)).performItemClick(null, 4, 4);
		Activity hall = App.next(home);
		((GridView) hall.findViewById(R.id.gv_business)).performItemClick(null, cell, cell);
		return open(hall);
	}

	/** Starts the screen that {@code from} opened, keeping its lifecycle controller. */
	static ActivityController<? extends Activity> open(Activity from) throws Exception {
		// A one-element array lets the lambda store the Intent it polls, since a lambda can only
		// capture effectively final locals.
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the Intent from the shadow's queue, so each started
		// screen can be opened only once.
		App.waitUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class), i[0]).setup();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static View row(ListView lv, int position) {
		// Asks the adapter for a new row view without a recycled one, so the assertions see the
		// current data even if the list never laid out.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Waits for a "提示" dialog with that message and presses 确定. */
	static void confirm(String msg) throws Exception {
		// Matching the message waits for this particular dialog; another dialog still showing with
		// a different message does not end the wait.
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& msg.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 申请登记 → 签约登记 → the confirm dialog. */
	static ApplyConfirmDialog confirmDialog(Activity list) {
		App.click(list, R.id.btn_apply);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The cast assumes the confirm dialog is already the latest dialog right after the item
		// click, with no waiting.
		return (ApplyConfirmDialog) ShadowDialog.getLatestDialog();
	}

	/** Applies (self or spouse), sees the new row listed as submitted, deletes it, then opens the history. */
	static void agreement(int cell, String spouseName) throws Exception {
		ActivityController<? extends Activity> c = screen(cell);
		Activity list = c.get();
		ListView lv = list.findViewById(R.id.list_view);
		// After saving, the list should gain exactly one row, and after deleting it should return
		// to this count.
		int before = lv.getAdapter().getCount();
		ApplyConfirmDialog d = confirmDialog(list);
		// A spouse name selects the spouse option and fills both spouse fields before agreeing;
		// null keeps the default self option.
		if (spouseName != null) {
			d.findViewById(R.id.rb_spouse).performClick();
			((EditText) d.findViewById(R.id.et_card_no)).setText(SPOUSE);
			((EditText) d.findViewById(R.id.et_name)).setText(spouseName);
		}
		d.findViewById(R.id.tv_agree).performClick();
		// Agreeing starts the apply screen from the list activity, so its Intent is taken from the
		// list's started queue.
		Activity apply = open(list).get();
		assertEquals("张伟", text(apply, R.id.tv_zdrxm));
		assertEquals("GJD2025000123", text(apply, R.id.tv_hth));
		assertEquals(spouseName == null ? "本人" : "配偶", text(apply, R.id.tv_hfgx));
		assertEquals(3, ((ListView) apply.findViewById(R.id.datachk_list_view)).getAdapter().getCount());
		App.click(apply, R.id.btn_save);
		confirm("协议申请已提交，请等待审核");
		assertTrue(apply.isFinishing());
		// The list screen is expected to refresh when resumed, which brings in the row just
		// submitted.
		c.pause().resume();
		App.waitUntil(() -> lv.getAdapter().getCount() == before + 1);
		View r = row(lv, 0);
		assertEquals("已提交", text(r, R.id.tv_ztname));
		assertEquals(spouseName == null ? "本人" : "配偶", text(r, R.id.tv_zhhfgx));
		// The row's own delete button removes it in place, and the count falls back to its
		// starting value.
		r.findViewById(R.id.btn_delete).performClick();
		App.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, lv.getAdapter().getCount());
		// The option menu opens the history screen; its list fills only after loading, hence the
		// wait for a first row.
		App.click(list, R.id.tv_option_menu);
		Activity history = open(list).get();
		ListView h = history.findViewById(R.id.lv_history);
		App.waitUntil(() -> h.getAdapter().getCount() > 0);
		assertEquals("已办结", text(row(h, 0), R.id.tv_ztname));
	}

	@Test
	public void loanAgreementIsAppliedListedDeletedAndHistoryShown() throws Exception {
		agreement(2, null);
		// Opened with a request body, the apply screen loads the agreement itself.
		Activity list = screen(2).get();
		LoanAgreementInfoReqBody req = new LoanAgreementInfoReqBody();
		req.operation = "load";
		req.hth = "01";
		req.sqlx = "sqdj";
		LoanAgreementApplyActivity.startActivity(list, req);
		Activity apply = open(list).get();
		// The contract number shows up only after the server answers, so the test waits for it
		// instead of reading it at once.
		App.waitUntil(() -> "GJD2025000123".equals(text(apply, R.id.tv_hth)));
		assertEquals("本人", text(apply, R.id.tv_hfgx));
	}

	@Test
	public void repaymentAgreementForTheSpouse() throws Exception {
		agreement(3, "王芳");
	}

	/** The request enqueued, the PDF behind its URL, and the dialog after the completion broadcast. */
	static void download(Activity screen, String file) throws Exception {
		DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		App.waitUntil(() -> sdm.getRequestCount() == 1);
		long id = 0; // the first download of the test
		DownloadManager.Request req = sdm.getRequest(id);
		String url = shadowOf(req).getUri().toString();
		// The download URL must point at the server on this machine and end in .pdf.
		assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(".pdf"));
		File dest = new File(shadowOf(req).getDestination().getPath());
		assertEquals(file, dest.getName());
		// Fetches the same URL directly to check that the server serves a PDF naming this account,
		// because the shadow DownloadManager only records requests.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		byte[] pdf;
		try (InputStream in = con.getInputStream()) {
			pdf = in.readAllBytes();
		}
		// ISO-8859-1 maps each byte to one char, so binary PDF bytes survive for the text checks.
		String body = new String(pdf, StandardCharsets.ISO_8859_1);
		assertTrue(body.startsWith("%PDF-") && body.contains(App.ACCOUNT));
		// Marks the request successful before the broadcast, so a screen that queries its status
		// finds it finished.
		shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Remembers the current dialog so the wait below notices a new one rather than an older
		// dialog.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(msg, msg.contains("请前往" + dest.getPath() + "查看"));
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), dest.getParentFile());
	}

	@Test
	public void depositCertificateListsAndDownloads() throws Exception {
		Activity a = screen(8).get();
		ListView lv = a.findViewById(R.id.lv_deposit);
		// Waits until the screen attaches an adapter before counting rows.
		App.waitUntil(() -> lv.getAdapter() != null);
		assertEquals(24, lv.getAdapter().getCount());
		assertEquals("1200.00", text(row(lv, 0), R.id.tv_dwje));
		App.click(a, R.id.tv_option_menu);
		download(a, "缴存证明.pdf");
	}

	@Test
	public void loanCertificateIsAppliedDownloadedAndDeleted() throws Exception {
		ActivityController<? extends Activity> c = screen(9);
		Activity list = c.get();
		ListView lv = list.findViewById(R.id.lv_loan_certificate);
		// Waits for existing certificates so that the before count is not taken from an empty
		// list.
		App.waitUntil(() -> lv.getAdapter().getCount() > 0);
		int before = lv.getAdapter().getCount();
		App.click(list, R.id.btn_apply);
		Activity apply = open(list).get();
		assertEquals(App.ACCOUNT, text(apply, R.id.tv_zjhm));
		App.click(apply, R.id.tv_province);
		// Items are picked by index from fixed lists; province index 2 and city index 1 must match
		// the labels asserted next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("广东", text(apply, R.id.tv_province));
		// Kept to tell the city dialog apart from the province dialog, which stays the latest
		// until the city list opens.
		AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
		App.click(apply, R.id.tv_city);
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != provinces);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("深圳市", text(apply, R.id.tv_city));
		App.type(apply, R.id.et_ydkzx, "深圳市住房公积金管理中心");
		App.click(apply, R.id.btn_save);
		confirm("异地贷款证明申请成功");
		c.pause().resume();
		App.waitUntil(() -> lv.getAdapter().getCount() == before + 1);
		View r = row(lv, 0);
		assertEquals("深圳市住房公积金管理中心", text(r, R.id.tv_ydkzx));
		r.findViewById(R.id.btn_download).performClick();
		download(list, "异地贷款证明.pdf");
		row(lv, 0).findViewById(R.id.btn_delete).performClick();
		App.waitUntil(() -> lv.getAdapter().getCount() == before);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmDialogRequiresSpouseIdAndNameAndServerChecksThem() throws Exception {
		Activity list = screen(3).get();
		ApplyConfirmDialog d = confirmDialog(list);
		assertEquals(list.getString(R.string.tips_pay_apply), text(d.getWindow().getDecorView(), R.id.tv_tips));
		View spouse = d.findViewById(R.id.ll_spouse);
		assertEquals(View.GONE, spouse.getVisibility());
		d.findViewById(R.id.rb_spouse).performClick();
		assertEquals(View.VISIBLE, spouse.getVisibility());
		// A tap with a missing field only shows a toast and keeps the dialog open; the ID is
		// checked first, then the name.
		d.findViewById(R.id.tv_agree).performClick();
		assertEquals("请输入配偶身份证号码", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_card_no)).setText(SPOUSE);
		d.findViewById(R.id.tv_agree).performClick();
		assertEquals("请输入配偶姓名", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.et_name)).setText("李娜");
		// With both fields filled the dialog closes and the request goes to the server, which
		// rejects a name not matching the registered spouse.
		d.findViewById(R.id.tv_agree).performClick();
		assertFalse(d.isShowing());
		confirm("配偶信息与登记的配偶信息不符");
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void certificateApplyChecksProvinceCityAndCentre() throws Exception {
		Activity list = screen(9).get();
		App.click(list, R.id.btn_apply);
		Activity apply = open(list).get();
		App.click(apply, R.id.tv_city);
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		// Saving validates in order: province, then city, then centre name.
		App.click(apply, R.id.btn_save);
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		App.click(apply, R.id.tv_province);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		App.click(apply, R.id.btn_save);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
		App.click(apply, R.id.tv_city);
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != provinces);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("东城区", text(apply, R.id.tv_city));
		// A centre name of only spaces counts as empty.
		App.type(apply, R.id.et_ydkzx, "   ");
		App.click(apply, R.id.btn_save);
		assertEquals("请填写预贷款中心名称", ShadowToast.getTextOfLatestToast());
		// 换省份后须重选城市
		App.click(apply, R.id.tv_province);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("", text(apply, R.id.tv_city));
		App.type(apply, R.id.et_ydkzx, "深圳市住房公积金管理中心");
		App.click(apply, R.id.btn_save);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
	}
}
