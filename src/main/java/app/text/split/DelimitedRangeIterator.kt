/*
 * Yields, one at a time, the index ranges of the input that sit between delimiter matches found by
 * the request's nextMatch, starting at a clamped start index. Each range is computed lazily by
 * computeNext on the first hasNext or next call; next then resets the state so the following range
 * is computed on demand. A nextSearchIdx of -1 marks that the final range has been produced.
 */
package app.text.split

/** Iterates over the ranges of the input that lie between the delimiter matches. */
class DelimitedRangeIterator(private val request: SplitRequest) : Iterator<IntRange> {
    private var state = -1 // 0 - done, 1 - next ready, -1 - not computed yet
    private var currentStartIdx = request.startIndex.coerceIn(0, request.input.length)
    private var nextSearchIdx = currentStartIdx
    private var nextRange: IntRange? = null

    private var counter = 0

    private fun computeNext() {
        if (nextSearchIdx < 0) {
            state = 0
            nextRange = null
            return
        }

        // With a positive limit, the limit-th range swallows the rest; limit 2 over "a,b,c" gives
        // 0..0, then 2..4.
        request.limit.takeIf { it > 0 }?.let {
            counter++
            if (counter >= it) {
                nextRange = currentStartIdx..request.input.lastIndex
                nextSearchIdx = -1
                state = 1
                return
            }
        }

        // An empty match at the very end pushes the search index past the length, so the tail
        // range is emitted without another search.
        if (nextSearchIdx > request.input.length) {
            nextRange = currentStartIdx..request.input.lastIndex
            nextSearchIdx = -1
        } else {
            val match = request.nextMatch(request.input, nextSearchIdx)
            if (match == null) {
                nextRange = currentStartIdx..request.input.lastIndex
                nextSearchIdx = -1
            } else {
                val (index, length) = match
                // The end is exclusive, so a match right at currentStartIdx yields an empty range.
                nextRange = currentStartIdx..<index
                currentStartIdx = index + length
                // If match was empty, skip one
                nextSearchIdx = currentStartIdx + if (length == 0) 1 else 0
            }
        }

        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        // State 1 is only set together with a non-null nextRange.
        val result = nextRange as IntRange

        nextRange = null
        state = -1
        return result
    }
}
