// Small replacement for the cycle view pager library, which can't be had here: a fragment that
// shows the given ad views one at a time, turns to the next every setTime() ms while the wheel is
// on, marks the shown one in a row of dots, and reports a tap to the listener. With setCycle(true)
// the views list holds the last ad first and the first ad last, as the library's callers build it.
package cn.androiddevelop.cycleviewpager.lib;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stevenhu.android.phone.bean.ADInfo;

import java.util.List;

public class CycleViewPager extends Fragment {
	private FrameLayout content;
	private LinearLayout indicator;
	private List<ImageView> views;
	private List<ADInfo> infos;
	private ImageCycleViewListener listener;
	private boolean cycle;
	private boolean wheel;
	private int time = 5000;
	private int current;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable turn = new Runnable() {
		public void run() {
			if (wheel && infos.size() > 1) {
				show((current - first() + 1) % infos.size() + first());
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		content = new FrameLayout(inflater.getContext());
		indicator = new LinearLayout(inflater.getContext());
		root.addView(content);
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		return root;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views = views;
		this.infos = infos;
		this.listener = listener;
		indicator.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			TextView dot = new TextView(getActivity());
			dot.setText("●");
			dot.setPadding(6, 0, 6, 6);
			indicator.addView(dot);
		}
		show(first());
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		handler.removeCallbacks(turn);
		if (wheel) {
			handler.postDelayed(turn, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		setWheel(wheel);
	}

	public void setIndicatorCenter() {
		((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL;
		indicator.requestLayout();
	}

	public void setIndicatorvisible(boolean visible) {
		indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setScrollable(boolean scrollable) {
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(turn);
		super.onDestroyView();
	}

	private int first() {
		return cycle ? 1 : 0;
	}

	private void show(final int position) {
		current = position;
		content.removeAllViews();
		final ImageView view = views.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onImageClick(infos.get(position - first()), position, v);
			}
		});
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((TextView) indicator.getChildAt(i)).setTextColor(
					i == position - first() ? Color.WHITE : Color.GRAY);
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
