/*
 * Builds a LayoutTransition for a container. Children that shift because a sibling appears move to
 * their new bounds while shrinking to zero scale and back. Children that shift because a sibling
 * is removed move while spinning a full turn. New children swing in about the Y axis and removed
 * children tip away about the X axis. Each animator has an end listener that resets the property
 * it touched, so the view is left at normal scale or rotation once the animation ends.
 */
package com.calratra.expect.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.lanvorix.framework.app.MyActivity;

public class CalratraAnim {
	/** 
	 * 布局变化时的缩放、旋转和翻转动画 
	 */  
	public static LayoutTransition fideOutAndIn(MyActivity activity){
        LayoutTransition mTransitioner = new LayoutTransition();  
        // Starts each child's change animation 30 ms after the previous one, for both change
        // types.
        mTransitioner.setStagger(LayoutTransition.CHANGE_APPEARING, 30);  
        mTransitioner.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 30);  
        // The 0 and 1 values only make the four bound properties part of the animator; for change
        // animations LayoutTransition supplies each view's actual old and new bounds.
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 1);  
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 1);  
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 1);  
        PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 1);  
        // Scale goes 1 to 0 to 1, so the view shrinks to nothing halfway through its move and is
        // back to full size at the end.
        PropertyValuesHolder flipHorizontalAlpha = PropertyValuesHolder.ofFloat("scaleX", 1f,0,1);  
        PropertyValuesHolder xcloseAlpha = PropertyValuesHolder.ofFloat("scaleY", 1f,0,1);  
        // The activity is only a placeholder target; LayoutTransition sets the changing view as
        // the target of the animator it runs, which the listener relies on when it casts getTarget
        // to View.
        ObjectAnimator changeIn = ObjectAnimator.ofPropertyValuesHolder(activity, pvhLeft, pvhTop, pvhRight, pvhBottom, flipHorizontalAlpha, xcloseAlpha).setDuration(mTransitioner.getDuration(LayoutTransition.CHANGE_APPEARING));  
        mTransitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, changeIn);  
        changeIn.addListener(new AnimatorListenerAdapter() {  
            @Override  
            public void onAnimationEnd(Animator anim){  
                // onAnimationEnd also runs after a cancel, so this puts the view back at full size
                // even when the scale curve stopped partway.
                View view = (View) ((ObjectAnimator)anim).getTarget();  
                view.setScaleX(1);  
                view.setScaleY(1);  
            }  
        });  
        //        LayoutTransition.CHANGE_DISAPPEARING  
        Keyframe kf0= Keyframe.ofFloat(0, 0f);  
        // Rotation climbs from 0 to 360 degrees over almost the whole run, then the keyframe at
        // fraction 1 sets it to 0; 360 and 0 look the same, so the view ends upright with a plain
        // rotation value.
        Keyframe kf1 = Keyframe.ofFloat(.9999f, 360f);  
        Keyframe kf2 = Keyframe.ofFloat(1f, 0f);  
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", kf0, kf1, kf2);  
        ObjectAnimator changeOut = ObjectAnimator.ofPropertyValuesHolder(activity, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhRotation).setDuration(mTransitioner.getDuration(LayoutTransition.CHANGE_DISAPPEARING));  
        mTransitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, changeOut);  
        changeOut.addListener(new AnimatorListenerAdapter() {  
            @Override  
            public void onAnimationEnd(Animator anim) {  
                View view = (View) ((ObjectAnimator)anim).getTarget();  
                view.setRotation(0);  
            }  
        });  
        //        LayoutTransition.APPEARING  
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "rotationY", new float[]{90f, 0f}).setDuration(mTransitioner.getDuration(LayoutTransition.APPEARING));
        mTransitioner.setAnimator(LayoutTransition.APPEARING, animIn);
        animIn.addListener(new AnimatorListenerAdapter() {
        	@Override  
        	public void onAnimationEnd(Animator anim) {  
        		View view = (View) ((ObjectAnimator)anim).getTarget();  
        		view.setRotationY(0);
        	}  
        });
        //        LayoutTransition.DISAPPEARING  
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "rotationX", new float[]{0f, 90f}).setDuration(mTransitioner.getDuration(LayoutTransition.DISAPPEARING));
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override  
            public void onAnimationEnd(Animator anim) {  
                View view = (View) ((ObjectAnimator)anim).getTarget();  
                view.setRotationX(0);  
            }  
        });
        // Called after every animator was built, so they still carry the per-type durations read
        // earlier; this sets the transition's own duration for every change type to 500 ms.
        mTransitioner.setDuration(500);
        return mTransitioner;
	}
}
