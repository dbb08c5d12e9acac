/*
 * Contract for a screen that receives a DiffUtil result with its new list and is told when diffing
 * is done.
 */
package so.wisdom.mindclear.presenter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public interface DiffContract {
    interface Presenter {
        void attachView(View view);

        void start();
    }

    interface View {
        void dispatchDiff(DiffUtil.DiffResult diffResult, List<?> list);

        void onDiffDone();
    }
}
