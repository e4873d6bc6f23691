/*
 * Iterates one of two ways. In kind 0 it walks a generator: the first value comes from the
 * producer, each later value is the transform applied to the previous one, and the walk ends at
 * the first null. In kind 1 it walks another sequence's items, skipping positions below skip and
 * stopping at limit. In both kinds, hasNext and next share state through index and current. In
 * kind 0, hasNext computes and caches a value, and next hands it out and marks it taken.
 */
package app.sequences

import app.markers.SplitSequence
import app.util.functions.Producer
import app.util.functions.OneArgFunction

// Kind 0 walks a GeneratorSequence; kind 1 walks a bounded range of another sequence's items.
class GeneratorIterator : MutableIterator<Any?>, SplitSequence {

    val kind: Int
    val source: ItemSequence
    // Kind 0: -2 not started, -1 value taken, 0 finished, 1 value ready. Kind 1: current position.
    var index: Int
    /**
     * Kind 0 keeps the last computed value here, which is also the transform's input. Kind 1 keeps
     * the iterator over the slice's items.
     */
    var current: Any? = null

    constructor(sequence: GeneratorSequence) {
        kind = 0
        source = sequence
        index = -2
    }

    constructor(slice: CameraSwitchRunnable) {
        kind = 1
        source = slice
        index = 0
        current = slice.items.iterator()
    }


    /**
     * Kind 0 only, and called only while index is -2 or -1. Index -1 follows a non-null value, so
     * current!! holds. Example: with a producer that gives 1 and a transform of x+1 that returns
     * null after 3, the items are 1, 2, 3.
     */
    fun computeNext() {
        val state = index
        val generator = source as GeneratorSequence
        val nextValue: Any?
        if (state == -2) {
            nextValue = (generator.producer as Producer).invoke()
        } else {
            val transform: OneArgFunction = generator.transform
            nextValue = transform.invoke(current!!)
        }
        current = nextValue
        index = if (nextValue == null) 0 else 1
    }


    /**
     * Kind 1 only. Index counts skipped items too, so limit is an absolute position. Example: with
     * skip 2 and limit 5, the items at positions 2, 3 and 4 are returned.
     */
    fun skipConsumed() {
        val slice = source as CameraSwitchRunnable
        val iterator = current as Iterator<*>
        while (index < slice.skip && iterator.hasNext()) {
            iterator.next()
            index++
        }
    }


    override fun next(): Any? {
        when (kind) {
            0 -> {
                if (index < 0) {
                    computeNext()
                }
                if (index == 0) {
                    throw NoSuchElementException()
                }
                val value = current
                // Setting -1 makes the next call compute a fresh value instead of returning this
                // one again.
                index = -1
                return value
            }

            else -> {
                skipConsumed()
                var position = index
                if (position >= (source as CameraSwitchRunnable).limit) {
                    throw NoSuchElementException()
                }
                position++
                index = position
                return (current as Iterator<*>).next()
            }
        }
    }

    override fun hasNext(): Boolean {
        var found = false
        when (kind) {
            0 -> {
                if (index < 0) {
                    computeNext()
                }
                // Found is never set, so this is true only when a value is ready.
                return if (index == 1) true else found
            }

            else -> {
                skipConsumed()
                return if (index < (source as CameraSwitchRunnable).limit && (current as Iterator<*>).hasNext()) true else found
            }
        }
    }


    /**
     * Both kinds reject removal.
     */
    override fun remove() {
        when (kind) {
            0 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
