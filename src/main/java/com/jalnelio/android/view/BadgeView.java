/*
 * A small red rounded TextView that attaches itself below a target view. The constructor styles it
 * and then puts a vertical, right-aligned LinearLayout holding the target and the badge in the
 * target's place. The badge starts hidden; show and hide only toggle visibility.
 */
package com.jalnelio.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 红点角标，显示在目标View的下方（右对齐）
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A radius of 10 dp against an 18 dp minimum height makes one- or two-digit counts look
		// round.
		bg.setCornerRadius(10 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		setVisibility(View.GONE);
		// 用竖直的LinearLayout替换目标View在父布局中的位置，再把目标和角标放进去
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The container takes over the target's index, layout params and id, so the parent lays it
		// out where the target was.
		parent.removeView(target);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.RIGHT);
		container.setId(target.getId());
		parent.addView(container, index, lp);
		// Inside the container the target gets wrap_content params in place of its original ones.
		container.addView(target, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(this);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
