/*
 * Lists the scan findings held in the activity-scoped SafeViewModel. Each onResume shows the
 * combined count and fills a RecyclerView with general, privacy and threat entries, joined in that
 * order. SafeResultAdapter receives this fragment as its IgnoreListener, and onItemIgnored removes
 * the entry from the model and updates the count. A result with request code 10001 adds the
 * returned keys back to the model and rebuilds the screen. The resolve button replaces this screen
 * with SafeProcessingFragment, and onStop resets the shared view model.
 */
package so.wisdom.mindclear.quick.security.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;
import so.wisdom.mindclear.quick.security.SafeChecks;
import so.wisdom.mindclear.quick.security.database.SafeInfo;
import so.wisdom.mindclear.quick.security.viewmodel.SafeViewModel;
import so.wisdom.mindclear.utils.FragmentNavigator;

/**
 * 扫描结果界面
 */
public class SafeScanResultFragment extends BaseCleanFragment implements IgnoreListener {
    /**
     * Inflated once and reused when the view is recreated.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_safe_scan_result, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the count and list reflect changes made to the model while
        // this screen was in the background.
        showResults();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the shared SafeViewModel whenever this fragment stops, as SafeScanFragment does.
        ViewModelProviders.of(getActivity()).get(SafeViewModel.class).reset();
    }

    private void showDangerCount(SafeViewModel safeViewModel) {
        // The total across all three categories, matching the entries concatenated in showResults.
        int count = safeViewModel.getGeneralCount() + safeViewModel.getPrivacyCount() + safeViewModel.getThreatCount();
        TextView dangerCount = rootView.findViewById(R.id.safe_result_danger_count);
        dangerCount.setText(rootView.getContext().getString(R.string.safe_result_danger_count, count));
    }

    private void showResults() {
        // The same activity-scoped instance that SafeScanFragment filled during the scan.
        final SafeViewModel safeViewModel = ViewModelProviders.of(getActivity()).get(SafeViewModel.class);
        showDangerCount(safeViewModel);
        // Null lists are skipped. Example: two general entries, a null privacy list and one threat
        // entry give three rows, general ones first.
        List<SafeInfo> concatSafeInfos = new ArrayList<>();
        List<SafeInfo> safeInfos = safeViewModel.getGeneralList();
        if(safeInfos != null)
            concatSafeInfos.addAll(safeInfos);
        List<SafeInfo> dangerInfos = safeViewModel.getPrivacyList();
        if(dangerInfos != null)
            concatSafeInfos.addAll(dangerInfos);
        List<SafeInfo> riskInfos = safeViewModel.getThreatList();
        if(riskInfos != null)
            concatSafeInfos.addAll(riskInfos);
        // A new adapter over a fresh list is built on each call, so earlier ignores are reflected
        // only once this runs again.
        final SafeResultAdapter adapter = new SafeResultAdapter(concatSafeInfos, this);
        RecyclerView list = rootView.findViewById(R.id.safe_result_rv);
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        list.setAdapter(adapter);

        // The click listener is set again on each rebuild, replacing the previous one.
        rootView.findViewById(R.id.resolve_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.getInstance().replaceFragment(getActivity(), SafeProcessingFragment.newInstance());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10001 with non-null data is handled; a missing or empty
        // "ignoreRemoveList" leaves the model and screen unchanged.
        if (requestCode == 10001 && data != null) {
            ArrayList<String> ignoreRemove = data.getStringArrayListExtra(
                    "ignoreRemoveList");
            if (SafeChecks.isNotEmpty(ignoreRemove)) {
                SafeViewModel ignoreViewModel = ViewModelProviders.of(getActivity()).get(SafeViewModel.class);
                // The keys are added back to the model first, then showResults rebuilds both the
                // count and the list from it.
                ignoreViewModel.addEntriesByKeys(ignoreRemove);
                showResults();
            }
        }
    }

    /**
     * Removes the entry by package name and refreshes only the count. The list itself is rebuilt
     * on the next showResults.
     */
    @Override
    public void onItemIgnored(SafeInfo safeInfo) {
        SafeViewModel safeViewModel = ViewModelProviders.of(getActivity()).get(SafeViewModel.class);
        safeViewModel.removeEntry(safeInfo.packageName);
        showDangerCount(safeViewModel);
    }
}
