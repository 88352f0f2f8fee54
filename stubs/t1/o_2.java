/*
 * Stand-in for a shrunk library class (no registry serves it under this name): holds the empty
 * list, i.
 */
package t1;

import java.util.Collections;
import java.util.List;

public final class o_2 {
    public static final List i = Collections.emptyList();
}
