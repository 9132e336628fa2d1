package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * List helpers (the Kotlin collection functions the code uses).
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        // Copied into an ArrayList so the result can grow, unlike the fixed-size list from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> singletonList(T item) {
        // Immutable: add or remove on the result throws UnsupportedOperationException.
        return Collections.singletonList(item);
    }

    public static <T> List<T> toMutableList(Collection<? extends T> collection) {
        // A null collection gives a new empty list, never null.
        return collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
    }

    /** A copy of the names, as a new mutable list. */
    public static <T> List<T> toNames(Collection<? extends T> names) {
        return toMutableList(names);
    }

    public static <T> boolean addAll(Collection<T> target, Iterable<? extends T> items) {
        boolean changed = false;
        for (T item : items) {
            // True when at least one add changed the target; a set that already holds every item
            // gives false.
            changed |= target.add(item);
        }
        return changed;
    }

    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        // Only a Collection knows its size without iterating; any other Iterable gives
        // defaultSize.
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }

    /** Items in first-seen order without repeats. */
    public static <T> List<T> distinct(Iterable<? extends T> items) {
        LinkedHashSet<T> set = new LinkedHashSet<>();
        for (T item : items) {
            set.add(item);
        }
        return new ArrayList<>(set);
    }

    /** A sorted copy; the input is left as it was. */
    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        // Collections.sort is stable, so equal items keep their input order.
        Collections.sort(list, comparator);
        return list;
    }
}
