// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard): told when a key of the emoticon
// panel is tapped. o is the emoticon's text (null for the delete key); isDelBtn marks the delete key.
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
