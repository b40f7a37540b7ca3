/*
 * Shows a simple dialog-style screen whose text comes from the launching intent's extra under
 * contentKey. The text is empty when the intent has no extras or no such value, and the OK button
 * closes the screen.
 */
package com.renvora.surfvpn;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DialogActivity extends BaseActivity {
    public static String titleKey = "title";
    public static String contentKey = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dialog);
        this.findViewById(R.id.btnOK).setOnClickListener(this::onOkClicked);

        TextView contentView = this.findViewById(R.id.textViewContent);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            contentView.setText(bundle.getCharSequence(contentKey, ""));
        } else {
            contentView.setText("");
        }
    }

    private void onOkClicked(View v) {
        this.finish();
    }
}
