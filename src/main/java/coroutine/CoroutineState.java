package coroutine;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
    /**
     * values() lists constants in declaration order, so reordering them changes what create
     * receives.
     */
    private static final EnumEntries entries = EnumEntriesFactory.create(values());
}
