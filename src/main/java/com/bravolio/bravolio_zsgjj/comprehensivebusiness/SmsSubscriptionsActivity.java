/*
 * Loads the user's SMS subscription settings and sends the edited set back. initData creates and
 * binds the adapter, then sends the query. Its success shows the phone number from jbxx.sj and
 * fills the adapter with mxxx.rows. The submit button joins the adapter's items into a single
 * ywdl=flag string and sends it as dxdy_list with operation "appsubmit". The update success shows
 * the returned message in a dialog.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.ListUtils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.SmsSubscriptionAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.CommonReqEntity;
import com.bravolio.bravolio_zsgjj.bean.req.SubmitSmsSubscriptionReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.GetSmsSubscriptionResBody;

import java.util.List;

/**
 * 短信信息订阅
 */
public class SmsSubscriptionsActivity extends NoTitleActivity {

    private Button mBtnReturn;
    private SmsSubscriptionAdapter adapter;
    private ListView mLvSubscription;
    private Button mBtnSubmit;
    private TextView tvPhone;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SmsSubscriptionsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_subscriptions;
    }

    @Override
    protected void initView() {
        super.initView();
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        mBtnReturn = (Button) findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(this);
        mLvSubscription = (ListView) findViewById(R.id.lv_subscription);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter is created here, after initView has found the list, and it is bound before
        // the query so the response has somewhere to go.
        adapter = new SmsSubscriptionAdapter(mContext);
        mLvSubscription.setAdapter(adapter);
        getSubscription();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_submit:
                submitSubscription();
                break;
            default:
                break;
        }
    }

    /**
     * Query and submit both wrap their bodies with "dxdy" and are told apart by their GlobalData
     * ids.
     */
    private void getSubscription() {
        CommonReqEntity reqEntity = new CommonReqEntity();
        reqEntity.operation = "query";
        BaseReq baseReq = new BaseReq(reqEntity, "dxdy");
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_MSG_SUBSCRIPT_QUERY, true);
    }

    /**
     * Does nothing when the adapter holds no items, so no request is sent before the query has
     * filled the list.
     */
    private void submitSubscription() {
        if (!adapter.isEmpty()) {
            List<GetSmsSubscriptionResBody.MxxxItemBean> data = adapter.getData();
            SubmitSmsSubscriptionReqBody reqBody = new SubmitSmsSubscriptionReqBody();
            reqBody.dxdy_list = formatSubscription(data);
            reqBody.operation = "appsubmit";
            BaseReq baseReq = new BaseReq(reqBody, "dxdy");
            sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_MSG_SUBSCRIPT_UPDATE, true);
        }

    }

    /**
     * 拼接为 ywdl=flag|ywdl=flag 的格式
     */
    private String formatSubscription(List<GetSmsSubscriptionResBody.MxxxItemBean> data) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int len = ListUtils.getSize(data);
        for (int i = 0; i < len; i++) {
            GetSmsSubscriptionResBody.MxxxItemBean item = data.get(i);
            builder.append(item.ywdl).append("=").append(String.valueOf(item.flag));
            // Skipping the separator after the last index keeps the string from ending in "|".
            if (i != len - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_COMPREHENSIVE_MSG_SUBSCRIPT_QUERY == requestId) {
            GetSmsSubscriptionResBody body = JSONHelper.fromJson(resBody, GetSmsSubscriptionResBody.class);
            // The label and the number are joined with no separator between them.
            tvPhone.setText("订阅手机号" + body.jbxx.sj);
            adapter.addAll(body.mxxx.rows);
        } else if (GlobalData.G_COMPREHENSIVE_MSG_SUBSCRIPT_UPDATE == requestId) {
            // The dialog has only a dismiss button; the screen stays open and the list is not
            // reloaded after an update.
            Dialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage(msg).setNegativeButton("确定", null).create();
            dialog.show();
        }
    }
}
