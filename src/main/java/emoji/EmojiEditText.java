/*
 * An edit text that routes input through an emoji2 EmojiEditTextHelper. The input connection and
 * any non-null key listener are wrapped by the helper. The maximum emoji count is read from the
 * XML attributes and stored on the helper.
 */
package emoji;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

import app.attrs.AttrIds;

public class EmojiEditText extends AppCompatEditText {
  private boolean initialized;
  private EmojiEditTextHelper helper;

  public EmojiEditText(Context context) {
    super(context);
    initEmoji(null, 0);
  }

  public EmojiEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initEmoji(attrs, AttrIds.editTextStyle);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // The platform connection is created first and then wrapped, so the helper receives the
    // superclass result.
    InputConnection ic = super.onCreateInputConnection(outAttrs);
    return getEmojiEditTextHelper().onCreateInputConnection(ic, outAttrs);
  }

  public int getMaxEmojiCount() {
    return getEmojiEditTextHelper().getMaxEmojiCount();
  }

  public void setMaxEmojiCount(int maxEmojiCount) {
    getEmojiEditTextHelper().setMaxEmojiCount(maxEmojiCount);
  }

  @Override
  public void setKeyListener(KeyListener keyListener) {
    if (keyListener != null) {
      // A null listener has nothing to wrap and goes straight to the superclass.
      keyListener = getEmojiEditTextHelper().getKeyListener(keyListener);
    }
    super.setKeyListener(keyListener);
  }

  private void initEmoji(AttributeSet attrs, int defStyleAttr) {
    if (!initialized) {
      initialized = true;
      EmojiAttributes attributes =
          new EmojiAttributes(this, attrs, defStyleAttr, 0);

      setMaxEmojiCount(attributes.getMaxEmojiCount());

      // Passes the current key listener back through the override, so the helper wraps it.
      setKeyListener(super.getKeyListener());
    }
  }

  private EmojiEditTextHelper getEmojiEditTextHelper() {
    // Created on first use, so whichever overridden method reaches it first gets a helper.
    if (helper == null) {
      helper = new EmojiEditTextHelper(this);
    }
    return helper;
  }
}
