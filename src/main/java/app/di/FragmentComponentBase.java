package app.di;

import app.binding.Action;
import app.binding.DiagnosticFragmentInjector;
import app.binding.FilterFragmentInjector;
import app.binding.LoadingFragmentInjector;
import app.binding.MainFragmentInjector;
import app.binding.PremiumFragmentInjector;
import app.binding.ProtocolFragmentInjector;
import app.binding.SettingFragmentInjector;

/**
 * Each fragment injector interface listed here adds one inject method that FragmentComponent must
 * override. A new injectable fragment needs its interface added here.
 */
public abstract class FragmentComponentBase implements DiagnosticFragmentInjector, FilterFragmentInjector, LoadingFragmentInjector, Action, MainFragmentInjector, PremiumFragmentInjector, ProtocolFragmentInjector, SettingFragmentInjector, a8.a_2.b_2, d8.a_2 {
}
