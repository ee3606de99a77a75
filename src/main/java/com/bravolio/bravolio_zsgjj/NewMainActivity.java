/*
 * Home screen that shows a banner carousel and a set of image buttons leading to other screens.
 * onCreate replaces the single default banner with url/link pairs from GlobalData.g_jsonArray_ads
 * when that array has entries, then runs readCfg, configImageLoader and initialize in that order.
 * When the "login" preferences carry autoflag 1, readCfg sends the stored account plus app and
 * device details through DalFactory, and the reply comes back on mhandler, where doResult copies
 * the account data into GlobalData. onImgClick routes each button to its screen and sends the two
 * account screens through LoginActivity while no session id is stored.
 */
package com.bravolio.bravolio_zsgjj;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.stevenhu.android.phone.bean.ADInfo;
import com.stevenhu.android.phone.utils.ViewFactory;
import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.HardWareInfo;
import com.bravolio.util.SoftWareInfo;
import com.bravolio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增首页
 */
@SuppressWarnings("unused")
public class NewMainActivity extends MyActivity
{
	/**
	 * Created on first use by showProgress and only hidden there; onDestroy dismisses it.
	 */
	private Dialog dlg=null;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private CycleViewPager cycleViewPager;
	/**
	 * imageUrls and imageLink are parallel arrays, entry k of one paired with entry k of the
	 * other; the default holds one banner whose empty link makes a tap on it do nothing.
	 */
	private String[] imageUrls = {"http://203.0.113.42/mobileWeb/images/ad/ad5.jpg"};
	private String[] imageLink={""};
	/**
	 * Set only when auto-login runs in readCfg, otherwise null, which is why mhandler checks it
	 * before hiding.
	 */
	private ProgressBar progressbar;
	
