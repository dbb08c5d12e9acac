package so.wisdom.memoryscan;

import io.reactivex.functions.Consumer;

import so.wisdom.clear.utils.callback.AllGarbageBean;

/**
 * Casts each emitted value to AllGarbageBean and passes it on. callback must be set before the
 * first value arrives.
 */
class CleanMemoryManager$1 implements Consumer {

    ResultCallback callback;

    @Override
    public void accept(Object o) {
        dispatch((AllGarbageBean) o);
    }

    public void dispatch(AllGarbageBean result) {
        callback.onResult(result);
    }
}
