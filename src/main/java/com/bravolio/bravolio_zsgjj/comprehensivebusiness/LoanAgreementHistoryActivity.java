/*
 * Lists past loan agreement records. On start, initData sends a "query" request to the
 * "gr_gjjhfxy" service under the G_COMPREHENSIVE_LOAN_AGREEMENT_HISTORY id. The reply is parsed,
 * and only rows whose zt is "3" are added to the adapter behind the list view. The return button
 * just goes back.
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

public class LoanAgreementHistoryActivity extends NoTitleActivity {

    private Button btnReturn;
    private ListView lvHistory;
    private LoanAgreementAdapter adapter;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoanAgreementHistoryActivity.class);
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

    /**
     * Uses the same query operation as the apply screen but with its own request id, so only this
     * screen's callback branch handles the reply.
     */
    private void queryLoanAgreement() {
        LoanAgreementQueryReqBody reqBody = new LoanAgreementQueryReqBody();
        reqBody.operation = "query";//查询贷款查找
        BaseReq req = new BaseReq(reqBody, "gr_gjjhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_HISTORY, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_HISTORY == requestId) {
            LoanAgreementQueryResBody body = JSONHelper.fromJson(resBody, LoanAgreementQueryResBody.class);
            setData(body);
        }
    }

    /**
     * Filters the parsed rows before display. For example, rows with zt "0", "3" and null keep
     * only the second row. A null or empty rows list yields an empty list, which is still passed
     * to the adapter.
     */
    private void setData(LoanAgreementQueryResBody body) {
        List<LoanAgreementQueryResBody.RowBean> data = new ArrayList<>();
        if (!ListUtils.isEmpty(body.rows)) {
            for (LoanAgreementQueryResBody.RowBean item : body.rows) {
                // The isEmpty check comes first so that a row with null zt is skipped instead of
                // calling equals on null.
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
        }
    }
}
