// Stand-in for androidx.databinding:viewbinding's ViewBinding (not served here):
// the interface every generated *Binding class implements.
package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
