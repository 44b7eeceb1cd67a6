/*
 * Two-argument function that maps both Object inputs to an Object result.
 */
package functional;

public interface BiFunction {

    Object apply(Object first, Object second);
}
