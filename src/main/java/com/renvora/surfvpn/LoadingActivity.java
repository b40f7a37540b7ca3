/*
 * Startup screen that initializes the controller and ad manager, then loads and verifies the
 * config and applies a version gate. The gate may show an optional-update, grace-period or
 * forced-update alert. pollRunnable checks every second and moves on to MainActivity when
 * configReady is set and a license exists and an interstitial is loaded, or once 5 seconds have
 * passed since startTime. configReady is set either in onCreate or by the update-dialog callbacks,
 * and it is only read by the poll. Error paths open the store or simply finish, through
 * finishOrProceed(false).
 */
package com.renvora.surfvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.renvora.surfvpn.ads.AdManager;

public class LoadingActivity extends AppCompatActivity {

    /** True once the config is loaded and the version check has passed. */
    private boolean configReady = false;

    /**
     * Created while the activity is constructed on the main thread, so every post runs on the main
     * thread.
     */
    private Handler handler = new Handler();

    /** Timestamp (ms) when loading started, used for the wait timeout. */
    private long startTime;

    /** Polling runnable that checks whether config and ads are ready. */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!isFinishing()) {
                boolean hasLicense = false;
                // Until configReady is set, the poll keeps rescheduling and never times out. The
                // 5-second limit counts from startTime, so once a dialog is dismissed after, say,
                // 8s, the very next poll proceeds.
                if (configReady) {
                    // Stop waiting after 5 seconds
                    if (System.currentTimeMillis() - startTime >= 5000) {
                        finishOrProceed(true);
                        return;
                    }
                    // Either a free or a premium license counts.
                    if (!(AppController.getInstance().getLicense(LicenseType.LT_FREE) == null &&
                            AppController.getInstance().getLicense(LicenseType.LT_PREMIUM) == null)) {
                        hasLicense = true;
                    }
                    // If interstitials are disabled this is false, so only the 5-second timeout
                    // can move on.
                    boolean adsLoaded = AppController.getInstance().isAdEnabled(AdManager.AdType.INTERSTITIAL) &&
                            AdManager.getInstance().isLoaded(AdManager.AdType.INTERSTITIAL);
                    if (hasLicense && adsLoaded) {
                        finishOrProceed(true);
                        return;
                    }
                }
                // Poll again in 1 second
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_loading);
        AppController.log(getClass().getSimpleName() + "::oC");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The result is not used; loading continues whether or not a Play services dialog appears.
        checkPlayServices(this);
        AppController.getInstance().init(this);
        startTime = System.currentTimeMillis();
        // Polling starts before the config is loaded. Early runs see configReady false and just
        // reschedule.
        handler.post(pollRunnable);
        AdManager.getInstance().init(this, AppController.getInstance().adCoordinator);

        if (AppController.getInstance().loadConfig(this) && AppController.getInstance().verifyConfig(this)) {
            // Config loaded, now check for version updates
            AppController.log("it : " + (System.currentTimeMillis() - startTime));
            AppController controller = AppController.getInstance();
            int versionCheck = 0;
            // versionCheck is 0 when current, 1 for an optional update, 2 during the grace period
            // and 3 once it has expired. For example, a required update first seen 8 days ago
            // gives 691200 ≥ 604800 seconds, so 3.
            if (controller.minVersionCode > AppController.currentVersionCode) {
                // Update required; force it once a week has passed since it was first seen
                if (controller.forceUpdateTime != 0L && AppController.nowSeconds() - controller.forceUpdateTime >= 604800L) {
                    versionCheck = 3;
                } else {
                    versionCheck = 2;
                }
            } else if (controller.latestVersionCode > AppController.currentVersionCode) {
                versionCheck = 1;
            }
            if (versionCheck != 0) {
                if (versionCheck != 1) {
                    if (versionCheck != 2) {
                        // Grace period over, must update
                        AppController.getInstance().showAlert(this, getString(R.string.error), getString(R.string.force_update), false,
                                i -> onUpdateRequiredDismissed(i));
                    } else {
                        // Version old but can still use; record force-update timestamp
                        AppController locked = AppController.getInstance();
                        // The first sighting is recorded only once, while both stored values are
                        // still zero. Later launches keep counting from that time.
                        if (locked.forceUpdateTime == 0 && locked.forceUpdateVersion == 0) {
                            locked.forceUpdateTime = AppController.nowSeconds();
                            locked.forceUpdateVersion = AppController.currentVersionCode;
                            MyApplication.getInstance().getPrefs().edit().putLong(AppController.KEY_FORCE_UPDATE_TIME, locked.forceUpdateTime)
                                    .putInt(AppController.KEY_FORCE_UPDATE_VERSION, locked.forceUpdateVersion).apply();
                        }
                        AppController.getInstance().showAlert(this, getString(R.string.new_version_available),
                                getString(R.string.force_update_tip), false, false,
                                getString(R.string.go_to_update), getString(R.string.remind_me_later),
                                i -> onForceUpdateResult(i));
                    }
                } else {
                    // Newer version available, but optional
                    AppController.getInstance().showAlert(this, getString(R.string.new_version_available),
                            getString(R.string.new_version_desc), false, false,
                            getString(R.string.go_to_update), getString(R.string.remind_me_later),
                            i -> onUpdateOptionalResult(i));
                }
            } else {
                // Version is fine, proceed when ready
                configReady = true;
            }
        } else {
            // Config load failed
            AppController.getInstance().showAlert(this, getString(R.string.error), getString(R.string.failed_to_load_cfg), false,
                    i -> onConfigErrorDismissed(i));
        }
    }

    private void onConfigErrorDismissed(int i) {
        // Dismissing the config error opens the store and closes this screen without proceeding.
        AppController.getInstance().openStore(this);
        finishOrProceed(false);
    }

    private void onUpdateOptionalResult(int i) {
        // -1, the value of DialogInterface.BUTTON_POSITIVE, opens the store and finishes. Any
        // other result lets loading continue through the poll.
        if (i == -1) {
            AppController.getInstance().openStore(this);
            finishOrProceed(false);
            return;
        }
        configReady = true;
    }

    private void onForceUpdateResult(int i) {
        // Same handling as the optional update: -1 opens the store, anything else sets
        // configReady.
        if (i == -1) {
            AppController.getInstance().openStore(this);
            finishOrProceed(false);
            return;
        }
        configReady = true;
    }

    private void onUpdateRequiredDismissed(int i) {
        // Once the grace period is over, the only way on is the store; this screen then finishes.
        AppController.getInstance().openStore(this);
        finishOrProceed(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppController.log(getClass().getSimpleName() + "::oSt");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppController.log(getClass().getSimpleName() + "::oSp");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed instance (also one recreated after a rotation) stops polling and launches
        // nothing; the new instance polls on its own.
        handler.removeCallbacksAndMessages(null);
        AppController.log(getClass().getSimpleName() + "::oD");
    }

    /**
     * Stops the poll loop and either proceeds to the main activity
     * (if proceed is true) or finishes this activity (if an error occurred).
     */
    private void finishOrProceed(boolean proceed) {
        // Removing the runnable here stops a poll queued earlier from calling this method again.
        handler.removeCallbacks(pollRunnable);
        if (proceed) {
            AppController.getInstance().onLoadingFinished(this);
            // The launch runs when the controller's runWhenReady callback fires, not immediately.
            AppController.getInstance().runWhenReady(this::scheduleMainLaunch);
        } else {
            finish();
        }
    }

    private void scheduleMainLaunch() {
        // The 100ms delay goes through the handler, so destroying the activity before it runs
        // cancels the launch.
        handler.postDelayed(() -> launchMainActivity(), 100);
    }

    private void launchMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing means back navigation from MainActivity does not return to this screen.
        finish();
    }

    /**
     * Returns true only when Play services are available. A resolvable problem shows the Play
     * services dialog with request code 9000. Any other problem shows an alert that finishes the
     * activity when dismissed. An exception returns false with no dialog.
     */
    private boolean checkPlayServices(Activity activity) {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int playServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable(activity);
            if (playServicesAvailable == ConnectionResult.SUCCESS) {
                return true;
            }
            if (googleApiAvailability.isUserResolvableError(playServicesAvailable)) {
                googleApiAvailability.getErrorDialog(activity, playServicesAvailable, 9000, null).show();
                return false;
            }
            AppController.getInstance().showAlert(activity, getString(R.string.error), getString(R.string.google_play_not_available), false,
                    i -> onPlayServicesDismissed(i));
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void onPlayServicesDismissed(int i) {
        // With Play services unavailable, the activity finishes instead of proceeding.
        finishOrProceed(false);
    }
}
