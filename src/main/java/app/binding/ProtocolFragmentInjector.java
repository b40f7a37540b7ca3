package app.binding;

import com.renvora.surfvpn.ui.ProtocolFragment;

/**
 * A component that injects a ProtocolFragment must implement this interface.
 */
public interface ProtocolFragmentInjector {
    void injectProtocolFragment(ProtocolFragment protocolFragment);
}
