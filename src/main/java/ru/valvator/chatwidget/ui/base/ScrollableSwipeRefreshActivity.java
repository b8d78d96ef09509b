/*
 * Adds a pull-to-refresh layout that sends one swipe to several fragments and keeps the spinner on
 * until each of them reports back. initRefreshLayout binds the layout and the fragment container
 * ids. A swipe calls refresh() on each Refreshable fragment found there and records its tag, and
 * subclasses call finishRefreshing with that tag when a fragment is done. canScrollUp is the
 * layout's child-scroll callback and checks the same fragment ids.
 */
package ru.valvator.chatwidget.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ru.valvator.chatwidget.core.ThemeColors;
import ru.valvator.chatwidget.utils.view.ScrollableSwipeRefreshLayout;

public class ScrollableSwipeRefreshActivity extends BaseWidgetActivity implements ScrollableSwipeRefreshLayout.ChildScrollUpCallback {

    private ScrollableSwipeRefreshLayout refreshLayout;
    private int[] refrechableFragmentIds;
    /**
     * Tags of fragments whose refresh is still running; the spinner stays on while this list is
     * non-empty.
     */
    private final List<String> refreshableTags = new ArrayList<>();

    /**
     * Removes one occurrence of the tag. An unknown tag changes nothing, but the spinner is still
     * turned off if no refresh is pending.
     */
    protected void finishRefreshing(String tag){
        if(refreshableTags.contains(tag)) {
            refreshableTags.remove(tag);
        }
        if(refreshableTags.isEmpty()) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears a spinner left running from before the activity was stopped; refreshLayout stays
        // null until initRefreshLayout has run.
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Must run after setContentView so that findViewById can find layoutId; canScrollUp reads the
     * stored ids, so they have to be set first.
     */
    protected void initRefreshLayout(int layoutId, int... refreshableFragmentIds){
        this.refrechableFragmentIds = refreshableFragmentIds;
        refreshLayout = findViewById(layoutId);

        refreshLayout.setCanChildScrollUpCallback(this);
        refreshLayout.setColorSchemeColors(ThemeColors.getColorScheme(this));
        if(refreshLayout != null){
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    for(int i = 0; i < refrechableFragmentIds.length; i++){
                        Fragment fragment = getSupportFragmentManager().findFragmentById(refrechableFragmentIds[i]);
                        if(fragment instanceof Refreshable){
                            refreshLayout.setRefreshing(true);
                            refreshableTags.add(fragment.getTag());
                            ((Refreshable) fragment).refresh();
                        }
                    }
                    // No Refreshable fragment was found, so nothing will call finishRefreshing;
                    // the spinner is stopped here instead.
                    if(refreshableTags.isEmpty()){
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public boolean canScrollUp() {
        boolean result = false;
        // True as soon as any listed fragment that implements ScrollUpChecker can scroll;
        // fragments without it count as not scrollable.
        for(int i = 0; i < refrechableFragmentIds.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(refrechableFragmentIds[i]);
            if(fragment instanceof ScrollableSwipeRefreshLayout.ScrollUpChecker){
                result |= ((ScrollableSwipeRefreshLayout.ScrollUpChecker) fragment).canScroll();
            }
        }
        return result;
    }
}
