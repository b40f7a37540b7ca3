/*
 * Holds the protocol screen's root layout and its three selectable cards for view binding; a host
 * builds it once, keeps the fields for wiring listeners, and puts getRoot() on screen.
 */
package app.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of fragment_protocol: the three checkable protocol cards, stored exactly as given.
 */
public final class FragmentProtocolBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView protocolA;

  @NonNull
  public final MaterialCardView protocolAuto;

  @NonNull
  public final MaterialCardView protocolB;

  /**
   * The three cards share one type, so passing them in another order still compiles and silently
   * swaps their roles.
   */
  public FragmentProtocolBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView protocolA, @NonNull MaterialCardView protocolAuto,
      @NonNull MaterialCardView protocolB) {
    this.rootView = rootView;
    this.protocolA = protocolA;
    this.protocolAuto = protocolAuto;
    this.protocolB = protocolB;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
