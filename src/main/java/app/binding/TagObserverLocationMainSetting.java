package app.binding;

import com.renvora.surfvpn.ui.LocationFragment;
import com.renvora.surfvpn.ui.MainFragment;
import com.renvora.surfvpn.ui.SettingFragment;

/**
 * Every observed value goes to callback unchanged. Tags 0, 1 and any other value differ only in
 * which fragment's delegatedProperties they read first. The call on callback is the same for all
 * of them.
 */
public final class TagObserverLocationMainSetting implements androidx.lifecycle.j0_2 {
    public final int tag;
    public final q8.l_2 callback;

    public TagObserverLocationMainSetting(int tag, q8.l_2 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        int tag = this.tag;
        q8.l_2 callback = this.callback;
        switch (tag) {
            case 0:
                w8.e_2<Object>[] locationProperties = LocationFragment.delegatedProperties;
                callback.g(obj);
                return;
            case 1:
                w8.e_2<Object>[] mainProperties = MainFragment.delegatedProperties;
                callback.g(obj);
                return;
            default:
                w8.e_2<Object>[] settingProperties = SettingFragment.delegatedProperties;
                callback.g(obj);
                return;
        }
    }
}
