/*
 * Test screen that exercises JSON handling. The first button builds org.json objects and
 * round-trips a Person through Gson, logging each stage and toasting the last result; the second
 * calls DalFactory.doPostHttps.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravolio.net.DalFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);
        TextView tv = (TextView) this.findViewById(R.id.example_tv);

        // Sets the shared date to now when it is unset, so the clone below cannot fail.
        if (GlobalData.g_myself_lastJiaoJiaoDate == null) {
            GlobalData.g_myself_lastJiaoJiaoDate = new Date();
        }
        // Works on a clone so the global date is untouched. Date normalises out-of-range days, so
        // day 10 minus 365 gives -355 and rolls back into the previous year, landing 365 days
        // earlier.
        Date s= (Date) GlobalData.g_myself_lastJiaoJiaoDate.clone();
        s.setDate(s.getDate()-365);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Button btnGet = (Button) findViewById(R.id.btn_first_testGet);
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject json = new JSONObject();
                try {
                    json.put("gjjaccount", "12345");
                    // Same key again: put replaces the value, so json ends with only the second
                    // account.
                    json.put("gjjaccount", "54321");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String str = json.toString();

                try {
                    String strtemp = "";
                    if (json != null && json.has("gjjacc"))
                        strtemp = json.getString("gjjacc");
                    Log.i("tag", strtemp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Person person = new Person(1001, "jack", "hangzhou");

                Gson gson = new Gson();
                String strperson = gson.toJson(person);
                Log.i("SuggestActivity", strperson);

                // replace rewrites every occurrence of "address", in keys and values alike, so the
                // parsed Person only picks up fields whose names match the renamed JSON.
                Log.i("tag", strperson.replace("address", "addr")); // 替换掉我们需要替换的字段

                Log.i("TAG", strperson);
                Person p = gson.fromJson(strperson.replace("address", "addr"), Person.class);

                // Changes only the parsed copy p; person keeps id 1001.
                p.setId(1002); // 修改下id为1002

                strperson = p.toString(); // 重新获取strperson
                Log.i("SuggestActivity", strperson);

                try {
                    JSONObject jsonObject = new JSONObject();

                    // Person is not a JSON type, so org.json stores it and writes it out through
                    // its toString; after reparsing, "person" is read back as that text.
                    jsonObject.put("person", person);
                    JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                    int zero = 0;
                    int doubled = zero * 2;
                    String strtemp = jsonObject1.getString("person");

                    Log.i("tag", strtemp);
                    Toast.makeText(SuggestActivity.this, jsonObject1.toString(), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Button btnPos = (Button) findViewById(R.id.btn_first_testPost);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson=new Gson();
                DalFactory.doPostHttps();
            }
        });

    }

}
