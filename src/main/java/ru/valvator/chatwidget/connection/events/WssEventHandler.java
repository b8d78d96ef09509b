package ru.valvator.chatwidget.connection.events;

/**
 * A socket event that acts on the widget's state when it arrives.
 */
public interface WssEventHandler {
	void process(EventContext eventContext);
}
