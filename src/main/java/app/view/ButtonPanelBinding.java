/*
 * View binding for the fragment_loading layout. inflate creates the layout, optionally adds it to
 * a parent and hands the root to bind. bind checks three buttons and a progress indicator in that
 * order, then builds the holder. The root must be a ConstraintLayout. A missing child stops the
 * lookup at once and causes a NullPointerException naming that id.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.renvora.surfvpn.R;

public final class ButtonPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  public ButtonPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull Button button2, @NonNull Button button3,
      @NonNull CircularProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.button3 = button3;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /** Inflates fragment_loading, optionally attaching it to parent, and binds it. */
  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added by hand afterwards. The parent can still supply
    // layout parameters, and bind always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_loading, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up below rootView; throws naming the first missing id. */
  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and leaves id holding the first missing child's id for the message
    // below.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }
      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }
      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }
      // bind accepts any view, so this cast throws ClassCastException when the root is not a
      // ConstraintLayout.
      return new ButtonPanelBinding((ConstraintLayout) rootView, button, button2, button3,
          progressIndicator);
    }
    // Resolves the id to its resource name. A missing progressIndicator, for example, gives
    // "Missing required view with ID: <package>:id/progressIndicator".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
