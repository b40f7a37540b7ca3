/*
 * View binding for fragment_filter. inflate creates the layout, optionally attaches it to parent,
 * and checks nine children in field order. These are a divider, a progress indicator, three radio
 * buttons, their radio group, a RecyclerView and two text views. All nine are stored with the
 * ConstraintLayout root. A missing child stops the checks, and its resource name goes into a
 * NullPointerException.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.renvora.surfvpn.R;

public final class RadioListBinding implements ViewBinding {
  /**
   * Root of the layout, cast from the inflated view. getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  public RadioListBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialDivider divider,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull RadioButton radioButton,
      @NonNull RadioButton radioButton2, @NonNull RadioButton radioButton3,
      @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.divider = divider;
    this.progressIndicator = progressIndicator;
    this.radioButton = radioButton;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioGroup = radioGroup;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.textView2 = textView2;
  }

  /**
   * Inflates fragment_filter and checks each child in field order; the first absent one is
   * reported by name in a NullPointerException.
   */
  @NonNull
  public static RadioListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout parameters. The explicit addView
    // below does the attaching.
    View rootView = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, or this call throws
      // NullPointerException.
      parent.addView(rootView);
    }
    int id;
    // A break skips the return with id still set to the missing child. Later ids are never looked
    // up, so only the first gap in this order is reported.
    missingId: {
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      // The group is checked after its three buttons. If a button and the group are both missing,
      // the button is reported.
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Required like the rest. If it is missing, neither text view is checked.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Requires the inflated root to be a ConstraintLayout, or the cast throws ClassCastException
      // instead of the missing-view error.
      return new RadioListBinding((ConstraintLayout) rootView, divider, progressIndicator,
          radioButton, radioButton2, radioButton3, radioGroup, recyclerView, textView, textView2);
    }
    // Resolves the id to its resource name. A missing radioGroup, for example, gives "Missing
    // required view with ID: <package>:id/radioGroup".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the ConstraintLayout root that was cast during inflate.
    return rootView;
  }
}
