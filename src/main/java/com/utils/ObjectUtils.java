/*
 * Static helpers for null-tolerant comparison and equality, null-to-string conversion, and boxing
 * or unboxing int and long arrays.
 */
package com.utils;

public class ObjectUtils
{

    /**
     * Throwing here blocks creating an instance, even through reflection.
     */
    private ObjectUtils()
    {
        throw new AssertionError();
    }

    /**
     * Null sorts before any non-null value and two nulls compare equal, so compare(null, 5) is -1
     * and compare(5, null) is 1; otherwise obj1 is cast to Comparable, which throws if it does not
     * implement it.
     */
    public static <V> int compare(V obj1, V obj2)
    {
        if (obj1 == null)
        {
            return obj2 == null ? 0 : -1;
        } else
        {
            return obj2 == null ? 1 : ((Comparable) obj1).compareTo(obj2);
        }
    }

    public static boolean isEquals(Object object1, Object object2)
    {
        return object1 == object2
                || (object1 == null ? object2 == null : object1.equals(object2));
    }

    /**
     * Transform null to empty string.
     * <ul>
     * <li>{@code ObjectUtils.nullStrToEmpty(null)     = ""}
     * <li>{@code ObjectUtils.nullStrToEmpty("")       = ""}
     * <li>{@code ObjectUtils.nullStrToEmpty("aa")     = "aa"}
     * </ul>
     */
    public static String nullStrToEmpty(Object str) {
        return (str == null ? "" : (str instanceof String ? (String) str : str.toString()));
    }

    /**
     * An empty array gives an empty array; a null array throws because its length is read.
     */
    public static Integer[] transformIntArray(int[] list){
        Integer[] obj = new Integer[list.length];
        for (int i = 0; i < list.length; i++) {
            obj[i] = list[i];
        }
        return obj;
    }

    public static Long[] transformLongArray(long[] list){
        Long[] obj = new Long[list.length];
        for (int i = 0; i < list.length; i++) {
            obj[i] = list[i];
        }
        return obj;
    }

    /**
     * A null element throws NullPointerException when it is unboxed.
     */
    public static int[] transformIntArray(Integer[] list){
        int[] obj = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            obj[i] = list[i];
        }
        return obj;
    }

    public static long[] transformLongArray(Long[] list){
        long[] obj = new long[list.length];
        for (int i = 0; i < list.length; i++) {
            obj[i] = list[i];
        }
        return obj;
    }
}
