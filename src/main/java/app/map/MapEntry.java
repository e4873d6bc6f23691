/*
 * Entry view over one slot of an ArrayMap. It reads the key and value from the map's arrays at a
 * fixed index on every call, so it shows later writes to that slot instead of a snapshot. setValue
 * writes back into the map.
 */
package app.map;

import app.markers.MutableEntry;
import com.bumptech.glide.c;
import java.util.Map;

public final class MapEntry implements Map.Entry, MutableEntry {

  public final ArrayMap map;
  public final int index;


  public MapEntry(ArrayMap arrayMap, int i) {
    c.q(arrayMap, "map");
    this.map = arrayMap;
    this.index = i;
  }


  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof java.util.Map.Entry entry)) {
      return false;
    }
    return c.e(entry.getKey(), getKey()) && c.e(entry.getValue(), getValue());
  }

  @Override
  public Object getKey() {
    return this.map.keys[this.index];
  }

  @Override
  public Object getValue() {
    ArrayMap arrayMap = this.map;
    Object[] objArr = arrayMap.values;
    c.n(objArr);
    return objArr[this.index];
  }

  @Override
  public int hashCode() {
    // Follows the Map.Entry contract: the key hash XOR the value hash, with null counting as 0.
    Object key = getKey();
    int i = 0;
    int hashCode = key != null ? key.hashCode() : 0;
    Object value = getValue();
    if (value != null) {
      i = value.hashCode();
    }
    return hashCode ^ i;
  }

  @Override
  public Object setValue(Object obj) {
    ArrayMap arrayMap = this.map;
    arrayMap.checkMutable();
    Object[] objArr = arrayMap.values;
    // A map can lack a values array until its first write. One is then made from the keys array
    // length and stored on the map, so the write at index lands in the shared array.
    if (objArr == null) {
      objArr = c.g(arrayMap.keys.length);
      arrayMap.values = objArr;
    }
    int i = this.index;
    Object obj2 = objArr[i];
    objArr[i] = obj;
    return obj2;
  }

  @Override
  public String toString() {
    return ((Object) getKey()) + "=" + getValue();
  }
}
