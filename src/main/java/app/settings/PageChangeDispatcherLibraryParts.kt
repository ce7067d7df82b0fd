/*
 * Dispatches three page-change events by kind. Kind 1 calls b(false) on its target for the first
 * and third events and ignores the second. Kind 2 relays every event to each entry of its callback
 * list in list order. Any other kind does nothing. The no-argument constructor makes kind 2 with
 * an empty list; 3 is only the list's starting capacity.
 */
package app.settings

// ViewPager2 library parts that were merged into PageChangeDispatcher.kt (kinds 1 and 2: the
// FragmentStateAdapter lifecycle enforcer and the composite page-change callback); nothing creates
// them. Moved here unchanged; the build leaves this file out.

    // Kind 2 forwards every event to a list of callbacks
    constructor() : this(
        2,
        ArrayList<i_2>(3)
    )
    /**
     * Every callback gets the same state value. A callback that throws stops the relay, so the
     * callbacks after it miss the event.
     */
    override fun a(state: Int) {
        when (kind) {
            0x1 -> {
                (target as androidx.viewpager2.adapter.c_2).b(false)
            }
            0x2 -> {
                try {
                    val callbacks = target as ArrayList<*>
                    // Callbacks run in list order. The index range is fixed from the size when the
                    // loop starts.
                    for (index in 0 until callbacks.size) {
                        (callbacks[index] as i_2).a(state)
                    }
                } catch (e: ConcurrentModificationException) {
                    // Only a ConcurrentModificationException is rewrapped, and the caught
                    // exception is kept as the cause. Any other exception passes through
                    // unchanged.
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e
                    )
                }
            }
        }
    }
    /**
     * Only kind 2 forwards this event; every other kind ignores it.
     */
    override fun b(position: Int, positionOffset: Float, positionOffsetPx: Int) {
        when (kind) {
            0x2 -> {
                try {
                    val callbacks = target as ArrayList<*>
                    for (index in 0 until callbacks.size) {
                        (callbacks[index] as i_2).b(
                            position,
                            positionOffset,
                            positionOffsetPx
                        )
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e
                    )
                }
            }
        }
    }
            /**
             * Kind 1 reacts to this event exactly as it does to the first one.
             */
            0x1 -> {
                (target as androidx.viewpager2.adapter.c_2).b(false)
            }
            0x2 -> {
                try {
                    val callbacks = target as ArrayList<*>
                    // Every callback receives the position unchanged, in list order.
                    for (index in 0 until callbacks.size) {
                        (callbacks[index] as i_2).c(position)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e
                    )
                }
            }
