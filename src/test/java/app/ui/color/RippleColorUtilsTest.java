/*
 * Checks how RippleColorUtils builds a ripple ColorStateList from a source list: colours in the
 * selected and other states have their alpha doubled and capped at 0xFF. It also checks that null
 * resolves to transparent, and which state sets count as enabled and interactive.
 */
package app.ui.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleColorUtilsTest {

    @Test
    public void rippleListKeepsSelectedAndOtherWithDoubledAlpha() {
        // Source: red at alpha 0x40 for selected-pressed, blue at 0xA0 for pressed, green for
        // everything else.
        ColorStateList source = new ColorStateList(
                new int[][] {RippleColorUtils.selectedPressedState, RippleColorUtils.pressedState, {}},
                new int[] {Color.argb(0x40, 255, 0, 0), Color.argb(0xA0, 0, 0, 255), Color.GREEN});

        ColorStateList ripple = RippleColorUtils.createColorStateList(source);

        // 0x40 doubled gives 0x80 for the selected state.
        assertEquals(Color.argb(0x80, 255, 0, 0), ripple.getColorForState(RippleColorUtils.selectedState, 0));
        // 0xA0 doubled is 0x140, capped at 0xFF, for the other states such as focused.
        assertEquals(Color.argb(0xFF, 0, 0, 255), ripple.getColorForState(RippleColorUtils.focusedState, 0));
        assertEquals(Color.TRANSPARENT, RippleColorUtils.resolveColor(null, RippleColorUtils.pressedState));
    }

    @Test
    public void defaultColorAndInteractiveStates() {
        assertEquals(Color.TRANSPARENT, RippleColorUtils.validateDefaultColor(null).getDefaultColor());
        // Enabled plus pressed counts as interactive; enabled alone or an empty set does not.
        assertTrue(RippleColorUtils.isEnabledAndInteractive(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}));
        assertFalse(RippleColorUtils.isEnabledAndInteractive(new int[] {android.R.attr.state_enabled}));
        assertFalse(RippleColorUtils.isEnabledAndInteractive(new int[0]));
    }
}
