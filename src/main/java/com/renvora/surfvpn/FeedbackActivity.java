/*
 * Lets the user send feedback: an email address and up to 100 characters of text, with a live
 * length counter. On send, both fields are checked, then a JSON object with app, plan, device and
 * locale details and the local log file's text is posted to the API URL through
 * Helper.Companion.ap while a progress dialog shows. The reply lands in onFeedbackSubmitted. On
 * success the email is saved under key_user_email, which prefills the field next time. Back and
 * the home arrow both ask before discarding, then run their own close step through ResultCallback.
 */
package com.renvora.surfvpn;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.renvora.xvpn.Helper;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private EditText emailField;
    private EditText contentField;
    private TextView lengthText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_feedback);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        emailField = (EditText) findViewById(R.id.editTextEmail);
        contentField = (EditText) findViewById(R.id.editTextContent);
        lengthText = (TextView) findViewById(R.id.textViewLen);
        String string = MyApplication.getInstance().getPrefs().getString("key_user_email", null);
        // A remembered email from an earlier successful send is prefilled, and focus then goes to
        // the content field.
        if (!TextUtils.isEmpty(string)) {
            emailField.setText(string);
        }
        contentField.addTextChangedListener(new TextWatcher() { 
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Counts the characters currently in the field, e.g. typing "hello" shows "5/100".
                lengthText.setText(charSequence.length() + "/100");
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });
        // The LengthFilter stops typed or pasted text from going past 100 characters, so the
        // counter never exceeds 100.
        contentField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // The watcher only fires on changes, so the initial counter is set here.
        lengthText.setText("0/100");
        if (!TextUtils.isEmpty(string)) {
            contentField.requestFocus();
        } else {
            emailField.requestFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow skips to the discard confirmation at the end. Any item other than send
        // goes to the base class.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_feedback) {
                return super.onOptionsItemSelected(item);
            }
            String email = emailField.getText().toString().trim();
            // The trimmed email must be non-empty and match Patterns.EMAIL_ADDRESS; otherwise an
            // error alert is shown and nothing is sent.
            boolean validEmail = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
            if (!validEmail) {
                AppController.getInstance().showAlert(this, getString(R.string.error), getString(R.string.feedback_please_enter_a_valid_email), null);
            } else {
                String content = contentField.getText().toString().trim();
                // Trimming makes whitespace-only feedback count as empty.
                if (TextUtils.isEmpty(content)) {
                    AppController.getInstance().showAlert(this, getString(R.string.error), getString(R.string.feedback_please_enter_a_valid_content), null);
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("email", email);
                        object.put("feedback", content);
                        object.put("uuid", AppController.getInstance().uuid);
                        object.put("plan", AppController.getInstance().getPlan());
                        // The order id is added only when the controller reports an order.
                        if (AppController.getInstance().hasOrder()) {
                            object.put("order", AppController.getInstance().orderId);
                        }
                        object.put("app", AppController.appName);
                        object.put("app_ver", AppController.appVersion);
                        object.put("app_ver_code", AppController.appVersionCode);
                        object.put("device_width", getResources().getDisplayMetrics().widthPixels);
                        object.put("device_height", getResources().getDisplayMetrics().heightPixels);
                        object.put("device_brand", Build.BRAND);
                        object.put("device_model", Build.MODEL);
                        object.put("sys_lang", Locale.getDefault().getLanguage());
                        object.put("sys_ver", Build.VERSION.RELEASE);
                        object.put("sys_sdk", Build.VERSION.SDK_INT);
                        // Attach the local log file, if there is one
                        try (InputStream stream = openFileInput("xvpn.log")) {
                            // available() is taken as the file size and read in one call, then
                            // decoded with the platform default charset. A missing log file
                            // throws, is logged by the inner catch, and the feedback is sent
                            // without a "log" field.
                            int available = stream.available();
                            if (available > 0) {
                                byte[] bytes = new byte[available];
                                stream.read(bytes);
                                object.put("log", new String(bytes));
                            }
                        } catch (Exception e) {
                            AppController.logError(e);
                        }
                    } catch (Exception e) {
                        // If a put fails, the later fields are skipped, but the request is still
                        // sent with whatever the object already holds.
                        AppController.logError(e);
                    }
                    // The progress dialog stays up until onFeedbackSubmitted hides it.
                    AppController.getInstance().showProgress(this, getString(R.string.processing));
                    FeedbackActivity activity = this;
                    // The callback captures the validated email, so the saved value is the one
                    // that was sent even if the field changes meanwhile.
                    Helper.Companion.ap(AppController.getInstance().apiUrl, object.toString(),
                            (response, error) -> activity.onFeedbackSubmitted(email, response, error));
                }
            }
            return true;
        }
        FeedbackActivity activity = this;
        // The activity finishes only if the user confirms the discard.
        showDiscardDialog(z -> activity.closeIfConfirmed(z));
        return true;
    }

    private void closeIfConfirmed(boolean z) {
        if (z) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FeedbackActivity activity = this;
        // The system back action runs through navigateBackIfConfirmed, and only after
        // confirmation.
        showDiscardDialog(z -> activity.navigateBackIfConfirmed(z));
    }

    private void navigateBackIfConfirmed(boolean z) {
        if (z) {
            super.onBackPressed();
        }
    }

    private void showDiscardDialog(ResultCallback resultCallback) {
        AppController.getInstance().showConfirm(this, getString(R.string.feedback_discard_confirm), getString(R.string.feedback_discard), getString(R.string.cancel), i -> dispatchDiscardResult(resultCallback, i));
    }

    private static void dispatchDiscardResult(ResultCallback resultCallback, int i) {
        // Only the positive (discard) button counts as confirmed; cancel or any other value passes
        // false.
        resultCallback.onRet(i == DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Handles the result of sending the feedback: shows a success or failure dialog.
     * On success the email is saved once the dialog is closed.
     */
    private kotlin.Unit onFeedbackSubmitted(String email, String response, String error) {
        AppController.getInstance().hideProgress();
        // An empty error string means success; the response body is not used.
        if (TextUtils.isEmpty(error)) {
            FeedbackActivity activity = this;
            AppController.getInstance().showAlert(this, getString(R.string.thank_you), getString(R.string.feedback_send_success), i -> activity.rememberEmailAndFinish(email, i));
        } else {
            AppController.getInstance().showAlert(this, getString(R.string.error), getString(R.string.feedback_send_failed), null);
        }
        // Returns Unit to match the Kotlin function type of the Helper callback.
        return kotlin.Unit.INSTANCE;
    }

    private void rememberEmailAndFinish(String email, int i) {
        // The email is saved only after the success alert closes, whichever way it is dismissed.
        MyApplication.getInstance().getPrefs().edit().putString("key_user_email", email).apply();
        finish();
    }

    interface ResultCallback {
        void onRet(boolean confirmed);
    }
}
