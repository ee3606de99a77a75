/*
 * Holds one tab's title, icon and background resource ids and the Intent it opens, all set once in
 * the constructor and exposed only through getters.
 */
package com.bravolio.baseapi;

import android.content.Intent;

/**
 * 底部标签项：标题、图标、背景和打开的界面
 */
public class TabItem {
	private String title;
	private int icon;
	private int bg;
	private Intent intent;

	public TabItem(String title, int icon, int bg, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}
