package com.zenbefen.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.license.Library;
import com.zenbefen.android.model.license.LibraryList;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.base.BaseEmailFragment;

import app.util.OSUtil;

import java.util.List;

public final class AcknowledgementsFragment extends BaseEmailFragment {

    /**
     * Items are inflated with attachToRoot false so they get layout params from librariesLayout,
     * then added one by one in library order.
     */
    private void addLibraryViews(LayoutInflater inflater, LinearLayout librariesLayout, List<Library> libraryList) {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        librariesLayout.setBackgroundColor(appTheme.parseColor(appTheme.export.getProjectMenuStyle().getBackgroundColor()));

        TextStyle titleTextStyle = appTheme.getTextStyle(appTheme.devices.getNameTextStyle());
        TextStyle descriptionTextStyle = appTheme.getTextStyle(appTheme.devices.getDescriptionTextStyle());

        for (Library library : libraryList) {
            View view = inflater.inflate(LayoutIds.libraryItem, librariesLayout, false);

            TextView nameTextView = (TextView) view.findViewById(ResourceIdsPrimary.libraryTitle);
            nameTextView.setText(library.getTitle());
            ThemedTextView.applyTextStyle(nameTextView, appTheme, titleTextStyle);

            StringBuilder sb = new StringBuilder();
            sb.append(getString(library.getLicenseTitle()));
            sb.append("\n");

            String copyright = library.getCopyright();
            if (!TextUtils.isEmpty(copyright)) {
                sb.append(copyright).append('\n');
            }

            sb.append('\n').append(getString(library.getLicenseText()));

            TextView textTextView = (TextView) view.findViewById(ResourceIdsPrimary.libraryText);
            textTextView.setText(sb);

            OSUtil.addLinksSafely(textTextView, 1);
            ThemedTextView.applyTextStyle(textTextView, appTheme, descriptionTextStyle);

            librariesLayout.addView(view);
        }

        //extra notice shown only for the cc.zenbefen package
        if ("cc.zenbefen".equals(getContext().getPackageName())) {
            // This item is appended after all libraries, only when the app's package name matches
            // exactly, and it sets no title.
            View view = inflater.inflate(LayoutIds.libraryItem, librariesLayout, false);

            TextView textTextView = (TextView) view.findViewById(ResourceIdsPrimary.libraryText);
            textTextView.setText(ResourceIds.extraLicenseNotice);

            ThemedTextView.applyTextStyle(textTextView, appTheme, descriptionTextStyle);

            OSUtil.addLinksSafely(textTextView, 1);
            librariesLayout.addView(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.acknowledgements, container, false);

        LinearLayout librariesLayout = (LinearLayout) rootView.findViewById(ResourceIdsPrimary.librariesLayout);
        addLibraryViews(inflater, librariesLayout, LibraryList.getAll());

        return rootView;
    }

    @Override
    public void startActivity(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();

            // A view intent without data has no URL to load, so it falls back to normal handling.
            if (data == null) {
                super.startActivity(intent);
                return;
            }

            // The web view is styled with the fallback theme rather than the current theme.
            WebViewActivity.openUrlWithTheme(getContext(), data.toString(),
                    ThemesManager.getInstance().getFallbackTheme());
        } else {
            super.startActivity(intent);
        }
    }

}
