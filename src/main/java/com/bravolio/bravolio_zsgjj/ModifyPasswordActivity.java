/*
 * Lets a logged-in user change their password by checking three input fields locally and then
 * sending one request built from GlobalData account fields. onCheckPasswordWidget validates in a
 * fixed order and, only if every check passes, shows a loading dialog and hands the JSON to
 * DalFactory.doCommon together with mhandler. When mhandler receives a message carrying the
 * modify-password code, doJson hides the dialog and turns the reply's ret value into a toast,
 * closing the screen only on success. The dialog is created once and reused across submits, and
 * onClose dismisses it before finishing.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravolio.net.DalFactory;
import com.bravolio.security.MD5;
import com.bravolio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends NoTitleActivity implements View.OnClickListener {
    Button mbtnReturn, mbtnSubmit;

    private EditText mOldPasswordView, mNewPasswordView, mNewPasswordViewRepeat;

    private String mstrOldPassword, mstrNewPassword, mstrNewPasswordRepeat;

    private Dialog dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        mbtnReturn = (Button) findViewById(R.id.btn_modifypassword_return);
        mbtnReturn.setOnClickListener(this);

        mbtnSubmit = (Button) findViewById(R.id.btn_modifypassword_submit);
        mbtnSubmit.setOnClickListener(this);

        mOldPasswordView = (EditText) findViewById(R.id.et_modifypassword_oldpwd);
        mNewPasswordView = (EditText) findViewById(R.id.et_modifypassword_newpwd);
        mNewPasswordViewRepeat = (EditText) findViewById(R.id.et_modifypassword_newpwdrepeat);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modifypassword_return:
                this.onClose();
                break;
            case R.id.btn_modifypassword_submit:
                this.onCheckPasswordWidget();
                break;
            default:
                break;
        }
    }

    /**
     * Any message whose what differs from the modify-password code is ignored; a matching one must
     * carry a JSONObject or null in obj.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 8001: reply to the common command
            if (msg.what == GlobalData.G_MODIFYPASSWORD_PERSON) {
                doJson((JSONObject) msg.obj);
            }
        }
    };

    private void onCheckPasswordWidget() {
        // Reset errors.
        mOldPasswordView.setError(null);
        mNewPasswordView.setError(null);
        mNewPasswordViewRepeat.setError(null);
        // Each stage runs only when the one before it passed, so at most one field shows an error
        // and focusView points at that field.
        boolean cancel = false;
        View focusView = null;

        mstrOldPassword = mOldPasswordView.getText().toString();
        mstrNewPassword = mNewPasswordView.getText().toString();
        mstrNewPasswordRepeat = mNewPasswordViewRepeat.getText().toString();

        // 检查旧密码.
        if (TextUtils.isEmpty(mstrOldPassword)) {
            mOldPasswordView.setError(getString(R.string.error_field_required));
            focusView = mOldPasswordView;
            cancel = true;
        } else if (mstrOldPassword.length() < 6) {
            mOldPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mOldPasswordView;
            cancel = true;
        }

        if (!cancel) { //检查新密码
            if (TextUtils.isEmpty(mstrNewPassword)) {
                mNewPasswordView.setError(getString(R.string.error_field_required));
                focusView = mNewPasswordView;
                cancel = true;
            }
            else if (mstrNewPassword.length() < 6) {
                mNewPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mNewPasswordView;
                cancel = true;
            }
            else if (mstrNewPassword.equals(mstrOldPassword)) {
                mNewPasswordView.setError("新密码和原来密码一致");
                focusView = mNewPasswordView;
                cancel = true;
            }
        }

        if (!cancel) { //检查重复输入的新密码
            if (TextUtils.isEmpty(mstrNewPasswordRepeat)) {
                mNewPasswordViewRepeat.setError(getString(R.string.error_field_required));
                focusView = mNewPasswordViewRepeat;
                cancel = true;
            }
            else if (mstrNewPasswordRepeat.length() < 6) {
                mNewPasswordViewRepeat.setError(getString(R.string.error_invalid_password));
                focusView = mNewPasswordViewRepeat;
                cancel = true;
            }
            else if (!mstrNewPasswordRepeat.equals(mstrNewPassword)) {
                mNewPasswordViewRepeat.setError("两次输入的密码不对");
                focusView = mNewPasswordViewRepeat;
                cancel = true;
            }
        }


        if (cancel) {
            // 如果有错误就让焦点锁定到该控件
            focusView.requestFocus();
        } else {
            //检查数都OK了
            JSONObject _jsonobject = new JSONObject();
            try {
                _jsonobject.put("account", GlobalData.g_myself_account);
                _jsonobject.put("access_token", GlobalData.g_myself_gjjAccessToken);
                // Both passwords go out as upper-cased MD5 hashes, never as the typed text.
                _jsonobject.put("oldpassword", MD5.getMD532(mstrOldPassword).toUpperCase());
                _jsonobject.put("newpassword", MD5.getMD532(mstrNewPassword).toUpperCase());
                _jsonobject.put("passwordtype", "0");
                _jsonobject.put("Mainuuid", GlobalData.g_myself_MainUUID);
                _jsonobject.put("Minoruuid", GlobalData.g_myself_MinorUUID);
                _jsonobject.put("zjlx", "0");

                // Falls back to an empty string when no user info is loaded or it has no "sfzh"
                // key.
                _jsonobject.put("zjhm", (GlobalData.g_jsonobject_userInfo != null && GlobalData.g_jsonobject_userInfo.has("sfzh") ? GlobalData.g_jsonobject_userInfo.get("sfzh") : ""));
                _jsonobject.put("smscode", "");

            } catch (JSONException e) {
                // A JSONException is only logged, so the request is still sent with whatever
                // fields were put before the failure.
                e.printStackTrace();
            }

            // The loading dialog is created on the first submit and reused for later ones.
            if (dlg == null) {
                dlg = Utils.createLoadingDialog(this, "正在提交数据,请稍后...");
            }
            dlg.show();
            // Passes the same code that mhandler checks for, together with mhandler, and returns
            // without waiting; the result arrives later in doJson.
            DalFactory.doCommon(_jsonobject, GlobalData.G_MODIFYPASSWORD_PERSON, mhandler);


        }
    }

    private void onClose() {
        // Dismisses the loading dialog, if one was created, before the activity finishes.
        if (dlg != null) {
            dlg.dismiss();
        }
        this.finish();
    }


    private void doJson(JSONObject json) {
        String strMsg = null;
        int iret = -1;

        if (dlg != null) {
            // Uses hide rather than dismiss so the same dialog can be shown again on the next
            // submit.
            dlg.hide();
        }

        // A null reply gives a maintenance toast and leaves the screen open.
        if (json == null) {
            Toast.makeText(this, "系统正在维护，请稍后再试!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // A reply missing "ret" or "msg" throws here and is only logged, so the user sees
                // no toast.
                iret = json.getInt("ret");
                strMsg = json.getString("msg");
                // 0: success, 1: account not found, 2: wrong password, 99: maintenance
                switch (iret) {
                    case 0:
                        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                        // Only success closes the screen; every other code shows a toast and keeps
                        // the fields for another try.
                        this.onClose();
                        break;
                    case 1:
                        Toast.makeText(this, "登录用户不存在！", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(this, "原登录用户不正确！", Toast.LENGTH_SHORT).show();
                        break;
                    case 99:
                        Toast.makeText(this, "后台正在维护,请稍后再试！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Unknown codes append the number to the server text: ret 5 with msg "x"
                        // shows "x,Error[5]".
                        strMsg += ",Error[" + iret + "]";
                        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
