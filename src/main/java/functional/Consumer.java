/*
 * One-argument callback that consumes a value and returns nothing.
 */
package functional;

public interface Consumer {

    void accept(Object value);
}
