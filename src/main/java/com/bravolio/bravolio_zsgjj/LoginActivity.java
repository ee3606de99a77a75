/*
 * Runs a login screen with two server calls: the sign-in button posts a "gr_login" request, and
 * attemptLogin posts a "yzmfs" request for an SMS code, both through DalFactory.doCommon. Both
 * replies come back to the shared handler mhandler, which sends them to doAuthResult or checkYZM.
 * The "login" preferences keep the account and, when the remember box is checked, the entered
 * password. On start the stored account is shown with its last four characters masked, while
 * mAccount holds the full value and a text watcher keeps the two in step. After a successful code
 * request, a timer counts down and relabels the SMS button through the same handler, and a
 * registered SMS receiver copies a four-digit code from an incoming message into the password
 * field.
 */
package com.bravolio.bravolio_zsgjj;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via account and password / SMS code.
 */
public class LoginActivity extends NoTitleActivity implements SmsReciver.BRInteraction {

	/**
	 * A dummy authentication store containing known user names and passwords.
	 */
	private static final String[] DUMMY_CREDENTIALS = new String[]{
			"100000000001:123123", "test2:123123"
	};
	/**
	 * The dummy login task, if one is running.
	 */
	private UserLoginTask mAuthTask = null;
	/**
	 * Request built by the sign-in click and handed to DalFactory.doCommon; a new object replaces
	 * it on each attempt.
	 */
	private JSONObject mJson = null;
	/**
	 * One loading dialog shared by every step; it stays null until showProgress or
	 * showSmsWaitingProgress creates it, and whichever runs first fixes its label.
	 */
	private Dialog dlg = null;
	/**
	 * The span and builder are shared by every field error; each use clears the builder, appends
	 * the new text and colours its whole length.
	 */
	ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK) ;
	SpannableStringBuilder ssbuilder = new  SpannableStringBuilder();

	// UI references.
	private EditText mAccountView;
	private EditText mPasswordView;
	private CheckBox chk;
	private String clsName;
	private String weburl;
	private String title;
	private int img;
	private Button btnSms;
	private Button btnMMCZ;

	private Button btnZhJh;

	private Button btnIdentity;
	private SmsReciver smsRecv;
	private SharedPreferences sp;
	private Editor editor;
	/**
	 * mAccount holds the unmasked account, which can differ from the masked text in mAccountView;
	 * mGetSmsAccount records the account an SMS code was last requested for.
	 */
	private String mAccount,mPassword,mSmsCode,mGetSmsAccount;
	private String after;
	private Pattern idNumPattern = Pattern.compile("(\\d{17}[0-9a-zA-Z])");
	/**
	 * Matches exactly four digits not touching other digits: "code 1234." yields "1234", while
	 * "12345" yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
	/**
	 * Seconds left on the SMS countdown; startTimer sets it to 80 and each timer tick lowers it by
	 * one.
	 */
	private int nTimeOut=0;
	private Timer timer=null;
	private TimerTask mTimeTask=null;
	/**
	 * Update link read from the index data; the update dialog's button opens it.
	 */
	private String str_svr_url="";


	/**
	 * Wires the views and listeners, restores saved credentials into the fields, and offers an
	 * update when the server's version string differs from the app's.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Priority 999 places this receiver early among the receivers of the ordered SMS_RECEIVED
		// broadcast.
		intentFilter.setPriority(999);
		smsRecv = new SmsReciver();
		registerReceiver(smsRecv, intentFilter);
		smsRecv.setBRInteractionListener(this);
		Intent intent = getIntent();
		// These extras decide where doAuthResult goes after a successful login: clsname picks the
		// target screen and img is passed on to it.
		clsName = intent.getStringExtra("clsname");
		weburl = intent.getStringExtra("weburl");
		title = intent.getStringExtra("title");
		img = intent.getIntExtra("img", 0);
        mSmsCode ="";
		// The identity button uses this activity as its listener, and onClick at the end of the
		// class handles it.
		findViewById(R.id.btn_identity).setOnClickListener(this);
		findViewById(R.id.btn_login_return).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dlg!=null)
				{
					dlg.dismiss();
				}
				finish();
			}
		});
		findViewById(R.id.login_btn_signin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean cancel = false;
				View focusView = null;
				mPasswordView.setError(null);
				mAccountView.setError(null);
				mPassword = mPasswordView.getText().toString().trim();
				SharedPreferences sp = getSharedPreferences("login", 0);
				sp.edit();
				String user = sp.getString("user",null);
				String users = sp.getString("users",null);
				// The field shows a masked account; map it back to the stored full account
				String account;
				// Example: stored user "123456789" has users "12345****"; if the field still reads
				// "12345****", "123456789" is sent, and any other text is sent as typed. This
				// equality check uses the untrimmed field text.
				if(user==null) {
					account = mAccountView.getText().toString().trim();
				}else{
					if(users==null)
					{
						account = mAccountView.getText().toString().trim();
					}
					else{
						if(users.equals(mAccountView.getText().toString()))
						{
							account = user;
						}
						else{
							account = mAccountView.getText().toString().trim();
						}
					}
				}
				if (TextUtils.isEmpty(account)) {
					String errorText = getString(R.string.prompt_hint_zjhm);
					ssbuilder.clear();
					ssbuilder.append(errorText);
					ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0);
					mAccountView.setError(ssbuilder);
					focusView = mAccountView;
					cancel = true;
				}
				// The account is saved even when validation fails, so the next launch restores
				// whatever was typed.
				SharedPreferences sps = getSharedPreferences("login", 0);
				Editor editor = sps.edit();
				editor.putString("account", account );
				editor.commit();
				Log.i("sfz",account);

				// The password field also takes the SMS code, so its error text asks for the code.
				if(TextUtils.isEmpty(mPassword))
				{
					String errorText = getString(R.string.prompt_hint_smscode);
					ssbuilder.clear();
					ssbuilder.append(errorText);
					ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0);
					mPasswordView.setError(ssbuilder);
					focusView = mPasswordView;
					cancel = true;
				}
				chk = (CheckBox)findViewById(R.id.login_chk_rememberAccount);
				// "mes" records the remember choice for onCreate: "yes" keeps the entered
				// password, and "no" stores an empty one.
				if(chk.isChecked())
			   {

				   editor.putString("mes","yes");
				   editor.putString("Password",mPassword);
				   editor.commit();
			   }
			   else {
				   editor.putString("mes","no");
				   editor.putString("Password","");
				   editor.commit();
			   }

				// focusView is set last by the password check, so when both fields are empty the
				// password field gets the focus.
				if (cancel) {
					// There was an error; don't attempt login and focus the first
					// form field with an error.
					focusView.requestFocus();
				} else {
					mJson = new JSONObject();
					try {
						// The entered text is sent under both "password" and "yzm".
						JSONObject body = new JSONObject();
						body.put("yhid", account);
						body.put("password", mPassword);
						body.put("yzm", mPassword);
						mJson.put("body", body);
						mJson.put("method", "gr_login");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// dlg is still null here if neither progress helper has run, and then no
					// dialog is shown.
					if(dlg!=null)
					{
						dlg.show();
					}
					// The reply reaches mhandler with what set to G_SIGNIN_AUTH and is handled by
					// doAuthResult.
					DalFactory.doCommon(mJson, GlobalData.G_SIGNIN_AUTH, mhandler);
				}
			}
		});

		btnMMCZ = (Button) findViewById(R.id.login_btn_zhcz);
		btnMMCZ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(LoginActivity.this,"btn_bmfw_hkss");
				RetrievePasswordActivity.startActivity(LoginActivity.this);
			}
		});

		btnZhJh = (Button)findViewById(R.id.login_btn_jh);
		btnZhJh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterAccountActivity.startActivity(LoginActivity.this);
			}
		});

		mAccountView = (EditText) findViewById(R.id.login_et_account);
		mPasswordView = (EditText) findViewById(R.id.login_et_password);
		chk = (CheckBox)findViewById(R.id.login_chk_rememberAccount);
		sp = getSharedPreferences("login", 0);
		editor = sp.edit();
		mAccount = sp.getString("account", null);
		mPassword = sp.getString("Password", null);
		String mesg = sp.getString("mes", null);
       if(mAccount==null)
	   {
		   mAccount = "";
	   }
		else{
		   // Accounts of five or more characters show all but their last four characters followed
		   // by "****", for example "123456789" becomes "12345****". Both the full and the masked
		   // form are saved as "user" and "users" for the sign-in mapping. Shorter accounts are
		   // not shown, and the remember box is unchecked.
		   if(mAccount.length() >= 5 ) {
			   mAccountView.setText(mAccount.substring(0, mAccount.length() - 4) + "****");
			   editor.putString("user", mAccount);
			   editor.putString("users", mAccount.substring(0, mAccount.length() - 4) + "****");
			   editor.commit();
			   Log.i("sfz", mAccount);
		   }
		   else{
			   chk.setChecked(false);
		   }
	   }
	  // With no "mes" the password field stays blank. With "no" it gets the stored Password, which
	  // sign-in left empty. Any other value restores the password and checks the box.
	  if(mesg==null)
	  {
		  mPasswordView.setText("");
		  chk.setChecked(false);
	  }
	  else if("no".equals(mesg))
	  {
		  mPasswordView.setText(mPassword);
		  chk.setChecked(false);
	  }
	  else{
		  mPasswordView.setText(mPassword);
		  chk.setChecked(true);
	  }

		// The watcher is added after the masked text is set, so restoring the field does not
		// trigger the splice below.
		mAccountView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirror the edit onto the unmasked account
				{
					// Splices the edit into mAccount using the field's positions: it keeps the
					// first start characters, inserts the count new ones, and skips the before
					// replaced ones. Example: mAccount "123456789" with field "12345****";
					// deleting the last star (start 8, before 1, count 0) leaves "12345678". These
					// positions assume mAccount has the field's length.
					String tmp = mAccount;
					mAccount = tmp.substring(0,start);
					if(count >0)
					{
						mAccount += s.subSequence(start, start+count);
					}
					mAccount += tmp.substring(start+before);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Compares the app's "ver" with the server's "verandroid". An empty app version or an
		// equal one shows nothing, and a missing key ends in the silent catch. The dialog cannot
		// be cancelled, and its only button opens upurl and finishes.
		if(GlobalData.g_jsonObject_index != null )
		{
			try {
				String str_cli_ver = GlobalData.g_jsonobject_AppInfo.getString("ver");
				String str_svr_ver = GlobalData.g_jsonObject_index.getString("verandroid");
				str_svr_url =  GlobalData.g_jsonObject_index.getString("upurl");
				if (!str_cli_ver.equalsIgnoreCase(str_svr_ver) && !str_cli_ver.equalsIgnoreCase("")) {
					String str="当前版本："+str_cli_ver+" ,发现新版本："+str_svr_ver+" ,请及时更新？";
					Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(str)
							// 设置内容
							.setPositiveButton("更新",// 设置确定按钮
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri  content_url = Uri.parse(str_svr_url);
											intent.setData(content_url);
											startActivity(intent);
											finish();
										}

									}).create();// 创建
					// 显示对话框
					dialog.setCancelable(false);
					dialog.show();

				}
			}catch (JSONException e) {
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being displayed.
		super.onCreateOptionsMenu(menu);
		return false;
	}

	/**
	 * Shows strMsg in a dialog whose single button only dismisses it.
	 */
	private void showAlertDlg(String strMsg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
				.setMessage(strMsg )
				.setTitle("提示")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		builder.show();
	}

	/**
	 * Checks the account field and, if it is filled in, requests an SMS
	 * verification code for it.
	 */
	public void attemptLogin() {
		// A running UserLoginTask blocks this request. The check is on mAccount, the unmasked
		// account, not on the field text.
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mAccountView.setError(null);
		mPasswordView.setError(null);
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(mAccount)) {
			String errorText = getString(R.string.prompt_hint_zjhm);
			ssbuilder.clear();
			ssbuilder.append(errorText);
			ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0);
			mAccountView.setError(ssbuilder);
			focusView = mAccountView;
			cancel = true;
		}
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// The SMS button stays disabled until checkYZM reports a failure or the countdown
			// reaches zero.
			showSmsWaitingProgress(true);
			btnSms.setEnabled(false);
			mGetSmsAccount = mAccount;
			SharedPreferences sps = getSharedPreferences("login", 0);
			Editor editors = sps.edit();
			editors.putString("account", mAccount );
			editors.commit();
			Log.i("sfz",mGetSmsAccount);
			invoker_auth();
		}
	}

	/**
	 * Hides rather than dismisses, so the same dialog can be shown again; its label was fixed when
	 * it was first created.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		if(show)
		{
			if(dlg == null)
			{
				dlg = Utils.createLoadingDialog(this,getResources().getString(R.string.login_progress_signing_in));
			}
			dlg.show();
		}
		else{
			if(dlg!=null)
				dlg.hide();
		}
	}

	/**
	 * Works like showProgress but with the SMS-waiting label, which is used only if this call
	 * creates the dialog.
	 */
	private void showSmsWaitingProgress(boolean show )
	{
		if(show)
		{
			if(dlg == null)
			{
				dlg = Utils.createLoadingDialog(this,getResources().getString(R.string.action_forgot_waitforsmscode));
			}
			dlg.show();
		}
		else{
			if(dlg!=null)
				dlg.hide();
		}
	}

	/**
	 * Replaces GlobalData.g_jsonobject_userInfo with the code request for mAccount and the fixed
	 * codes "00" and "10". The reply arrives in mhandler as G_SIGNIN_YZMFS. dlg.show depends on
	 * attemptLogin having created dlg first.
	 */
	private void invoker_auth() {
		try {
			GlobalData.g_jsonobject_userInfo = new JSONObject();
			JSONObject body = new JSONObject();
			body.put("yhid",mAccount);
			body.put("jylb","00");
			body.put("yhlb","10");
			GlobalData.g_jsonobject_userInfo.put("body", body);
			GlobalData.g_jsonobject_userInfo.put("method", "yzmfs");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dlg.show();
		DalFactory.doCommon(GlobalData.g_jsonobject_userInfo, GlobalData.G_SIGNIN_YZMFS, mhandler);
	}

	/**
	 * A null reply shows a maintenance toast, and a nonzero code shows the server's msg. Code 0
	 * stores the sessionid together with mAccount under the "sessionid" preferences, then
	 * continues. Missing keys are caught and printed.
	 */
	private void doAuthResult(JSONObject json) throws JSONException {
		if(dlg != null)
		{
			dlg.hide();
		}
		try {
			if(json == null)
			{
				Toast.makeText(this, "系统正在维护，请稍后再试!", Toast.LENGTH_SHORT).show();
			}
			else{
				int iret = json.getInt("code");
				if(iret != 0)
				{
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
				else{
					String sessionid = json.getJSONObject("body").getString("sessionid");
					SharedPreferences preferences = getSharedPreferences("sessionid", 0);
					Editor editor = preferences.edit();
					editor.putString("sessionid", sessionid);
					editor.putString("account", mAccount);
					editor.commit();
					// The previous user's cached data is dropped before GlobalData.init runs for
					// the new session.
					GlobalData.g_jsonarray_tiquarr = null;
					GlobalData.g_jsonobject_userInfo = null;
					GlobalData.g_jsonarray_jiaocunArr = null;
					GlobalData.g_jsonarray_userLoanDetails = null;
					GlobalData.g_jsonarray_userFutureHuanKuanMingXi = null;

					GlobalData.init();
					GlobalData.updateLastTime();
					GlobalData.g_myself_account = mAccount;


					// clsname chooses the next screen, and IndexActivity is the default for any
					// other or missing value.
					if( "LoanQueryActivity".equals(clsName))
					{
						Intent intent = new Intent();
						intent.setClassName(this,"com.bravolio.bravolio_zsgjj.LoanQueryActivity");
						intent.putExtra("img",img);
						finish();
						startActivity(intent);

					}else if("PersonAccountActivity".equals(clsName))
					{
						Intent intent = new Intent();
						intent.setClassName(this,"com.bravolio.bravolio_zsgjj.PersonAccountActivity");
						intent.putExtra("img",img);
						finish();
						startActivity(intent);
					}
					else {
						Intent intent = new Intent();
						intent.setClassName(this,"com.bravolio.bravolio_zsgjj.IndexActivity");
						intent.putExtra("img",img);
						
						// SINGLE_TOP with CLEAR_TOP brings an IndexActivity already in the task to
						// the front and removes the screens above it, instead of starting a second
						// copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						

						finish();
						startActivity(intent);
					}

					if(dlg!=null)
						dlg.dismiss();
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 0 starts the countdown and shows msg. Any other code shows msg and re-enables the SMS
	 * button, and a null reply re-enables it with a toast.
	 */
	private void checkYZM(JSONObject json)throws JSONException {
		if(dlg != null)
		{
			dlg.hide();
		}
		try {
			if(json == null)
			{
				btnSms.setEnabled(true);
				Toast.makeText(this, "系统正在维护，请稍后再试!", Toast.LENGTH_SHORT).show();
			}
			else{
				int code = json.getInt("code");
				String msg = json.getString("msg");
				if(code == 0 )
				{
					startTimer();
					showAlertDlg(msg);
				}
				else{
					showAlertDlg(msg);
					btnSms.setEnabled(true);
				}
				if(dlg != null)
				{
					dlg.dismiss();
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null and
	 * startTimer builds new ones.
	 */
	private void stopTimer()
	{
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		if(mTimeTask!=null)
		{
			mTimeTask.cancel();
			mTimeTask=null;
		}
	}
	/**
	 * The first tick comes after one second and then one every second. Starting from 80, the label
	 * counts 79, 78 and so on, and reaches 0 after about 80 seconds.
	 */
	private void startTimer()
	{
		if(timer==null)
		{
			timer = new Timer();
		}
		if(mTimeTask==null)
		{
			mTimeTask = new TimerTask() {

				@Override
				public void run() {
					// run executes on the Timer's own thread, so it only posts the count, and
					// mhandler updates the button.
					nTimeOut--;
					Message message = new Message();
					message.what = 1;
					message.arg1 = nTimeOut;
					mhandler.sendMessage(message);
				}

			};
		}
		nTimeOut = 80;
		timer.schedule(mTimeTask, 1000, 1000);
	}


	/**
	 * The handler is created while the activity is built, so it runs on that thread's looper. It
	 * routes the two server replies and the countdown ticks (what 1).
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == GlobalData.G_SIGNIN_AUTH)
			{
				try {
					doAuthResult((JSONObject)msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if( msg.what == GlobalData.G_SIGNIN_YZMFS)
			{
				try {
					showSmsWaitingProgress(false);
					checkYZM((JSONObject)msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (msg.what == 1) {
				//更新定时器
				if (msg.arg1 <= 0) {
					btnSms.setEnabled(true);
					btnSms.setText("获取验证码");
					stopTimer();
				} else {
					btnSms.setText(String.format("%d秒", msg.arg1));
				}
			}
		}
	};


	/**
	 * Represents an asynchronous login task that checks the account against
	 * the dummy credentials.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Sleeps one second, then splits each "account:password" entry. The first entry whose
		 * account equals mAccount decides the result by comparing passwords, and no match returns
		 * false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Simulate network access.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return false;
			}

			for (String credential : DUMMY_CREDENTIALS) {
				String[] pieces = credential.split(":");
				if (pieces[0].equals(mAccount)) {
					// Account exists, return true if the password matches.
					return pieces[1].equals(mPassword);
				}
			}


			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the task lets attemptLogin run again.
			mAuthTask = null;
			showProgress(false);

			// On success GlobalData gets fixed account values and the screen finishes; on failure
			// the password field gets the error and the focus.
			if (success) {
				GlobalData.init();
				GlobalData.updateLastTime();
				GlobalData.g_myself_account = "zhangsan";
				GlobalData.g_mySelf_gjjAccount = "100000000002";
				if(dlg!=null)
				{
					dlg.dismiss();
				}
				finish();
			} else {
				mPasswordView
						.setError(getString(R.string.error_incorrect_password));
				mPasswordView.requestFocus();
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			showProgress(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; stopping the timer prevents ticks from reaching
		// a destroyed screen.
		unregisterReceiver(smsRecv);
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Called by SmsReciver with the message text; a message with no four-digit code leaves the
	 * field unchanged.
	 */
	@Override
	public void setText(String content) {
		String smscode=patternCode(content);

		if(smscode!=null)
		{
			mPasswordView.setText(smscode);
		}
	}

	/**
	 * 正则方式找到文本中符合要求的字符串
	 */
	private String patternCode(String patternContent) {
		// Returns null for empty or null text or when nothing matches, otherwise the first match.
		String code=null;
		if(!TextUtils.isEmpty(patternContent)) {
			//指定的表达式
			Pattern pattern = Pattern.compile(patternCoder);
			Matcher matcher = pattern.matcher(patternContent);
			if(matcher.find()){
				code=matcher.group();
			}
		}
		return code;
	}

	/**
	 * Passes the click to the superclass first, then opens identity authentication for the
	 * identity button.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.btn_identity:
				IdentityAuthenticationActivity.startActivity(this);
				break;
		}
	}

}
