/*
 * Presenter starts a load; the view shows loading, then the resulting list.
 */
package so.wisdom.mindclear.presenter;

import java.util.List;

public interface ListContract {
    interface Presenter {
        void attachView(View view);

        void start();
    }

    interface View<T> {
        void showLoading();

        void showData(List<T> list);
    }
}
