/*
 * View binding that pairs a ConstraintLayout root with its WebView. bind looks the WebView up
 * below the given root and builds the holder.
 */
package app.view;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvora.surfvpn.R;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final WebView webView;

  public WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Binds fragment_web's root; throws when its webView is missing.
   */
  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
    if (webView == null) {
      // The message carries the id's resource name, for example "Missing required view with ID:
      // <package>:id/webView".
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.webView));
    }
    // bind accepts any view, so a root that is not a ConstraintLayout makes this cast throw
    // ClassCastException.
    return new WebViewBinding((ConstraintLayout) rootView, webView);
  }
}
