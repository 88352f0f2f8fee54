/*
 * Stand-in for a shrunk library class (no registry serves it under this name): an emoji font
 * config, whose loader is b.
 */
package S;

public final class g_2 {
    public final j_2 b;

    public g_2(j_2 b) {
        this.b = b;
    }
}
