package com.zenbefen.android.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenbefen.android.fragment.AcknowledgementsFragment;

import app.ids.AnimRes;
import app.ids.ResourceIds;

/**
 * Hosts the licence list of the libraries the app uses. Opened from the settings screen with the
 * forward animation; Back plays the back animation.
 */
public class AcknowledgementsActivity extends BaseActivity {

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        container.setId(ResourceIds.fragmentContainer);
        setContentView(container);

        // A recreated activity gets the fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.fragmentContainer, new AcknowledgementsFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }
}
