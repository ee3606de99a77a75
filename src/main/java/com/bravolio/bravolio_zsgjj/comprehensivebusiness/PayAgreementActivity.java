/*
 * Shows the user's current repayment-agreement records and starts the path into a new
 * registration. Each onResume sends a query, and its success keeps only rows whose zt is non-empty
 * and not "3" before handing them to the adapter. A delete from the adapter sends a delete
 * request, and its success removes the row at deletePosition. The apply button opens a type list
 * and then an ApplyConfirmDialog, whose yes click stores mBundleData and applyType and sends an
 * info request. The info success copies mBundleData.hth into the response and opens
 * PayAgreementApplyActivity. Every response is dispatched by requestId, so each request needs its
 * own GlobalData id.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.ListUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.PayAgreementAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.CommonDeleteReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementInfoReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementQueryReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementInfoResBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementQueryResBody;
import com.bravolio.bravolio_zsgjj.dialog.ApplyConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款协议主页
 */
public class PayAgreementActivity extends NoTitleActivity {

    private Button btnReturn;
    private TextView tvOptionMenu;
    private Button btnApply;
    private ListView listView;
    private PayAgreementAdapter adapter;
    /**
     * Set by the confirm dialog's yes click and read in the info success callback; getInfo is only
     * called right after this assignment, so it is set before any info response is handled.
     */
    ApplyConfirmDialog.BundleData mBundleData;
    /**
     * Either "sqdj" for the first entry of the type list or "ty" for the second; it is sent in the
     * info request and passed on to the apply screen.
     */
    private String applyType;

    /**
     * Starts this screen from the given Activity with no extras, so all data comes from the query
     * sent in onResume.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PayAgreementActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_agreement;
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        tvOptionMenu = (TextView) findViewById(R.id.tv_option_menu);
        tvOptionMenu.setOnClickListener(this);
        btnApply = (Button) findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new PayAgreementAdapter(mContext);
        // The adapter reports both the position and the row; the position is kept for removing the
        // row locally, and the row's lsh identifies the record on the server.
        adapter.setOnDeleteListener(new PayAgreementAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position, LoanAgreementQueryResBody.RowBean item) {
                deleteLoanAgreement(position, item.lsh);
            }
        });
        listView.setAdapter(adapter);
    }


    /**
     * Uses operation "query" and dklx "T" under the QUERY id; the same request body is built by
     * the apply and history screens.
     */
    private void queryLoanAgreement() {
        LoanAgreementQueryReqBody reqBody = new LoanAgreementQueryReqBody();
        reqBody.operation = "query";
        reqBody.dklx = "T";
        BaseReq req = new BaseReq(reqBody, "gr_txhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_QUERY, true);
    }
    /**
     * 删除
     */
    private int deletePosition;

    private void deleteLoanAgreement(int position, String lsh) {
        deletePosition = position;
        CommonDeleteReqBody reqBody = new CommonDeleteReqBody();
        reqBody.lsh = lsh;
        reqBody.operation = "delete";
        BaseReq req = new BaseReq(reqBody, "gr_txhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_DELETE, true);
    }


    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_QUERY == requestId) {
            LoanAgreementQueryResBody body = JSONHelper.fromJson(resBody, LoanAgreementQueryResBody.class);
            setData(body);
        } else if (GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_DELETE == requestId) {
            Utils.toast(mContext, msg);
            // Removes the row without a new query, so the list stays in step with the server only
            // if the position still points at the deleted row.
            adapter.remove(deletePosition);
        } else if (GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_INFO == requestId) {
            LoanAgreementInfoResBody body = JSONHelper.fromJson(resBody, LoanAgreementInfoResBody.class);
            // hfgx is overwritten with the dialog's relation code (hth: 01 本人, 10 配偶); the apply
            // screen shows 本人 or 配偶 from hfgx and sends it as sqr.
            body.hfgx = mBundleData.hth;
            PayAgreementApplyActivity.startActivity(this, body, applyType);
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        // An info error is shown in a message dialog with no click listener; every other request's
        // error goes to the base handler.
        if (GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_INFO == requestId) {
            Utils.showCommonMsgDialog(mContext, msg, null);
        } else {
            super.onErrorCallback(requestId, msg);
        }
    }

    /**
     * Filters out rows with zt "3" and rows with an empty zt. Example: rows with zt "0", "3" and
     * "" leave only the "0" row. When rows is empty, an empty list is passed to addAll.
     */
    private void setData(LoanAgreementQueryResBody body) {
        List<LoanAgreementQueryResBody.RowBean> data = new ArrayList<>();
        if (!ListUtils.isEmpty(body.rows)) {
            for (LoanAgreementQueryResBody.RowBean item : body.rows) {
                if (!TextUtils.isEmpty(item.zt) && !item.zt.equals("3")) {// 状态为3的记录在历史页显示
                    data.add(item);
                }
            }
        }
        adapter.addAll(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryLoanAgreement();// 刷新当前数据
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.tv_option_menu:
                PayAgreementHistoryActivity.startActivity(this);
                break;
            case R.id.btn_apply:
                showOperationDialog();
                break;
            default:
                break;
        }
    }

    private void showOperationDialog() {
        // The index of the chosen entry decides applyType later: 0 gives "sqdj" and 1 gives "ty".
        final String[] type = {"签约登记", "终止登记"};
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("登记类型")
                .setAdapter(new ArrayAdapter<>(mContext,
                        android.R.layout.simple_list_item_1, type), new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        final ApplyConfirmDialog applyconfirmDialog = new ApplyConfirmDialog(mContext);
                        applyconfirmDialog.setTips(getResources().getString(R.string.tips_pay_apply));
                        applyconfirmDialog.setOnYesClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast expects the dialog to have put its BundleData on the
                                // clicked view's tag; hth, sfz and sqr are all read from it.
                                ApplyConfirmDialog.BundleData bundleData = (ApplyConfirmDialog.BundleData) v.getTag();
                                mBundleData = bundleData;
                                // applyType is fixed here, at confirmation time, not when the list
                                // entry is tapped, so cancelling the confirm dialog leaves the
                                // previous value in place.
                                applyType = which == 0 ? "sqdj" : "ty";
                                LoanAgreementInfoReqBody reqBody = new LoanAgreementInfoReqBody();
                                reqBody.operation = "load";
                                reqBody.hth = bundleData.hth;
                                reqBody.sfz = bundleData.sfz;
                                reqBody.sqr = bundleData.sqr;
                                reqBody.sqlx = applyType;// 签约登记：sqdj，终止登记：ty
                                getInfo(reqBody);
                            }
                        });
                        applyconfirmDialog.show();

                    }
                }).setNegativeButton("取消", null).create();
        alertDialog.show();
    }

    /**
     * 加载登记申请所需信息
     */
    private void getInfo(LoanAgreementInfoReqBody reqBody) {
        BaseReq baseReq = new BaseReq(reqBody, "gr_txhfxy");
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_INFO, true);
    }

}
