/*
 * Shows the applicant details received from the list screen and collects a province, a city and a
 * center name for a new application. The province comes from two parallel local string arrays. The
 * city list is fetched from the server for the chosen province each time the city field is tapped.
 * provinceId and cityId hold the choices, and changing the province clears the city. save checks
 * that all three values are present before sending the "add" request, and a successful reply shows
 * a dialog that closes the screen.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.LoanCertificateApplyReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanCertificateGetCityReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanCertificateGetCityResBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanCertificateInfoResBody;

import java.util.List;

public class LoanCertificateApplyActivity extends NoTitleActivity {

    /**
     * Intent extra key shared by startActivity, which writes the body, and initData, which reads
     * it back.
     */
    private static final String BUNDLE_INFO = "info";
    private Button btnReturn;
    private LinearLayout llContent;
    private TextView tvHm;
    private TextView tvZhzjlx;
    private TextView tvZjhm;
    private TextView tvDwmc;
    private TextView tvKhrq;
    private TextView tvLxksny;
    private TextView tvLxjzny;
    private TextView tvJcjs;
    private TextView tvDwjcbl;
    private TextView tvGrjcbl;
    private TextView tvYjce;
    private TextView tvDqye;
    private TextView tvDkcs;
    private TextView tvLjdkje;
    private TextView tvWhdkje;
    private TextView tvProvince;
    private TextView tvCity;
    private EditText etYdkzx;
    private LinearLayout llCheckInfo;
    private Button btnSave;

    /**
     * Set from the province_id array at the tapped index; null until a province is chosen.
     */
    private String provinceId;
    /**
     * Set from the id of the tapped city row; reset to null whenever a different province is
     * picked.
     */
    private String cityId;
    /**
     * Filled in initData from the intent extra and then only read by setData.
     */
    private LoanCertificateInfoResBody resBody;

    public static void startActivity(Activity activity, LoanCertificateInfoResBody resBody) {
        Intent intent = new Intent(activity, LoanCertificateApplyActivity.class);
        // Passed as a Serializable extra, matching the getSerializableExtra cast in initData.
        intent.putExtra(BUNDLE_INFO, resBody);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_certificate_apply;
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        llContent = findViewById(R.id.ll_content);
        tvHm = findViewById(R.id.tv_hm);
        tvZhzjlx = findViewById(R.id.tv_zhzjlx);
        tvZjhm = findViewById(R.id.tv_zjhm);
        tvDwmc = findViewById(R.id.tv_dwmc);
        tvKhrq = findViewById(R.id.tv_khrq);
        tvLxksny = findViewById(R.id.tv_lxksny);
        tvLxjzny = findViewById(R.id.tv_lxjzny);
        tvJcjs = findViewById(R.id.tv_jcjs);
        tvDwjcbl = findViewById(R.id.tv_dwjcbl);
        tvGrjcbl = findViewById(R.id.tv_grjcbl);
        tvYjce = findViewById(R.id.tv_yjce);
        tvDqye = findViewById(R.id.tv_dqye);
        tvDkcs = findViewById(R.id.tv_dkcs);
        tvLjdkje = findViewById(R.id.tv_ljdkje);
        tvWhdkje = findViewById(R.id.tv_whdkje);
        tvProvince = findViewById(R.id.tv_province);
        tvProvince.setOnClickListener(this);
        tvCity = findViewById(R.id.tv_city);
        tvCity.setOnClickListener(this);
        etYdkzx = findViewById(R.id.et_ydkzx);
        llCheckInfo = findViewById(R.id.ll_check_info);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // setData reads this body's fields right away, so the screen expects to be opened through
        // startActivity with a body.
        resBody = (LoanCertificateInfoResBody) getIntent().getSerializableExtra(BUNDLE_INFO);
        setData();
    }

    /**
     * Copies fifteen fields from the body into their text views one to one, with no formatting or
     * null checks of its own.
     */
    private void setData() {
        tvHm.setText(resBody.hm);
        tvZhzjlx.setText(resBody.zhzjlx);
        tvZjhm.setText(resBody.zjhm);
        tvDwmc.setText(resBody.dwmc);
        tvKhrq.setText(resBody.khrq);
        tvLxksny.setText(resBody.lxksny);
        tvLxjzny.setText(resBody.lxjzny);
        tvJcjs.setText(resBody.jcjs);
        tvDwjcbl.setText(resBody.dwjcbl);
        tvGrjcbl.setText(resBody.grjcbl);
        tvYjce.setText(resBody.yjce);
        tvDqye.setText(resBody.dqye);
        tvDkcs.setText(resBody.dkcs);
        tvLjdkje.setText(resBody.ljdkje);
        tvWhdkje.setText(resBody.whdkje);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.tv_province:
                showProvinceDialog();
                break;
            case R.id.tv_city:
                // The city list is requested again on each tap; nothing is cached.
                getCity();
                break;
            default:
                break;
        }
    }

    /**
     * 申请异地贷款证明
     */
    private void save() {
        // Trimmed first, so a name of only spaces counts as empty.
        final String ydkzx = etYdkzx.getText().toString().trim();
        // Checked in order province, city, name; only the first missing value gets a toast, and no
        // request is sent until all three are set.
        if (TextUtils.isEmpty(provinceId)) {
            Utils.toast(mContext, "请选择省份");
        } else if (TextUtils.isEmpty(cityId)) {
            Utils.toast(mContext, "请选择城市");
        } else if (TextUtils.isEmpty(ydkzx)) {
            Utils.toast(mContext, "请填写预贷款中心名称");
        } else {
            LoanCertificateApplyReqBody reqBody = new LoanCertificateApplyReqBody();
            reqBody.operation = "add";
            reqBody.ydksf = provinceId;
            reqBody.ydkcs = cityId;
            reqBody.ydkzx = ydkzx;

            BaseReq req = new BaseReq(reqBody, "gr_yddkzm");
            sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_APPLY, true);
        }
    }

    /**
     * 弹出省份列表
     */
    private void showProvinceDialog() {
        // The two arrays are parallel: the tapped index picks the label from one and the id from
        // the other, so both need the same order and length.
        final String[] province = mContext.getResources().getStringArray(R.array.province);
        final String[] provinceIds = mContext.getResources().getStringArray(R.array.province_id);
        new AlertDialog.Builder(mContext)
                .setAdapter(
                        new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, province)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvProvince.setText(province[which]);
                                // Another province drops the city chosen for the previous one.
                                if (!provinceIds[which].equals(provinceId)) {
                                    cityId = null;
                                    tvCity.setText(null);
                                }
                                provinceId = provinceIds[which];
                            }
                        })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 查询城市
     */
    private void getCity() {
        // The city request needs ydksf, so nothing is sent until a province is chosen.
        if (TextUtils.isEmpty(provinceId)) {
            Utils.toast(mContext, "请先选择省份");
        } else {
            LoanCertificateGetCityReqBody reqBody = new LoanCertificateGetCityReqBody();
            reqBody.operation = "getcity";
            reqBody.ydksf = provinceId;

            BaseReq req = new BaseReq(reqBody, "gr_yddkzm");
            sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_CITY_QUERY, true);
        }
    }

    /**
     * 展示城市列表
     *
     * @param data 城市列表数据
     */
    private void showCityDialog(final List<LoanCertificateGetCityResBody.RowsBean> data) {
        // The default ArrayAdapter layout shows each RowsBean's toString() as its row text.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setAdapter(
                        new ArrayAdapter<LoanCertificateGetCityResBody.RowsBean>(mContext, android.R.layout.simple_list_item_1, data)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is shown while the id is kept for the apply request.
                                tvCity.setText(data.get(which).name);
                                cityId = data.get(which).id;
                            }
                        })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);

        if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_CITY_QUERY == requestId) {
            LoanCertificateGetCityResBody body = JSONHelper.fromJson(resBody, LoanCertificateGetCityResBody.class);
            // The parsed rows go straight into the city dialog.
            showCityDialog(body.rows);
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_APPLY == requestId) {
            // Tapping the dialog button finishes this screen; the list screen then re-queries in
            // onResume.
            Utils.showCommonMsgDialog(mContext, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        // All errors, including those for the city and apply requests, get the base class
        // handling.
        super.onErrorCallback(requestId, msg);
    }
}
