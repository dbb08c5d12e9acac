/*
 * Declares no members, so implementing it only tags a type.
 */
package so.wisdom.clear.utils.callback;

public interface GarbageMarker {

}
