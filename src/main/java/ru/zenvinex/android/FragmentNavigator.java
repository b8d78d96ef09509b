package ru.zenvinex.android;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedList;

import ru.zenvinex.Navigator;
import ru.zenvinex.command.Back;
import ru.zenvinex.command.BackTo;
import ru.zenvinex.command.Command;
import ru.zenvinex.command.Forward;
import ru.zenvinex.command.NewRootScreen;
import ru.zenvinex.command.Replace;

/**
 * Implementation of an application Navigator for android application using
 * Fragment transactions.
 * <p/>
 * You can provide your custom realization of android Navigator
 */
public abstract class FragmentNavigator implements Navigator {

    //region Variables:
    private int containerId;
    private FragmentManager fragmentManager;
    protected LinkedList<String> screenKeys;
    //endregion

    //region Constructors:
    public FragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }
    //endregion

    //region Navigator overrides:
    @Override
    public void applyCommands(Command[] commands) {
        fragmentManager.executePendingTransactions();
        // screenKeys is rebuilt from the fragment manager at the start of every batch. It mirrors
        // the manager's entries rather than what earlier batches recorded.
        restoreScreenKeys();

        for (Command command : commands) {
            // Commands run in array order, and each one sees the keys left by the one before it.
            applyCommand(command);
        }
    }
    //endregion

    //region Protected:
    private void restoreScreenKeys() {
        screenKeys = new LinkedList<>();
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            screenKeys.add(fragmentManager.getBackStackEntryAt(i).getName());
        }
    }

    /**
     * Unknown command types are ignored. NewRootScreen only shows its key as a message and leaves
     * the stack as it is.
     */
    protected void applyCommand(Command command) {
        if (command instanceof Forward) {
            forward((Forward) command);
        } else if (command instanceof Back) {
            back();
        } else if (command instanceof Replace) {
            replace((Replace) command);
        } else if (command instanceof BackTo) {
            backTo((BackTo) command);
        } else if (command instanceof NewRootScreen) {
            showMessage(((NewRootScreen) command).getScreenKey());
        }
    }

    /**
     * Performs {@link Forward forward} command transition
     */
    protected void forward(Forward command) {
        Fragment fragment = createFragment(command.getScreenKey(), command.getData());

        if (fragment == null) {
            // By default this throws, so an unknown screenKey aborts the rest of the batch.
            unsupportedCommand(command);
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment currentFragment = fragmentManager.findFragmentById(containerId);
        setupTransaction(command, currentFragment, fragment, fragmentTransaction);

        fragmentTransaction
                .replace(containerId, fragment)
                .addToBackStack(command.getScreenKey())
                .commit();
        // Each forward adds exactly one key, so screenKeys grows by one per forward.
        screenKeys.add(command.getScreenKey());
    }

    /**
     * Performs {@link Back back} command transition
     */
    protected void back() {
        // With no recorded keys there is nothing to pop, so back leaves through exit().
        if (screenKeys.size() > 0) {
            fragmentManager.popBackStackImmediate();
            screenKeys.removeLast();
        } else {
            exit();
        }
    }

    /**
     * Performs {@link Replace replace} command transition
     */
    protected void replace(Replace command) {
        Fragment fragment = createFragment(command.getScreenKey(), command.getData());

        if (fragment == null) {
            unsupportedCommand(command);
            return;
        }

        // When a screen is recorded, its key is dropped and the new key is added, so the key count
        // stays the same.
        if (screenKeys.size() > 0) {
            fragmentManager.popBackStackImmediate();
            screenKeys.removeLast();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment currentFragment = fragmentManager.findFragmentById(containerId);
            setupTransaction(command, currentFragment, fragment, fragmentTransaction);
            fragmentTransaction
                    .replace(containerId, fragment)
                    .addToBackStack(command.getScreenKey())
                    .commit();
            screenKeys.add(command.getScreenKey());
        } else {
            // On an empty stack no key is recorded. screenKeys stays empty, and a later back still
            // calls exit().
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment currentFragment = fragmentManager.findFragmentById(containerId);
            setupTransaction(command, currentFragment, fragment, fragmentTransaction);
            fragmentTransaction.replace(containerId, fragment).commit();
        }
    }

    /**
     * Performs {@link BackTo back to} command transition
     */
    protected void backTo(BackTo command) {
        String name = command.getScreenKey();

        if (name == null) {
            backToRoot();
        } else {
            int index = screenKeys.indexOf(command.getScreenKey());
            int count = screenKeys.size();
            if (index != -1) {
                // Removes count - index - 1 keys. For example, with 5 keys and the target at index
                // 2, two keys are removed.
                for (int i = 1; i < count - index; ++i) {
                    screenKeys.removeLast();
                }
                // This call uses flag 0, unlike the 1 used by backToRoot.
                fragmentManager.popBackStack(command.getScreenKey(), 0);
            } else {
                // Reached when the key was never recorded; by default this falls back to the root.
                onMissingScreen(command.getScreenKey());
            }
        }
    }

    private void backToRoot() {
        // flag 1: pop inclusive, clearing the whole back stack
        fragmentManager.popBackStack(null, 1);
        // Cleared after the manager call so the keys match the emptied stack.
        screenKeys.clear();
    }

    /**
     * Called when requested screen was not found in fragment manager
     *
     * @param name The requested screen name
     */
    protected void onMissingScreen(String name) {
        backToRoot();
    }
    //endregion

    //region Abstract:

    /**
     * Creates a new concrete {@link Fragment fragment} to launch
     *
     * @param screenKey The command's screen key
     * @param data      An optional data, see {@link ru.zenvinex.NavigationContainer#getRouter router} transition
     */
    protected abstract Fragment createFragment(String screenKey, Object data);

    /**
     * Calls when an {@link Back back} click was make on a root fragment
     */
    protected abstract void exit();

    /**
     * Shows a text message for a {@link NewRootScreen NewRootScreen} command
     *
     * @param message Text message given from a {@link NewRootScreen NewRootScreen} command
     */
    protected abstract void showMessage(String message);
    //endregion

    //region Override:
    protected void setupTransaction(Command command, Fragment currentFragment, Fragment nextFragment, FragmentTransaction fragmentTransaction) {
    }

    /**
     * An override that returns instead of throwing makes forward and replace skip the command
     * without touching the stack.
     */
    protected void unsupportedCommand(Command command) {
        throw new RuntimeException("Can't create a screen for passed screenKey.");
    }
    //endregion
}
