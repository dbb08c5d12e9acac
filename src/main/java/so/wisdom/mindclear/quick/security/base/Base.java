/*
 * Empty generic abstract base class that declares nothing for its subclasses.
 */
package so.wisdom.mindclear.quick.security.base;

public abstract class Base<T> {

}
