package app.ids;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DeviceIcons {

    /**
     * Built-in icon paths returned by getIconPaths in insertion order; the static block fills it
     * once.
     */
    private static final ArrayList defaultIconPaths = new ArrayList();

    /**
     * Static defaults read by the resolve methods; setDefaultIcon replaces both, and every later
     * call in the process sees the new values.
     */
    private static int defaultIconRes = Drawables.defaultDevice;
    private static IconRef defaultIcon = new IconRef(IconRef.NAME, "icn_default_device_new");

    static {
        defaultIconPaths.add("zenbefen://default_device");
        defaultIconPaths.add("zenbefen://fan");
        defaultIconPaths.add("zenbefen://lamp");
        defaultIconPaths.add("zenbefen://lamp_off");
        defaultIconPaths.add("zenbefen://stand_lamp");
        defaultIconPaths.add("zenbefen://temp");
        defaultIconPaths.add("zenbefen://washer");

        defaultIconPaths.add("zenbefen://bulb");
        defaultIconPaths.add("zenbefen://chandalier");
        defaultIconPaths.add("zenbefen://outdoor_pendant");
        defaultIconPaths.add("zenbefen://table_lamp");

        defaultIconPaths.add("zenbefen://pump_on");
        defaultIconPaths.add("zenbefen://pump_off");

        defaultIconPaths.add("zenbefen://rgb_strip");
    }

    /**
     * Only the prefix is checked; the rest may be any text.
     */
    public static boolean isPairIcon(@NonNull String iconName) {
        return iconName.startsWith("zenbefen_pair://");
    }

    /**
     * Looks up "<name>_on" among the app's drawables after removing the leading characters. The
     * string must be at least 13 characters long or substring throws, and the method returns
     * getIdentifier's 0 for unknown names without substituting a default.
     */
    public static int getOnIconRes(String iconName, Context context) {
        iconName =
                iconName.substring(13); // for zenbefen_pair:// we need to cut 13 symbols at the start
        return context.getResources()
                .getIdentifier(String.format("%s_on", iconName), "drawable", context.getPackageName());
    }

    /**
     * Mirror of getOnIconRes using the "_off" suffix, with the same length precondition and 0 on a
     * miss.
     */
    public static int getOffIconRes(String iconName, Context context) {
        iconName =
                iconName.substring(13); // for zenbefen_pair:// we need to cut 13 symbols at the start
        return context.getResources()
                .getIdentifier(String.format("%s_off", iconName), "drawable", context.getPackageName());
    }

    public static int getDefaultIconRes() {
        return defaultIconRes;
    }

    public static IconRef getDefaultIcon() {
        return defaultIcon;
    }

    /**
     * With no icon name, the board type picks the icon. With a name, the pair or plain prefix
     * picks the lookup, and an unprefixed name or any lookup result of 0 ends in the static
     * default drawable.
     */
    public static int resolveDeviceIcon(Device device, Context context) {
        int resource = 0;
        String iconName = device.getIconName();
        if (TextUtils.isEmpty(iconName)) {
            String boardType = device.getBoardType();
            if (boardType == null) {
                resource = defaultIconRes;
            } else {
                resource = boardTypeIcon(boardType);
            }
        } else {
            if (iconName == null) {
                resource = defaultIconRes;
            } else if (isPairIcon(iconName)) {
                iconName =
                        iconName.substring(13); // for zenbefen_pair:// we need to cut 13 symbols at the start
                resource =
                        context.getResources()
                                .getIdentifier(String.format("%s_off", iconName), "drawable", context.getPackageName());
            } else if (iconName.startsWith("zenbefen://")) {
                iconName = iconName.substring(8); // for zenbefen:// we need to cut 8 symbols at the start
                if (iconName.equals("default_device")) {
                    resource = defaultIconRes;
                } else {
                    resource = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                }
            }
        }
        return resource != 0 ? resource : defaultIconRes;
    }

    /**
     * The tests run in order and the first match decides; a board type that matches none gets the
     * default drawable.
     */
    private static int boardTypeIcon(String boardType) {
        if (utils.StringUtils.containsIgnoreCase(boardType, "arduino")) {
            return Drawables.boardArduino;
        } else if (utils.StringUtils.containsIgnoreCase(boardType, "sparkfun")) {
            return Drawables.boardSparkfun;
        } else if (utils.StringUtils.containsIgnoreCase(boardType, "particle")) {
            return Drawables.boardParticle;
        } else if (utils.StringUtils.startsWithIgnoreCase(boardType, "esp")) {
            return Drawables.boardEsp;
        } else {
            return defaultIconRes;
        }
    }

    /**
     * resolveIconOr with the current static default as the fallback.
     */
    public static int resolveIconRes(@Nullable final String iconName, Context context) {
        return resolveIconOr(iconName, context, defaultIconRes);
    }

    /**
     * Dispatches on kind. NAME treats the name as a drawable resource name, and EMOJI yields 0 and
     * therefore the default. INTERNAL and ZENBEFEN are resolved as prefixed strings, and a null
     * ref also gives the default.
     */
    public static int resolveIcon(IconRef ref, Context context) {
        int resource = 0;
        if (ref == null) {
            resource = defaultIconRes;
        } else {
            if (ref.kind == IconRef.NAME) {
                resource =
                        context
                                .getResources()
                                .getIdentifier(ref.name, "drawable", context.getPackageName());
            } else if (ref.kind != IconRef.EMOJI) {
                // zenbefen:// or zenbefen_pair://
                resource = resolveIconOr(ref.name, context, defaultIconRes);
            } else {
                // emoji has no drawable resource
                resource = 0;
            }
        }
        return resource != 0 ? resource : defaultIconRes;
    }

    /**
     * Falls back to the caller's defaultRes when the name is null, unprefixed or not found, yet
     * "default_device" still maps to the static default drawable.
     */
    public static int resolveIconOr(
            @Nullable String iconName, Context context, int defaultRes) {
        int resource = 0;

        if (iconName != null) {
            if (isPairIcon(iconName)) {
                iconName =
                        iconName.substring(13); // for zenbefen_pair:// we need to cut 13 symbols at the start
                resource =
                        context
                                .getResources()
                                .getIdentifier(String.format("%s_off", iconName), "drawable", context.getPackageName());
            } else if (iconName.startsWith("zenbefen://")) {
                iconName = iconName.substring(8); // for zenbefen:// we need to cut 8 symbols at the start
                if (iconName.equals("default_device")) {
                    resource = defaultIconRes;
                } else {
                    resource = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                }
            }
        }

        return resource != 0 ? resource : defaultRes;
    }

    /**
     * Returns a read-only view over the static list; only the static block in this class adds to
     * it.
     */
    public static List getIconPaths() {
        return Collections.unmodifiableList(defaultIconPaths);
    }

    /**
     * The name becomes a NAME-kind IconRef, which resolveIcon looks up by resource name, so it
     * should name the same drawable as iconId.
     */
    public static void setDefaultIcon(@DrawableRes final int iconId, String iconName) {
        defaultIconRes = iconId;
        defaultIcon = new IconRef(IconRef.NAME, iconName);
    }

    public static final class IconRef implements Parcelable {

        public static final int NAME = 3;
        public static final int EMOJI = 2;
        public static final int ZENBEFEN = 1;
        public static final int INTERNAL = 0;

        /**
         * Null or unrecognised input returns the shared default instance, not a new one. Code
         * points are counted, so an emoji such as U+1F600 (two chars, one code point) qualifies,
         * while a multi-code-point emoji sequence does not.
         */
        public static IconRef fromString(final String icon) {
            if (icon == null) {
                return getDefaultIcon();
            }
            if (icon.startsWith("zenbefen://")) {
                return new IconRef(INTERNAL, icon);
            } else if (icon.startsWith("zenbefen_pair://")) {
                return new IconRef(ZENBEFEN, icon);
            } else if (icon.length() > 0 && icon.codePointCount(0, icon.length()) == 1) {
                return new IconRef(EMOJI, icon);
            } else {
                return getDefaultIcon();
            }
        }

        public static final Creator<IconRef> CREATOR =
                new Creator<IconRef>() {
                    public IconRef createFromParcel(Parcel source) {
                        return new IconRef(source);
                    }

                    public IconRef[] newArray(int size) {
                        return new IconRef[size];
                    }
                };

        public final int kind;
        @NonNull public final String name;

        public IconRef(int kind, @NonNull String name) {
            this.kind = kind;
            this.name = name;
        }

        /**
         * Reads the fields in the order writeToParcel writes them: kind, then name.
         */
        private IconRef(Parcel in) {
            this.kind = in.readInt();
            this.name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.kind);
            dest.writeString(this.name);
        }

        /**
         * equals and hashCode both use kind and name, so refs built from the same string compare
         * equal and hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            IconRef iconRef = (IconRef) o;

            if (kind != iconRef.kind) return false;
            return name != null ? name.equals(iconRef.name) : iconRef.name == null;
        }

        @Override
        public int hashCode() {
            int result = kind;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }
    }
}
