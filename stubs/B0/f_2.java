/*
 * Stand-in for a shrunk library class (no registry serves it under this name): hears how a
 * loader ended, A with what it loaded, B with why it failed.
 */
package B0;

public abstract class f_2 {
    public abstract void A(Object loaded);

    public abstract void B(Throwable failure);
}
