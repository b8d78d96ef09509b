package ru.valvator.chatwidget.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * A screen that is only a dialog: the intent's "extra_message" with an "extra_yes_message" button.
 * Subclasses add to the dialog in onSetupDialog and act in onDismissDialog.
 */
public abstract class BaseDialogActivity extends BaseWidgetActivity {

	protected AlertDialog.Builder builder;
	private AlertDialog dialog;

	protected abstract void onDismissDialog();

	protected abstract void onSetupDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		builder = new AlertDialog.Builder(this)
				.setMessage(getIntent().getStringExtra("extra_message"))
				.setPositiveButton(getIntent().getStringExtra("extra_yes_message"), null);
		onSetupDialog();
		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				onDismissDialog();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		dialog.setOnDismissListener(null);
		dialog.dismiss();
		super.onDestroy();
	}
}
