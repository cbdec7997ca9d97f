/*
 * A TextView subclass whose three constructors only pass their arguments on, so it draws exactly
 * like a TextView; XML layouts reach it through the two- and three-argument forms.
 */
package com.alrotra.latest_games.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the app's layouts use for names, scores and buttons.
 */
public class FontableTextView extends TextView {

	public FontableTextView(Context context) {
		super(context);
	}

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
