/*
 * Shows a top bar with a back arrow, a title and an optional background, all configured from the
 * fragment arguments read in onCreate. onCreateView inflates the layout, then applies the
 * background, the back button and the title in that order. The back arrow finishes the hosting
 * activity. Arguments must be set before onCreate runs, since it reads the bundle directly.
 */
package so.wisdom.mindclear.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import so.wisdom.mindclear.R;

/**
 * 顶部标题以及返回按钮
 *
 */

public class TopbarFragment extends Fragment {
	private int titleResId;
	private String titleText;
	private int backgroundResId;
	/**
	 * Shared by the back arrow; it closes the whole activity, not just this fragment.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		// A missing int key reads as 0, which applyBackground and applyTitle both treat as not
		// set.
		titleResId = bundle.getInt("key_name");
		titleText = bundle.getString("key_name_string");
		backgroundResId = bundle.getInt("key_background");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.clean_fragment_topbar, null);
		applyBackground(view);
		applyBackButton(view);
		applyTitle(view);
		return view;
	}

	private void applyBackground(View view) {
		if (backgroundResId != 0) {
			view.setBackgroundResource(backgroundResId);
		}
	}

	private void applyTitle(View view) {
		TextView textView = view.findViewById(R.id.topbar_name);
		// A non-blank string title wins over the resource id; a title of only spaces trims to
		// length 0 and falls through to the id.
		if (titleText != null && titleText.trim().length() > 0) {
			textView.setText(titleText);
			return;
		}
		// Id 0 means no title resource, so the text is cleared instead of being passed to
		// setText(int) as a resource lookup.
		if (titleResId == 0) {
			textView.setText("");
		} else {
			textView.setText(titleResId);
		}
	}

	private void applyBackButton(View view) {
		ImageView imageView = view.findViewById(R.id.topbar_image);
		imageView.setImageResource(R.drawable.home_back);
		imageView.setOnClickListener(backListener);
	}
}
