/*
 * Player widget with a label and play, previous and next buttons. A single PlayerClickListener
 * serves all three buttons and tells them apart by view id. onWidgetUpdate refreshes the label,
 * the icon and the tint, and hands the listener the current Player and project id.
 * setActionHandler gives the listener the handler that sends commands. onUnbindViews clears the
 * player and detaches the buttons.
 */
package app.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.Player;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.PlayerStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.Drawables;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

public class PlayerWidget extends BaseWidgetView {

    private TextView labelView;
    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;

    /**
     * Created with the instance and reused across binds; only its player is cleared on unbind.
     */
    private PlayerClickListener clickListener = new PlayerClickListener();

    /**
     * Last tint applied to the previous and next buttons, so they are filtered again only when the
     * color changes.
     */
    private int currentColor = 0;

    public PlayerWidget() {
        super(LayoutIds.playerLayout);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        Player player = (Player) widget;

        labelView.setText(player.getLabel());

        // The icon matches the one onClick sets: playIcon while isOnPlay is true, stopIcon
        // otherwise.
        if (player.isOnPlay()) {
            playButton.setImageResource(Drawables.playIcon);
        } else {
            playButton.setImageResource(Drawables.stopIcon);
        }

        int color = player.getColor();
        if (currentColor != color) {
            prevButton.setColorFilter(color);
            nextButton.setColorFilter(color);
            currentColor = color;
        }
        // Unlike the previous and next buttons, the play button is filtered again on every update.
        playButton.setColorFilter(color);
        // The listener's pinIndex holds the project id, which goes out with each WriteValueAction.
        clickListener.setPinIndex(project.getId());
        clickListener.setPlayer(player);
    }

    @Override
    protected void onBindViews(Context context, View rootView, Project project, Widget widget) {

        labelView = (TextView) rootView.findViewById(ResourceIdsPrimary.playerLabel);

        playButton = (ImageView) rootView.findViewById(ResourceIdsPrimary.playerPlayButton);
        playButton.setOnClickListener(clickListener);
        prevButton = (ImageView) rootView.findViewById(ResourceIdsPrimary.playerPrevButton);
        prevButton.setOnClickListener(clickListener);
        nextButton = (ImageView) rootView.findViewById(ResourceIdsPrimary.playerNextButton);
        nextButton.setOnClickListener(clickListener);

        // Records the bound color in currentColor, so the first update with the same color skips
        // filtering the previous and next buttons.
        int color = ((Player) widget).getColor();
        playButton.setColorFilter(color);
        prevButton.setColorFilter(color);
        nextButton.setColorFilter(color);
        currentColor = color;
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        PlayerStyle playerStyle = appTheme.widget.player;
        ThemedTextView.applyTextStyle(labelView, appTheme, appTheme.getTextStyle(playerStyle.nameTextStyle));
    }

    @Override
    protected void onUnbindViews(View view) {
        // Only the player is dropped. The action handler stays, and later clicks return early
        // because player is null.
        clickListener.clear();
        playButton.setOnClickListener(null);
        playButton = null;
        prevButton.setOnClickListener(null);
        prevButton = null;
        nextButton.setOnClickListener(null);
        nextButton = null;

        labelView = null;
    }

    @Override
    public void setActionHandler(View view, ActionHandler actionHandler) {
        // Until this is called, a play click only toggles the local state and icon, and previous
        // or next do nothing.
        super.setActionHandler(view, actionHandler);
        clickListener.setActionListener(actionHandler);
    }

    private final class PlayerClickListener implements View.OnClickListener {

        private ActionHandler actionListener;
        private Player player;
        private int pinIndex;

        public void clear() {
            this.player = null;
        }

        public void setActionListener(ActionHandler actionListener) {
            this.actionListener = actionListener;
        }

        public void setPlayer(Player player) {
            this.player = player;
        }

        public void setPinIndex(int pinIndex) {
            this.pinIndex = pinIndex;
        }

        /**
         * The play button flips isOnPlay and its icon at once, even when no command can be sent.
         * For example, a stopped player becomes playing and sends "play". Previous and next change
         * nothing locally and send "prev" or "next" only when a player, a pin and a handler are
         * all present.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == ResourceIdsPrimary.playerPlayButton) { //playView
                if (player == null) {
                    return;
                }
                boolean newVal = !player.isOnPlay();

                player.setOnPlay(newVal);

                ImageView imageView = (ImageView) view;
                if (newVal) {
                    imageView.setImageResource(Drawables.playIcon);
                } else {
                    imageView.setImageResource(Drawables.stopIcon);
                }

                if (!player.isPinNotEmpty() || actionListener == null) {
                    return;
                }

                actionListener.onServerAction(WriteValueAction.obtain(player, newVal ? "play" : "stop", pinIndex));
            } else if (id == ResourceIdsPrimary.playerPrevButton) { //prevButton
                if (player == null || !player.isPinNotEmpty() || actionListener == null) {
                    return;
                }

                actionListener.onServerAction(WriteValueAction.obtain(player, "prev", pinIndex));
            } else if (id == ResourceIdsPrimary.playerNextButton) { //nextButton
                if (player == null || !player.isPinNotEmpty() || actionListener == null) {
                    return;
                }

                actionListener.onServerAction(WriteValueAction.obtain(player, "next", pinIndex));
            }
        }
    }

}
