// Stand-in for androidx.databinding:viewbinding's ViewBindings (not served here):
// the lookup helper used by generated *Binding classes.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ViewBindings {
    private ViewBindings() {}

    /**
     * Looks for {@code id} below {@code rootView}: each direct child of the root (when it is a
     * ViewGroup) is searched in turn with findViewById, and the first match is returned. The root
     * itself is never returned; null when nothing matches.
     */
    @Nullable
    public static <T extends View> T findChildViewById(@NonNull View rootView, @IdRes int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0, n = group.getChildCount(); i < n; i++) {
            T found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
