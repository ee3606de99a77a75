/*
 * Small UI helpers: a loading dialog built from a custom layout with a running animation, a short
 * toast, and a one-button alert. Also an amount formatter that adds thousands separators and keeps
 * two decimals when the input has a decimal point.
 */
package com.bravolio.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolio.bravolio_zsgjj.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 通用界面工具
 */
public class Utils {

	/**
	 * 创建（不显示）加载框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Back cannot dismiss it, so whoever shows the dialog has to dismiss it.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示框，listener 可为 null
	 */
	public static void showCommonMsgDialog(Context context, String msg,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", listener).show();
	}

	/**
	 * 金额加千分位，空串和非数字原样返回
	 */
	public static String fmtMicrometer(String text) {
		if (text == null || text.trim().length() == 0) {
			return text;
		}
		BigDecimal value;
		try {
			value = new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return text;
		}
		// The pattern follows the text: "1234567.5" becomes 1,234,567.50 and "1234567" becomes
		// 1,234,567, while "1.239" is rounded by DecimalFormat's half-even default to 1.24.
		return new DecimalFormat(text.contains(".") ? "#,##0.00" : "#,##0").format(value);
	}
}
