/*
 * Builds the app's tabbed main screen from a four-entry list of TabItem and keeps a sign-in label
 * in a header view in step with the login state. prepare fills mItems, and the TabHostActivity
 * callbacks (item count, id, intent and tab view) all index into that list by position. The
 * sign-in TextView's Integer tag holds the state: 1 after onLogin, 0 after onTimeOut or a sign-out
 * click. A static instance field exposes the running activity, and onResume drops to the
 * logged-out state when GlobalData reports a session timeout.
 */
package com.bravolio.bravolio_zsgjj;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravolio.baseapi.TabHostActivity;
import com.bravolio.baseapi.TabItem;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabHostActivity {
    private LayoutInflater mLayoutInflater;
    List<TabItem> mItems;

    private TextView tvTitle;
    private TextView tvSignIn;

    static int valtest = 0;
    public static MainActivity instance = null;



    /**
     * Unboxes the sign-in view's tag, so it returns 1 after onLogin and 0 after onTimeOut, a
     * sign-out click or onCreate's initial reset.
     */
    public int isLogin() {
        return (Integer) tvSignIn.getTag();
    }

    public void onLogin() {
        tvSignIn.setText("安全退出");
        tvSignIn.setTag(1);
    }

    /**
     * Puts the view back in the logged-out state (label and tag 0) and then calls
     * GlobalData.init(), the same steps as a sign-out click.
     */
    public void onTimeOut() {
        tvSignIn.setText("登录");
        tvSignIn.setTag(0);

        GlobalData.init();

    }

    @Override
    protected void prepare() {
        TabItem home = new TabItem(getResources().getString(R.string.main_query), R.drawable.icon_selfinfo, R.drawable.example_tab_item_bg, new Intent(this, IndexActivity.class));
        TabItem information = new TabItem(getResources().getString(R.string.main_information), R.drawable.icon_home, R.drawable.example_tab_item_bg, new Intent(this, NewMainActivity.class));
        TabItem tool = new TabItem(getResources().getString(R.string.main_tool), R.drawable.icon_square, R.drawable.example_tab_item_bg, new Intent(this, ToolsActivity.class));
        TabItem more = new TabItem(getResources().getString(R.string.main_guide), R.drawable.icon_more, R.drawable.example_tab_item_bg, new Intent(this, GuideActivity.class));

        // List order sets tab positions: 0 launches NewMainActivity, 1 IndexActivity, 2
        // ToolsActivity and 3 GuideActivity.
        mItems = new ArrayList<TabItem>();
        mItems.add(information);
        mItems.add(home);
        mItems.add(tool);
        mItems.add(more);

        mLayoutInflater = getLayoutInflater();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Position 1 is the second list entry, so the screen opens on the IndexActivity tab.
        this.setCurrentTab(1);
        instance = this;
		
        tvTitle = (TextView) findViewById(R.id.example_center);
        if (tvTitle != null && getTabItemCount() > 0) {
            // Tab ids are the item titles (see getTabItemId), so the header shows the current
            // tab's title.
            tvTitle.setText(getTabItemId(getMyTabHost().getCurrentTab()));
        }


        tvSignIn = (TextView) findViewById(R.id.example_right);
        // Starts in the logged-out state so isLogin and the click handler always find an Integer
        // tag.
        tvSignIn.setTag(0);
        tvSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tag 1 means logged in, so the click signs out locally; any other value opens
                // LoginActivity instead.
                if ((Integer) view.getTag() == 1) {

                    view.setTag(0);
                    GlobalData.init();
                    ((TextView) view).setText("登录");

                } else {

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    MainActivity.this.startActivity(intent);

                }
            }
        });

        getMyTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // The tabId passed in is the item title from getTabItemId, so the header follows
                // each tab switch.
                tvTitle.setText(tabId);
            }
        });
    }

    @Override
    protected void setTabItemTextView(TextView tvTabItem, int position) {

        tvTabItem.setPadding(3, 8, 3, 3);
        tvTabItem.setText(mItems.get(position).getTitle());
        tvTabItem.setBackgroundResource(mItems.get(position).getBg());
        // Puts the icon in the top slot so it sits above the tab's text.
        tvTabItem.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(position).getIcon(), 0, 0);
    }

    @Override
    protected String getTabItemId(int position) {
        return mItems.get(position).getTitle();
    }

    @Override
    protected Intent getTabItemIntent(int position) {
        return mItems.get(position).getIntent();
    }

    @Override
    protected int getTabItemCount() {
        return mItems.size();
    }

    @Override
    protected View getTop() {
        // Inflated without a parent.
        return mLayoutInflater.inflate(R.layout.example_top, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning to this screen after the session has expired
        // resets the header and GlobalData.
        if (GlobalData.isSessionTimeOut()) {
            this.onTimeOut();
        }


    }
}
