/*
 * Implements a coroutine context as a left-leaning chain of nodes, each holding one element plus
 * the rest of the context to its left. The innermost left is a single element. Lookup, removal and
 * folding all walk this chain from the newest element toward the innermost one. Equality compares
 * two chains as sets of elements, regardless of their order.
 */
package app.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element,
) : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // Walks the chain in a loop rather than recursing. The newest element wins, and the
        // innermost non-chain context is asked last.
        var current = this
        while (true) {
            current.element[key]?.let { return it }
            val left = current.left
            if (left is CombinedContext) {
                current = left
            } else {
                return left[key]
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other ||
            other is CombinedContext &&
            other.size() == size() &&
            containsAll(other)

    // Number of elements in the chain: this one plus every nested left context.
    private fun size(): Int {
        var current = this
        // Starts at 2 because this node's element and a non-chain left each count once. For ((A,
        // B), C) it returns 3.
        var size = 2
        while (true) {
            current = current.left as? CombinedContext ?: return size
            size++
        }
    }

    // True when every element of this chain is found unchanged in the given context.
    private fun containsAll(context: CombinedContext): Boolean {
        var current = this
        while (true) {
            if (context[current.element.key] != current.element) {
                return false
            }
            val left = current.left
            if (left is CombinedContext) {
                current = left
            } else {
                // Relies on the innermost left of a chain being a single element.
                left as CoroutineContext.Element
                return context[left.key] == left
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when nothing was removed keeps the same instance. A chain reduced to
            // one element collapses to that element.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    /**
     * Summing is order-independent, which matches the order-insensitive equals.
     */
    override fun hashCode(): Int =
        left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
