/*
 * Declares copy and compare between two sequence views, plus count and end-character accessors.
 */
package text.sequence;


public interface TextBuffer {
    void copyRange(CharSequenceView first, CharSequenceView second, int amount);

    int compare(CharSequenceView first, CharSequenceView second);

    char getFirstChar();

    int getCount();

    char getLastChar();
}
