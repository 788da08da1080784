// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard): the emoticon set that the panel
// shows (each emoticon is its text, e.g. an emoji) and the listener told of taps on it.
package sj.keyboard.adpater;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;

public class PageSetAdapter {

    private final List<String> emoticons = new ArrayList<String>();
    private final EmoticonClickListener listener;

    public PageSetAdapter(List<String> emoticons, EmoticonClickListener listener) {
        this.emoticons.addAll(emoticons);
        this.listener = listener;
    }

    public List<String> getEmoticons() {
        return emoticons;
    }

    public EmoticonClickListener getListener() {
        return listener;
    }
}
