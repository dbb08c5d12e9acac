/*
 * Compound row view inflated from its own layout. It shows a label taken from the
 * PowerSaveItemView styleable, an indicator image and a progress image. showProgress hides the
 * indicator, spins the progress image, selects the label and sets it to 16sp. showIndicator stops
 * the spin, shows the finished icon and sets the label back to 15sp, unselected. PowerFragment
 * calls these so that one row at a time shows progress.
 */
package so.wisdom.mindclear.quick.power;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import so.wisdom.mindclear.R;

public class PowerAnimationView extends FrameLayout {

	private ImageView indicatorView;
	private ImageView progressView;
	private TextView contentView;

	public PowerAnimationView(Context context) {
		this(context, null);
	}

	public PowerAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PowerAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs, defStyleAttr);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.PowerSaveItemView, defStyleAttr, 0);
		// Index 0 is the first attribute in the styleable. The array is recycled straight after
		// reading, so it is not used later.
		String text = typedArray.getString(0);
		typedArray.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.powersave_animation_view, this, true);

		indicatorView = findViewById(R.id.indicator);
		progressView = findViewById(R.id.progress);
		contentView = findViewById(R.id.content);
		contentView.setText(text);
		contentView.setTextColor(getResources().getColor(R.color.animate_text_color));
		// The label starts unselected. showProgress selects it and showIndicator clears it again.
		contentView.setSelected(false);
	}

	/**
	 * 显示加载动画
	 */
	public void showProgress() {
		indicatorView.setVisibility(GONE);
		startRotation();
		contentView.setSelected(true);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	private void startRotation() {
		// Turns a full circle around the image's centre (pivot at half width and half height).
		// Each turn takes 1000 ms at a linear rate and repeats until showIndicator clears it.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		// A scale of 1 leaves the duration unchanged, and setDuration sets it anyway.
		anim.scaleCurrentDuration(1);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		progressView.setVisibility(VISIBLE);
		progressView.startAnimation(anim);
	}

	/**
	 * show指示条
	 */
	public void showIndicator() {
		// Clearing the animation stops the infinite rotation before the image is hidden.
		progressView.clearAnimation();
		progressView.setVisibility(GONE);
		indicatorView.setVisibility(VISIBLE);
		indicatorView.setImageResource(R.drawable.ic_optimize_com);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setSelected(false);
	}
}
