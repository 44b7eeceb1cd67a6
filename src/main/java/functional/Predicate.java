/*
 * One-argument test that returns a boolean for a single value.
 */
package functional;

public interface Predicate {

    boolean test(Object value);
}
