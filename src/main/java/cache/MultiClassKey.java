/*
 * A composite key of up to three classes for hash-based lookups. equals and hashCode use the same
 * three fields, so equal keys hash alike. The first two classes are dereferenced directly and must
 * be non-null. The third may be null and then counts as 0 in the hash.
 */
package cache;

public final class MultiClassKey {
    /**
     * The fields are public and mutable. Changing one while the key is stored in a hash map
     * changes its hash, and the entry can no longer be found.
     */
    public Class firstClass;
    public Class secondClass;
    public Class thirdClass;

    public MultiClassKey(Class first, Class second, Class third) {
        this.firstClass = first;
        this.secondClass = second;
        this.thirdClass = third;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MultiClassKey.class != o.getClass()) return false;
        MultiClassKey key = (MultiClassKey)o;
        if(!firstClass.equals(key.firstClass)) {
            return false;
        } else if(!secondClass.equals(key.secondClass)) {
            return false;
        } else {
            return ImageUtils.bothNullOrEqual(thirdClass, key.thirdClass);
        }
    }

    @Override
    public final int hashCode() {
        int result = firstClass.hashCode();
        result = 31 * result + secondClass.hashCode();
        result = 31 * result + (thirdClass != null?thirdClass.hashCode():0);
        return result;
    }

    @Override
    public final String toString() {
        // The text shows only the first two classes.
        return "MultiClassKey{first=" + this.firstClass + ", second=" + this.secondClass + '}';
    }
}
