/*
 * Exposes the EmojiEditText attribute array and the index of its maxEmojiCount entry, both taken
 * from R, for reading styled attributes.
 */
package app.styleable;

import cc.zenbefen.appexport.R;

/**
 * The EmojiEditText styleable (res/values/attrs.xml) that emoji.EmojiAttributes reads. Each field
 * is set from R.
 */
public final class EmojiStyleable {

    private EmojiStyleable() {
    }

    public static final int[] EmojiEditText = R.styleable.EmojiEditText;
    public static final int EmojiEditText_maxEmojiCount = R.styleable.EmojiEditText_maxEmojiCount;
}
