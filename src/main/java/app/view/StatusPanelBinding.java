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

/**
 * Holds the views of a status panel; the constructor stores each view exactly as given, with no
 * lookup and no null check.
 */
public final class StatusPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  public StatusPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull FrameLayout frameLayout,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.frameLayout = frameLayout;
    this.progressIndicator = progressIndicator;
    this.textView = textView;
    this.textView2 = textView2;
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
