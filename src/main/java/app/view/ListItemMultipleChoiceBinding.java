/*
 * Builds a binding for one list row. inflate() inflates the row layout, optionally adds it to the
 * parent, and looks up the check box, icon and text views by id in turn. It then either returns a
 * binding holding them or throws, naming the first id it could not find.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvora.surfvpn.R;

/**
 * Views of one app row of the split-tunnelling list: icon, name and check box, from
 * list_item_multiple_choice.
 */
public final class ListItemMultipleChoiceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  public ListItemMultipleChoiceBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ImageView imageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.imageView = imageView;
    this.textView = textView;
  }

  /**
   * Inflates an app row and checks each required child; the first absent one stops the search and
   * is reported by name in a NullPointerException.
   */
  @NonNull
  public static ListItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate() return the row itself rather than the
    // parent; the row is added to parent by hand just below when asked.
    View rootView = inflater.inflate(R.layout.list_item_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // id always holds the lookup in progress, so after a break it is the id that failed.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ListItemMultipleChoiceBinding((LinearLayout) rootView, checkbox, imageView,
          textView);
    }
    // getResourceName turns the numeric id back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
