/*
 * Shows the progress of the user's loan application as a header of four fields and a fixed list of
 * four steps. onCreate builds a loading dialog and calls invoke_UserLoan. That method either
 * reuses the body cached in GlobalData.g_jsonobject_userLoanapply or sends a gr_dkjd request
 * carrying the stored session id. The reply returns through mhandler to dispatchJson, which on
 * code 0 caches the body through doPackage. doJsonData then fills the header and sets
 * MyApplyAdapter, whose getView reads the same cached object. Because the cache lives in
 * GlobalData, a later visit shows the earlier result without a new request.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//贷款申请
public class LoanQueryActivity extends NoTitleActivity implements
        View.OnClickListener {

    private ListView list;
    private int m_position = 0;
    /**
     * Loading dialog created in onCreate; it is shown only when a request is sent and dismissed on
     * the reply, on close, on the return tap or on session timeout.
     */
    private Dialog hud;

    /**
     * Receives the reply to request 1010. The loading dialog is dismissed before the JSON is handled,
     * even when the reply is null.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GlobalData.G_MYSELF_LOANAPPLYQUERY: {
                    hud.dismiss();
                    JSONObject json = (JSONObject) msg.obj;
                    dispatchJson(json);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Used when the reply is null: toasts the message, hides and dismisses the dialog, and
     * finishes the activity.
     */
    private void onClose(String msg) {
        Toast.makeText(LoanQueryActivity.this, msg, Toast.LENGTH_LONG).show();
        if (hud != null) {
            hud.hide();
            hud.dismiss();
        }
        this.finish();
    }


    /**
     * If body is missing, the exception is logged and the cache keeps its old value; doJsonData
     * still runs and returns early if the cache is null.
     */
    private void doPackage(JSONObject _json) {
        try {
            GlobalData.g_jsonobject_userLoanapply = _json.getJSONObject("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doJsonData(0);
    }

    /**
     * updateLastTime runs for every non-null reply before code is checked; a non-zero code toasts
     * the server's msg and leaves the screen open, and a missing code or msg is only logged.
     */
    private void dispatchJson(JSONObject _json) {
        if (_json == null) {
            onClose("获取数据错误");
            return;
        }
        try {
            GlobalData.updateLastTime();
            int iret = _json.getInt("code");
            switch (iret) {
                case 0: {
                    doPackage(_json);
                }
                break;
                default: {
                    Toast.makeText(LoanQueryActivity.this, _json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns without touching the views while nothing is cached; otherwise the header is filled
     * first and the adapter is set afterwards.
     */
    private void doJsonData(int position) {
        if (GlobalData.g_jsonobject_userLoanapply == null) {
            return;
        }
        try {
            TextView tv = (TextView) findViewById(R.id.tv_daikuan_apply_dklx);
            String hth = GlobalData.g_jsonobject_userLoanapply.getString("hth");
            // A non-empty hth selects the first label and an empty one selects the second.
            String str = !hth.equals("") ? "公积金贷款" : "贴息贷款";
            tv.setText(str);

            tv = (TextView) findViewById(R.id.tv_daikuan_apply_hth);
            tv.setText(GlobalData.g_jsonobject_userLoanapply.getString("hth"));

            tv = (TextView) findViewById(R.id.tv_daikuan_apply_sqrq);
            tv.setText(GlobalData.g_jsonobject_userLoanapply.getString("djrq"));

            tv = (TextView) findViewById(R.id.tv_daikuan_apply_bljd);
            tv.setText(GlobalData.g_jsonobject_userLoanapply.getString("zt"));
        } catch (JSONException e) {
            // A missing key stops filling the remaining header fields, but execution continues
            // below, so the list is still set.
            e.printStackTrace();
        }
        // A new adapter each call makes the list redraw all four rows from the current cache.
        MyApplyAdapter adapter = new MyApplyAdapter(this);
        list.setAdapter(adapter);
    }

    /**
     * The request is skipped once a body is cached; the built request has the shape
     * {"body":{"sessionid":...},"method":"gr_dkjd"}, with the session id read from the sessionid
     * preferences and defaulting to "".
     */
    private void invoke_UserLoan() throws JSONException {
        if (GlobalData.g_jsonobject_userLoanapply == null) {
            hud.show();

            SharedPreferences prefs = getSharedPreferences("sessionid", MODE_PRIVATE);
            String ses = prefs.getString("sessionid", "");
            JSONObject json = new JSONObject();

            JSONObject body = new JSONObject();
            if (ses != null)
                body.put("sessionid", ses);

            json.put("body", body);

            json.put("method", "gr_dkjd");

            // The reply comes back to mhandler with what set to this id and obj holding the JSON,
            // as handleMessage reads it.
            DalFactory.doCommon(json, GlobalData.G_MYSELF_LOANAPPLYQUERY, mhandler);
        } else {
            doJsonData(0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_query);

        Button btn_return = (Button) findViewById(R.id.btn_loanquery_return);
        btn_return.setOnClickListener(this);

        // hud and list must exist before invoke_UserLoan, which calls hud.show() on the network
        // path and reaches list.setAdapter synchronously on the cached path.
        hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
        list = (ListView) findViewById(R.id.lv_dk_apply_mx);
        try {
            invoke_UserLoan();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides and dismisses the dialog before finishing, so it does not stay attached to the
            // closing window.
            case R.id.btn_loanquery_return: {
                if (hud != null) {
                    hud.hide();
                    hud.dismiss();
                }
                this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, the first one after onCreate included; a timed-out session
        // closes the screen and its dialog.
        if (GlobalData.isSessionTimeOut()) {
            if (hud != null)
                hud.dismiss();
            this.finish();
        }
    }

    //自定义BaseAdapter
    private class MyApplyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;    //成员变量

        public MyApplyAdapter(Activity context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {    //获取个数
            // One row per step, matching switch cases 0 to 3 in getView.
            return 4;
        }

        @Override
        public Object getItem(int position) {    //获取当前项，不必理会
            return position;
        }

        @Override
        public long getItemId(int position) {    //获取对应position项的id
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled; result and number are cleared below, as a case may not set them.
                convertView = mInflater.inflate(R.layout.lv_dkapply_item, parent, false);
            }
            try {
                // With nothing cached, a fresh row is returned with its layout's default text.
                if (GlobalData.g_jsonobject_userLoanapply != null) {
                    // Dates arrive in the first pattern and are reparsed and rewritten in the
                    // second, year-month-day Chinese form.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    TextView tvname = (TextView) convertView.findViewById(R.id.lv_dkapply_name);
                    TextView tvrq = (TextView) convertView.findViewById(R.id.lv_dkapply_rq);
                    TextView tvresult = (TextView) convertView.findViewById(R.id.lv_dkapply_result);
                    TextView tvjgh = (TextView) convertView.findViewById(R.id.lv_dkapply_jgh);
                    tvresult.setText("");
                    tvjgh.setText("");

                    switch (position) {
                        case 0: {
                            // The first step reads djrq and always formats it; it has no sentinel
                            // check like the later steps.
                            tvname.setText("受理");
                            String rq = GlobalData.g_jsonobject_userLoanapply.getString("djrq");
                            Date dt;
                            try {
                                dt = df.parse(rq);
                                rq = sdf.format(dt);
                                tvrq.setText(rq);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 1: {
                            tvname.setText("审核");
                            String rq = GlobalData.g_jsonobject_userLoanapply.getString("shrq");
                            // This sentinel date is treated as a step not yet reached: the date is
                            // blanked and a waiting label is shown.
                            if (rq.equals("1900-01-01")) {
                                tvrq.setText("");
                                tvresult.setText("等待审核");
                                tvjgh.setText("");
                            } else {
                                Date dt;
                                try {
                                    dt = df.parse(rq);
                                    rq = sdf.format(dt);
                                    tvrq.setText(rq);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        case 2: {
                            tvname.setText("抵押");
                            String rq = GlobalData.g_jsonobject_userLoanapply.getString("dyrq");
                            if (rq.equals("1900-01-01")) {
                                tvjgh.setText("");
                                tvrq.setText("");
                                tvresult.setText("等待中");
                            } else {
                                Date dt;
                                try {
                                    dt = df.parse(rq);
                                    rq = sdf.format(dt);
                                    tvrq.setText(rq);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        case 3: {
                            tvname.setText("发放");
                            String rq = GlobalData.g_jsonobject_userLoanapply.getString("rzrq");
                            if (rq.equals("1900-01-01")) {
                                tvjgh.setText("");
                                tvrq.setText("");
                                tvresult.setText("等待中");
                            } else {
                                Date dt;
                                try {
                                    dt = df.parse(rq);
                                    rq = sdf.format(dt);
                                    tvrq.setText(rq);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
}
