package ru.zenvinex.command;

/**
 * Closes the current screen.
 */
public class Back implements Command {
}
