/*
 * Base activity that inflates the subclass's layout, binds annotated views with ButterKnife, then
 * calls initViews, in that order.
 */
package so.wisdom.mindclear.quick.gride;

import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseActivity extends CompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    protected abstract void initViews();
    public abstract int getLayoutId();
}
