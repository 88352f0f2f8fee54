/*
 * Stand-in for a shrunk library class (no registry serves it under this name): the superclass of
 * t1.g_2, which adds nothing that is called.
 */
package t1;

public abstract class m_2 {
}
