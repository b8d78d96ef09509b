/*
 * Implemented by FragmentNavigator, which applies each batch in array order.
 */
package ru.zenvinex;

import ru.zenvinex.command.Command;

public interface Navigator {

    void applyCommands(Command[] commands);
}
