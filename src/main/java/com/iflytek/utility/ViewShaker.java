package com.iflytek.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iflytek.ringdiyclient.R;

public final class ViewShaker {

	/**
	 * v must not be null. The animation comes from R.anim.shake.
	 */
	public static final void shakeView(View v) {
		// Set the animation 
		Animation shake = AnimationUtils.loadAnimation(
				v.getContext(), R.anim.shake); 

		// Start animation
		v.startAnimation(shake);
	}
	
	/**
	 * 旋转 View
	 * 可通过 {@link Animation.AnimationListener#onAnimationEnd(Animation)} 得到动画结束事件并将控件设置为Visibility.GONE
	 * @param v 旋转的 View
	 * @param animationListener 动画监听器
	 */
	public static final void rotateView(final View v,final Animation.AnimationListener animationListener) {
		if(v != null){
			// A restarted animation keeps its old listener. animationListener is used only when a
			// new rotation is created.
			if (v.getAnimation() != null) {	//已有动画时重新启动它
				v.getAnimation().start();	
			}
			else{
				Animation rotate = AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate);
				rotate.setAnimationListener(animationListener);
				v.startAnimation(rotate);
			}
		}
	}

}
