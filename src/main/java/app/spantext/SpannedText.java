/*
 * Builds text in a StringBuilder while recording spans as SpanEntry ranges in a deque, then
 * combines both into a SpannableStringBuilder in toSpannable. Appending a Spanned sequence copies
 * its spans, shifted by the current length, while single chars and appendText add plain text only.
 * addSpan pushes to the front, so the deque holds spans newest first; toSpannable applies them in
 * that order, while getSpansInRange returns them oldest first. Stored ranges are checked only on
 * the setSpanChecked path.
 */
package app.spantext;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Text buffer that collects spans with their ranges and builds a
 * {@link SpannableStringBuilder} from them.
 */
public class SpannedText implements Appendable, CharSequence {

    private final StringBuilder buffer;
    /**
     * Newest span first, since addSpan uses push.
     */
    private final Deque spans = new ArrayDeque(8);

    public SpannedText() {
        this("");
    }

    public SpannedText(CharSequence init) {
        this.buffer = new StringBuilder(init);
        copySpans(0, init);
    }

    /**
     * Marker type: copySpans recognises text produced by toSpannable through it and reads those
     * spans back in reverse.
     */
    static class SpanBuilder extends SpannableStringBuilder {
        SpanBuilder(CharSequence text) {
            super(text);
        }
    }

    /**
     * offset is where the text starts inside this buffer; each copied span keeps its flags and is
     * shifted by offset.
     */
    private void copySpans(int offset, CharSequence text) {
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            boolean fromBuilder = text instanceof SpanBuilder;
            Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
            int length = spans != null ? spans.length : 0;
            if (length > 0) {
                // Spans of our own builder are copied in reverse order
                if (fromBuilder) {
                    for (int i = length - 1; i >= 0; i--) {
                        Object span = spans[i];
                        int start = spanned.getSpanStart(span);
                        int end = spanned.getSpanEnd(span);
                        addSpan(span, start + offset, end + offset, spanned.getSpanFlags(span));
                    }
                } else {
                    for (int i = 0; i < length; i++) {
                        Object span = spans[i];
                        int start = spanned.getSpanStart(span);
                        int end = spanned.getSpanEnd(span);
                        addSpan(span, start + offset, end + offset, spanned.getSpanFlags(span));
                    }
                }
            }
        }
    }

    @Override
    public SpannedText append(CharSequence sequence) {
        // Spans are copied before the text is added, so length() is still the insertion point;
        // with 5 chars stored, a span at 0..3 of the appended text is recorded at 5..8.
        copySpans(length(), sequence);
        buffer.append(sequence);
        return this;
    }

    @Override
    public SpannedText append(CharSequence sequence, int start, int end) {
        // Spans are read from the extracted part, so their positions are relative to start before
        // the offset is added.
        CharSequence seq = sequence.subSequence(start, end);
        copySpans(length(), seq);
        buffer.append(seq);
        return this;
    }


    @Override
    public SpannedText append(char c) {
        // Plain char; no span is copied or shifted.
        buffer.append(c);
        return this;
    }


    @Override
    public char charAt(int charPos) {
        return buffer.charAt(charPos);
    }

    public SpannedText appendText(String text) {
        buffer.append(text);
        return this;
    }

    /**
     * Empty ranges are rejected: with length 10, (3,3) and (0,11) fail while (0,10) passes.
     */
    static boolean isValidRange(int length, int s, int e) {
        return e > s && s >= 0 && e <= length;
    }

    /**
     * Adds the span, or each element of a span array, if the range is valid.
     *
     * @param txt Text to process
     * @param sp  span object
     * @param s   start index
     * @param e   end index
     */
    public static void setSpanChecked(SpannedText txt, Object sp, int s, int e) {
        // A null span or an invalid range is ignored without error.
        if (sp != null) {
            if (!isValidRange(txt.length(), s, e)) {
                return;
            }
            setSpanRecursive(txt, sp, s, e);
        }
    }

    private static void setSpanRecursive(SpannedText txt, Object sp, int s, int e) {
        if (sp != null) {
            // Arrays are flattened, nested ones included, and each element gets the same range
            // with SPAN_EXCLUSIVE_EXCLUSIVE flags.
            if (!sp.getClass().isArray()) {
                txt.addSpan(sp, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                for (Object ss : (Object[]) sp) {
                    setSpanRecursive(txt, ss, s, e);
                }
            }
        }
    }

    public char lastChar() {
        // The buffer must not be empty; charAt(-1) throws IndexOutOfBoundsException.
        return buffer.charAt(length() - 1);
    }

    public SpannedText addSpan(Object span, int s, int e, int flags) {
        // No range check here; the positions are stored as given.
        spans.push(new SpanEntry(span, s, e, flags));
        return this;
    }

    public SpannableStringBuilder toSpannable() {
        // SpanBuilder is used so that text appended back into a SpannedText is recognised by
        // copySpans.
        SpannableStringBuilder sb = new SpanBuilder(buffer);
        for (Object o : spans) {
            SpanEntry spanned = (SpanEntry) o;
            sb.setSpan(spanned.span, spanned.start, spanned.end, spanned.flags);
        }
        return sb;
    }

    public int length() {
        return buffer.length();
    }

    public CharSequence subSequence(int start, int end) {
        List spans = getSpansInRange(start, end);
        // Without overlapping spans a plain subsequence of the buffer is returned; an empty or
        // invalid range also lands here, leaving bounds checks to the StringBuilder.
        if (spans.isEmpty()) {
            return buffer.subSequence(start, end);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(buffer.subSequence(start, end));
            int newLength = sb.length();
            for (Object o : spans) {
                SpanEntry spanned = (SpanEntry) o;
                // Spans are clipped to the slice: for range 4..10, a span at 2..6 becomes 0..2 and
                // one at 8..15 becomes 4..6.
                int spanStart = Math.max(0, spanned.start - start);
                int spanEnd = Math.min(newLength, spanned.end - start);
                sb.setSpan(spanned.span, spanStart, spanEnd, spanned.flags);
            }
            return sb;
        }
    }

    public List getSpansInRange(int s, int e) {
        int length = length();
        if (!isValidRange(length, s, e)) {
            return Collections.emptyList();
        }
        // The whole text is asked for, so every stored span is returned without range tests,
        // reversed to oldest first.
        if (s == 0 && length == e) {
            List unspanned = new ArrayList(spans);
            Collections.reverse(unspanned);
            return Collections.unmodifiableList(unspanned);
        }
        List set = new ArrayList(0);
        boolean checkRange = false;
        for (Iterator it = spans.descendingIterator(); it.hasNext(); ) {
            SpanEntry spanned = (SpanEntry) it.next();
            // A span qualifies if it starts inside [s,e), ends inside (s,e], or covers the whole
            // range; for s=4, e=10 a span at 2..6 qualifies, but one at 2..4, which only touches
            // the range, does not.
            checkRange = spanned.start >= s && spanned.start < e;
            checkRange |= spanned.end <= e && spanned.end > s;
            checkRange |= spanned.start < s && spanned.end > e;
            if (checkRange) {
                set.add(spanned);
            }
        }
        return Collections.unmodifiableList(set);
    }

    public String toString() {
        return buffer.toString();
    }

    /**
     * Span object with its range and flags.
     */
    public static class SpanEntry {

        public final Object span;
        public final int flags;
        /**
         * start and end are mutable, unlike span and flags.
         */
        public int start;
        public int end;

        SpanEntry(Object span, int start, int end, int flags) {
            this.span = span;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }


}
