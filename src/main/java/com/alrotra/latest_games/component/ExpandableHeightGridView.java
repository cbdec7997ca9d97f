/*
 * Measures the grid with a height limit it can never reach, so GridView sizes itself to all of its
 * rows, then keeps that height.
 */
package com.alrotra.latest_games.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, so every item is a laid-out child; the screen scrolls
 * instead of the grid.
 */
public class ExpandableHeightGridView extends GridView {

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits carry the mode; AT_MOST lets GridView report the full height of its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		// Writing the height into the layout params holds the grid at full height on later layout
		// passes.
		getLayoutParams().height = getMeasuredHeight();
	}
}
