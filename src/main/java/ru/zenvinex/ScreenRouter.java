/*
 * Turns screen-level requests into command objects passed to the inherited executeCommands. The
 * one-argument overloads send null data.
 */
package ru.zenvinex;

import java.util.HashMap;

import ru.zenvinex.command.Back;
import ru.zenvinex.command.BackTo;
import ru.zenvinex.command.Forward;
import ru.zenvinex.command.NewRootScreen;
import ru.zenvinex.command.Replace;

public class ScreenRouter extends BaseRouter {

    //region Variables:
    private HashMap<Integer, Object> results = new HashMap<>();
    //endregion

    //region Public:
    public void forward(String screenKey) {
        forward(screenKey, null);
    }

    public void forward(String screenKey, Object data) {
        executeCommands(new Forward(screenKey, data));
    }

    public void replace(String screenKey) {
        replace(screenKey, null);
    }

    public void replace(String screenKey, Object data) {
        // BackTo(null) comes first because FragmentNavigator treats a null key as clearing the
        // whole back stack, so the Replace then swaps the root screen.
        executeCommands(new BackTo(null), new Replace(screenKey, data));
    }

    public void backTo(String screenKey) {
        executeCommands(new BackTo(screenKey));
    }

    public void back() {
        executeCommands(new Back());
    }

    public void newRootScreen(String screenKey) {
        executeCommands(new NewRootScreen(screenKey));
    }
    //endregion
}
