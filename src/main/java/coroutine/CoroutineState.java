package coroutine;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
    /**
     * values() lists constants in declaration order, so reordering them changes what enumEntries
     * receives.
     */
    private static final EnumEntries<CoroutineState> entries = EnumEntriesKt.enumEntries(values());
}
