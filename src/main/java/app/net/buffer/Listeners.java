/*
 * Interface with no methods; NONE is a shared empty anonymous implementation.
 */
package app.net.buffer;

public interface Listeners {
    public static final Listeners NONE = new Listeners() {};
}
