package app.binding;

import com.renvora.surfvpn.ui.DiagnosticFragment;

/**
 * BaseDiagnosticFragment casts its generatedComponent() result to this to inject itself.
 */
public interface DiagnosticFragmentInjector {
    void injectDiagnosticFragment(DiagnosticFragment diagnosticFragment);
}
