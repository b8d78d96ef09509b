package ru.zenvinex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ru.zenvinex.command.Command;
import ru.zenvinex.command.Forward;
import ru.zenvinex.command.Replace;

/**
 * Launches an Activity when createIntent returns an Intent. When it returns null, the fragment
 * transitions of the parent class are used instead.
 */
public abstract class ActivityNavigator extends FragmentNavigator {

    //region Private:
    private Activity activity;
    //endregion

    //region Constructors:
    public ActivityNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        super(fragmentManager, containerId);
        this.activity = activity;
    }
    //endregion

    //region FragmentNavigator overrides:
    @Override
    protected void forward(Forward command) {
        Intent activityIntent = createIntent(activity, command.getScreenKey(), command.getData());

        if (activityIntent != null) {
            // Options are built only for Activity launches; the fragment path never calls
            // createActivityOptions.
            Bundle options = createActivityOptions(command, activityIntent);
            startScreen(command.getScreenKey(), activityIntent, options);
        } else {
            super.forward(command);
        }
    }

    @Override
    protected void replace(Replace command) {
        Intent activityIntent = createIntent(activity, command.getScreenKey(), command.getData());

        if (activityIntent != null) {
            Bundle options = createActivityOptions(command, activityIntent);
            startScreen(command.getScreenKey(), activityIntent, options);
            // The replaced Activity is finished after the new one starts, so back does not return
            // to it.
            if (activityIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.finish();
            }
        } else {
            super.replace(command);
        }
    }

    private void startScreen(String screenKey, Intent activityIntent, Bundle options) {
        // Checking first keeps startActivity from throwing ActivityNotFoundException when nothing
        // handles the Intent.
        if (activityIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(activityIntent, options);
        } else {
            // The default handler does nothing, so an unresolvable screen is dropped without
            // notice.
            onActivityNotFound(screenKey, activityIntent);
        }
    }

    @Override
    protected void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void exit() {
        // Back on an empty fragment stack closes the whole Activity.
        activity.finish();
    }
    //endregion

    //region Protected:
    /**
     * Creates an Intent for a new Activity. If you want to create a new Fragment - return null from this method.
     * If the result Intent is null then the navigator will create a new Fragment and will switch the screen as usual.
     * If the result Intent is not null then the Activity will be launched with this Intent.
     *
     * @param context The current context
     * @param data    Some data which may be provided to the new screen
     * @return The Intent for a new Activity
     */
    protected abstract Intent createIntent(Context context, String screenKey, Object data);

    /**
     * Creates an Activity Options. You can override this method to prbvide some options for the Intent.
     *
     * @param command   The current command
     * @param nextIntent The Intent of a new Activity
     * @return An Activity Options Bundle
     */
    protected Bundle createActivityOptions(Command command, Intent nextIntent) {
        // A null result means no extra options; startActivity accepts a null Bundle.
        return null;
    }

    /**
     * Calls when there is no Activity to handle our Intent
     *
     * @param screenKey The new screen ScreenKey
     * @param intent A new Intent
     */
    protected void onActivityNotFound(String screenKey, Intent intent) {
    }
    //endregion
}
