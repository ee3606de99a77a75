/*
 * Manages the user's loan authorization agreements: it lists the current ones, deletes them, and
 * starts a sign-up or termination registration. The list is reloaded on every onResume by a
 * "query" request. Rows in state "3" are left out here, because LoanAgreementHistoryActivity shows
 * them. A registration goes through three steps in order: a type dialog, an ApplyConfirmDialog
 * that returns its entered data through the clicked view's tag, and a "load" request. The "load"
 * reply then opens LoanAgreementApplyActivity. The fields deletePosition, mBundleData and
 * applyType carry state from each request to its reply in onSuccessCallback.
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
import com.bravolio.bravolio_zsgjj.adapter.LoanAgreementAdapter;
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
 * 公积金贷款授权协议
 */
public class LoanAgreementActivity extends NoTitleActivity {


    private Button btnReturn;

    private TextView tvOptionMenu;

    private Button btnApply;

    private LoanAgreementAdapter adapter;
    private ListView listView;

    private int deletePosition;

    /**
     * Data taken from the confirm dialog's view tag when the user says yes, kept so the info reply
     * can copy hth into the response body.
     */
    private ApplyConfirmDialog.BundleData mBundleData;

    private String applyType;//sqdj 签约登记，ty 终止登记

    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, LoanAgreementActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_agreement;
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
        // Unlike in ExtractRecordActivity, one adapter is created here and reused; setData and the
        // delete reply both change this same instance.
        adapter = new LoanAgreementAdapter(mContext);
        adapter.setOnDeleteListener(new LoanAgreementAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position, LoanAgreementQueryResBody.RowBean item) {
                deleteLoanAgreement(position, item.lsh);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * The query body holds only the operation; no date range or session id is set here.
     */
    private void queryLoanAgreement() {

        LoanAgreementQueryReqBody reqBody = new LoanAgreementQueryReqBody();
        reqBody.operation = "query";

        BaseReq req = new BaseReq(reqBody, "gr_gjjhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_QUERY, true);
    }

    private void deleteLoanAgreement(int position, String lsh) {

        // The row position is saved before sending, so the delete reply can remove the matching
        // row.
        deletePosition = position;

        CommonDeleteReqBody reqBody = new CommonDeleteReqBody();
        reqBody.lsh = lsh;
        reqBody.operation = "delete";

        BaseReq req = new BaseReq(reqBody, "gr_gjjhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_DELETE, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        // The request id chooses how resBody is parsed: query fills the list, delete removes a
        // row, and info opens the apply screen.
        if (GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_QUERY == requestId) {

            LoanAgreementQueryResBody body = JSONHelper.fromJson(resBody, LoanAgreementQueryResBody.class);
            setData(body);
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_DELETE == requestId) {

            Utils.toast(mContext, msg);
            // The toast shows the server's own message instead of a fixed text.
            adapter.remove(deletePosition);

        } else if (GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_INFO == requestId) {

            LoanAgreementInfoResBody body = JSONHelper.fromJson(resBody, LoanAgreementInfoResBody.class);
            // hfgx is overwritten with the relation code (01 本人, 10 配偶) chosen in the dialog.
            // mBundleData is set before getInfo sends the 1033 request, so it is present when the
            // reply arrives.
            body.hfgx = mBundleData.hth;
            LoanAgreementApplyActivity.startActivity(this, body, applyType);
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {

        if (GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_INFO == requestId) {

            Utils.showCommonMsgDialog(mContext, msg, null);
        } else {
            super.onErrorCallback(requestId, msg);
        }
    }

    private void setData(LoanAgreementQueryResBody body) {

        //结果为3 则是历史申请，此处不显示
        List<LoanAgreementQueryResBody.RowBean> data = new ArrayList<>();
        // A row is kept only when zt is non-empty and not "3". For example, rows with zt "1", "3"
        // and empty yield a single row, the "1".
        if (!ListUtils.isEmpty(body.rows)) {
            for (LoanAgreementQueryResBody.RowBean item : body.rows) {
                if (!TextUtils.isEmpty(item.zt)) {
                    if (!item.zt.equals("3")) {
                        data.add(item);
                    }
                }
            }
        }
        // The filtered rows go to addAll on the adapter created in initView.
        adapter.addAll(data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Querying in onResume rather than in initData reloads the list each time the user comes
        // back from the apply or history screen.
        queryLoanAgreement();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;

            case R.id.tv_option_menu:

                LoanAgreementHistoryActivity.startActivity(this);
                break;

            case R.id.btn_apply:

                showOperationDialog();
                break;

            default:
                break;
        }
    }

    private void showOperationDialog() {

        // The position in this array decides the type: index 0 maps to "sqdj" and index 1 to "ty".
        final String[] type = new String[]{"签约登记", "终止登记"};
        new AlertDialog.Builder(mContext)
                .setTitle("登记类型")
                .setAdapter(new ArrayAdapter<String>(mContext,
                        android.R.layout.simple_list_item_1, type), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {

                        ApplyConfirmDialog applyconfirmDialog = new ApplyConfirmDialog(mContext);
                        applyconfirmDialog.setOnYesClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // ApplyConfirmDialog passes its entered data as the clicked view's
                                // tag; the cast needs that tag to be a BundleData.
                                ApplyConfirmDialog.BundleData bundleData = (ApplyConfirmDialog.BundleData) v.getTag();
                                mBundleData = bundleData;
                                // applyType and mBundleData are both set before the request goes
                                // out, so the reply handler can read them.
                                applyType = (which == 0) ? "sqdj" : "ty";
                                LoanAgreementInfoReqBody reqBody = new LoanAgreementInfoReqBody();
                                reqBody.operation = "load";
                                reqBody.hth = bundleData.hth;
                                reqBody.sfz = bundleData.sfz;
                                reqBody.sqr = bundleData.sqr;
                                reqBody.sqlx = applyType;
                                getInfo(reqBody);
                            }
                        });
                        applyconfirmDialog.show();
                    }
                }).setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * Errors from this request are shown in a dialog by onErrorCallback; the request goes through
     * the same sendRequest path as query and delete.
     */
    private void getInfo(LoanAgreementInfoReqBody reqBody) {
        BaseReq baseReq = new BaseReq(reqBody, "gr_gjjhfxy");
        this.sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_INFO, true);
    }
}
