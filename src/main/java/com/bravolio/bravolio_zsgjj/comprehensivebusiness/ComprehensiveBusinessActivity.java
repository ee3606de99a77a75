/*
 * Hub screen that shows khh and hm from GlobalData.g_jsonobject_userInfo. It then fills a grid
 * from two resource arrays, labels and icons, and opens a different business screen for each grid
 * position. The item listener maps positions 0 to 9 to screens by index, so the order of entries
 * in both arrays must match its switch. Taps on any position past 9 do nothing. The back button is
 * the only view wired to onClick.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelnodor.alipay.MyGridAdapter;
import com.pelnodor.alipay.MyGridView;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;

/**
 * 综合业务大厅页面
 */

public class ComprehensiveBusinessActivity extends NoTitleActivity implements View.OnClickListener{

    private MyGridView gvBusiness;

    private TextView tvAccountNo;

    private TextView tvUserName;

    private Button btnReturn;

    public static void startActivity(Activity fromActivity){
        Intent i = new Intent(fromActivity, ComprehensiveBusinessActivity.class);
        fromActivity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comprehensive_business;
    }

    @Override
    protected void initView() {
        gvBusiness = (MyGridView) findViewById(R.id.gv_business);

        tvAccountNo = (TextView) findViewById(R.id.tv_account_no);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);

        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // optString supplies the fallback, "" for khh and "1" for hm, when a key is absent. The
        // catch logs anything else, such as a null global, and leaves both labels as they were.
        try {
            tvAccountNo.setText(GlobalData.g_jsonobject_userInfo.optString("khh",""));
            tvUserName.setText(GlobalData.g_jsonobject_userInfo.optString("hm", "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Resources res = getResources();
        String[] img_text = res.getStringArray(R.array.comprehensive_business_text); // 取出图片名称数组
        TypedArray mTabIcons = res.obtainTypedArray(R.array.comprehensive_business_img); // 取出图片资源ID数组
        // Resolves each icon entry to its resource id, using 0 where an entry has none. Keep this
        // array the same length and order as the label array and the switch below.
        int[] imgs = new int[mTabIcons.length()];
        for(int i=0;i<mTabIcons.length();i++){
            imgs[i] = mTabIcons.getResourceId(i, 0);
        }
        // Releases the TypedArray once the ids are copied out; it must not be read after this.
        mTabIcons.recycle();
        gvBusiness.setAdapter(new MyGridAdapter(this,img_text,imgs));
        // Grid taps go to the inner listener, which launches screens from this activity.
        gvBusiness.setOnItemClickListener(new ComprehensiveBusinessItemClickListener());
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled here; grid taps go through the item listener.
        switch (v.getId()){
            case R.id.btn_return:
                onBackPressed();
                break;
        }
    }

    class ComprehensiveBusinessItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position is the grid index. Each item added to the arrays needs a case here, or its
            // tap is silently ignored.
            switch (position){
                case 0://银行卡信息修改
                    BindBankActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 1://提取记录查询
                    ExtractRecordActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 2://贷款协议信息
                    LoanAgreementActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 3://贷款通知查询
                    PayAgreementActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 4://贷款计算器
                    LoanCalculateActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 5://短信订制
                    SmsSubscriptionsActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 6://手机号信息修改
                    UpdatePhoneActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 7://密码修改
                    UpdatePasswordActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 8://公积金缴存证明
                    DepositCertificateActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
                case 9://个人贷款信息
                    LoanCertificateActivity.startActivity(ComprehensiveBusinessActivity.this);
                    break;
            }
        }
    }
}
