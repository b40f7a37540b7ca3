/*
 * Serves as the ViewBinding for the premium screen. Eleven views arrive through one constructor
 * call and stay in final fields, and getRoot exposes the ConstraintLayout root.
 */
package app.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Views of fragment_premium: the product query panel (progress, text, retry), the monthly and
 * yearly cards with their prices and the saving label, stored exactly as given.
 */
public final class FragmentPremiumBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final MaterialCardView cardViewMonthly;

  @NonNull
  public final MaterialCardView cardViewYearly;

  /**
   * Typed as a Material circular indicator rather than a plain ProgressBar.
   */
  @NonNull
  public final CircularProgressIndicator progressBarFetching;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textViewFetching;

  @NonNull
  public final TextView textViewMonthlyPrice;

  @NonNull
  public final TextView textViewPriceSave;

  @NonNull
  public final TextView textViewYearlyPrice;

  @NonNull
  public final LinearLayout viewQuery;

  public FragmentPremiumBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonRetry,
      @NonNull MaterialCardView cardViewMonthly, @NonNull MaterialCardView cardViewYearly,
      @NonNull CircularProgressIndicator progressBarFetching, @NonNull TextView textView6,
      @NonNull TextView textViewFetching, @NonNull TextView textViewMonthlyPrice,
      @NonNull TextView textViewPriceSave, @NonNull TextView textViewYearlyPrice,
      @NonNull LinearLayout viewQuery) {
    // Each of the eleven final fields is set exactly once, so the binding cannot be pointed at
    // other views after construction.
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.cardViewMonthly = cardViewMonthly;
    this.cardViewYearly = cardViewYearly;
    this.progressBarFetching = progressBarFetching;
    this.textView6 = textView6;
    this.textViewFetching = textViewFetching;
    this.textViewMonthlyPrice = textViewMonthlyPrice;
    this.textViewPriceSave = textViewPriceSave;
    this.textViewYearlyPrice = textViewYearlyPrice;
    this.viewQuery = viewQuery;
  }

  /**
   * Satisfies ViewBinding by returning the stored root. The return type widens it to View, so
   * callers that need the ConstraintLayout read rootView directly.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
