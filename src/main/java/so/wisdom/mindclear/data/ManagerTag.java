/*
 * Empty interface; it declares no members for implementers to provide.
 */
package so.wisdom.mindclear.data;

public interface ManagerTag {
}
