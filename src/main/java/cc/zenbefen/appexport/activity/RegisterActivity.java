/*
 * Runs the sign-up screen: the base class drives registration through the login, password and
 * button views handed to it in onCreate, and calls back here to show progress, errors and the
 * loaded profile. After a profile loads successfully, every refreshable widget in every project is
 * refreshed for the current user, and an update is sent for each one that changed before the main
 * screen opens. A failed load only restores the sign-up button. A button for picking a custom
 * server is shown only when the local_server_support resource is true.
 */
package cc.zenbefen.appexport.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.cc.zenbefen.appexport.exported.R;

import app.auth.RegisterBaseActivity;
import app.ui.server.CustomServerFragment;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.widget.RefreshableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import java.util.List;

public final class RegisterActivity extends RegisterBaseActivity {

    private View topLayout;
    private ThemedButton signUpButton;

    private TextView errorText;
    private ImageView serverChangeButton;

    /**
     * Tints the server button for contrast: dark color on a light theme, light color on a dark
     * one. It reads serverChangeButton, so it needs that field set before it runs.
     */
    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        serverChangeButton.setColorFilter( (appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor()), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public AppTheme getAppTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    /**
     * Clears any earlier error message once registration succeeds.
     */
    @Override
    protected void onRegisterSuccess() {
        errorText.setText("");
    }

    /**
     * An empty project list skips the refresh loop but still opens the main screen. Only widgets
     * whose refresh returns true are sent, so unchanged widgets make no network action.
     */
    @Override
    protected void onProfileLoaded(LoadProfileResponse profile) {
        if (profile.isSuccess()) {
            List<Project> projectList = profile.getProjects();

            if (!projectList.isEmpty()) {
                User user = ((App)getApplication()).getAppUser();
                for (Project project : projectList) {
                    int projectId = project.getId();

                    for (Widget widget : project.getAllWidgets()) {
                        if (widget instanceof RefreshableWidget) {
                            if (((RefreshableWidget) widget).refresh(user, project)) {
                                sendAction(new UpdateWidgetAction(projectId, widget));
                            }
                        }
                    }
                }
            }

            openMainScreen();
        } else {
            hideProgress();
        }
    }

    /**
     * Restores the button to its idle state, so the user can try again after a failure.
     */
    @Override
    protected void hideProgress() {
        signUpButton.setText(R.string.action_signup);
        signUpButton.setEnabled(true);
    }

    /**
     * Shows the connecting text and disables the button, so no second sign-up can start while one
     * is running.
     */
    @Override
    protected void showMainScreen() {
        signUpButton.setText(R.string.prompt_connecting);
        signUpButton.setEnabled(false);
    }

    @Override
    protected void showErrorResId(int resId) {
        errorText.setText(resId);
    }

    @Override
    protected void showErrorText(String error) {
        errorText.setText(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_register);

        enableBackButton();
        setTitle(R.string.action_create_account);

        // The views below are handed to the base class, which reads the entered values and handles
        // the button.
        topLayout = findViewById(R.id.layout_top);

        // Set up the login form.
        ThemedEditText editEmail = (ThemedEditText) findViewById(R.id.edit_login);
        setLoginField(editEmail);

        ThemedEditText passwordEdit = (ThemedEditText) findViewById(R.id.edit_psw);
        setPasswordField(passwordEdit);

        signUpButton = (ThemedButton) findViewById(R.id.sign_up_button);
        setRegisterButton(signUpButton);

        errorText = (TextView) findViewById(R.id.txt_error);
        serverChangeButton = (ImageView) findViewById(R.id.change_server);

        // When the flag is false the button is removed from layout with GONE rather than left
        // without a listener.
        boolean checkLocalServerSupport = getResources().getBoolean(R.bool.local_server_support);
        if (checkLocalServerSupport) {
            serverChangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCustomServerDialog();
                }
            });
        } else {
            serverChangeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes any dialog already shown under the same tag, in the same transaction that shows the
     * new one, so at most one server dialog is open. DialogFragment.show commits that transaction.
     */
    public void showCustomServerDialog() {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        String tag = "custom_server";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        CustomServerFragment customServerFragment = new CustomServerFragment();
        customServerFragment.show(ft, tag);
    }

    /**
     * finish closes the sign-up screen so Back does not return to it. overridePendingTransition
     * comes after startActivity and finish so the slide animation applies to this switch.
     */
    public void openMainScreen() {
        startActivity(((App)getApplication()).createMainIntent());
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
