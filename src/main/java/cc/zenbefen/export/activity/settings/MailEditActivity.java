/*
 * Edits an email widget's recipient in one text field. On save, the address is validated: a valid
 * address is stored, and anything else clears the recipient. On load, only a stored valid address
 * is shown.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.auth.AbstractEditActivity;

import res.StringIds;
import res.ViewIds;
import res.LayoutIds;

import validation.EmailValidator;

public final class MailEditActivity extends AbstractEditActivity {

    private ThemedEditText editText;

    /**
     * Puts the project id under "projId" and the widget id under "id".
     */
    public static Intent createIntent(Context context, int projectId, Mail widget) {
        Intent intent = new Intent(context, MailEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.mailEdit;
    }

    @NonNull
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.EMAIL;
    }

    @Override
    protected void findViews() {
        super.findViews();

        TextView labelView = findViewById(ViewIds.labelView);
        labelView.setText(StringIds.mailLabel);

        editText = findViewById(ViewIds.editText);
        editText.setHint(StringIds.mailHint);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected void updateWidget(@NonNull Widget widget) {
        saveWidget((Mail) widget);
    }

    @Override
    protected void onWidgetLoaded(Widget widget) {
        loadWidget((Mail) widget);
    }

    /**
     * The text is not trimmed before validation. For example, "abc" clears the recipient and shows
     * a toast, while an empty field clears it silently.
     */
    protected void saveWidget(@NonNull Mail mail) {
        String email = editText.getText().toString();

        EmailValidator validator = EmailValidator.getInstance();
        if (validator.isValid(email)) {
            mail.setTo(email);
        } else {
            mail.setTo(null);
            if (!TextUtils.isEmpty(email)) {
                Toast.makeText(MailEditActivity.this, StringIds.invalidEmail, Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void loadWidget(@NonNull Mail mail) {
        // onWidgetLoaded is overridden to call this method, so the base class's handling is
        // invoked explicitly here.
        super.onWidgetLoaded(mail);
        String to = mail.getTo();

        // Null, blank or invalid stored values leave the field empty rather than showing a bad
        // address.
        if (to == null || to.trim().length() == 0 || !EmailValidator.getInstance().isValid(to)) {
            editText.setText("");
        } else {
            editText.setText(to);
        }
    }

}
