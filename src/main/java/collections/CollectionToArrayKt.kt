/*
 * Copies a collection into an array and tolerates an iterator that yields more or fewer elements
 * than size reported. The array comes back trimmed to the elements actually read, or, when a
 * passed array is reused, that array is returned with a null after the last element.
 */
package collections

/**
 * Shared zero-length result for empty input, so callers get the same instance each time.
 */
private val EMPTY: Array<Any?> = arrayOfNulls(0)

public fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) {
        return EMPTY
    }
    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by half, capped just below Int.MAX_VALUE
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            // The iterator ran short of size, so the copy is cut to the elements read.
            if (!iterator.hasNext()) return result.copyOf(index)
        }
    }
}

@Suppress("UNCHECKED_CAST")
public fun <T> Collection<*>.toArray(array: Array<T?>): Array<T?> {
    val size = size
    var index = 0
    if (size == 0) {
        // Nulls the first slot to mark that nothing was copied.
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    // Allocates through reflection so the result keeps the caller's array component type.
    var result: Array<T?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    while (true) {
        result[index++] = iterator.next() as T
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by half, capped just below Int.MAX_VALUE
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            if (!iterator.hasNext()) {
                // A reused array keeps its length, so the null after the last element marks where
                // the data ends.
                if (result === array) {
                    result[index] = null
                    return result
                }
                return result.copyOf(index)
            }
        }
    }
}
