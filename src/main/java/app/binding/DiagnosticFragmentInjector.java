package app.binding;

import com.renvora.surfvpn.ui.DiagnosticFragment;

/**
 * BaseDiagnosticFragment casts its b() result to this to inject itself.
 */
public interface DiagnosticFragmentInjector {
    void injectDiagnosticFragment(DiagnosticFragment diagnosticFragment);
}
