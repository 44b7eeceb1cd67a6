/*
 * Contract for an object that can be started and then stopped.
 */
package buffer;

public interface Actions {

    void start();

    void stop();
}
