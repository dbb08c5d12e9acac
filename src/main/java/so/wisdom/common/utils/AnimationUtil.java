/*
 * Builds a rotation about the view's centre from 0 to 20 degrees, driven by a sine-shaped
 * CycleInterpolator so it swings both ways `cycle` times per 3-second pass, repeating forever.
 */
package so.wisdom.common.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {

	public static Animation createCycleRotation(int cycle) {
		Animation rotateAnimation = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		CycleInterpolator cycleInterpolator = new CycleInterpolator(cycle);
		rotateAnimation.setInterpolator(cycleInterpolator);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(3000);
		return rotateAnimation;
	}
}
