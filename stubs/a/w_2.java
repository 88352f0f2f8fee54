/*
 * Stand-in for a shrunk library type (no registry serves it under this name): a function of one
 * argument.
 */
package a;

public interface w_2 {
    Object d(Object value);
}
