/*
 * Contract for objects that hand out a zero-argument Function0 through getKClass.
 */
package app.reflect;

import app.billing.function.Function0;

public interface HasKClass {

    Function0 getKClass();
}
