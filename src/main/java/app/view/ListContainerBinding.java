/*
 * View binding for fragment_location, holding a ConstraintLayout root and its single RecyclerView.
 * inflate creates the layout, optionally attaches it to parent, then checks for the one child and
 * wraps both.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvora.surfvpn.R;

public final class ListContainerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public ListContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  /**
   * Inflates fragment_location; a missing RecyclerView is reported by name in a
   * NullPointerException.
   */
  @NonNull
  public static ListContainerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done by the explicit addView
    // below.
    View rootView = inflater.inflate(R.layout.fragment_location, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(rootView);
    }
    int id = R.id.recyclerView;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Requires the inflated root to be a ConstraintLayout, or the cast throws ClassCastException.
    return new ListContainerBinding((ConstraintLayout) rootView, recyclerView);
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the ConstraintLayout root that was cast from the inflated view.
    return rootView;
  }
}
