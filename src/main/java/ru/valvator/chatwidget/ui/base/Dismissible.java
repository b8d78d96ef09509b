package ru.valvator.chatwidget.ui.base;

/**
 * A screen that may or may not be covered by the widget's dialogs (see BaseWidgetActivity.canShowDialog).
 */
public interface Dismissible {
	boolean isDismissible();
}
