/*
 * Callback that receives a loaded list of items of type T.
 */
package so.wisdom.mindclear.cleanstate;

import java.util.List;

public interface ItemListCallback<T> {
    void onLoaded(List<T> items);
}
