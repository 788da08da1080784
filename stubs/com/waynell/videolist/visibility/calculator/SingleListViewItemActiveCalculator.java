// Stand-in for the VideoPlayerManager list helpers (com.waynell.videolist): keeps one row of a
// list active, the most visible one: when another row becomes the most visible, the previous
// row is deactivated and the new one activated.
package com.waynell.videolist.visibility.calculator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

/**
 * On idle, or on any scroll when activateWhileScrolling, activates the laid-out row with the
 * highest visibility percent (ties keep the earlier child; 0 percent or no adapter position never
 * wins), deactivating the previous active row first.
 */
public class SingleListViewItemActiveCalculator {

    private final ItemsProvider itemsProvider;
    private final RecyclerViewItemPositionGetter positionGetter;

    private ListItem activeItem;
    private View activeView;
    private int activePosition = RecyclerView.NO_POSITION;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider,
                                              RecyclerViewItemPositionGetter positionGetter) {
        this.itemsProvider = itemsProvider;
        this.positionGetter = positionGetter;
    }

    /** During a scroll the active row follows the most visible one if activateWhileScrolling. */
    public void onScrolled(int scrollState, boolean activateWhileScrolling) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE || activateWhileScrolling) {
            activateMostVisible();
        }
    }

    public void onScrollStateIdle() {
        activateMostVisible();
    }

    private void activateMostVisible() {
        if (itemsProvider.listItemSize() == 0) {
            return;
        }
        View bestView = null;
        int bestPosition = RecyclerView.NO_POSITION;
        int bestPercent = 0;
        for (int i = 0; i < positionGetter.getChildCount(); i++) {
            View child = positionGetter.getChildAt(i);
            int position = positionGetter.getAdapterPosition(child);
            int percent = positionGetter.getVisibilityPercents(child);
            if (position != RecyclerView.NO_POSITION && percent > bestPercent) {
                bestPercent = percent;
                bestView = child;
                bestPosition = position;
            }
        }
        if (bestView == null) {
            return;
        }
        ListItem item = itemsProvider.getListItem(bestPosition);
        if (item == null || (item == activeItem && bestPosition == activePosition)) {
            return;
        }
        if (activeItem != null) {
            activeItem.deactivate(activeView, activePosition);
        }
        activeItem = item;
        activeView = bestView;
        activePosition = bestPosition;
        item.setActive(bestView, bestPosition);
    }
}
