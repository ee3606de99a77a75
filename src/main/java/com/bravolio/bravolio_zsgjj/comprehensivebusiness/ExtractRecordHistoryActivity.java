/*
 * Lists only the withdrawal records in state "3" (zt), taken from the same twelve-month "query"
 * request that ExtractRecordActivity uses. The request is sent once, from initData. The reply is
 * filtered in onSuccessCallback and shown through a read-only ExtractRecodeAdapter.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.ListUtils;
import com.bravolio.util.PreferUtils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.ExtractRecodeAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.ExtractRecordReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.ExtractRecodeResBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExtractRecordHistoryActivity extends NoTitleActivity {

    private ListView lvExtractRecord;
    private Button btnReturn;

    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, ExtractRecordHistoryActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_history;
    }

    @Override
    protected void initView() {
        super.initView();

        lvExtractRecord = (ListView) findViewById(R.id.lv_history);
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        getExtractRecord();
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

    private void getExtractRecord() {

        // The window is the same as in ExtractRecordActivity: from twelve months back up to today,
        // formatted yyyy-MM-dd.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

        String end = f.format(c.getTime());

        c.add(Calendar.MONTH, -12);
        String start = f.format(c.getTime());

        BaseReq baseReq = new BaseReq("gr_tq");
        ExtractRecordReqBody reqBody = new ExtractRecordReqBody();
        reqBody.sessionid = PreferUtils.getSessionId(mContext);
        reqBody.start = start;
        reqBody.end = end;
        reqBody.dt = String.valueOf(new Date().getTime());
        reqBody.operation = "query";
        baseReq.body = reqBody;
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_TIQUCHAXUN, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);

        if (GlobalData.G_COMPREHENSIVE_TIQUCHAXUN == requestId) {

            ExtractRecodeResBody recodeResBody = JSONHelper.fromJson(resBody, ExtractRecodeResBody.class);
            // When the reply is missing or has no rows, the method returns early and the list
            // keeps whatever adapter it had, which is none on first load.
            if (recodeResBody == null || ListUtils.isEmpty(recodeResBody.rows))
                return;

            //结果为3则是历史申请记录
            List<ExtractRecodeResBody.RowsBean> data = new ArrayList<>();
            for (ExtractRecodeResBody.RowsBean item : recodeResBody.rows) {
                // The constant is written first in equals, so a row with a null zt is simply
                // skipped.
                if ("3".equals(item.zt)) {
                    data.add(item);
                }
            }
            // The false flag and the missing delete listener leave these rows without the delete
            // action that the current-records screen has.
            ExtractRecodeAdapter adapter = new ExtractRecodeAdapter(mContext,false);
            adapter.addDatas(data);
            lvExtractRecord.setAdapter(adapter);
        }

    }
}
