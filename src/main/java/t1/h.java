/*
 * Wraps a non-empty varargs array as a fixed-size list backed by it, and returns o_2.i when it is
 * empty.
 */
package t1;

import C1.e_2;

import java.util.Arrays;
import java.util.List;

public abstract class h extends C0.o_2 {
    public static List B(Object... elements) {
        e_2.e("elements", elements);
        int length = elements.length;
        return length > 0 ? Arrays.asList(elements) : o_2.i;
    }
}
