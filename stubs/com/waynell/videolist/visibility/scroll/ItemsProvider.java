// Stand-in for the VideoPlayerManager list helpers (com.waynell.videolist): gives the calculator
// the row at an adapter position (null if that row is not laid out) and the number of rows.
package com.waynell.videolist.visibility.scroll;

import com.waynell.videolist.visibility.items.ListItem;

public interface ItemsProvider {
    ListItem getListItem(int position);

    int listItemSize();
}
