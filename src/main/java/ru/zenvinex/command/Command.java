package ru.zenvinex.command;

/**
 * A navigation command that a navigator applies.
 */
public interface Command {
}
