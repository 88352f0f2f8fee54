/*
 * Stand-in for a shrunk library type (no registry serves it under this name): an emoji font
 * loader, which reports to callback through a.
 */
package S;

public interface j_2 {
    void a(B0.f_2 callback);
}
