/*
 * Derives ripple ColorStateLists from a base ColorStateList. On Lollipop and later the result has
 * only a selected and a default entry, each sampled from the base list with its alpha doubled;
 * earlier versions get a ten-entry list sampled as is, with transparent for plain selected and for
 * the default. validateDefaultColor and isEnabledAndInteractive are separate checks on a base list
 * and on a state set.
 */
package app.ui.color;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public class RippleColorUtils {
  public static final boolean hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  public static final String TAG = RippleColorUtils.class.getSimpleName();

  public static final int[] pressedState = {android.R.attr.state_pressed};
  public static final int[] hoveredFocusedState = {android.R.attr.state_hovered, android.R.attr.state_focused};
  public static final int[] focusedState = {android.R.attr.state_focused};
  public static final int[] hoveredState = {android.R.attr.state_hovered};

  public static final int[] selectedPressedState = {android.R.attr.state_selected, android.R.attr.state_pressed};
  public static final int[] selectedHoveredFocusedState = {android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused};
  public static final int[] selectedFocusedState = {android.R.attr.state_selected, android.R.attr.state_focused};
  public static final int[] selectedHoveredState = {android.R.attr.state_selected, android.R.attr.state_hovered};
  public static final int[] selectedState = {android.R.attr.state_selected};

  public static final int[] enabledPressedState = {android.R.attr.state_enabled, android.R.attr.state_pressed};

  public static ColorStateList createColorStateList(ColorStateList colorStateList) {
    if (hasLollipop) {
      // ColorStateList takes the first matching spec, so selected must come before
      // StateSet.NOTHING, which matches any state; selected views get the base color for selected
      // plus pressed, all others the pressed color.
      int[][] stateSpecs = new int[][] {selectedState, StateSet.NOTHING};
      int[] colors = new int[] {
          resolveColor(colorStateList, selectedPressedState),
          resolveColor(colorStateList, pressedState)
      };
      return new ColorStateList(stateSpecs, colors);
    } else {
      // Ordered from most to least specific, because matching stops at the first spec whose states
      // are all present.
      int[][] stateSpecs = new int[][] {
          selectedPressedState,
          selectedHoveredFocusedState,
          selectedFocusedState,
          selectedHoveredState,
          selectedState,
          pressedState,
          hoveredFocusedState,
          focusedState,
          hoveredState,
          StateSet.NOTHING
      };
      // Colors pair with specs by position; plain selected and the default stay transparent, so a
      // color shows only when a pressed, hovered or focused state is present.
      int[] colors = new int[] {
          resolveColor(colorStateList, selectedPressedState),
          resolveColor(colorStateList, selectedHoveredFocusedState),
          resolveColor(colorStateList, selectedFocusedState),
          resolveColor(colorStateList, selectedHoveredState),
          Color.TRANSPARENT,
          resolveColor(colorStateList, pressedState),
          resolveColor(colorStateList, hoveredFocusedState),
          resolveColor(colorStateList, focusedState),
          resolveColor(colorStateList, hoveredState),
          Color.TRANSPARENT
      };
      return new ColorStateList(stateSpecs, colors);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static int doubleAlpha(int color) {
    // Doubles the alpha and caps it at 255, e.g. alpha 80 becomes 160 and alpha 200 becomes 255;
    // the RGB parts are unchanged.
    return ColorUtils.setAlphaComponent(color, Math.min(2 * Color.alpha(color), 255));
  }

  public static int resolveColor(ColorStateList colorStateList, int[] stateSet) {
    // A null list resolves to transparent; otherwise the base default color stands in for states
    // the list does not match.
    final int color = colorStateList != null
        ? colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor())
        : Color.TRANSPARENT;

    // Alpha doubling applies only on Lollipop and later, matching the two-entry list built there.
    return RippleColorUtils.hasLollipop ? doubleAlpha(color) : color;
  }

  public static ColorStateList validateDefaultColor(ColorStateList defaultColor) {
    if (defaultColor != null) {
      // Warns on API 22 to 27 when the default color is fully transparent but the enabled and
      // pressed color is not.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 &&
          Color.alpha(defaultColor.getDefaultColor()) == 0 &&
          Color.alpha(defaultColor.getColorForState(enabledPressedState, Color.TRANSPARENT)) != 0) {
        Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple" +
            " animations.");
      }
      // The list is returned unchanged even after a warning; null becomes an all-transparent list.
      return defaultColor;
    } else {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
  }

  public static boolean isEnabledAndInteractive(int[] stateSet) {
    boolean hasEnabled = false;
    boolean hasInteractive = false;

    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        hasEnabled = true;
      } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
        hasInteractive = true;
      }
    }

    // Both are needed, e.g. {enabled, pressed} gives true, while {pressed} alone or an empty set
    // gives false.
    return hasEnabled && hasInteractive;
  }
}
