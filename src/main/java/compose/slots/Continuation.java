/*
 * Resumption callback: resumeWith takes a result, and getContext supplies its CoroutineContext.
 */
package compose.slots;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {

    void resumeWith(Object result);

    CoroutineContext getContext();
}
