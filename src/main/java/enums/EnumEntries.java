package enums;

import java.util.List;

/**
 * An enum's constants as a list, in declaration order.
 */
public interface EnumEntries extends List<Enum<?>> {
}
