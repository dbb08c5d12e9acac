/*
 * Subtype of Engine for the top-level scan engine; it adds nothing.
 */
package so.wisdom.mindclear.quick.security.engine;

public interface SafeEngine extends Engine {

}
