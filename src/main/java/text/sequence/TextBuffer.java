package text.sequence;

import db.w_2;

public interface TextBuffer {
    void copyRange(w_2 first, w_2 second, int amount);

    int compare(CharSequenceView first, CharSequenceView second);

    char getFirstChar();

    int getCount();

    char getLastChar();
}
