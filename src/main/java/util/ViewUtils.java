/*
 * Every helper funnels into animate, which sets the final visibility first and then starts a 300
 * ms animation. Show variants fade in and slide down from one view-height above; hide variants
 * fade out and slide up. The single fade and slide helpers skip views already in the target state,
 * while animateShow and animateHide always run.
 */
package util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Short show/hide animations; a hidden view ends GONE (it is still drawn while its animation runs).
 */
public class ViewUtils {

    /**
     * Milliseconds, applied to every animation.
     */
    private static final long DURATION = 300;

    public static void animateShow(View view, Animation.AnimationListener listener) {
        // true makes the children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(slide(-1f, 0f));
        animate(view, set, View.VISIBLE, listener);
    }

    public static void animateHide(View view, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.addAnimation(slide(0f, -1f));
        animate(view, set, View.GONE, listener);
    }

    public static void fadeIn(View view) {
        // INVISIBLE and GONE both count as hidden, so either one fades in.
        if (view.getVisibility() != View.VISIBLE) {
            animate(view, new AlphaAnimation(0f, 1f), View.VISIBLE, null);
        }
    }

    public static void fadeOut(View view) {
        // Only a VISIBLE view fades out; an INVISIBLE one is left as it is.
        if (view.getVisibility() == View.VISIBLE) {
            animate(view, new AlphaAnimation(1f, 0f), View.GONE, null);
        }
    }

    public static void slideIn(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            animate(view, slide(-1f, 0f), View.VISIBLE, null);
        }
    }

    public static void slideOut(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            animate(view, slide(0f, -1f), View.GONE, null);
        }
    }

    public static void enable(View view) {
        view.setEnabled(true);
    }

    public static void disable(View view) {
        view.setEnabled(false);
    }

    private static TranslateAnimation slide(float fromY, float toY) {
        // Y values are fractions of the view's own height: -1 is one full height above its place,
        // and 0 is its place. X stays at 0.
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    private static void animate(View view, Animation animation, int visibility, Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        // A null listener is allowed, and the single-effect helpers pass one.
        animation.setAnimationListener(listener);
        // The end state is set at once; a view being shown must already be VISIBLE for its
        // animation to be seen.
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }
}
