package enums;

import java.util.AbstractList;

public final class EnumEntriesFactory {

    private EnumEntriesFactory() {
    }

    public static EnumEntries create(Enum<?>[] values) {
        final Enum<?>[] entries = values.clone();
        class Entries extends AbstractList<Enum<?>> implements EnumEntries {
            @Override
            public Enum<?> get(int index) {
                return entries[index];
            }

            @Override
            public int size() {
                return entries.length;
            }
        }
        return new Entries();
    }
}
