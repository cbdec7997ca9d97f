/*
 * Builder holds a message, an optional view and two texts with their listeners until create is
 * called. create inflates R.layout.custom_dialog, fills it from those values, passes each button
 * to bindButton and sets the layout as the content of a CustomDialog built with R.style.Dialog.
 * The setters return the Builder so they can be chained in any order, and only create reads the
 * fields.
 */
package com.alrotra.latest_games.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrotra.latest_games.R;

/**
 * The app's message dialog: a message, an optional content view in R.id.content and up to two
 * buttons. A button without a listener is hidden; "" keeps the button's own word.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private View contentView;
		private String positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// Without a content view, R.id.content stays as the layout defines it.
			if (contentView != null)
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView);
			// Each button is given its DialogInterface constant, so one listener shared by both
			// buttons can tell which was pressed.
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
								final DialogInterface.OnClickListener listener, final int which) {
			// GONE also frees the button's space, so a dialog with only setPositiveButton shows a
			// single button.
			if (listener == null) {
				button.setVisibility(View.GONE);
				return;
			}
			// Null and "" both leave the label the layout gives the button.
			if (text != null && !text.isEmpty())
				button.setText(text);
			// The click only calls the listener with this dialog and which; nothing here dismisses
			// the dialog, so the listener must close it if it should close.
			button.setOnClickListener(v -> listener.onClick(dialog, which));
		}
	}
}
