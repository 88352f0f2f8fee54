/*
 * Stand-in for a shrunk library type (no registry serves it under this name): the target of an
 * InstallResultReceiver of a kind other than 0, told by i that its broadcast came.
 */
package W;

public interface g_2 {
    void i();
}
