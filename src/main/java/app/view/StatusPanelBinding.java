/*
 * Immutable holder for a ConstraintLayout root and seven views of a status panel. These are a
 * diagnostic button, back and icon images, a location frame, a circular progress indicator, and
 * location and status texts. The class has no inflate or bind method, so callers must find the
 * views themselves and pass them to the constructor. getRoot returns the root.
 */
package app.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class StatusPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDiagnostic;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final FrameLayout layoutLocation;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewStatus;

  /**
   * Stores each argument as given. The NonNull annotations state the contract, so callers are
   * expected to pass real views for every slot.
   */
  public StatusPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDiagnostic,
      @NonNull ImageView imageViewBack, @NonNull ImageView imageViewIcon,
      @NonNull FrameLayout layoutLocation, @NonNull CircularProgressIndicator progressBar,
      @NonNull TextView textViewLocation, @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.btnDiagnostic = btnDiagnostic;
    this.imageViewBack = imageViewBack;
    this.imageViewIcon = imageViewIcon;
    this.layoutLocation = layoutLocation;
    this.progressBar = progressBar;
    this.textViewLocation = textViewLocation;
    this.textViewStatus = textViewStatus;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the root handed to the constructor.
    return rootView;
  }
}
