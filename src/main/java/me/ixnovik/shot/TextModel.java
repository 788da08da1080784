package me.ixnovik.shot;

/**
 * A title line for the engine: colour, text size, top-left position, text and its maximum length.
 * line is 0 for the main title and 1 for the subtitle.
 */
public final class TextModel {
    int color;
    int size;
    int left;
    int top;
    int charcount;
    int line;
    String text;

    public TextModel(int color, int size, int left, int top, int charcount, int line) {
        this.color = color;
        this.size = size;
        this.left = left;
        this.top = top;
        this.charcount = charcount;
        this.line = line;
    }
}
