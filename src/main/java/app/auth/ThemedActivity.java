package app.auth;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities (BaseActivity, StartActivity), which theme themselves from
 * ThemesManager.
 */
public abstract class ThemedActivity extends AppCompatActivity {
}
