// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard): the text input of the keyboard bar.
// Emoticons are plain text in it (the panel inserts their characters).
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
