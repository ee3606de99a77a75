/*
 * Builds the JSON envelope of a method name and an optional body by turning Gson text into an
 * org.json JSONObject.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

import android.util.Log;

import com.google.gson.Gson;
import com.bravolio.bravolio_zsgjj.bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>description：完整请求body体</p>
 */
public class BaseReq extends Entity {
    public CommonReqEntity body;
    public String method;

    public BaseReq(CommonReqEntity body, String method) {
        this.body = body;
        this.method = method;
    }

    public BaseReq(String method) {
        this.method = method;
    }


    public JSONObject toJsonObject() {
        JSONObject jsonObject;
        try {
            // only the method is logged; the body may carry passwords and the session id
            Log.e("reqbody", String.valueOf(method));
            // Gson writes body by its runtime subclass and drops null fields, so the one-argument
            // constructor produces no body key.
            jsonObject = new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }
}
