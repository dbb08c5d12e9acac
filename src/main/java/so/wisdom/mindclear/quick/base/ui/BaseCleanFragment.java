/*
 * Base fragment for clean screens: onCreateView inflates the layout id from getLayoutRes and
 * onViewCreated hands the inflated root to initView, so subclasses supply both hooks. It also
 * offers window and status bar colouring helpers, a disposable container emptied with the view,
 * and an ordered list that collects scan result beans through addResult.
 */
package so.wisdom.mindclear.quick.base.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.callback.AllGarbageBean;

public class BaseCleanFragment extends Fragment {

    /**
     * Disposed in onDestroyView; a disposed CompositeDisposable disposes anything added later at
     * once, so it holds subscriptions for the first view only.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each category bean is directly followed by its garbage entries, so headers and entries share
     * one flat list.
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * readSourceName casts the host activity, so this fragment must be hosted by a CleanBaseActivity or
     * onCreate throws ClassCastException.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readSourceName();
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(this.getLayoutRes(), container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.initView(view);
    }

    /**
     * Resolves the colour resource through the activity's resources; nothing happens when the
     * fragment is not attached.
     */
    protected void setBackgroundRes(@ColorRes int color) {
        Activity activity = this.getActivity();
        if(activity != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(color)));
        }

    }

    protected void setBackgroundColor(int color) {
        Activity activity = this.getActivity();
        if(activity != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }

    }

    protected void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils.setColor(activity, color);
    }

    /**
     * Paints the window background and the status bar in the given colour resource.
     */
    protected void setThemeColor(@ColorRes int color) {
        Activity activity = this.getActivity();
        if(activity != null) {
            setBackgroundRes(color);
            setStatusBarColor(activity, activity.getResources().getColor(color));
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.disposables.dispose();
    }

    @LayoutRes
    protected int getLayoutRes() {
        // Zero is the default; a subclass relying on the base onCreateView has to override this
        // with a real layout.
        return 0;
    }

    protected void initView(@NonNull View rootView) {
    }

    private void readSourceName() {
        ((CleanBaseActivity)this.getActivity()).getSourceName();
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Beans with an empty garbage list are skipped. Category 2 goes to the front: with items [A,
     * a1] and a category 2 bean B holding [b1, b2], addAll gives [b1, b2, A, a1] and add(0, B)
     * then gives [B, b1, b2, A, a1], keeping B ahead of its entries. Other categories append as
     * [..., B, b1, b2].
     */
    public void addResult(AllGarbageBean bean){
        if(bean.getGarbageList().size() > 0){
            if(bean.getCategory() == 2){
                items.addAll(0, bean.getGarbageList());
                items.add(0, bean);
            } else {
                items.add(bean);
                items.addAll(bean.getGarbageList());
            }
        }
    }

}
