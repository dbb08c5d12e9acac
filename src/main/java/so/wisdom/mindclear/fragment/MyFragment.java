/*
 * Shows the user's page: protected days and last cleaned space read from PrefsManager on each
 * resume, an upgrade indicator, and rows that open the about and settings screens. onCreateView
 * binds the views and keeps the Unbinder, and onDestroyView releases it. onResume refreshes the
 * figures every time the page comes back into view.
 */
package so.wisdom.mindclear.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.AboutActivity;
import so.wisdom.mindclear.activity.detail.SettingsActivity;
import so.wisdom.mindclear.utils.BuglyManager;

public class MyFragment extends Fragment implements View.OnClickListener{

    @BindView(R.id.fragement_me_time)
    TextView fragement_me_time;
    @BindView(R.id.fragement_me_gb)
    TextView fragement_me_gb;
    @BindView(R.id.fragement_me_top_unit_gb)
    TextView fragement_me_top_unit_gb;

    @BindView(R.id.fragement_about)
    ViewGroup fragement_about;

    @BindView(R.id.fragement_setting)
    ViewGroup fragement_setting;

    @BindView(R.id.upgrade_red_point)
    ImageView upgrade_red_point;

    /**
     * Kept from ButterKnife.bind in onCreateView so that onDestroyView can null the bound fields
     * of that same view.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_main, container, false);
        unbinder = ButterKnife.bind(this, view);

        fragement_about.setOnClickListener(this);
        fragement_setting.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The size is split into a value and a unit so that each fits its own text view.
        int days = PrefsManager.getInstance().getProtectDays();
        long size = PrefsManager.getInstance().getProtectLastCleanSpace();
        String gb = StorageUtils.formatSizeValue(size);
        String unit = StorageUtils.formatSizeUnit(size);

        CleanLog.debug("MyFragment","days:"+days);
        CleanLog.debug("MyFragment","size:"+gb+" "+unit);
        fragement_me_time.setText(String.valueOf(days));
        fragement_me_gb.setText(gb);
        fragement_me_top_unit_gb.setText(unit);

        // Hands the red-point image to the upgrade manager singleton with a null second argument
        // on every resume.
        BuglyManager.getInstance().onUpgradeInfo(upgrade_red_point,null);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields at view teardown; a new view binds them again in onCreateView.
        unbinder.unbind();

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Only the about and setting rows register this listener; any other id matches no case and
        // does nothing.
        switch (id) {

            case R.id.fragement_about:
                Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(aboutIntent);
                break;

            case R.id.fragement_setting:
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(settingsIntent);
                break;

        }
    }
}
