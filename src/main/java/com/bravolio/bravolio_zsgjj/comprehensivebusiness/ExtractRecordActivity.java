/*
 * Shows the user's withdrawal records from the last twelve months and lets them delete a record or
 * start a new withdrawal application. The list is loaded by a "query" request that
 * getExtractRecord sends from initData and again from onResume, and setData turns the reply into a
 * fresh adapter. A new application goes through three steps in order: an authorization dialog, a
 * choice of withdrawal item taken from GlobalData.configBean.tqsx, and a "check" request. All
 * replies arrive in onSuccessCallback and onErrorCallback, which branch on the request id. Two
 * fields carry state from a request to its reply: deletePosition and extractType.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.bravolio.util.PreferUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.ExtractRecodeAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.CommonDeleteReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.ExtractCheckReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.ExtractRecordReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.ExtractCheckResBody;
import com.bravolio.bravolio_zsgjj.bean.res.ExtractRecodeResBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 提取记录
 */
public class ExtractRecordActivity extends NoTitleActivity {

    private ListView lvExtractRecord;
    private Button btnReturn;
    private TextView tvHistory;
    private Button btnAddRecord;

    /**
     * Built anew in setData for every query reply, so it stays null until the first reply arrives;
     * deleting through it needs that reply first.
     */
    private ExtractRecodeAdapter adapter;

    /**
     * List row whose delete request is in flight; onSuccessCallback removes this row when the
     * delete reply comes back, and a later delete overwrites it.
     */
    private int deletePosition;
    /**
     * Name (sxmc) of the withdrawal item picked in showExtractOption, kept until the check reply
     * so it can be passed on to ExtractApplyActivity.
     */
    private String extractType;

    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, ExtractRecordActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_record;
    }

    @Override
    protected void initView() {

        lvExtractRecord = (ListView) findViewById(R.id.lv_extract_record);
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);

        tvHistory = (TextView) findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);

        btnAddRecord = (Button) findViewById(R.id.btn_add_record);
        btnAddRecord.setOnClickListener(this);

        lvExtractRecord.setAdapter(adapter);
    }

    @Override
    protected void initData() {

        // getExtractRecord calls show() on this dialog straight away, so the dialog must be
        // created before the first query.
        mLoadingDialog = getLoadingDialog(null);
        getExtractRecord();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;

            case R.id.tv_history:
                ExtractRecordHistoryActivity.startActivity(this);
                break;

            case R.id.btn_add_record:
                addRecord();
                break;

            default:
                break;
        }
    }

    private void addRecord() {

        // Only the positive button goes on to showExtractOption; the negative button has no
        // listener, so declining just closes the dialog.
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("授权提示")
                .setMessage("非柜台提取申请时，需要用户授权查询大数据中心的个人信息。同意授权公积金查询个人的大数据信息点【同意】")
                .setNegativeButton("不同意", null)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showExtractOption();
                    }
                }).create();
        dialog.show();
    }

    private void showExtractOption() {

        // Each entry is shown through ArrayAdapter, which uses the element's toString(); the click
        // index points into the same tqsx list.
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, GlobalData.configBean.tqsx),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The display name is stored for the later screen, and only the
                                // code (sxdm) goes to the server as tqlx.
                                extractType = GlobalData.configBean.tqsx.get(which).sxmc;
                                checkExtract(GlobalData.configBean.tqsx.get(which).sxdm);
                            }
                        })
                .setNegativeButton("取消", null).create();
        dialog.show();
    }

    private void checkExtract(String type) {

        // The dt field carries the current time in epoch milliseconds, written as a decimal
        // string.
        ExtractCheckReqBody reqBody = new ExtractCheckReqBody();
        reqBody.operation = "check";
        reqBody.dt = Long.toString(System.currentTimeMillis());
        reqBody.tqlx = type;
        BaseReq baseReq = new BaseReq(reqBody, "gr_tq");
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_EXTRACT_RECORD_CHECK, true);
    }

    private void getExtractRecord() {

        mLoadingDialog.show();

        // The query window runs from the same calendar day twelve months back up to today, both
        // dates formatted yyyy-MM-dd. Calendar.add clamps a day that does not exist in the target
        // month to that month's last day.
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
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_TIQUCHAXUN);
    }

    private void setData(ExtractRecodeResBody resBody) {

        // Rows with a null or empty zt are dropped. A null or empty rows list gives an empty
        // adapter, so the screen still refreshes to show no records.
        List<ExtractRecodeResBody.RowsBean> data = new ArrayList<>();
        if (!ListUtils.isEmpty(resBody.rows)) {
            for (ExtractRecodeResBody.RowsBean item : resBody.rows) {
                if (!TextUtils.isEmpty(item.zt)) {
                    data.add(item);
                }
            }
        }

        // The true flag differs from the history screen, which passes false; only this adapter
        // gets a delete listener, which sends the row to deleteExtractRecord.
        adapter = new ExtractRecodeAdapter(mContext,true);
        adapter.setOnDeleteListener(new ExtractRecodeAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position, ExtractRecodeResBody.RowsBean item) {

                deleteExtractRecord(position, item);
            }
        });
        adapter.addDatas(data);
        lvExtractRecord.setAdapter(adapter);
    }

    private void deleteExtractRecord(int position, ExtractRecodeResBody.RowsBean item) {

        CommonDeleteReqBody reqBody = new CommonDeleteReqBody();
        reqBody.lsh = item.lsh;
        reqBody.operation = "del";
        reqBody.sessionid = PreferUtils.getSessionId(mContext);
        BaseReq baseReq = new BaseReq("gr_tq");
        baseReq.body = reqBody;
        // The position is saved before sending because the reply callback only receives the
        // request id, not the row.
        deletePosition = position;
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_EXTRACT_RECORD_DELETE);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        // One callback serves all three requests, so the request id decides how resBody is parsed.
        if (GlobalData.G_COMPREHENSIVE_EXTRACT_RECORD_DELETE == requestId) {

            Utils.toast(mContext, "删除成功");
            adapter.removeItem(deletePosition);

        } else if (GlobalData.G_COMPREHENSIVE_TIQUCHAXUN == requestId) {

            ExtractRecodeResBody body = JSONHelper.fromJson(resBody, ExtractRecodeResBody.class);
            setData(body);
        } else if (GlobalData.G_COMPREHENSIVE_EXTRACT_RECORD_CHECK == requestId) {

            ExtractCheckResBody body = JSONHelper.fromJson(resBody, ExtractCheckResBody.class);
            // The check reply and the item name saved in showExtractOption go on to the
            // application screen.
            ExtractApplyActivity.startActivity(this, body, extractType);
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {

        // A failed check shows the server message in a dialog; every other failure is left to the
        // base class.
        if (GlobalData.G_COMPREHENSIVE_EXTRACT_RECORD_CHECK == requestId) {

            Utils.showCommonMsgDialog(mContext, msg, null);
        } else {
            super.onErrorCallback(requestId, msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-querying on every resume refreshes the list after the user comes back from the
        // application or history screen.
        getExtractRecord();
    }
}
