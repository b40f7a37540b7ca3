/*
 * View binding for the view_location_group_item layout. inflate creates the row, optionally adds
 * it to parent, then looks up five children in a fixed order. The first missing child is reported
 * by resource name in a NullPointerException. On success the LinearLayout root is kept together
 * with four of those children. layoutGroupTitle only has to exist and is not stored.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.renvora.surfvpn.R;

public final class LocationGroupItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final ImageView imageViewExpand;

  @NonNull
  public final TextView locationGroupDesc;

  @NonNull
  public final TextView locationGroupTextView;

  public LocationGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialDivider divider, @NonNull ImageView imageViewExpand,
      @NonNull TextView locationGroupDesc, @NonNull TextView locationGroupTextView) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageViewExpand = imageViewExpand;
    this.locationGroupDesc = locationGroupDesc;
    this.locationGroupTextView = locationGroupTextView;
  }

  @NonNull
  public static LocationGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false. The parent only shapes the layout parameters, and
    // attaching happens below when requested.
    View rootView = inflater.inflate(R.layout.view_location_group_item, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here.
      parent.addView(rootView);
    }
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    // A break skips the return and leaves id holding the first missing child's id, so the earliest
    // absent view in this order is the one named.
    missingId: {
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageViewExpand;
      ImageView imageViewExpand = ViewBindings.findChildViewById(rootView, id);
      if (imageViewExpand == null) {
        break missingId;
      }

      // Must exist for the binding to succeed, yet no field keeps it.
      id = R.id.layoutGroupTitle;
      LinearLayout layoutGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroupTitle == null) {
        break missingId;
      }

      id = R.id.locationGroupDesc;
      TextView locationGroupDesc = ViewBindings.findChildViewById(rootView, id);
      if (locationGroupDesc == null) {
        break missingId;
      }

      id = R.id.locationGroupTextView;
      TextView locationGroupTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationGroupTextView == null) {
        break missingId;
      }

      // Requires the inflated root to be a LinearLayout, or the cast throws ClassCastException.
      return new LocationGroupItemBinding((LinearLayout) rootView, divider, imageViewExpand,
          locationGroupDesc, locationGroupTextView);
    }
    // Resolves the id to its resource name. A missing imageViewExpand, for example, gives "Missing
    // required view with ID: <package>:id/imageViewExpand".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the LinearLayout root cast during inflate.
    return rootView;
  }
}
