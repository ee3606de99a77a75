/*
 * Startup screen that gathers device and app details into shared globals, runs an update check,
 * then fetches start-up configuration before handing off to the login screen. Control passes in a
 * chain: the Umeng update listener or its dialog listener calls LaunchMain, which checks
 * connectivity and sends an "appurl" request through DalFactory. The reply arrives on mhandler,
 * doJson stores the config in GlobalData, and startActivity waits out the rest of the splash time
 * before opening LoginActivity. mEntryMillSecond and SPLASH_DISPLAY_LENGTH are shared between
 * onCreate and startActivity to keep the total splash time near three seconds.
 */
package com.bravolio.bravolio_zsgjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.bravolio.net.DalFactory;
import com.bravolio.net.HttpUtils;
import com.bravolio.net.HttpsUtils;
import com.bravolio.security.MD5;
import com.bravolio.util.HardWareInfo;
import com.bravolio.util.JSONHelper;
import com.bravolio.util.SoftWareInfo;
import com.bravolio.bravolio_zsgjj.bean.ConfigBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private EditText mVerView;
    private SDKReceiver mReceiver;// 接收SDK验证结果的广播接收器

    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GlobalData.G_GETAPP_ADURL) {
                JSONObject jb = (JSONObject) msg.obj;
                doJson(jb);
            }
        }
    };

    /**
     * Downloads a plain-text list over HTTP and stores each line, in order, in
     * GlobalData.g_arr_adurl. It then posts a message with what set to 1 to mhandler whether or
     * not the download worked.
     */
    private Runnable backgroundRunnable = new Runnable() {
        public void run() {
            try {
                URL infoUrl = new URL("http://203.0.113.10/mobileWeb/images/ad/ad.txt");
                URLConnection connection = infoUrl.openConnection();
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inStream = httpConnection.getInputStream();
                    try {
                        BufferedReader bReader = new BufferedReader(new InputStreamReader(
                                inStream, "utf-8"));
                        String strLine = "";
                        // The list is cleared only after a 200 reply has been opened, so a failed
                        // request leaves the previous entries in place.
                        GlobalData.g_arr_adurl.clear();
                        while ((strLine = bReader.readLine()) != null) {
                            GlobalData.g_arr_adurl.add(strLine);
                        }
                        inStream.close();
                        httpConnection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 1;
            mhandler.sendMessage(msg);
        }
    };
    /**
     * startActivity reduces this in place, so after that call it holds the remaining delay rather
     * than the full one.
     */
    private long SPLASH_DISPLAY_LENGTH = 3000; // 延迟三秒
    private long mEntryMillSecond = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEntryMillSecond = System.currentTimeMillis();// 获取启动时间，用来统计启动画面停留时间
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化布局
        setContentView(R.layout.activity_splash);

        // 注册用来接收SDK验证结果的广播
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
        // The telephony manager is initialised before the IMEI and IMSI reads that follow; both
        // identifiers are passed through MD5.getMD532 to form the global UUIDs.
        HardWareInfo.initTelephoneManger(this);
        GlobalData.g_myself_MainUUID = MD5.getMD532(HardWareInfo.getDeviceIMEI());
        GlobalData.g_myself_MinorUUID = MD5.getMD532(HardWareInfo.getDeviceIMSI());
        GlobalData.g_jsonobject_AppInfo = new JSONObject();
        try {
            GlobalData.g_jsonobject_AppInfo.put("ver", SoftWareInfo.getAppVersion(this));
            // The version shown is read back from the JSON just filled, so a JSONException in an
            // earlier put skips both the label and every later field. The EditText is made
            // unfocusable so it acts as a read-only label.
            mVerView = (EditText) findViewById(R.id.verText);
            mVerView.setCursorVisible(false);
            mVerView.setFocusable(false);
            mVerView.setFocusableInTouchMode(false);
            String ls_verInfo = GlobalData.g_jsonobject_AppInfo.getString("ver");
            mVerView.setText("版本号：" + ls_verInfo);
            GlobalData.g_jsonobject_AppInfo.put("versioncode", SoftWareInfo.getAppVersionCode(this));
            GlobalData.g_jsonobject_AppInfo.put("versionname", SoftWareInfo.getAppVersionName(this));
            GlobalData.g_jsonobject_AppInfo.put("channel", SoftWareInfo.getAppChannel(this));
            GlobalData.g_jsonobject_AppInfo.put("imei", HardWareInfo.getDeviceIMEI());
            GlobalData.g_jsonobject_AppInfo.put("imsi", HardWareInfo.getDeviceIMSI());
            GlobalData.g_jsonobject_AppInfo.put("os", "android");
            GlobalData.g_jsonobject_AppInfo.put("osVersion", HardWareInfo.getOSReleaseVersion());
            GlobalData.g_jsonobject_AppInfo.put("screenWidth", HardWareInfo.getScreenWidth(this));
            GlobalData.g_jsonobject_AppInfo.put("screenHeight", HardWareInfo.getScreenHeight(this));
            GlobalData.g_jsonobject_AppInfo.put("ramsize", HardWareInfo.getRomAvailableSize());
            GlobalData.g_jsonobject_AppInfo.put("hsman", HardWareInfo.getProductName());
            GlobalData.g_jsonobject_AppInfo.put("hstype", HardWareInfo.getDeviceModelNumber());
            GlobalData.g_jsonobject_AppInfo.put("sfz", "");
            GlobalData.g_jsonobject_AppInfo.put("token", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both base URLs go into static helper fields before update(this) starts the check, so
        // they are already set by the time any callback reaches LaunchMain.
        HttpsUtils.MAIN_HTTPURL = SoftWareInfo.getAppHttpsURL(this);
        HttpUtils.MAIN_HTTPURL = SoftWareInfo.getAppHttpURL(this, GlobalData.g_bDebug);
        // Auto popup is off so the listener decides: status 0 shows the update dialog, statuses 1
        // to 3 continue straight to LaunchMain, and any other status takes no action here.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(SplashActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                    case 2: // none wifi
                    case 3: // time out
                        LaunchMain();
                        break;
                }
            }
        });
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Dialog buttons: status 5 closes the splash, while 6 and 7 continue to LaunchMain just as
        // the no-update statuses do.
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                switch (status) {
                    case 5:
                        finish();
                        break;
                    case 6:
                    case 7:
                        LaunchMain();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager, a null
     * array or no connected entry all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Named like the framework method but takes no arguments; the call inside the Runnable passes
     * an Intent, so it goes to Activity.startActivity. The time since onCreate is subtracted from
     * the field in place: 1200 ms elapsed leaves an 1800 ms delay, while 4500 ms elapsed gives
     * -1500, clamped to 0. A second call would subtract again from the already reduced value.
     */
    void startActivity() {
        SPLASH_DISPLAY_LENGTH -= System.currentTimeMillis() - mEntryMillSecond;
        if (SPLASH_DISPLAY_LENGTH < 0) {
            SPLASH_DISPLAY_LENGTH = 0;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 初始化相关全局型变量
                GlobalData.init();
                Intent intent = new Intent();
                // LoginActivity receives "IndexActivity" under clsname; finish() after starting it
                // removes the splash from the back stack.
                intent.putExtra("clsname", "IndexActivity");
                intent.setClass(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Without a connection it shows a non-cancellable dialog whose one button closes the activity,
     * so no request is sent. Otherwise it builds {"method":"appurl","body":{}} and passes it to
     * DalFactory.doCommon with G_GETAPP_ADURL, the code mhandler matches.
     */
    void LaunchMain() {
        if (isNetworkAvailable(this) == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setCancelable(false);
            builder.setMessage("请检查你的网络连接?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.show();
        } else {
            // 1. 创建请求包
            JSONObject ljb_req = new JSONObject();
            // 注意 method的值在这里写服务器端要执行的方法或接口名字
            try {
                ljb_req.put("method", "appurl");
                // 2. 创建请求包的body部分，内部为一个json对象
                JSONObject ljb_body = new JSONObject();
                ljb_req.put("body", ljb_body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 3. 请求服务端数据，结果通过 mhandler 返回
            DalFactory.doCommon(ljb_req, GlobalData.G_GETAPP_ADURL, mhandler);
        }
    }

    /**
     * Code 0 copies the body's ads, shouye and initparam entries into GlobalData and parses the
     * whole body into a ConfigBean. Code 9999 shows the server's msg as a centred toast, and other
     * codes change nothing. A missing key throws JSONException, which is swallowed, leaving fields
     * assigned before it set and later ones unchanged.
     */
    private void doJson(JSONObject _json) {
        if (_json != null) {
            try {
                int flag = _json.getInt("code");
                if (flag == 0) {
                    JSONObject json = _json.getJSONObject("body");
                    GlobalData.g_jsonArray_ads = json.getJSONArray("ads");
                    GlobalData.g_jsonObject_index = json.getJSONObject("shouye");

                    GlobalData.g_jsonObject_init = json.getJSONObject("initparam");

                    GlobalData.configBean = JSONHelper.fromJson(json.toString(), ConfigBean.class);
                } else if (flag == 9999) {
                    String strErrMSG = _json.getString("msg");
                    Toast toast = Toast.makeText(this, strErrMSG, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (JSONException e) {
            }
        }
        // Reached for a null reply, for any code and after a parse error, so the splash always
        // moves on once a reply message arrives.
        startActivity();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, which registers the receiver once per
        // instance.
        unregisterReceiver(mReceiver);
        super.onDestroy();

    }

    /**
     * 
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("permission check error")) {

            } else if (action.equals("permission check ok")) {

            } else if (action.equals("network error")) {

            }
        }
    }
}
