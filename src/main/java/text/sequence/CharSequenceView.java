/*
 * Declares four queries on a character sequence view: position, length, done and empty.
 */
package text.sequence;

public interface CharSequenceView {
    int getPosition();

    boolean isDone();

    boolean isEmpty();

    int length();
}
