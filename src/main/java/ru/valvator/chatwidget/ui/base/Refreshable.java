package ru.valvator.chatwidget.ui.base;

/**
 * A fragment that reloads its data on a swipe; it reports back through finishRefreshing(tag).
 */
public interface Refreshable {
	void refresh();
}
