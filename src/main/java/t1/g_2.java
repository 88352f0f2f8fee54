/*
 * Joins a collection's elements into a StringBuilder between prefix and postfix, passing each
 * through transform when one is given and otherwise converting it by its type.
 */
package t1;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public abstract class g_2 extends m_2 {
    public static final void C(Collection collection, StringBuilder sb, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence ignoredText, Function1 transform) {
        sb.append(prefix);
        Iterator it = collection.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            i++;
            // The separator goes before every element except the first, so [a, b] with ", " gives
            // "a, b".
            if (i > 1) {
                sb.append(separator);
            }
            if (transform != null) {
                sb.append((CharSequence) transform.invoke(next));
            } else if (next == null || next instanceof CharSequence) {
                sb.append((CharSequence) next);
            } else if (next instanceof Character) {
                sb.append(((Character) next).charValue());
            } else {
                sb.append(String.valueOf(next));
            }
        }
        sb.append(postfix);
    }
}
