/*
 * Renders text into a TextView through an ordered chain of plugins. A Builder collects the plugins
 * and build hands a copy of them to a new renderer. setText wraps the string in a
 * SpannableStringBuilder, lets each plugin mark it up and adjust the view, and then sets the
 * marked-up text on the view.
 */
package app.spantext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a text into a TextView after a chain of plugins has added its spans. Plugins run in the
 * order they were added.
 */
public final class SpanRenderer {

    /**
     * One step of the chain: it may add spans to the text and adjust the view that shows it.
     */
    public interface Plugin {

        void processText(Spannable text);

        void configureView(TextView view);
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private final List<Plugin> plugins = new ArrayList<>();

        private Builder() {
        }

        public Builder usePlugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public SpanRenderer build() {
            // The list is copied, so plugins added to the builder after build never reach this
            // renderer.
            return new SpanRenderer(new ArrayList<>(plugins));
        }
    }

    private final List<Plugin> plugins;

    private SpanRenderer(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    public void setText(TextView view, String text) {
        // Null text renders as an empty string, so plugins always receive a non-null Spannable.
        Spannable spannable = new SpannableStringBuilder(text == null ? "" : text);
        // Each plugin sees the spans left by the plugins before it, and configureView runs on
        // every setText call rather than once per view.
        for (Plugin plugin : plugins) {
            plugin.processText(spannable);
            plugin.configureView(view);
        }
        view.setText(spannable);
    }
}