	/**
	 * Built during construction on the main thread, so with the no-argument constructor replies
	 * from DalFactory are handled on the UI thread.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressbar != null) {
				progressbar.setVisibility(View.INVISIBLE);
				progressbar.setVisibility(View.INVISIBLE);
			}
			// Only account-info replies are processed; any other message just hides the spinner.
			switch (msg.what) {
			case GlobalData.G_GETACCOUNTINFO: {
				JSONObject jo = (JSONObject) msg.obj;
				doResult(jo);
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Acts only on a non-null reply whose "flag" is 0: the "response" object becomes the shared
	 * base request, "yzm" is dropped, "sfz" is set to the account and the date range is blanked. A
	 * missing key throws JSONException, which is printed, leaving any fields already assigned in
	 * place.
	 */
	private void doResult(JSONObject response_obj){
		try {
			if (null != response_obj && response_obj.getInt("flag") == 0) {
				GlobalData.g_jsonobject_base = response_obj.getJSONObject("response");
				GlobalData.g_jsonobject_base.remove("yzm");
				GlobalData.g_jsonobject_base.put("sfz", GlobalData.g_myself_account);
				GlobalData.g_jsonobject_base.put("startDate", "");
				GlobalData.g_jsonobject_base.put("endDate", "");
				GlobalData.g_mySelf_gjjAccount = GlobalData.g_jsonobject_base.getString("gjjbh");
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        
        // Both arrays are replaced together with the ads' length, so their lengths always match;
        // for 3 ads each gets 3 slots. An entry lacking "url" or "link" leaves that slot null but
        // is still counted.
        if(GlobalData.g_jsonArray_ads!=null){
        	int len=GlobalData.g_jsonArray_ads.length();
        	if(len>0){
        		imageUrls=new String[len];
        		imageLink=new String[len];
        		for(int k=0;k<len;k++){
        			try {
        				JSONObject json=GlobalData.g_jsonArray_ads.getJSONObject(k);
						imageUrls[k]=json.getString("url");
						imageLink[k]=json.getString("link");
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		}
        	}
        }

        // setContentView must run first, because createProgressBar looks up the content frame and
        // initialize looks up the carousel fragment; the image loader is set up before initialize
        // builds the banner views.
        readCfg();
        configImageLoader();
        initialize();
    }
    
    private void readCfg()
	{
		// Mode 0 is private mode; this is the same "login" file the autoflag and account are read
		// from.
		SharedPreferences sp = getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = sp.edit();

		// A missing autoflag defaults to 0, so auto-login runs only when it was stored as 1.
		if ((sp.getInt("autoflag", 0) == 1)) {
			// 如果自动登录标识为自动登录，则自动登录
			progressbar = createProgressBar(this, null);
			GlobalData.g_myself_account = sp.getString("account", "");

			try {
				// App and device details are gathered once per process and reused; only "sfz" is
				// overwritten on each call.
				if (GlobalData.g_jsonobject_AppInfo == null) {
					GlobalData.g_jsonobject_AppInfo = new JSONObject();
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
				}

				GlobalData.g_jsonobject_AppInfo.put("sfz", GlobalData.g_myself_account);
				progressbar.setVisibility(View.VISIBLE);
				// Asynchronous: the reply arrives on mhandler with what set to the given request
				// code, which is the one case its switch acts on.
				DalFactory.doCommon(GlobalData.g_jsonobject_AppInfo,
									GlobalData.G_GETACCOUNTINFO,
									mhandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    // 加载框
 	private ProgressBar createProgressBar(Activity activity, Drawable customIndeterminateDrawable) {
 		// The spinner is added centered over the activity's content frame and starts GONE, so
 		// nothing shows until readCfg makes it visible.
 		FrameLayout rootContainer = (FrameLayout) activity.findViewById(android.R.id.content);
 		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
 				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
 				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

 		lp.gravity = Gravity.CENTER;

 		ProgressBar progressBar = new ProgressBar(activity);
 		progressBar.setVisibility(View.GONE);
 		progressBar.setLayoutParams(lp);
 		if (customIndeterminateDrawable != null) {
 			progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
 		}

 		rootContainer.addView(progressBar);
 		return progressBar;
 	}
    
	/**
     * 显示进度
     * 
     * @param show
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // One dialog is reused across calls; later calls only show or hide it.
        if (show) {
            if (null == dlg) {
                dlg = Utils.createLoadingDialog(this, "正在登录...");
            }
            dlg.show();
        } else {
            if (dlg != null)
                dlg.hide();
        }
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// When GlobalData reports the session as timed out, onTimeOut calls GlobalData.init.
    	if(GlobalData.isSessionTimeOut())
    		onTimeOut();
    }

    @SuppressLint("NewApi")
	private void initialize()
    {   	
    	// The carousel is a fragment declared in activity_new_main, found by id rather than
    	// created here.
    	cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
    	
    	// imageUrls always has at least one entry, since onCreate replaces it only with a
    	// non-empty array, so infos.get(0) below cannot fail.
    	for(int i=0;i<imageUrls.length;i++){
    		ADInfo info = new ADInfo();
    		info.setUrl(imageUrls[i]);
    		info.setLink(imageLink[i]);
            infos.add(info);
    	}
        
        // With several banners the views list is padded at both ends: for infos A, B, C the views
        // are C, A, B, C, A, five views for three entries.
        if(infos.size()>1)
        {
	        // 将最后一个ImageView添加进来
	        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
	        for (int i = 0; i < infos.size(); i++) {
	        	views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
	        }
	        // 将第一个ImageView添加进来
	        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
	        
	        // 设置循环，在调用setData方法前调用
	        cycleViewPager.setCycle(true);

	        // 设置数据
	        cycleViewPager.setData(views, infos, mAdCycleViewListener);
	        // 设置轮播
	        cycleViewPager.setWheel(true);

	        // 设置轮播时间5000ms
	        cycleViewPager.setTime(5000);
	        //设置圆点指示图标组居中显示
	        cycleViewPager.setIndicatorCenter();
        }
        else
        {
        	// A single banner gets one view, no indicator dots and no swiping.
        	cycleViewPager.setIndicatorvisible(false);
        	views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
        	cycleViewPager.setScrollable(false);
        	cycleViewPager.setData(views, infos, mAdCycleViewListener);
        }
    }

    
    /**
     * Taps on a banner open its link in WebActivity under the app name, with img 0.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            position = position - 1;           
            
            // A null or empty link makes the tap do nothing.
            if (info.getLink() != null && info.getLink().length() > 0) {
            	Intent intent = new Intent();
            	intent.setClass(NewMainActivity.this, WebActivity.class);
            	intent.putExtra("weburl",info.getLink());
            	intent.putExtra("title",getResources().getString(R.string.app_name));
            	intent.putExtra("img",0);				
				startActivity(intent);
            }
        }
    };

	/**
	 * The aderror drawable stands in while loading, for an empty URI and on failure. Images are
	 * cached in memory and on disk, with disk files named by an MD5 hash of the URI, and the queue
	 * is LIFO so the newest requests load first, on threads two steps below normal priority.
	 */
	private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.aderror)
        .showImageForEmptyUri(R.drawable.aderror).showImageOnFail(R.drawable.aderror).cacheInMemory(true)
        .cacheOnDisc(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                                                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                                                .denyCacheImageMultipleSizesInMemory()
                                                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; returning true only lets the menu open.
		return true;
	}
	
	/**
	 * Each case logs an analytics event and then starts a screen; a view id matched by no case
	 * does nothing.
	 */
	public void onImgClick(View v){
		
		switch(v.getId())
		{
			case R.id.iv_main_pic_ywzn:
			{
				MobclickAgent.onEvent(this, "btn_newmain_ywzn");
				Intent intent = new Intent();
				intent.setClass(this, WebActivity.class);
				
				// The guide URL comes from g_jsonObject_index "ywzn"; the ywzn string resource is
				// used when the index is null or lacks that key.
				if(GlobalData.g_jsonObject_index!=null){
					try {
						intent.putExtra("weburl", GlobalData.g_jsonObject_index.getString("ywzn"));
					} catch (JSONException e) {
						intent.putExtra("weburl", getResources().getString(R.string.ywzn));
					}
				}
				else{
					intent.putExtra("weburl", getResources().getString(R.string.ywzn));
				}
				
				intent.putExtra("title",getResources().getString(R.string.home_ywzn));
				intent.putExtra("img",R.drawable.ywzn);				
				startActivity(intent);
				break;
			}
			case R.id.iv_main_pic_bmfw:
			{
				MobclickAgent.onEvent(this, "btn_newmain_bmfw");
				Intent intent = new Intent();
				intent.setClass(this, ToolsActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.iv_main_pic_zhcx:
			{
				MobclickAgent.onEvent(this, "btn_newmain_zhcx");		
				Intent intent = new Intent();
				// An absent or empty stored session id counts as logged out: LoginActivity is
				// opened with "clsname" naming the screen that was asked for.
				if(getSharedPreferences("sessionid", 0).getString("sessionid", "").equals(""))
				{
					intent.putExtra("clsname","PersonAccountActivity");
					intent.setClass(this, LoginActivity.class);
				}
				else
					intent.setClass(this, PersonAccountActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.iv_main_pic_dksqcx:
			{	
				MobclickAgent.onEvent(this, "btn_newmain_dksqcx");
				
				// Same login check as the account query, with LoanQueryActivity as the target.
				if(getSharedPreferences("sessionid", 0).getString("sessionid", "").equals("")) {
					Intent intent = new Intent();
					intent.putExtra("clsname","LoanQueryActivity");
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent();
					intent.setClass(this, LoanQueryActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.iv_main_pic_hzyh:
			{
				MobclickAgent.onEvent(this, "btn_newmain_hzyh");
				Intent intent = new Intent();
				intent.setClass(this, WebActivity.class);
				
				if(GlobalData.g_jsonObject_index!=null){
					try {
						// Here the index key is "ywwd", with the hzyh string resource as fallback.
						intent.putExtra("weburl", GlobalData.g_jsonObject_index.getString("ywwd"));
					} catch (JSONException e) {
						intent.putExtra("weburl", getResources().getString(R.string.hzyh));
					}
				}
				else{
					intent.putExtra("weburl", getResources().getString(R.string.hzyh));
				}
				
				intent.putExtra("title",getResources().getString(R.string.home_lxwm));
				startActivity(intent);
				break;
			}
			case R.id.iv_main_pic_aboutus:
			{
				MobclickAgent.onEvent(this, "btn_newmain_aboutus");
				Intent intent = new Intent();
				intent.setClass(this, GuideActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	public void onTimeOut(){
		 GlobalData.init();
	}
	
	@Override
    protected void onDestroy() {
        // dismiss rather than hide releases the dialog's window before the activity is destroyed.
        if(dlg!=null)
        {
            dlg.dismiss();
        }
		super.onDestroy();
	}
	
}
