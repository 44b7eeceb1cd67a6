/*
 * An empty marker interface; it declares no members to implement.
 */
package compose.slots

interface SlotContent
