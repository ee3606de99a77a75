/*
 * Lets the user choose a date range, either a preset of three months, six months or one year
 * ending today, or start and end days picked in dialogs, and then sends a query for that range.
 * The range is kept twice: in the Calendar fields sDate and eDate, which seed the pickers, and as
 * text in the two TextViews, which the query button parses back. On a valid range, start and end
 * are written into the shared GlobalData base request and sent with the transaction code from the
 * launching intent. The reply arrives through mhandler and is handed back to the caller with
 * RESULT_OK. Return gives RESULT_CANCELED.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多条件查询页面
 *
 */
public class QueryConditionActivity extends NoTitleActivity implements
        View.OnClickListener {

    /**
     * Formats every date shown and parses the TextViews back on query, so any text placed in them
     * must follow yyyy-MM-dd or the query does nothing.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Current range; both start at the moment of creation and are changed by the presets and the
     * picker listeners.
     */
    Calendar sDate = Calendar.getInstance(Locale.CHINA);
    Calendar eDate = Calendar.getInstance(Locale.CHINA);
    private TextView tvStartDate;
    private TextView tvEndDate;
    /**
     * Transaction code from the "jyh" extra (0 if absent); it is passed to DalFactory.doCommon and
     * compared with msg.what, so only a reply carrying this code closes the page.
     */
    private int mjyh;
    private Dialog hud;
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == mjyh) {
                GlobalData.updateLastTime();
                hud.hide();
                hud.dismiss();
                Intent i = new Intent();
                // The caller reads the reply as the "response" string extra; msg.obj must be
                // non-null here.
                i.putExtra("response", msg.obj.toString());
                QueryConditionActivity.this.setResult(RESULT_OK, i);
                QueryConditionActivity.this.finish();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_condition);
        // 绑定事件
        findViewById(R.id.btn_morequery_return).setOnClickListener(this);
        findViewById(R.id.btn_morequery_query).setOnClickListener(this);
        findViewById(R.id.tv_condition_threemonth).setOnClickListener(this);
        findViewById(R.id.tv_condition_sixmonth).setOnClickListener(this);
        findViewById(R.id.tv_condition_oneyear).setOnClickListener(this);
        tvStartDate = (TextView) findViewById(R.id.tv_condition_startdate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tv_condition_enddate);
        tvEndDate.setOnClickListener(this);

        Intent intent = getIntent();
        mjyh = intent.getIntExtra("jyh", 0);
        hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
        // Default range: the end is today and the start is six months back, with the end text set
        // before sDate is shifted.
        tvEndDate.setText(sdf.format(eDate.getTime()));
        // Calendar.add clamps the day to the target month's length, e.g. the 31st six months back
        // into a 30-day month becomes the 30th.
        sDate.add(Calendar.MONTH, -6);
        tvStartDate.setText(sdf.format(sDate.getTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
        Calendar etDate;// 查询截止日
        switch (v.getId()) {
            case R.id.btn_morequery_return:
                // 设置状态值并返回
                QueryConditionActivity.this.setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_condition_threemonth:
                MobclickAgent.onEvent(this, "query_threemonth");
                // Preset pattern: the end is shown and cloned first, so eDate keeps today while
                // the same instance is moved back and becomes sDate.
                etDate = Calendar.getInstance(Locale.CHINA);
                tvEndDate.setText(sdf.format(etDate.getTime()));
                eDate = (Calendar) etDate.clone();
                etDate.add(Calendar.MONTH, -3);
                tvStartDate.setText(sdf.format(etDate.getTime()));
                sDate = etDate;
                break;
            case R.id.tv_condition_sixmonth:
                MobclickAgent.onEvent(this, "query_sixmonth");
                etDate = Calendar.getInstance(Locale.CHINA);
                tvEndDate.setText(sdf.format(etDate.getTime()));
                eDate = (Calendar) etDate.clone();
                etDate.add(Calendar.MONTH, -6);
                tvStartDate.setText(sdf.format(etDate.getTime()));
                sDate = etDate;
                break;
            case R.id.tv_condition_oneyear:
                MobclickAgent.onEvent(this, "query_oneyear");
                etDate = Calendar.getInstance(Locale.CHINA);
                tvEndDate.setText(sdf.format(etDate.getTime()));
                eDate = (Calendar) etDate.clone();
                etDate.add(Calendar.YEAR, -1);
                tvStartDate.setText(sdf.format(etDate.getTime()));
                sDate = etDate;
                break;
            case R.id.tv_condition_startdate:
                MobclickAgent.onEvent(this, "query_other_startdate");
                // DatePickerDialog takes a zero-based month, which is the same as Calendar.MONTH,
                // so no offset is needed.
                new DatePickerDialog(this, sDateListener, sDate.get(Calendar.YEAR), sDate.get(Calendar.MONTH), sDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_condition_enddate:
                MobclickAgent.onEvent(this, "query_other_enddate");
                new DatePickerDialog(this, eDateListener, eDate.get(Calendar.YEAR), eDate.get(Calendar.MONTH), eDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_morequery_query:
                try {
                    // These locals shadow the sDate and eDate fields; the check uses only the
                    // displayed text.
                    Date sDate = sdf.parse((String) tvStartDate.getText());
                    Calendar cal = Calendar.getInstance(Locale.CHINA);
                    Date eDate = sdf.parse((String) tvEndDate.getText());
                    // cal is the start plus one year, the latest end allowed.
                    cal.setTime(sDate);
                    cal.add(Calendar.YEAR, 1);
                    // An end before the start is rejected; equal days pass.
                    if ((eDate.getTime() < sDate.getTime())) {
                        Toast.makeText(this, "起始日期不能大于截止日期！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Strict less-than: from a start on the 1st of a month, an end on the same day
                    // one year later passes, while the next day is rejected.
                    if (cal.getTime().getTime() < eDate.getTime()) {
                        Toast.makeText(this, "查询起始日期和截止日期不能超过1年！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (hud != null) {
                        hud.show();
                    }
                    try {
                        // Changes the shared base request in place, adding or replacing only
                        // "start" and "end" in its body; on a JSONException the trace is printed
                        // and the request is still sent.
                        JSONObject j_body = GlobalData.g_jsonobject_base.getJSONObject("body");
                        j_body.put("start", tvStartDate.getText());
                        j_body.put("end", tvEndDate.getText());
                        GlobalData.g_jsonobject_base.put("body", j_body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply comes back on mhandler, which closes the loading dialog and
                    // finishes the page.
                    DalFactory.doCommon(GlobalData.g_jsonobject_base, mjyh,
                            mhandler);
                    break;
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }

        }

    }

    private DatePickerDialog.OnDateSetListener sDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // set changes only the year, month and day, so the time of day from creation stays;
            // the text is updated so the query sees the picked day.
            sDate.set(year, monthOfYear, dayOfMonth);
            tvStartDate.setText(sdf.format(sDate.getTime()));
        }
    };

    // 截止日期联动事件
    private DatePickerDialog.OnDateSetListener eDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the start listener; there is no start/end order check here, only at query
            // time.
            eDate.set(year, monthOfYear, dayOfMonth);
            tvEndDate.setText(sdf.format(eDate.getTime()));
        }
    };
}
