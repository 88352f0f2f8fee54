/*
 * Stand-in for a shrunk library class (no registry serves it under this name): the superclass of
 * t1.h, which adds nothing that is called.
 */
package C0;

public abstract class o_2 {
}
