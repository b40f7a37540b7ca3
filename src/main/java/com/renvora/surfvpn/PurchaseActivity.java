/*
 * Shows subscription prices for a monthly and a yearly plan, and starts a purchase when one of the
 * two plan cards is tapped. onCreate takes the shared billing manager from the application and
 * calls fetchProducts. fetchProducts puts the screen into a loading state and asks for details of
 * the two current product ids. updatePrices then either fills in the price texts and the saving
 * percentage, or shows a failure message with a retry button. The billing callbacks reach the
 * activity only through a weak reference and stop early once it is gone or finishing.
 */
package com.renvora.surfvpn;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class PurchaseActivity extends BaseActivity {
    /**
     * Product ids are stored as byte arrays and turned into strings with the platform default
     * charset when the class loads.
     */
    public static final String MONTHLY_SKU_V1 = new String(new byte[]{99, 111, 109, 46, 120, 102, 120, 46, 115, 117, 114, 102, 118,
            112, 110, 46, 109, 111, 110, 116, 104, 108, 121});

    public static final String YEARLY_SKU_V1 = new String(new byte[]{99, 111, 109, 46, 120, 102, 120, 46, 115, 117, 114, 102, 118,
            112, 110, 46, 121, 101, 97, 114, 108, 121});

    public static final String MONTHLY_SKU_V2 = new String(new byte[]{99, 111, 109, 46, 120, 102, 120, 46, 115, 117, 114, 102, 118,
            112, 110, 46, 109, 111, 110, 116, 104, 108, 121, 46, 118, 50});

    public static final String YEARLY_SKU_V2 = new String(new byte[]{99, 111, 109, 46, 120, 102, 120, 46, 115, 117, 114, 102, 118,
            112, 110, 46, 121, 101, 97, 114, 108, 121, 46, 118, 50});

    /**
     * Ids offered for new purchases: monthly uses the second version and yearly the first, while
     * isMonthlyProduct and isYearlyProduct match both versions of each plan.
     */
    public static final String MONTHLY_SKU = MONTHLY_SKU_V2;
    public static final String YEARLY_SKU = YEARLY_SKU_V1;

    private static final List<String> SKU_LIST = Arrays.asList(MONTHLY_SKU, YEARLY_SKU);

    /**
     * A null or empty id returns false; otherwise either version of the monthly id matches.
     */
    public static boolean isMonthlyProduct(String sku) {
        if ((sku == null) || sku.isEmpty())
            return false;
        return sku.equals(MONTHLY_SKU_V1) || sku.equals(MONTHLY_SKU_V2);
    }

    public static boolean isYearlyProduct(String sku) {
        if ((sku == null) || sku.isEmpty())
            return false;
        return sku.equals(YEARLY_SKU_V1) || sku.equals(YEARLY_SKU_V2);
    }

    private View productsView;
    private ProgressBar progressBar;
    private TextView fetchingText;
    private Button retryButton;
    private TextView monthlyPriceText;
    private TextView yearlyPricePerMonthText;
    private TextView afterOneYearPriceText;
    private TextView saveText;
    private BillingManager billing;
    /**
     * Keeps fetchProducts from starting overlapping queries; it stays true until updatePrices runs
     * for the pending request.
     */
    private boolean fetching = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isFinishing())
            return;
        setContentView(R.layout.activity_purchase);
        final androidx.appcompat.app.ActionBar actionbar = getDelegate().getSupportActionBar();
        if(actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(R.string.plan_price);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBarFetching);
        fetchingText = (TextView) findViewById(R.id.textViewFetching);
        retryButton = (Button) findViewById(R.id.buttonRetry);
        retryButton.setOnClickListener(this::onRetryClick);

        productsView = findViewById(R.id.scrollViewProducts);
        monthlyPriceText = (TextView) findViewById(R.id.textViewMonthlyPrice);
        yearlyPricePerMonthText = (TextView) findViewById(R.id.textViewYealyPricePerMonth);
        afterOneYearPriceText = (TextView) findViewById(R.id.textViewAfterOneYearPrice);
        saveText = (TextView) findViewById(R.id.textViewSave);
        // Shown only when the yearly product has an introductory price.
        afterOneYearPriceText.setVisibility(View.GONE);

        // May be null; every billing call first goes through checkBillingReady, which shows an
        // error dialog in that case.
        billing = MyApplication.getInstance().billingManager;
        fetchProducts();
    }

    private void onRetryClick(View v) {
        fetchProducts();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Picks the product id from the tapped card's view id; any other view leaves sku null, and
     * nothing is launched.
     */
    public void onPurchase(View v) {
        if(!checkBillingReady())
            return;

        String sku = null;
        switch(v.getId()) {
            case R.id.cardViewMonthly:
                sku = MONTHLY_SKU;
                break;
                
            case R.id.cardViewYearly:
                sku = YEARLY_SKU;
                break;
        }

        if(sku != null) {
            final WeakReference<Activity> activityRef = new WeakReference<>(this);
            String offercode = null;

            // The controller's offer code is passed along only when one is present; otherwise null
            // is passed.
            if(AppController.getInstance().hasOfferCode())
                offercode = AppController.getInstance().offerCode;
            
            // The result callback reaches the activity only through the weak reference, so a
            // pending purchase does not hold the screen.
            billing.launchPurchase(this, sku, offercode, (responseCode) -> showPurchaseError(activityRef, responseCode));
        }
    }

    /**
     * Response code 0 is taken as success and shows nothing. Any other code appears in an error
     * dialog, but only while the activity still exists and is not finishing.
     */
    private static void showPurchaseError(WeakReference<Activity> activityRef, int responseCode) {
        if(responseCode != 0) {
            Activity activity = activityRef.get();
            if(activity != null && !activity.isFinishing()) {
                AppController.getInstance().showDialog(activity, activity.getString(R.string.error), "err code : ".concat(String.valueOf(responseCode)), null);
            }
        }
    }

    //------------------------------------------------------------------------------
    // Fetch
    //------------------------------------------------------------------------------
    private void fetchProducts() {
        if(!checkBillingReady())
            return;

        // A second call while a query is pending is ignored, so repeated retry taps cannot start
        // parallel fetches.
        if(fetching)
            return;

        fetching = true;
        productsView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        fetchingText.setVisibility(View.VISIBLE);
        fetchingText.setText(R.string.fetch_products);
        retryButton.setVisibility(View.GONE);

        final WeakReference<Activity> activityRef = new WeakReference<>(this);
        // Asks for the subscription-type products with the two current ids; the callback may
        // arrive after the activity has finished, which updatePrices checks for.
        billing.queryProducts("subs",
                SKU_LIST,
                (skuDetailsList, responseCode) -> updatePrices(activityRef, skuDetailsList, responseCode));
    }

    private void updatePrices(WeakReference<Activity> activityRef, List<SkuDetails> productDetailsList, int responseCode) {
        Activity activity = activityRef.get();
        if(activity == null || activity.isFinishing())
            return;

        // Cleared before the result is examined, so a retry can fetch again after either outcome.
        fetching = false;
        progressBar.setVisibility(View.GONE);
        fetchingText.setVisibility(View.GONE);

        if((productDetailsList != null) && (productDetailsList.size() > 0)) {
            productsView.setVisibility(View.VISIBLE);

            // Both totals are yearly amounts in micros (millionths of the currency unit); the
            // monthly price is multiplied by 12 so the two can be compared for the saving.
            long monthlyPriceAmountMicros = 0L;
            long yearlyPriceAmountMicros = 0L;
            for (SkuDetails skuDetails : productDetailsList) {
                if (skuDetails.getSku().equals(MONTHLY_SKU)) {
                    monthlyPriceText.setText(getString(R.string.price_per_month, skuDetails.getPrice()));
                    monthlyPriceAmountMicros = skuDetails.getPriceAmountMicros() * 12L;
                } else if (skuDetails.getSku().equals(YEARLY_SKU)) {
                    // Monthly equivalent truncated to whole cents: micros / 12 * 0.0001 gives
                    // cents, the int cast drops the fraction, and * 0.01 gives currency units. For
                    // example, 29,990,000 micros gives 249.916 cents, then 249, then 2.49.
                    final float priceAmount = (skuDetails.getPriceAmountMicros() / 12.0f * 0.0001f);
                    final int priceAmountCents = (int) priceAmount;
                    final float priceAmountFinal = priceAmountCents * 0.01f;
                    final long introPriceAmountMicros = skuDetails.getIntroductoryPriceAmountMicros();
                    // A non-zero introductory price becomes the first-year price. The per-month
                    // text uses it with the same truncation, the full price is shown as the price
                    // after one year, and the saving is measured against the intro price.
                    if (introPriceAmountMicros != 0L) {
                        yearlyPriceAmountMicros = introPriceAmountMicros;
                        yearlyPricePerMonthText.setText(getString(R.string.price_per_month, Currency.getInstance((skuDetails.getPriceCurrencyCode())).getSymbol()+String.format(Locale.US, "%.2f", (int) (introPriceAmountMicros / 12.0f * 0.0001f) * 0.01f)));
                        afterOneYearPriceText.setText(getString(R.string.price_after_one_year, Currency.getInstance(skuDetails.getPriceCurrencyCode()).getSymbol() + String.format(Locale.US, "%.2f", priceAmountFinal)));
                        afterOneYearPriceText.setVisibility(View.VISIBLE);
                    }
                    else {
                        yearlyPriceAmountMicros = skuDetails.getPriceAmountMicros();
                        yearlyPricePerMonthText.setText(getString(R.string.price_per_month, Currency.getInstance((skuDetails.getPriceCurrencyCode())).getSymbol()+String.format(Locale.US, "%.2f", priceAmountFinal)));
                        afterOneYearPriceText.setVisibility(View.GONE);
                    }
                }
            }

            // Yearly saving as a percentage, rounded up. For example, a monthly price of 4,990,000
            // micros gives 59,880,000 a year; against a yearly 29,990,000 that is 49.92 percent,
            // shown as 50.
            final double saveValue = Math.ceil((monthlyPriceAmountMicros - yearlyPriceAmountMicros) / (double) monthlyPriceAmountMicros * 100);
            saveText.setText(getString(R.string.price_save, (int)saveValue));
        } else {
            // A null or empty list shows the failure text, parsed as HTML, together with the retry
            // button.
            progressBar.setVisibility(View.GONE);
            fetchingText.setVisibility(View.VISIBLE);
            fetchingText.setText(Html.fromHtml(getString(R.string.failed_to_fetch_products)));
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false and shows an inner-error dialog when no billing manager was available at
     * onCreate.
     */
    private boolean checkBillingReady() {
        if(billing == null) {
            AppController.getInstance().showDialog(this, getString(R.string.error), getString(R.string.inner_error), null);
            return false;
        }

        return true;
    }
}
