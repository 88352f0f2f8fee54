/*
 * Stand-in for a shrunk library class (no registry serves it under this name): equality and
 * null checks that the shrunk code calls.
 */
package C1;

public final class e_2 {
    // Whether both are null or first equals second.
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    // Throws when the value of the named expression is null.
    public static void d(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    // Throws when the named parameter is null.
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }

    // Always throws: the named property was read before it was set.
    public static void g(String name) {
        throw new IllegalStateException("Property " + name + " has not been set");
    }
}
