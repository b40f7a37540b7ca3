/*
 * Declares MyApplication field injection, implemented by DaggerAppComponent.SingletonComponent and
 * called from InjectableApplication.onCreate().
 */
package app.di;

import com.renvora.surfvpn.MyApplication;

public interface ApplicationInjector {
  void injectMyApplication(MyApplication myApplication);
}
