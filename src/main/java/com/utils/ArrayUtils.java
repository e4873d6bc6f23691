/*
 * Static helpers for arrays and lists; the private constructor throws, so the class is never
 * instantiated.
 */
package com.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArrayUtils
{
	private ArrayUtils() {
		throw new AssertionError();
	}

	public static <V> boolean isEmpty(V[] a) {
		return (a == null || a.length == 0);
	}

	/**
	 * Edits the given list in place, keeping the first occurrence of each element in order: [a, b,
	 * a, c] becomes [a, b, c].
	 */
	public static <T> ArrayList<T> removeDuplicates(ArrayList<T> arrayList) {
		Set<T> hs = new LinkedHashSet<>(arrayList);
		arrayList.clear();
		arrayList.addAll(hs);
		return arrayList;
	}
}
