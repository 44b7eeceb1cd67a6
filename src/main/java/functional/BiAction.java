/*
 * Two-argument callback that consumes both values and returns nothing.
 */
package functional;

public interface BiAction {

    void accept(Object first, Object second);
}
