/*
 * Fetches one person's contract record and shows it as a fixed set of labelled text fields.
 * onCreate creates a loading dialog and then calls queryContractDetail. If GlobalData holds no
 * cached contract object, that method sends a "gr_htxx" request through DalFactory.doCommon, and
 * the reply comes back on mhandler. dispatchJson checks the reply's "code", and doPackage stores
 * "body.htxx" in GlobalData.g_jsonobject_contractQueryDetails before doJsonData copies its fields
 * into the views. Because the cache lives in GlobalData, the object is shared with the rest of the
 * app, and later opens of this screen skip the network.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.alipay.MyGridView;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同信息
 */

public class PersonContractQueryActivity extends Activity {
    /**
     * Return button; its listener dismisses the dialog and finishes without touching the cached
     * contract data.
     */
    Button btn_return;
    private MyGridView gridView;
    /**
     * Loading dialog created in onCreate and shown only on the network path; it is dismissed by
     * the handler or by any close path.
     */
    private Dialog hud;

    /**
     * Shared exit for every failure in dispatchJson: it shows the reason as a long toast, removes
     * the dialog if one exists, then finishes the activity.
     */
    private void onClose(String reason) {
        Toast.makeText(PersonContractQueryActivity.this, reason, Toast.LENGTH_LONG)
                .show();
        if (hud != null) {
            hud.hide();
            hud.dismiss();
        }
        finish();
    }

    /**
     * getJSONObject throws if "htxx" is missing or not an object, and dispatchJson turns that into
     * a generic close. The cache is assigned before doJsonData runs because doJsonData reads only
     * the global, never this argument.
     */
    private void doPackage(JSONObject _json) throws JSONException {
        JSONObject htxx = _json.getJSONObject("htxx");
        GlobalData.g_jsonobject_contractQueryDetails = htxx;
        doJsonData();
    }

