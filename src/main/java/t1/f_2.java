/*
 * Static array helpers: L finds whether an element is present by a linear equals scan, and M
 * copies a range of one array into another.
 */
package t1;

import kotlin.jvm.internal.Intrinsics;

public abstract class f_2 extends B0.f_2 {
    // Whether the array holds the element, compared with equals (null matches null).
    public static boolean L(Object[] array, Object element) {
        int index = -1;
        if (element == null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < array.length; i++) {
                if (element.equals(array[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index >= 0;
    }

    public static final void M(Object[] array, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // The range is half-open: start 2, end 5, offset 0 copies indexes 2, 3 and 4 into
        // destination slots 0 to 2, and System.arraycopy throws if either range runs out of
        // bounds.
        System.arraycopy(array, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
