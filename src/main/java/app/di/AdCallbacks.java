package app.di;

import app.ads.AdCoordinator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks for AdCoordinator.show.
 */
public final class AdCallbacks {
  /**
   * For callers that go on the same way whatever the ad did: ignores the result.
   */
  public static final Function1<AdCoordinator.ShowResult, Unit> EMPTY = result -> Unit.INSTANCE;

  private AdCallbacks() {
  }
}