    /**
     * Routes a server reply: {"code":0,"body":{"htxx":{...}}} fills the screen, while
     * {"code":1,"msg":"..."} toasts msg and closes. A null reply, or a missing code, body or msg,
     * ends in onClose with the generic error text.
     */
    private void dispatchJson(JSONObject _json) {
        if (_json == null) {
            onClose("获取数据错误");
        } else {
            // Refreshes the app's last-activity time for any non-null reply, including error
            // codes, before the code is inspected.
            GlobalData.updateLastTime();
            try {
                int code = _json.getInt("code");
                if (code == 0) {
                    JSONObject body = _json.getJSONObject("body");
                    doPackage(body);
                } else {
                    onClose(_json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onClose("获取数据错误");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_query);
        // Created before queryContractDetail runs, since that method calls hud.show() without a
        // null check.
        hud = Utils.createLoadingDialog(this, "正在获取数据，请稍后...");
        initView();
        btn_return = (Button) findViewById(R.id.btn_contractquery_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hud != null) {
                    hud.hide();
                    hud.dismiss();
                }
                finish();
            }
        });
        // Called after setContentView because the cached path calls doJsonData at once, which
        // looks up views in the inflated layout.
        queryContractDetail();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    private void initView() {
    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread building the activity, and replies run on that thread where views may
     * be touched. Messages with any other what are ignored.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GlobalData.G_MYSELF_CONTRACTQUERY) { //合同信息查询
                // Dismissed before dispatching so the dialog is gone even when dispatchJson
                // finishes the activity.
                hud.dismiss();
                JSONObject jsonobj = (JSONObject) msg.obj;
                dispatchJson(jsonobj);
            }
        }
    };

    private void queryContractDetail() {

        // The cache check decides the path: null means build and send a request, and non-null
        // means render immediately with no dialog.
        if (GlobalData.g_jsonobject_contractQueryDetails == null) {
            //如果没有缓存则联网获取
            hud.show();
            try {
                JSONObject json = new JSONObject();
                // Reads the session id from the private preferences file named "sessionid"; when
                // nothing is stored, the default empty string is sent.
                SharedPreferences sp = getSharedPreferences("sessionid", MODE_PRIVATE);
                String ses = sp.getString("sessionid", "");
                JSONObject body = new JSONObject();
                if (ses != null) {
                    body.put("sessionid", ses);
                }
                // Assumes GlobalData.g_jsonobject_userInfo is already set. A null there throws
                // NullPointerException, which the JSONException catch does not handle. A missing
                // "hth" key sends "".
                String hth = GlobalData.g_jsonobject_userInfo.optString("hth", "");
                body.put("hth", hth);
                json.put("body", body);
                // The final envelope is {"method":"gr_htxx","body":{"sessionid":...,"hth":...}},
                // and the reply is tagged G_MYSELF_CONTRACTQUERY so mhandler can recognise it.
                json.put("method", "gr_htxx");
                DalFactory.doCommon(json, GlobalData.G_MYSELF_CONTRACTQUERY, mhandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            doJsonData();
        }
    }

    /**
     * 截取服务器端返回的数据，将它展现到客户端手机上
     */
    private void doJsonData() {

        // 姓名
        TextView tv = (TextView) findViewById(R.id.tv_contract_query_xm);
        // Copies fields from the cached contract object into the views and requires that cache to
        // be non-null. Every read uses optString with a "" default, so a missing key leaves a
        // blank field instead of aborting the remaining ones.
        tv.setText(GlobalData.g_jsonobject_contractQueryDetails
                .optString("xm", ""));
        // 身份证号
        TextView tv1 = (TextView) findViewById(R.id.tv_contract_query_sfz);
        tv1.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "sfz", ""));
        // 公积金卡账号
        TextView tv2 = (TextView) findViewById(R.id.tv_contract_query_khh);
        tv2.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "khh", ""));
        // 手机号
        TextView tv3 = (TextView) findViewById(R.id.tv_contract_query_sj);
        tv3.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "sj", ""));
        // 家庭电话
        TextView tv4 = (TextView) findViewById(R.id.tv_contract_query_jtdh);
        tv4.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "jtdh", ""));
        // 单位电话
        TextView tv5 = (TextView) findViewById(R.id.tv_contract_query_dwdh);
        tv5.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "dwdh", ""));
        // 住宅电话
        TextView tv6 = (TextView) findViewById(R.id.tv_contract_query_zydh);
        tv6.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "zydh", ""));
        // 工作单位
        TextView tv7 = (TextView) findViewById(R.id.tv_contract_query_gzdw);
        tv7.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "gzdw", ""));
        // 单位地址
        TextView tv8 = (TextView) findViewById(R.id.tv_contract_query_dwdz);
        tv8.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "dwdz", ""));
        // 月缴存额
        TextView tv9 = (TextView) findViewById(R.id.tv_contract_query_yjce);
        // Amount fields (yjce, ynsr, poynsr, fjze, yfje, jkje, qhkje, zhdkje) pass through
        // Utils.fmtMicrometer before display; all other fields show the server string unchanged.
        tv9.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("yjce", "")));
        // 缴存比例
        TextView tv10 = (TextView) findViewById(R.id.tv_contract_query_jcbl);
        // The contribution ratio is shown as received, with no unit or formatting added.
        tv10.setText(GlobalData.g_jsonobject_contractQueryDetails.optString("jcbl", ""));
        // 月收入
        TextView tv11 = (TextView) findViewById(R.id.tv_contract_query_ynsr);
        tv11.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("ynsr", "")));
        // 配偶姓名
        TextView tv12 = (TextView) findViewById(R.id.tv_contract_query_poxm);
        tv12.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "poxm", ""));
        // 证件类型
        TextView tv13 = (TextView) findViewById(R.id.tv_contract_query_pozjlx);
        tv13.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "pozjlx", ""));
        // 证件号码
        TextView tv14 = (TextView) findViewById(R.id.tv_contract_query_pozjhm);
        tv14.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "pozjhm", ""));
        // 工作单位
        TextView tv15 = (TextView) findViewById(R.id.tv_contract_query_pogzdw);
        tv15.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "pogzdw", ""));
        // 单位电话
        TextView tv16 = (TextView) findViewById(R.id.tv_contract_query_podhhm);
        tv16.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "podhhm", ""));
        // 月收入
        TextView tv17 = (TextView) findViewById(R.id.tv_contract_query_poynsr);
        tv17.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("poynsr", "")));
        // 拟购区域
        TextView tv18 = (TextView) findViewById(R.id.tv_contract_query_szqs);
        tv18.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "szqs", ""));

        // 楼盘名称
        TextView tv19 = (TextView) findViewById(R.id.tv_contract_query_lpmc);
        tv19.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "lpmc", ""));
        // 房屋类型
        TextView tv21 = (TextView) findViewById(R.id.tv_contract_query_fwlx);
        tv21.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "fwlx", ""));
        // 房间总额
        TextView tv22 = (TextView) findViewById(R.id.tv_contract_query_fjze);
        // Goes through the same formatting helper as the other amounts; an absent key hands it "".
        tv22.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("fjze", "")));
        // 已付金额
        TextView tv23 = (TextView) findViewById(R.id.tv_contract_query_yfje);
        tv23.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("yfje", "")));
        // 建筑面积
        TextView tv24 = (TextView) findViewById(R.id.tv_contract_query_jzmj);
        tv24.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "jzmj", ""));
        // 开发商名称
        TextView tv25 = (TextView) findViewById(R.id.tv_contract_query_kfsmc);
        tv25.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "kfsmc", ""));
        // 地址
        TextView tv26 = (TextView) findViewById(R.id.tv_contract_query_dz);
        tv26.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "dz", ""));
        // 借款金额
        TextView tv27 = (TextView) findViewById(R.id.tv_contract_query_jkje);
        tv27.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("jkje", "")));
        // 借款期限
        TextView tv28 = (TextView) findViewById(R.id.tv_contract_query_jkqx);
        tv28.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "jkqx", ""));
        // 期还款金额
        TextView tv29 = (TextView) findViewById(R.id.tv_contract_query_qhkje);
        tv29.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("qhkje", "")));
        // 利率
        TextView tv30 = (TextView) findViewById(R.id.tv_contract_query_ll);
        tv30.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "ll", ""));
        // 合同号
        TextView tv31 = (TextView) findViewById(R.id.tv_contract_query_hth);
        // Displays the contract number from the fetched record, not the "hth" sent in the request.
        tv31.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "hth", ""));
        // 贷款类型
        TextView tv32 = (TextView) findViewById(R.id.tv_contract_query_dblx);
        tv32.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "dblx", ""));
        // 起始日期
        TextView tv33 = (TextView) findViewById(R.id.tv_contract_query_qsrq);
        // Dates are shown exactly as the server sends them, with no parsing or reformatting on
        // this screen.
        tv33.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "qsrq", ""));
        // 到期日期
        TextView tv34 = (TextView) findViewById(R.id.tv_contract_query_dqrq);
        tv34.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "dqrq", ""));
        // 委代扣银行
        TextView tv35 = (TextView) findViewById(R.id.tv_contract_query_wtdkyh);
        tv35.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "wtdkyh", ""));
        // 受理机构
        TextView tv36 = (TextView) findViewById(R.id.tv_contract_query_sljg);
        tv36.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "sljg", ""));
        // 受理日期
        TextView tv37 = (TextView) findViewById(R.id.tv_contract_query_slrq);
        tv37.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "slrq", ""));
        // 银行代码
        TextView tv38 = (TextView) findViewById(R.id.tv_contract_query_yhdh);
        tv38.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "yhdh", ""));
        // 银行账号
        TextView tv39 = (TextView) findViewById(R.id.tv_contract_query_yhzh);
        tv39.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "yhzh", ""));
        // 结算特约行
        TextView tv40 = (TextView) findViewById(R.id.tv_contract_query_jsstyh);
        tv40.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "jsstyh", ""));
        // 还款账号
        TextView tv41 = (TextView) findViewById(R.id.tv_contract_query_hkzh);
        tv41.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "hkzh", ""));
        // 还款方式
        TextView tv42 = (TextView) findViewById(R.id.tv_contract_query_hkfs);
        tv42.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "hkfs", ""));
        // 转化贷款合同号
        TextView tv43 = (TextView) findViewById(R.id.tv_contract_query_zhdkhth);
        tv43.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "zhdkhth", ""));
        // 转化贷款金额
        TextView tv44 = (TextView) findViewById(R.id.tv_contract_query_zhdkje);
        // As with the other amounts, the loan conversion amount is formatted, while the conversion
        // rate below is shown raw.
        tv44.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_contractQueryDetails.optString("zhdkje", "")));
        // 转化贷款利率
        TextView tv45 = (TextView) findViewById(R.id.tv_contract_query_zhdkll);
        tv45.setText(GlobalData.g_jsonobject_contractQueryDetails.optString(
                "zhdkll", ""));
    }
}
