package ru.zenvinex;

import ru.zenvinex.command.Command;

/**
 * Sends command batches to its navigator holder, which applies them at once or queues them until
 * a navigator is attached.
 */
public abstract class BaseRouter {

    //region Variables:
    private QueuedNavigatorHolder navigatorHolder = new QueuedNavigatorHolder();
    //endregion

    //region Package propagated:
    NavigatorHolder getNavigatorHolder() {
        return navigatorHolder;
    }
    //endregion

    //region Protected:
    protected void executeCommands(Command... commands) {
        navigatorHolder.executeOrQueue(commands);
    }
    //endregion
}
