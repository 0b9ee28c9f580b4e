/*
 * SpanRenderer plugin in two steps: processText adds link spans to the Spannable, and
 * configureView sets a link movement method so that the view passes taps on to those spans.
 */
package spanlinks;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import app.spantext.SpanRenderer;

/**
 * Turns web addresses and e-mail addresses in the text into links the user can tap.
 */
public final class LinksPlugin implements SpanRenderer.Plugin {

    private final int mask;

    private LinksPlugin(int mask) {
        this.mask = mask;
    }

    /**
     * This is the only factory, and it fixes the mask to web and e-mail, so phone numbers and map
     * addresses stay plain text.
     */
    public static LinksPlugin create() {
        return new LinksPlugin(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    }

    @Override
    public void processText(Spannable text) {
        Linkify.addLinks(text, mask);
    }

    @Override
    public void configureView(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
