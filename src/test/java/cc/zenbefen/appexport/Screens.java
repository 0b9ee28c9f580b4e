/*
 * Reads back what an activity currently shows, as a list of strings or as a PNG under
 * target/screenshots. Both public methods first drain the main looper, so posted layout passes,
 * runnables and fragment transactions have run before anything is read. texts walks the decor view
 * depth-first, and screenshot draws the same root into a bitmap. Neither method changes the
 * activity.
 */
package cc.zenbefen.appexport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What a screen shows: its visible texts, and a picture of it saved under target/screenshots. */
public final class Screens {

    private Screens() {
    }

    /**
     * Texts come in depth-first order: a parent before its children, and children in child-index
     * order.
     */
    public static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is cut off together with its whole subtree, even if its
        // children are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so input fields are collected too. Their typed text wins over
        // their hint.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                // Brackets set a hint apart from real text. For example, an empty field with the
                // hint Email yields "[Email]".
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a later screenshot with the same name
        // overwrites the earlier one.
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on the first call; the mkdirs result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
