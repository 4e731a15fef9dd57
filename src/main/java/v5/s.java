/*
 * Base of the dispatchers: c runs a runnable on behalf of the given coroutine context.
 */
package v5;

import kotlin.coroutines.CoroutineContext;

public abstract class s {
    public abstract void c(CoroutineContext coroutineContext, Runnable runnable);
}
