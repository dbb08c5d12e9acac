package so.wisdom.mindclear.cleanstate;

import java.util.List;

/**
 * Delivers a loaded list of T in one call.
 */
public interface ListCallback<T, K, E> {
    void onLoaded(List<T> items) ;
}
