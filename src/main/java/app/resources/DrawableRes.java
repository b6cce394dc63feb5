/*
 * Maps 62 names to fixed int values that callers use in place of the raw numbers. Each field is a
 * constant variable, so its value is fixed into every caller when that caller is compiled, and
 * changing a number here reaches no caller until it is rebuilt. The values lie between 2131231134
 * and 2131231253, below every value in FractionRes, IdRes, IntegerRes, LayoutRes and StringRes, so
 * no number here is shared with those classes.
 */
package app.resources;

/**
 * Entries are in ascending ASCII name order and their values rise in the same order, so a new
 * entry placed by its name should keep the sequence rising.
 */
public final class DrawableRes {
    public static final int lb_action_bg = 2131231134;
    public static final int lb_action_bg_focused = 2131231135;
    public static final int lb_background = 2131231136;
    public static final int lb_card_foreground = 2131231137;
    public static final int lb_card_shadow_focused = 2131231138;
    public static final int lb_card_shadow_normal = 2131231139;
    /**
     * LayoutRes declares the same name with 2131558487 rather than 2131231140, so the two must be
     * told apart by class. A static import of both makes any bare use of the name ambiguous and a
     * compile error.
     */
    public static final int lb_control_button_primary = 2131231140;
    public static final int lb_control_button_secondary = 2131231141;
    public static final int lb_headers_right_fading = 2131231142;
    public static final int lb_ic_actions_right_arrow = 2131231143;
    public static final int lb_ic_cc = 2131231144;
    public static final int lb_ic_fast_forward = 2131231145;
    public static final int lb_ic_fast_rewind = 2131231146;
    public static final int lb_ic_guidedactions_item_chevron = 2131231147;
    public static final int lb_ic_hq = 2131231148;
    public static final int lb_ic_in_app_search = 2131231149;
    public static final int lb_ic_loop = 2131231150;
    public static final int lb_ic_loop_one = 2131231151;
    public static final int lb_ic_more = 2131231152;
    public static final int lb_ic_nav_arrow = 2131231153;
    public static final int lb_ic_pause = 2131231154;
    public static final int lb_ic_pip = 2131231155;
    public static final int lb_ic_play = 2131231156;
    public static final int lb_ic_play_fit = 2131231157;
    public static final int lb_ic_playback_loop = 2131231158;
    public static final int lb_ic_replay = 2131231159;
    public static final int lb_ic_sad_cloud = 2131231160;
    public static final int lb_ic_search_mic = 2131231161;
    public static final int lb_ic_search_mic_out = 2131231162;
    public static final int lb_ic_shuffle = 2131231163;
    public static final int lb_ic_skip_next = 2131231164;
    public static final int lb_ic_skip_previous = 2131231165;
    public static final int lb_ic_stop = 2131231166;
    public static final int lb_ic_thumb_down = 2131231167;
    public static final int lb_ic_thumb_down_outline = 2131231168;
    public static final int lb_ic_thumb_up = 2131231169;
    public static final int lb_ic_thumb_up_outline = 2131231170;
    public static final int lb_in_app_search_bg = 2131231171;
    public static final int lb_in_app_search_shadow_focused = 2131231172;
    public static final int lb_in_app_search_shadow_normal = 2131231173;
    public static final int lb_onboarding_start_button_background = 2131231174;
    public static final int lb_playback_now_playing_bar = 2131231175;
    public static final int lb_playback_progress_bar = 2131231176;
    public static final int lb_search_orb = 2131231177;
    public static final int lb_selectable_item_rounded_rect = 2131231178;
    public static final int lb_speech_orb = 2131231179;
    public static final int lb_text_dot_one = 2131231180;
    public static final int lb_text_dot_one_small = 2131231181;
    public static final int lb_text_dot_two = 2131231182;
    public static final int lb_text_dot_two_small = 2131231183;
    /**
     * Values jump here from 2131231183 to 2131231242, a gap of 59, so the class is not one
     * contiguous block and no entry can be found by adding an offset to another. The 12 entries
     * from here to the end run without a gap, from 2131231242 to 2131231253.
     */
    public static final int notification_action_background = 2131231242;
    public static final int notification_bg = 2131231243;
    public static final int notification_bg_low = 2131231244;
    public static final int notification_bg_low_normal = 2131231245;
    public static final int notification_bg_low_pressed = 2131231246;
    public static final int notification_bg_normal = 2131231247;
    public static final int notification_bg_normal_pressed = 2131231248;
    public static final int notification_icon_background = 2131231249;
    public static final int notification_template_icon_bg = 2131231250;
    public static final int notification_template_icon_low_bg = 2131231251;
    public static final int notification_tile_bg = 2131231252;
    public static final int notify_panel_notification_icon_bg = 2131231253;
}
