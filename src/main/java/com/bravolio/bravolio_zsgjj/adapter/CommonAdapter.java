/*
 * Base list adapter keeping its items in one internal list: addAll replaces everything, remove
 * drops one position, and each change calls notifyDataSetChanged so the attached view redraws.
 * Subclasses only write getView, using mInflater.
 */
package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据由 addAll 整体替换
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<T> mData = new ArrayList<T>();

	public CommonAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void addAll(List<T> data) {
		mData.clear();
		// A null list leaves the adapter empty instead of failing.
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mData.remove(position);
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
