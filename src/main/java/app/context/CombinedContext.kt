/*
 * Holds a coroutine context as a chain in which each node pairs one element with the context to
 * its left, ending in a single element. Lookups, removal and equality walk from the outermost
 * element inward, while fold and toString go from the innermost element outward. Equality ignores
 * order, and so does the summed hash.
 */
package app.context

import app.core.AppHelpers
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Context made of one element on top of a left context; lookups start at the element.
 */
class CombinedContext(
    val element: CoroutineContext.Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Walks the chain in a loop, so when two elements share a key the outer one wins; the final
     * non-chain left answers the lookup itself.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Folds the left side first, so for a chain built as A + B + C the operation sees A, then B,
     * then C.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun plus(context: CoroutineContext): CoroutineContext =
        super.plus(context)

    /**
     * Equal when both hold the same number of elements and every element of this chain is found
     * under its key in the other, in any order.
     */
    override fun equals(other: Any?): Boolean = this === other ||
            other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // When this node holds the key, only this element is dropped and the left is returned as
        // it is.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Nothing removed returns this; a left that shrank to empty leaves just the element.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"

    // number of elements in the chain
    private fun size(): Int {
        var cur = this
        // Starts at 2 because the node's element and the innermost left each count once; for A + B
        // + C the loop finds one nested chain and returns 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The innermost left is cast to an element, so this relies on the chain ending in
                // a single element.
                return contains(next as CoroutineContext.Element)
            }
        }
    }

}
