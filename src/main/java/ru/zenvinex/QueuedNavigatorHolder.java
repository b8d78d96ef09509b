/*
 * Holds the current Navigator and buffers command batches sent while none is set. Setting a
 * navigator replays the buffered batches in arrival order.
 */
package ru.zenvinex;

import java.util.LinkedList;
import java.util.Queue;

import ru.zenvinex.command.Command;

class QueuedNavigatorHolder implements NavigatorHolder {

    //region Variables:
    private Navigator navigator;
    private Queue<Command[]> pendingCommands = new LinkedList<>();
    //endregion

    //region Public:
    @Override
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;

        // A null navigator only clears the field; buffered batches stay until a non-null one is
        // set.
        while (!pendingCommands.isEmpty() && navigator != null) {
            Command[] currentCommands = pendingCommands.poll();
            executeOrQueue(currentCommands);
        }
    }

    @Override
    public void removeNavigator() {
        this.navigator = null;
    }
    //endregion

    //region Package propagated:
    void executeOrQueue(Command[] commands) {
        Navigator localNavigator = this.navigator;
        if (localNavigator != null) {
            localNavigator.applyCommands(commands);
        } else {
            pendingCommands.add(commands);
        }
    }
    //endregion
}
