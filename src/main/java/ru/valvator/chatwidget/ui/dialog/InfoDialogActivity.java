/*
 * Opens a dialog-style activity that shows a message and a confirm label passed as intent extras.
 * It can be told to open only while the widget's base activity reports itself active, and it ends
 * itself when its dialog is dismissed.
 */
package ru.valvator.chatwidget.ui.dialog;

import android.content.Context;
import android.content.Intent;

import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.base.BaseDialogActivity;

public class InfoDialogActivity extends BaseDialogActivity {

    public static void startIfAllowed(Context context, String message, String yesMessage) {
        // Nothing is launched while no widget activity is active, so the message is dropped rather
        // than queued.
        if (!BaseWidgetActivity.isActive()) return;
        start(context, message, yesMessage);
    }

    public static void start(Context context, String message, String yesMessage) {
        Intent i = new Intent(context, InfoDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, such as an
        // application or service context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("extra_message", message);
        i.putExtra("extra_yes_message", yesMessage);
        context.startActivity(i);
    }

    /** It tells why the chat closed, so it outlives the stop that the closing chat makes. */
    @Override
    protected boolean endsOnStop() {
        return false;
    }

    @Override
    protected void onDismissDialog() {
        // Dismissing the dialog also ends the activity, so the two always close together.
        finish();
    }

    @Override
    protected void onSetupDialog() {}
}
