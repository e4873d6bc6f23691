/*
 * A single iterator type serves entry, key and value views of an ArrayMap, chosen by kind. Each
 * next checks the bound, advances nextIndex, records lastReturned, and reads that slot. It then
 * skips removed slots so hasNext stays accurate. Example: size 4 with slots 1 and 2 removed;
 * returning slot 0 moves nextIndex from 1 on to 3.
 */
package app.map;

import app.markers.SplitSequence;
import com.bumptech.glide.c;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MapIterator extends MapBaseIterator implements Iterator, SplitSequence {

  // 0 = entries, 1 = keys, anything else = values
  public final int kind;


  public MapIterator(ArrayMap map, int kind) {
    // The superclass constructor already moves nextIndex past any leading removed slots.
    super(map);
    this.kind = kind;
  }


  @Override
  public Object next() {
      int i = this.kind;
      ArrayMap arrayMap = this.map;
      switch (i) {
          case 0:
            int i2 = this.nextIndex;
            if (i2 >= arrayMap.size) {
              throw new NoSuchElementException();
            }
            this.nextIndex = i2 + 1;
            this.lastReturned = i2;
            MapEntry mapEntry = new MapEntry(arrayMap, i2);
            skipInvalidEntries();
            return mapEntry;
          case 1:
            int i3 = this.nextIndex;
            if (i3 >= arrayMap.size) {
              throw new NoSuchElementException();
            }
            this.nextIndex = i3 + 1;
            this.lastReturned = i3;
            Object obj = arrayMap.keys[i3];
            skipInvalidEntries();
            return obj;
          default:
            int i4 = this.nextIndex;
            if (i4 >= arrayMap.size) {
              throw new NoSuchElementException();
            }
            this.nextIndex = i4 + 1;
            this.lastReturned = i4;
            Object[] objArr = arrayMap.values;
            c.n(objArr);
            // lastReturned equals i4 here, so this reads the slot just claimed.
            Object obj2 = objArr[this.lastReturned];
            skipInvalidEntries();
            return obj2;
      }
  }
}
