/*
 * Fixed-capacity LIFO pool: release pushes an instance into slot count and acquire pops the newest
 * one. The count field is the number of occupied slots, and every slot at or above count is null.
 * The default capacity is 256.
 */
package pool

class ObjectPool {
    var count = 0
    val items: Array<Any?>

    constructor(maxPoolSize: Int) {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }

    constructor() {
        items = arrayOfNulls(256)
    }

    fun acquire(): Any? {
        if (count > 0) {
            val index = count - 1
            val value = items[index]
                ?: throw NullPointerException("null cannot be cast to non-null type T of androidx.core.util.Pools.SimplePool")
            // Clearing the slot keeps the pool from holding a reference to an object it has handed
            // out.
            items[index] = null
            count--
            return value
        }
        // An empty pool returns null and never creates an instance.
        return null
    }
    fun release(instance: Any): Boolean {
        // The identity scan covers only occupied slots, so releasing the same instance twice
        // throws IllegalStateException.
        val inPool = (0 until count).any { index -> items[index] === instance }

        check(!inPool) { "Already in the pool!" }

        val idx = count

        if (idx < items.size) {
            items[idx] = instance
            count = idx + 1
            return true
        }

        // When the pool is full the instance is not kept and the caller gets false.
        return false
    }
}
