/*
 * Holds a key plus optional content, header and footer functions.
 */
package compose.slots

class ComposableSlot(private val key: Any?, private val content: Function3<Any?, Any?, Any?, Any?>?, private val header: Function3<Any?, Any?, Any?, Any?>?, private val footer: Function3<Any?, Any?, Any?, Any?>? = null) : SlotContent
