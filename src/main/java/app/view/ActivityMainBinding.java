/*
 * View binding for the activity_main layout. inflate creates the layout without a parent and
 * checks the required children one by one. If all are present, it wraps the root and the found
 * views in an immutable holder. The root is cast to DrawerLayout and stored both as rootView and
 * as drawerLayout. The order of the lookups decides which missing id is reported.
 * nav_host_fragment and textView2 must exist but are not kept in any field.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.renvora.surfvpn.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as drawerLayout, and the value getRoot returns.
   */
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final Button btnPp;

  @NonNull
  public final Button btnTos;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView textViewAppVersion;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull Button btnPp, @NonNull Button btnTos,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView,
      @NonNull TextView textViewAppVersion, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.btnPp = btnPp;
    this.btnTos = btnTos;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.textViewAppVersion = textViewAppVersion;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the root DrawerLayout, which is also exposed as drawerLayout.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with a null parent, so no container supplies layout parameters for the root, and
    // nothing attaches it to a view tree.
    View rootView = inflater.inflate(R.layout.activity_main, null, false);
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    // Each break skips the return below and leaves id holding the missing view's id. The code
    // after the block turns that id into the error message.
    missingId: {
      id = R.id.adViewContainer;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.btn_pp;
      Button btnPp = ViewBindings.findChildViewById(rootView, id);
      if (btnPp == null) {
        break missingId;
      }

      id = R.id.btn_tos;
      Button btnTos = ViewBindings.findChildViewById(rootView, id);
      if (btnTos == null) {
        break missingId;
      }

      // The inflated root itself must be a DrawerLayout. Otherwise this cast throws
      // ClassCastException instead of the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Checked only for presence. The fragment container is not stored in the binding.
      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // Also checked only for presence. textView2 has no field.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textViewAppVersion;
      TextView textViewAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppVersion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as drawerLayout.
      return new ActivityMainBinding(drawerLayout, adViewContainer, btnPp, btnTos,
          drawerLayout, navView, textViewAppVersion, toolbar);
    }
    // Turns the numeric id into its resource name. For btn_pp, for example, the message reads
    // "Missing required view with ID: <package>:id/btn_pp".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
