/*
 * A process-wide singleton that wraps EmojiCompat for views drawing their own text. applyFont runs
 * text through EmojiCompat only after loading has succeeded. addCallback and removeCallback map
 * each FontLoadCallback to the EmojiCompat.InitCallback that wraps it, so the same wrapper can be
 * unregistered later. If EmojiCompat is not configured, every method does nothing or returns its
 * input unchanged.
 */
package fonts;

import androidx.emoji2.text.EmojiCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji font shared by views that draw text themselves: applyFont puts emoji glyphs into a
 * text once the font has loaded, and callbacks tell a view when the font arrives or fails.
 */
public final class FontManager {

    public interface FontLoadCallback {
        void onLoaded();

        void onError(Throwable throwable);
    }

    private static final FontManager INSTANCE = new FontManager();

    /**
     * Key is the caller's callback and value is its EmojiCompat wrapper. Keeping the wrapper is
     * what makes unregistering possible, because a new wrapper would never match the registered
     * one.
     */
    private final Map<FontLoadCallback, EmojiCompat.InitCallback> callbacks = new HashMap<>();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the text unchanged while no emoji font is loaded.
     */
    public CharSequence applyFont(CharSequence text) {
        if (text == null || !EmojiCompat.isConfigured()) {
            return text;
        }
        EmojiCompat emojiCompat = EmojiCompat.get();
        // A load that is still pending or has failed leaves the text as it is, so callers should
        // redraw from the callbacks once loading succeeds.
        if (emojiCompat.getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return text;
        }
        return emojiCompat.process(text);
    }

    public void addCallback(final FontLoadCallback callback) {
        // Adding the same callback twice has no effect, so each callback is called at most once
        // per event.
        if (!EmojiCompat.isConfigured() || callbacks.containsKey(callback)) {
            return;
        }
        EmojiCompat.InitCallback initCallback = new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
                callback.onLoaded();
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.onError(throwable);
            }
        };
        // Put into the map before registering, so the wrapper can already be found if
        // removeCallback runs right after.
        callbacks.put(callback, initCallback);
        EmojiCompat.get().registerInitCallback(initCallback);
    }

    public void removeCallback(FontLoadCallback callback) {
        // Removing a callback that was never added returns null and changes nothing.
        EmojiCompat.InitCallback initCallback = callbacks.remove(callback);
        if (initCallback != null && EmojiCompat.isConfigured()) {
            EmojiCompat.get().unregisterInitCallback(initCallback);
        }
    }
}
