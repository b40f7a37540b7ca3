/*
 * Serves as the ViewBinding for the main screen. Fourteen views arrive through one constructor
 * call and stay in final fields for the binding's lifetime. getRoot exposes the ConstraintLayout
 * root.
 */
package app.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Holds the views of the main screen (layout fragment_main); MainFragment.onCreateView looks each
 * one up and passes them in, so the constructor stores them as given, with no lookup and no null
 * check.
 */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * This is the only field that getRoot reads.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCancel;

  /**
   * Typed as MaterialButton, unlike buttonCancel, so Material button calls work on it without a
   * cast.
   */
  @NonNull
  public final MaterialButton buttonToggle;

  @NonNull
  public final ImageView imageViewLocation;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView textViewConnectionState;

  @NonNull
  public final TextView textViewCurLocation;

  @NonNull
  public final TextView textViewProtocol;

  @NonNull
  public final TextView textViewProxy;

  @NonNull
  public final TextView textViewRemaining;

  /**
   * viewLocation, viewProto and viewProxy are typed as MaterialCardView, so card calls such as
   * setChecked or setStrokeColor are reachable directly.
   */
  @NonNull
  public final MaterialCardView viewLocation;

  @NonNull
  public final MaterialCardView viewProto;

  @NonNull
  public final MaterialCardView viewProxy;

  public FragmentMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonCancel,
      @NonNull MaterialButton buttonToggle, @NonNull ImageView imageViewLocation,
      @NonNull ImageView imageViewLogo, @NonNull CircularProgressIndicator progressBar,
      @NonNull TextView textViewConnectionState, @NonNull TextView textViewCurLocation,
      @NonNull TextView textViewProtocol, @NonNull TextView textViewProxy,
      @NonNull TextView textViewRemaining, @NonNull MaterialCardView viewLocation,
      @NonNull MaterialCardView viewProto, @NonNull MaterialCardView viewProxy) {
    // Every field is final, so each must be set exactly once here. Adding a view means adding both
    // a field and a matching constructor parameter.
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonToggle = buttonToggle;
    this.imageViewLocation = imageViewLocation;
    this.imageViewLogo = imageViewLogo;
    this.progressBar = progressBar;
    this.textViewConnectionState = textViewConnectionState;
    this.textViewCurLocation = textViewCurLocation;
    this.textViewProtocol = textViewProtocol;
    this.textViewProxy = textViewProxy;
    this.textViewRemaining = textViewRemaining;
    this.viewLocation = viewLocation;
    this.viewProto = viewProto;
    this.viewProxy = viewProxy;
  }

  /**
   * Returns the ConstraintLayout root as a plain View.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
