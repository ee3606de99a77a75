/*
 * Opens a server page in a WebView and appends an RSA-encrypted, MD5-signed JSON of device and app
 * details to its query string. onCreate builds the URL from the "weburl" extra, fills and signs
 * the shared JSON in GlobalData, then sets up the header, back handling and the WebView clients.
 * The WebViewClient drives a countdown: onPageStarted calls startTimer, whose TimerTask ticks once
 * a second into mhandler, and onPageFinished, onReceivedError or the tenth tick calls stopTimer to
 * hide the progress bar. JavaScript alerts that carry success text make the activity finish once
 * the user acknowledges them.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravolio.security.MD5;
import com.bravolio.security.RSAUtils;
import com.bravolio.util.HardWareInfo;
import com.bravolio.util.SoftWareInfo;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends NoTitleActivity
{
	private WebView webview = null;
	private ProgressBar progressBar = null;
	/**
	 * Set by onJsAlert when a message reports success and never cleared, so after one such alert
	 * every later alert also finishes the activity on OK.
	 */
	private boolean blClose = false;
	/**
	 * Seconds left in the load countdown; startTimer resets it to 10 and each timer tick
	 * decrements it on the Timer's thread.
	 */
	private int nTimeOut = 0;
	/**
	 * timer and mTimeTask are created together in startTimer and cancelled and nulled together in
	 * stopTimer; a null timer means no countdown is running.
	 */
	private Timer timer = null;
	private TimerTask mTimeTask = null;
	/**
	 * Built with the no-argument Handler while the activity is constructed, so it posts to that
	 * thread's Looper and stopTimer runs where the progress bar may be touched; what==1 messages
	 * carry the remaining seconds in arg1.
	 */
	private Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				// Ticks send 9, 8, ... 0, so the tenth tick, about ten seconds after loading
				// began, ends the countdown; this only hides the progress bar and does not stop
				// the page from loading.
				if(msg.arg1 <= 0)
				{
					//　加载超时，停表
					stopTimer();
				}
			}
			
		}
	};
	@Override  
    protected void onCreate(Bundle savedInstanceState) 
	{  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_web);  //主布局文件
        
        //获取其他页面传过来的网址
        Intent intent = this.getIntent();
		String strURL = intent.getStringExtra("weburl");
		// The extra must be non-null and at least four characters long, or this throws; the
		// case-insensitive "http" check also matches "https".
		String scheme = strURL.substring(0, 4);
		if(!scheme.equalsIgnoreCase("http") )
		{
			// A relative value such as "/query" becomes the configured website string followed by
			// "/query".
			strURL = getResources().getString(R.string.website) + strURL;
		}
		
        String strParam = "";
        // Device and app details are gathered only on the first visit and kept in the shared
        // GlobalData object for later screens.
        if(GlobalData.g_jsonobject_AppInfo == null)
        {
        	GlobalData.g_jsonobject_AppInfo = new JSONObject();
        	try 
        	{
        		GlobalData.g_jsonobject_AppInfo.put("versioncode", SoftWareInfo.getAppVersionCode(this));
        		GlobalData.g_jsonobject_AppInfo.put("versionname", SoftWareInfo.getAppVersionName(this));
        		GlobalData.g_jsonobject_AppInfo.put("channel", SoftWareInfo.getAppChannel(this));
				GlobalData.g_jsonobject_AppInfo.put("imei", HardWareInfo.getDeviceIMEI());
				GlobalData.g_jsonobject_AppInfo.put("imsi",  HardWareInfo.getDeviceIMSI());
				GlobalData.g_jsonobject_AppInfo.put("os", "android");
				GlobalData.g_jsonobject_AppInfo.put("osVersion",  HardWareInfo.getOSReleaseVersion());
				GlobalData.g_jsonobject_AppInfo.put("screenWidth", HardWareInfo.getScreenWidth(this));
				GlobalData.g_jsonobject_AppInfo.put("screenHeight", HardWareInfo.getScreenHeight(this));
				GlobalData.g_jsonobject_AppInfo.put("ramsize", HardWareInfo.getRomAvailableSize());
				GlobalData.g_jsonobject_AppInfo.put("hsman", HardWareInfo.getProductName());
				GlobalData.g_jsonobject_AppInfo.put("hstype", HardWareInfo.getDeviceModelNumber());
			} 
        	catch (JSONException e) 
        	{
				e.printStackTrace();
			}
        }
		try
		{
			// Written on every visit and replaces any earlier value, so the payload always carries
			// the current account.
			GlobalData.g_jsonobject_AppInfo.put("sfz", GlobalData.g_myself_account);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		//增加签名校验机制
		String dt = Long.toString(System.currentTimeMillis());
		String jsonString = GlobalData.g_jsonobject_AppInfo.toString();
		// The key comes from the millisecond timestamp plus a fixed salt, cut to its first 16
		// characters; the server needs the same dt, sent below as a parameter, to rebuild this key
		// and check the sign.
		String strMD5Key = MD5.getMD532(dt + "SIGN_SALT_PLACEHOLDER");
		strMD5Key = strMD5Key.substring(0, 16);
		// The sign covers the plain JSON, not the encrypted id value that is actually sent.
		String sign = MD5.getMD532(jsonString + "key=" + strMD5Key);
		
		try
        {
			// Line breaks are removed from the ciphertext and the result is URL-encoded so it
			// travels as one query value; if any step throws, strParam keeps whatever it held at
			// that point, possibly the empty string.
			strParam = RSAUtils.encrypt(jsonString);
			strParam = strParam.replace("\n", "");
			strParam =  URLEncoder.encode(strParam, "UTF-8");
		}
        catch (Exception e)
        {
			e.printStackTrace();
		}
		//增加签名校验机制，时间戳
		strParam = "channel=app&dt=" + dt + "&id=" + strParam;

       //追加其他参数
       String extstrParam = intent.getStringExtra("parm");
       if(extstrParam != null)
       {
       	// The "parm" extra is appended as given, without encoding, and before sign, so sign stays
       	// the last parameter.
       	strParam = strParam + "&" + extstrParam;
       }
	 
	   //增加校验和字段
       strParam += "&sign=" + sign;
        
       //设置页面标题
       String strTitle = intent.getStringExtra("title");
       // 0 means no icon extra was passed, so the layout's own image is kept.
       int nresid = intent.getIntExtra("img", 0);
       TextView tv = (TextView) this.findViewById(R.id.head_center_text);
       tv.setText(strTitle);
       
       //设置页面图标
       ImageView iv = (ImageView) this.findViewById(R.id.head_center_img);
       if(nresid != 0)iv.setImageResource(nresid);
       
       //进度条
       progressBar = (ProgressBar) findViewById(R.id.progressBar);
	   
       //获取页面控件
       webview = (WebView)findViewById(R.id.wv_main);
       //设置支持JavaScript
	   webview.getSettings().setJavaScriptEnabled(true);
	   //清除缓存
	   webview.clearCache(true);
	   // The page is laid out at its own viewport width and then zoomed out to fit the screen.
	   webview.getSettings().setUseWideViewPort(true);
       webview.getSettings().setLoadWithOverviewMode(true);
       
       //加载服务器提供的网址
	   strURL = strURL + (strURL.indexOf("?") >= 0 ? "&" : "?") + strParam;
       webview.loadUrl(strURL);
	   
	   //页面返回响应
       Button btnReturn = (Button) this.findViewById(R.id.head_TitleBackBtn);
       btnReturn.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   // Steps back through WebView history first and closes the screen only when there is
        	   // nothing left to go back to; onKeyDown does the same for the hardware back key.
        	   if(webview != null && webview.canGoBack())
        	   {
        		   webview.goBack();
        	   }
	           else
	           {
	        	   finish();
	           }
           }
       });


		//当Js中有弹出窗口时，会执行此代码
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {
				// Any alert containing "成功" or "已认证" marks the screen to close once the user
				// presses OK.
				if(message.indexOf("成功") >= 0 || message.indexOf("已认证") >= 0)
				{
					blClose = true;
				}
				// The dialog cannot be cancelled, so OK is the only way out; it always confirms
				// the result and lets the page's alert() call return.
				new android.app.AlertDialog.Builder(WebActivity.this)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() 
						{
								@Override
								public void onClick(DialogInterface dialog,int which) 
								{
										result.confirm();
										if(blClose)
										{
											finish();
										}
								}
						}).setCancelable(false).create().show();
				// Returning true tells the WebView that the app shows the dialog itself and will
				// resolve the result.
				return true;
		    }
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// Every path resolves the result: OK, 取消, or the back key through the cancel
				// listener. The page's confirm() call therefore always gets an answer.
				AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
				builder.setTitle("confirm").setMessage(message)
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                //确定按钮的响应事件
		                result.confirm();
		            }
		        })
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                //取消按钮的响应事件
		                result.cancel();
		            }
		          })
		        .setOnCancelListener(new DialogInterface.OnCancelListener() {
		            public void onCancel(DialogInterface dialog) {
		                //返回键关闭对话框时按取消处理
		                result.cancel();
		            }
		          });
		         
				builder.create();//创建对话
				builder.show();//显示对话框    
				return true;
			}
			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				// Prompts are cancelled at once and nothing is shown, so the page's prompt()
				// always gets the cancelled result.
				result.cancel();
				return true;
			}
		});
       
       
       //页面开始加载时启动计时并显示进度条，加载结束或出错时停止
       webview.setWebViewClient(new WebViewClient()
	   {
			public void onPageFinished(WebView view, String url) 
			{
				super.onPageFinished(view, url);
				stopTimer();
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) 
			{
				super.onPageStarted(view, url, favicon);
				// startTimer does nothing while a timer exists, so a second onPageStarted during a
				// redirect does not restart the ten-second count.
				startTimer();

			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failed load hides the progress bar right away instead of waiting for the
				// countdown.
				stopTimer();
			}
       });
       
    }
	
	//　返回键的事件处理  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {  
        // Consumes the back key only when there is history to go back to; otherwise the default
        // handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) 
        {
        	webview.goBack(); 
            return true;  
        }  
  
        return super.onKeyDown(keyCode, event);  
    }
    
    private void stopTimer()
    {
    	// Can be called any number of times. Both objects are nulled because a cancelled Timer or
    	// TimerTask cannot be scheduled again, so startTimer has to build new ones.
    	if(timer != null)
    	{
    		timer.cancel();
    		timer = null;
    	}
    	if(mTimeTask != null)
    	{
    		mTimeTask.cancel();
    		mTimeTask = null;
    	}
    	if(progressBar != null)
    	{
    		progressBar.setVisibility(View.GONE);
    	}
    }
    
    private void startTimer()
    {
    	// Starts a countdown only when none is running.
    	if(timer == null)//计时器为空
    	{
    		if (timer == null)
    		{
				timer = new Timer();
			}
    		if(mTimeTask == null)
    		{
    			 mTimeTask = new TimerTask()
				 {
					  public void run()
					  {
						  nTimeOut--;
						  Message message = new Message();
						  message.what = 1;
						  message.arg1 = nTimeOut;
						  mhandler.sendMessage(message);
					  }
				 };
    		}
    		if(progressBar != null)
        	{
    			progressBar.setVisibility(View.VISIBLE);
        	}
    		//10秒超时
			nTimeOut = 10;
			// The counter is set before scheduling; the first tick runs after 1000 ms and then
			// every 1000 ms, sending 9 down to 0.
			timer.schedule(mTimeTask, 1000,1000);
    	}
    }

    @Override  
    public boolean onCreateOptionsMenu(Menu menu)
    {  
        // Returns true without inflating anything, so the options menu stays empty.
        return true;  
    }  


}
