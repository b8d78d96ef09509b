package ru.valvator.chatwidget.ui.base;

/**
 * Base of the widget's dialog-like screens (the survey): a BaseWidgetActivity that a touch outside may
 * close, so other dialogs may not cover it.
 */
public class BaseActivity extends BaseWidgetActivity {
	@Override
	public boolean isDismissible() {
		return false;
	}
}
