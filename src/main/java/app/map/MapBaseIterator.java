/*
 * Base cursor over an ArrayMap's backing arrays. nextIndex is kept on the next slot whose hash is
 * not negative, and lastReturned holds the slot last handed out, or -1 if none. Subclasses read
 * the slot at nextIndex and then call skipInvalidEntries. remove works only after such a read.
 */
package app.map;

import com.bumptech.glide.c;

public abstract class MapBaseIterator {

  public int nextIndex;
  public final ArrayMap map;
  public int lastReturned;

  {
    lastReturned = -1;
  }
  public MapBaseIterator(ArrayMap arrayMap) {
    c.q(arrayMap, "map");
    this.map = arrayMap;
    skipInvalidEntries();
  }

  // advances past slots whose hash marks them as removed
  public final void skipInvalidEntries() {
    while (true) {
      int i = this.nextIndex;
      ArrayMap arrayMap = this.map;
      if (i < arrayMap.size && arrayMap.hashes[i] < 0) {
        this.nextIndex = i + 1;
      } else {
        return;
      }
    }
  }

  public final boolean hasNext() {
    return this.nextIndex < this.map.size;
  }

  public final void remove() {
    int i = this.lastReturned;
    if (!(i != -1)) {
      throw new IllegalStateException("Call next() before removing element from the iterator.".toString());
    }
    ArrayMap arrayMap = this.map;
    arrayMap.checkMutable();
    arrayMap.removeAt(i);
    // Reset so that a second remove without another next throws instead of removing a different
    // slot.
    this.lastReturned = -1;
  }
}
