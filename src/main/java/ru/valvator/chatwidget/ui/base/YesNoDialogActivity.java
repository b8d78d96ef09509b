/*
 * Gives BaseDialogActivity's dialog yes and no buttons and makes every way of closing it end in
 * exactly one of onYes or onNo.
 */
package ru.valvator.chatwidget.ui.base;

import android.content.DialogInterface;

/**
 * A dialog screen with a yes ("extra_yes_message") and a no ("extra_no_message") button.
 */
public abstract class YesNoDialogActivity extends BaseDialogActivity {

	/**
	 * Set by either button, so the dismissal that follows a click does not call onNo a second
	 * time.
	 */
	private boolean answered;

	protected abstract void onYes();

	protected abstract void onNo();

	@Override
	protected void onSetupDialog() {
		builder.setPositiveButton(getIntent().getStringExtra("extra_yes_message"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answered = true;
				onYes();
			}
		}).setNegativeButton(getIntent().getStringExtra("extra_no_message"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answered = true;
				onNo();
			}
		});
	}

	@Override
	protected void onDismissDialog() {
		// Closing the dialog without a button, for example with back, counts as no.
		if (!answered) onNo();
	}
}
