/*
 * Backs a grid with two parallel arrays. texts gives the item count and labels, and imgs gives the
 * icon for the same position, so imgs needs at least as many entries as texts.
 */
package com.pelnodor.alipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.R;

/**
 * 宫格适配器：每格一个图标和一行文字
 */
public class MyGridAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mTexts;
	private int[] mImgs;

	public MyGridAdapter(Context context, String[] texts, int[] imgs) {
		mContext = context;
		mTexts = texts;
		mImgs = imgs;
	}

	@Override
	public int getCount() {
		return mTexts.length;
	}

	@Override
	public Object getItem(int position) {
		return mTexts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a cell only when the grid passes no recycled view; either way the icon and
		// label are refilled for the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_item)).setImageResource(mImgs[position]);
		((TextView) convertView.findViewById(R.id.tv_item)).setText(mTexts[position]);
		return convertView;
	}
}
