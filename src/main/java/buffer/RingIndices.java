/*
 * Abstract base with a four-slot int array and two indices initialised to -1.
 */
package buffer;

public abstract class RingIndices {

    private final int[] slots = new int[4];

    private int head = -1;

    private int tail = -1;

}
