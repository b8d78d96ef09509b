package ru.valvator.chatwidget.utils.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that asks its host whether the content can still scroll up, since the
 * content sits in fragments it does not know.
 */
public class ScrollableSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface ChildScrollUpCallback {
		boolean canScrollUp();
	}

	/** A fragment that can tell whether its list can still scroll up. */
	public interface ScrollUpChecker {
		boolean canScroll();
	}

	private ChildScrollUpCallback callback;

	public ScrollableSwipeRefreshLayout(Context context) {
		super(context);
	}

	public ScrollableSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanChildScrollUpCallback(ChildScrollUpCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean canChildScrollUp() {
		return callback != null ? callback.canScrollUp() : super.canChildScrollUp();
	}
}
