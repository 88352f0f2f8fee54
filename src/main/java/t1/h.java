/*
 * Wraps a non-empty varargs array as a fixed-size list backed by it, and returns o_2.i when it is
 * empty.
 */
package t1;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class h extends C0.o_2 {
    public static List B(Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        int length = elements.length;
        return length > 0 ? Arrays.asList(elements) : o_2.i;
    }
}
