// Stand-in for the VideoPlayerManager list helpers (com.waynell.videolist): a list row that can
// be made the active one (e.g. start its video) and be deactivated again.
package com.waynell.videolist.visibility.items;

import android.view.View;

public interface ListItem {
    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
