/*
 * Shows a summary of the user's loan and links to a repayment-detail screen. onCreate wires two
 * buttons, creates the loading dialog and calls invoke_UserLoan. That method reuses
 * GlobalData.g_jsonobject_userLoan when it is set; otherwise it sends GlobalData.g_jsonobject_base
 * through DalFactory.doCommon and waits for mhandler. dispatchJson checks "flag", doPackage caches
 * "response" in the global, and doJsonData fills ten views from it. onResume closes the screen
 * once the session has timed out. The nested adapter renders four loan-progress rows from date
 * fields of the same cached object.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDaiKuanActivity extends NoTitleActivity implements
        View.OnClickListener {
    /**
     * Found in onCreate and set to null on each close path before finish.
     */
    private ListView list;

    /**
     * Exit path for server errors: it shows the message as a toast, removes the dialog, drops the
     * list reference and finishes.
     */
    private void onClose(String reason) {
        Toast.makeText(PersonDaiKuanActivity.this, reason, Toast.LENGTH_LONG).show();
        if (hud != null) {
            hud.hide();
            hud.dismiss();
        }
        if (list != null) {
            list = null;
        }
        finish();
    }

    /**
     * If "response" is absent, the exception is only printed and the global keeps its earlier
     * value; on a first fetch that is null, so doJsonData draws nothing.
     */
    private void doPackage(JSONObject _json) {
        try {
            GlobalData.g_jsonobject_userLoan = _json.getJSONObject("response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doJsonData(m_position);
    }

    /**
     * This service signals success with "flag" rather than "code". For example,
     * {"flag":0,"response":{...}} fills the screen, while {"flag":2,"msg":"..."} toasts msg and
     * closes. A reply missing "flag" is only logged, and the activity stays open with the dialog
     * already dismissed.
     */
    private void dispatchJson(JSONObject _json) {
        if (_json == null) {
            onClose("获取数据错误");
        } else {
            try {
                GlobalData.updateLastTime();
                int iret = _json.getInt("flag");
                switch (iret) {
                    case 0:
                        doPackage(_json);
                        break;
                    default:
                        onClose(_json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Dialog hud;
    private int m_position = 0;
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only replies tagged G_MYSELF_QUERYLOANUSERINFO are handled; the dialog is dismissed
            // before parsing.
            if (msg.what == GlobalData.G_MYSELF_QUERYLOANUSERINFO) {
                hud.dismiss();
                JSONObject jsonobj = (JSONObject) msg.obj;
                dispatchJson(jsonobj);
            }
        }
    };

    private void doJsonData(int position) {

        // Does nothing while the loan cache is null.
        if (GlobalData.g_jsonobject_userLoan != null) {
            JSONObject jsonObj = GlobalData.g_jsonobject_userLoan;

            // Each getString throws on a missing key, so fields before the first missing one are
            // updated and later ones keep their layout text. Units are appended as plain text: for
            // example, "jkje" 200000 shows "200000元", the term gets "月" and the rate gets "%".
            try {
                // 合同编号
                TextView tv = (TextView) findViewById(R.id.tv_daikuan_person_htbh);
                tv.setText(jsonObj.getString("hth"));
                // 姓名
                TextView tv1 = (TextView) findViewById(R.id.tv_daikuan_person_xm);
                tv1.setText(jsonObj.getString("xm"));
                // 还款方式
                TextView tv2 = (TextView) findViewById(R.id.tv_daikuan_person_hkfs);
                tv2.setText(jsonObj.getString("hkfs"));
                // 借款金额
                TextView tv3 = (TextView) findViewById(R.id.tv_daikuan_person_jkje);
                tv3.setText(jsonObj.getString("jkje") + "元");
                // 借款期限
                TextView tv4 = (TextView) findViewById(R.id.tv_daikuan_person_jkqc);
                tv4.setText(jsonObj.getString("jkqx") + "月");
                // 剩余本金
                TextView tv5 = (TextView) findViewById(R.id.tv_daikuan_person_sybj);
                tv5.setText(jsonObj.getString("sybj") + "元");
                // 期还款金额
                TextView tv6 = (TextView) findViewById(R.id.tv_daikuan_person_qhke);
                tv6.setText(jsonObj.getString("qhje") + "元");
                // 贷款利率
                TextView tv7 = (TextView) findViewById(R.id.tv_daikuan_person_dkll);
                tv7.setText(jsonObj.getString("ll") + "%");
                // 放款日期
                TextView tv8 = (TextView) findViewById(R.id.tv_daikuan_person_fkrq);
                tv8.setText(jsonObj.getString("fkrq"));
                // 到期日期
                TextView tv9 = (TextView) findViewById(R.id.tv_daikuan_person_dqrq);
                tv9.setText(jsonObj.getString("dqrq"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void invoke_UserLoan() {
        if (GlobalData.g_jsonobject_userLoan == null) {
            hud.show();
            // The request body is the shared GlobalData.g_jsonobject_base rather than one built
            // here.
            DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_QUERYLOANUSERINFO, mhandler);
        } else {
            doJsonData(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_dai_kuan);

        Button btnReturn = (Button) findViewById(R.id.btn_daikuan_person_return);
        btnReturn.setOnClickListener(this);

        Button btnDaiKuanMX = (Button) findViewById(R.id.btn_daikuan_person_mingxi);
        btnDaiKuanMX.setOnClickListener(this);

        // Must exist before invoke_UserLoan, which shows it unguarded.
        hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
        list = (ListView) findViewById(R.id.lv_dk_apply_mx);

        // Runs last so that the cached path can find the views of the inflated layout.
        invoke_UserLoan();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_daikuan_person_return:
                if (hud != null) {
                    hud.hide();
                    hud.dismiss();
                }
                finish();
                break;
            case R.id.btn_daikuan_person_mingxi:
                // The detail screen opens only once loan data is cached; before that the click
                // does nothing. MobclickAgent.onEvent records the analytics event
                // "btn_account_hkmx" first.
                if (GlobalData.g_jsonobject_userLoan != null) {
                    MobclickAgent.onEvent(this, "btn_account_hkmx");
                    Intent intent = new Intent(this, PersonDaiKuanMingXiActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a timed-out session closes the screen even
        // while a fetch is pending.
        if (GlobalData.isSessionTimeOut()) {
            if (hud != null) {
                hud.dismiss();
            }
            if (list != null) {
                list = null;
            }
            finish();
        }
    }

    /**
     * 贷款申请情况，加载4种提示情况
     */
    private class MyApplyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyApplyAdapter(Activity context) {
            super();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Always four rows, one per loan stage; the row position chooses which date key is
            // read.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view; a recycled row keeps whatever text
            // this method does not overwrite.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.lv_dkapply_item, parent,
                        false);

            // Reads the global on every call, and returns the row untouched while it is null.
            JSONObject g_jsonobject_userLoan = GlobalData.g_jsonobject_userLoan;
            try {
                if (g_jsonobject_userLoan != null) {
                    // df1 parses the server's hyphenated year-month-day strings, and df2
                    // re-renders them with 年, 月 and 日 after the year, month and day.
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");
                    Date dtFormat = null;
                    String rq = null;

                    TextView tvname = (TextView) convertView
                            .findViewById(R.id.lv_dkapply_name);
                    TextView tvrq = (TextView) convertView
                            .findViewById(R.id.lv_dkapply_rq);

                    TextView tvresult = (TextView) convertView.findViewById(R.id.lv_dkapply_result);
                    TextView tvjgh = (TextView) convertView
                            .findViewById(R.id.lv_dkapply_jgh);

                    // The first two characters of "hth" select the institution label; "01" and any
                    // unrecognised prefix share the same label. An "hth" shorter than two
                    // characters throws an unchecked exception that is not caught here.
                    String jgh = GlobalData.g_jsonobject_userLoan.getString("hth").substring(0, 2);
                    if (jgh.equals("01")) {
                        tvjgh.setText("市本级");
                    } else if (jgh.equals("02")) {
                        tvjgh.setText("定海");
                    } else if (jgh.equals("03")) {
                        tvjgh.setText("普陀");
                    } else if (jgh.equals("04")) {
                        tvjgh.setText("岱山");
                    } else if (jgh.equals("05")) {
                        tvjgh.setText("嵊泗");
                    } else {
                        tvjgh.setText("市本级");
                    }

                    // Row 0 always shows the acceptance stage with "djrq". Rows 1 to 3 compare
                    // their date with the placeholder literal: a match means the stage is not
                    // reached, so the date is cleared and a waiting text is set. Otherwise the
                    // stage name and the reformatted date are shown.
                    switch (position) {
                        case 0:
                            tvname.setText("受理");
                            rq = GlobalData.g_jsonobject_userLoan
                                    .getString("djrq");
                            dtFormat = df1.parse(rq);
                            rq = df2.format(dtFormat);
                            tvrq.setText(rq);
                            break;
                        case 1:
                            rq = GlobalData.g_jsonobject_userLoan
                                    .getString("shrq");
                            if (rq.equals("1900-01-01")) {
                                tvrq.setText("");
                                // In this branch the name view is not set; only the date and
                                // result texts change.
                                tvresult.setText("等待审核");
                            } else {
                                tvname.setText("审核");

                                dtFormat = df1.parse(rq);
                                rq = df2.format(dtFormat);
                                tvrq.setText(rq);
                            }
                            break;
                        case 2:
                            rq = GlobalData.g_jsonobject_userLoan
                                    .getString("dyrq");
                            if (rq.equals("1900-01-01")) {
                                tvrq.setText("");
                                tvresult.setText("等待中");
                            } else {
                                tvname.setText("抵押");

                                dtFormat = df1.parse(rq);
                                rq = df2.format(dtFormat);
                                tvrq.setText(rq);
                            }
                            break;
                        case 3:
                            rq = GlobalData.g_jsonobject_userLoan
                                    .getString("rzrq");
                            if (rq.equals("1900-01-01")) {
                                tvrq.setText("");
                                tvresult.setText("等待发放");
                            } else {
                                tvname.setText("发放");

                                dtFormat = df1.parse(rq);
                                rq = df2.format(dtFormat);
                                tvrq.setText(rq);
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                // An unparseable date leaves the row partly filled, and the view is still
                // returned.
                e.printStackTrace();
            }

            return convertView;
        }
    }
}
