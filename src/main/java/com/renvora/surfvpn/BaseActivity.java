package com.renvora.surfvpn;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.renvora.surfvpn.ads.AdManager;

/**
 * Base of the older screens: makes sure the config is loaded (the screen may be the first one of
 * the process) and finishes when it cannot be; the toolbar's up arrow closes the screen; ads are
 * shown over the resumed screen.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController controller = AppController.getInstance();
        if (!(controller.loadConfig(this) && controller.verifyConfig(this))) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().attach(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
