/*
 * Two-argument test that returns a boolean for a pair of values.
 */
package functional;

public interface BiPredicate {

    boolean test(Object first, Object second);
}
