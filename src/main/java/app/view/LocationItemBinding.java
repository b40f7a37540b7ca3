/*
 * View binding for view_location_item, a row whose root is a FrameLayout. inflate creates the row,
 * optionally attaches it to parent, then checks seven children in field order. These are the
 * country, latency and locked images, two text views, the latency progress bar and a status text.
 * All seven are stored. The first missing one stops the checks and is reported by its resource
 * name in a NullPointerException.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvora.surfvpn.R;

public final class LocationItemBinding implements ViewBinding {
  /**
   * Root of the row, cast from the inflated view. getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewCountry;

  @NonNull
  public final ImageView imageViewLatency;

  @NonNull
  public final ImageView imageViewLocked;

  @NonNull
  public final TextView locationItemDetailTextView;

  @NonNull
  public final TextView locationItemTextView;

  @NonNull
  public final ProgressBar progressBarLatency;

  @NonNull
  public final TextView textViewStatus;

  public LocationItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageViewCountry,
      @NonNull ImageView imageViewLatency, @NonNull ImageView imageViewLocked,
      @NonNull TextView locationItemDetailTextView, @NonNull TextView locationItemTextView,
      @NonNull ProgressBar progressBarLatency, @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.imageViewCountry = imageViewCountry;
    this.imageViewLatency = imageViewLatency;
    this.imageViewLocked = imageViewLocked;
    this.locationItemDetailTextView = locationItemDetailTextView;
    this.locationItemTextView = locationItemTextView;
    this.progressBarLatency = progressBarLatency;
    this.textViewStatus = textViewStatus;
  }

  @NonNull
  public static LocationItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout parameters. Attaching is
    // handled just below.
    View rootView = inflater.inflate(R.layout.view_location_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(rootView);
    }
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    // Each lookup overwrites id before it runs, so a break leaves id on the child that was not
    // found.
    missingId: {
      id = R.id.imageViewCountry;
      ImageView imageViewCountry = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCountry == null) {
        break missingId;
      }

      id = R.id.imageViewLatency;
      ImageView imageViewLatency = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLatency == null) {
        break missingId;
      }

      id = R.id.imageViewLocked;
      ImageView imageViewLocked = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLocked == null) {
        break missingId;
      }

      id = R.id.locationItemDetailTextView;
      TextView locationItemDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationItemDetailTextView == null) {
        break missingId;
      }

      id = R.id.locationItemTextView;
      TextView locationItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationItemTextView == null) {
        break missingId;
      }

      // Checked after the text views. If both progressBarLatency and textViewStatus are missing,
      // only progressBarLatency is reported.
      id = R.id.progressBarLatency;
      ProgressBar progressBarLatency = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLatency == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      // Requires the inflated root to be a FrameLayout, or the cast throws ClassCastException
      // instead of returning a binding.
      return new LocationItemBinding((FrameLayout) rootView, imageViewCountry, imageViewLatency,
          imageViewLocked, locationItemDetailTextView, locationItemTextView, progressBarLatency,
          textViewStatus);
    }
    // Resolves the id to its resource name. A missing imageViewLocked, for example, gives "Missing
    // required view with ID: <package>:id/imageViewLocked".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the FrameLayout root held by this binding.
    return rootView;
  }
}
