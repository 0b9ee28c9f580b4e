/*
 * Reads the maxEmojiCount attribute of the EmojiEditText styleable for a view, defaulting to
 * Integer.MAX_VALUE when the attribute is absent.
 */
package emoji;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.styleable.EmojiStyleable;

public class EmojiAttributes {
  private int maxEmojiCount;

  public EmojiAttributes(View emojiView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // With null attrs nothing is read, and maxEmojiCount stays 0 rather than Integer.MAX_VALUE.
    if (attrs != null) {
      TypedArray a =
          emojiView.getContext()
              .obtainStyledAttributes(attrs, EmojiStyleable.EmojiEditText, defStyleAttr, defStyleRes);

      maxEmojiCount = a.getInteger(EmojiStyleable.EmojiEditText_maxEmojiCount, Integer.MAX_VALUE);

      a.recycle();
    }

  }

  public int getMaxEmojiCount() {
    return maxEmojiCount;
  }
}
