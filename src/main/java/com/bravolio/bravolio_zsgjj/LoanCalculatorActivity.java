/*
 * Collects a loan amount, a term in years or months and a repayment method, sends them as one
 * query, and shows figures from the returned rows. initView binds the views and two text watchers
 * that keep years and months in step, and initData selects the first method. onClick routes taps
 * to the return action, to calculate, or to the method dialog. calculate builds the request, and
 * the reply arrives in onSuccessCallback or onErrorCallback, matched by GlobalData.G_CALCULATOR.
 * hkfs holds the chosen method code, and reqHkfs copies it at send time so the reply is rendered
 * for the method actually queried.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.ListUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.LoanCalculatorReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanCalculatorResBody;

public class LoanCalculatorActivity extends NoTitleActivity {

    private Button btnReturn;
    private Button btnCalculate;
    private TextView tvSqlx, tvDjje, tvMyzfbx, tvLjzflx, tvLjhkze, tvReimbursementMean;
    private EditText etLoanAmount, etLoanYear, etLoanTimeLimit;
    private LinearLayout llSqlx, llDjje, llCalculator;
    /**
     * means and meanIds are parallel by index: the dialog's choice index reads both arrays, so
     * they must keep the same length and order.
     */
    private String[] means = new String[] {"等额本息", "等额本金"};
    private String[] meanIds = new String[] {"01", "02"};
    /**
     * Method code put in the next request: initData sets it to the first code and the dialog
     * replaces it.
     */
    private String hkfs;
    /** The method of the request in flight; the dialog may change hkfs before the reply. */
    private String reqHkfs;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoanCalculatorActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_calculator;
    }

    @Override
    protected void initView() {
        super.initView();

        llSqlx = (LinearLayout) findViewById(R.id.ll_sqlx);
        llDjje = (LinearLayout) findViewById(R.id.ll_djje);
        llCalculator = (LinearLayout) findViewById(R.id.ll_calculator);
        tvSqlx = (TextView) findViewById(R.id.tv_sqlx);
        tvDjje = (TextView) findViewById(R.id.tv_djje);
        tvMyzfbx = (TextView) findViewById(R.id.tv_myzfbx);
        tvLjzflx = (TextView) findViewById(R.id.tv_ljzflx);
        tvLjhkze = (TextView) findViewById(R.id.tv_ljhkze);
        etLoanAmount = (EditText) findViewById(R.id.et_loan_amount);
        etLoanYear = (EditText) findViewById(R.id.et_loan_year);
        etLoanTimeLimit = (EditText) findViewById(R.id.et_loan_time_limit);
        tvReimbursementMean = (TextView) findViewById(R.id.tv_reimbursement_mean);
        tvReimbursementMean.setOnClickListener(this);
        btnCalculate = (Button) findViewById(R.id.btn_calculate);
        btnCalculate.setOnClickListener(this);
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        // Converts whole years to months, so typing 15 writes 180 into the months field; empty
        // text leaves months alone, and a non-integer is logged and ignored.
        final TextWatcher yearTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        int year = Integer.valueOf(s.toString().trim());
                        etLoanTimeLimit.setText("" + year * 12);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Rounds months up to whole years: 13 gives 13/12 = 1 plus 1 for the remainder, so 2; 24
        // gives exactly 2.
        final TextWatcher limitTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        int limit = Integer.valueOf(s.toString().trim());
                        int year = limit / 12 + (limit % 12 > 0 ? 1 : 0);
                        etLoanYear.setText(String.valueOf(year));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Each watcher is attached only while its own field has focus, so text written by the
        // other watcher does not fire it back; if both stayed attached, each setText would trigger
        // the other watcher and the two fields would keep rewriting each other.
        etLoanYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etLoanYear.addTextChangedListener(yearTextWatcher);
                }
                else {
                    etLoanYear.removeTextChangedListener(yearTextWatcher);
                }
            }
        });
        etLoanTimeLimit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etLoanTimeLimit.addTextChangedListener(limitTextWatcher);
                }
                else {
                    etLoanTimeLimit.removeTextChangedListener(limitTextWatcher);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Label and code both take index 0, so the shown method and hkfs agree before any dialog
        // choice.
        tvReimbursementMean.setText(means[0]);
        hkfs = meanIds[0];
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_calculate:
                calculate();
                break;
            case R.id.tv_reimbursement_mean:
                showMeans();
                break;
            default:
                break;
        }
    }

    private void showMeans() {
        // Tapping row which updates the label and hkfs together; the negative button closes the
        // dialog and leaves both unchanged.
        new AlertDialog.Builder(mContext).setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, means), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvReimbursementMean.setText(means[which]);
                hkfs = meanIds[which];
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 计算请求
     */
    private void calculate() {
        String loanAmount = etLoanAmount.getText().toString().trim();
        String year = etLoanYear.getText().toString().trim();
        String limit = etLoanTimeLimit.getText().toString().trim();
        // Any empty field shows a toast and sends nothing; the values are sent as trimmed strings
        // and are not checked as numbers here.
        if (TextUtils.isEmpty(loanAmount) || TextUtils.isEmpty(year) || TextUtils.isEmpty(limit)) {
            Utils.toast(mContext, "请输入贷款金额、年限和期限");
        }
        else {
            LoanCalculatorReqBody reqBody = new LoanCalculatorReqBody();
            reqBody.operation = "query";
            reqBody.hkfs = hkfs;
            reqHkfs = hkfs;
            reqBody.dknx = year;
            reqBody.dkqs = limit;
            reqBody.jkje = loanAmount;
            // Wraps the body with the method name gr_hkjhsx and sends it under the G_CALCULATOR
            // id, which the callbacks below match on.
            BaseReq baseReq = new BaseReq(reqBody, "gr_hkjhsx");
            sendRequest(baseReq, GlobalData.G_CALCULATOR, true);
        }
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_CALCULATOR == requestId) {
            // Every successful reply shows the server message in a dialog and makes the result
            // panel visible before the rows are read.
            LoanCalculatorResBody res = JSONHelper.fromJson(resBody, LoanCalculatorResBody.class);
            Utils.showCommonMsgDialog(mContext, msg, null);
            llCalculator.setVisibility(View.VISIBLE);
            // Rows 0 and 1 and the last row are read for either method; a single-row response
            // takes row 0 as the second row too.
            LoanCalculatorResBody.RowsBean firstItem = res.rows.get(0);
            LoanCalculatorResBody.RowsBean secondItem = res.rows.get(Math.min(1, ListUtils.getSize(res.rows) - 1));
            LoanCalculatorResBody.RowsBean lastItem = res.rows.get(ListUtils.getSize(res.rows) - 1);
            // Branches on the method the request was sent with, not on a later choice in the dialog.
            if ("01".equals(reqHkfs)) {
                // 等额本息
                tvMyzfbx.setText(Utils.fmtMicrometer(firstItem.bxhj));
                // For method 01, the first row's bxhj fills tvMyzfbx, and the last row's lx and
                // bxhj fill tvLjzflx and tvLjhkze.
                tvLjzflx.setText(Utils.fmtMicrometer(String.valueOf(lastItem.lx)));
                tvLjhkze.setText(Utils.fmtMicrometer(lastItem.bxhj));
                // llSqlx and llDjje are hidden for method 01 and shown in the other branch, so the
                // panel's layout follows the queried method.
                llSqlx.setVisibility(View.GONE);
                llDjje.setVisibility(View.GONE);
            }
            else {
                // 等额本金
                tvSqlx.setText(String.valueOf(firstItem.lx));
                // The change between the first two rows' lx: 500.0 and 498.5 give 1.5; a
                // single-row reply uses row 0 twice and gives 0.
                tvDjje.setText(Utils.fmtMicrometer(String.valueOf(firstItem.lx - secondItem.lx)));
                // For the other method, the first row's bj goes into tvMyzfbx where method 01
                // shows bxhj.
                tvMyzfbx.setText(Utils.fmtMicrometer(firstItem.bj));
                tvLjzflx.setText(Utils.fmtMicrometer(String.valueOf(lastItem.lx)));
                tvLjhkze.setText(Utils.fmtMicrometer(lastItem.bxhj));
                llSqlx.setVisibility(View.VISIBLE);
                llDjje.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        super.onErrorCallback(requestId, msg);
        // Only errors for this request are shown; the result panel keeps whatever it showed
        // before.
        if (GlobalData.G_CALCULATOR == requestId) {
            Utils.showCommonMsgDialog(mContext, msg, null);
        }
    }
}
