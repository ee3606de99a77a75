/*
 * Lists only the repayment-agreement records whose zt is "3", the rows the main screen leaves out.
 * It sends the same query as the main screen once from initData, under its own HISTORY request id.
 * The success callback filters the rows and hands them to the adapter, and no other request is
 * made.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.ListUtils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.LoanAgreementAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementQueryReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementQueryResBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款协议历史记录
 */
public class PayAgreementHistoryActivity extends NoTitleActivity {

    private Button btnReturn;
    private ListView lvHistory;
    private LoanAgreementAdapter adapter;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PayAgreementHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_history;
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        adapter = new LoanAgreementAdapter(mContext);
        lvHistory.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        super.initData();
        queryLoanAgreement();
    }

    private void queryLoanAgreement() {
        LoanAgreementQueryReqBody reqBody = new LoanAgreementQueryReqBody();
        reqBody.operation = "query";
        reqBody.dklx = "T";
        BaseReq req = new BaseReq(reqBody, "gr_txhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_HISTORY, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        // Only the HISTORY id is handled here; any other id gets the base handling alone.
        if (GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_HISTORY == requestId) {
            LoanAgreementQueryResBody body = JSONHelper.fromJson(resBody, LoanAgreementQueryResBody.class);
            setData(body);
        }
    }

    /**
     * Keeps only rows whose zt is exactly "3". Example: rows with zt "0", "3" and "3" give a list
     * of two rows. When rows is empty, an empty list is passed to addAll.
     */
    private void setData(LoanAgreementQueryResBody body) {
        List<LoanAgreementQueryResBody.RowBean> data = new ArrayList<>();
        if (!ListUtils.isEmpty(body.rows)) {
            for (LoanAgreementQueryResBody.RowBean item : body.rows) {
                // 只显示状态为3的记录
                if (!TextUtils.isEmpty(item.zt) && item.zt.equals("3")) {
                    data.add(item);
                }
            }
        }
        adapter.addAll(data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
