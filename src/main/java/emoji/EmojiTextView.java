/*
 * A text view that adds emoji2 support through an EmojiTextViewHelper. Input filters pass through
 * the helper before being set, all-caps changes are mirrored to it, and both constructors update
 * its transformation method once.
 */
package emoji;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public class EmojiTextView extends AppCompatTextView {
  private EmojiTextViewHelper helper;
  private boolean initialized;

  public EmojiTextView(Context context) {
    super(context);
    initEmoji();
  }

  public EmojiTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initEmoji();
  }

  @Override
  public void setAllCaps(boolean allCaps) {
    super.setAllCaps(allCaps);
    getEmojiTextViewHelper().setAllCaps(allCaps);
  }

  @Override
  public void setFilters(InputFilter[] filters) {
    super.setFilters(getEmojiTextViewHelper().getFilters(filters));
  }

  /**
   * Calls updateTransformationMethod at most once per instance.
   */
  private void initEmoji() {
    if (!initialized) {
      initialized = true;
      getEmojiTextViewHelper().updateTransformationMethod();
    }
  }

  /**
   * Created on first use, so whichever overridden method reaches it first gets a helper.
   */
  private EmojiTextViewHelper getEmojiTextViewHelper() {
    if (helper == null) {
      helper = new EmojiTextViewHelper(this);
    }
    return helper;
  }
}
