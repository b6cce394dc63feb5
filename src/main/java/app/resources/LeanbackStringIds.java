/*
 * Maps string names to fixed int identifiers for playback controls, search bar hints, guided
 * actions, onboarding and one notification overflow label. Most fields are compile-time constants.
 * Eleven are blank finals that the static block fills, so they are read at run time and are set
 * only once the class is initialized.
 */
package app.resources;

public final class LeanbackStringIds {
    /**
     * From here through lb_search_bar_hint_with_title_speech, the values rise by one in
     * declaration order, from 2131886247 to 2131886284. The static block supplies the gaps; for
     * example, 2131886259 sits between 2131886258 and 2131886260.
     */
    public static final int lb_control_display_fast_forward_multiplier = 2131886247;
    public static final int lb_control_display_rewind_multiplier = 2131886248;
    public static final int lb_guidedaction_continue_title = 2131886249;
    public static final int lb_guidedaction_finish_title = 2131886250;
    public static final int lb_media_player_error = 2131886251;
    public static final int lb_navigation_menu_contentDescription = 2131886252;
    public static final int lb_onboarding_accessibility_next = 2131886253;
    public static final int lb_onboarding_get_started = 2131886254;
    public static final int lb_playback_controls_closed_captioning_disable = 2131886255;
    public static final int lb_playback_controls_closed_captioning_enable = 2131886256;
    public static final int lb_playback_controls_fast_forward = 2131886257;
    public static final int lb_playback_controls_fast_forward_multiplier = 2131886258;
    /**
     * This is a blank final, not a constant expression. It cannot be a switch case label, and
     * callers read it through this class instead of inlining the value.
     */
    public static final int lb_playback_controls_hidden;
    public static final int lb_playback_controls_high_quality_disable = 2131886260;
    public static final int lb_playback_controls_high_quality_enable = 2131886261;
    public static final int lb_playback_controls_more_actions;
    public static final int lb_playback_controls_pause;
    public static final int lb_playback_controls_picture_in_picture = 2131886264;
    public static final int lb_playback_controls_play;
    public static final int lb_playback_controls_repeat_all = 2131886266;
    public static final int lb_playback_controls_repeat_none = 2131886267;
    public static final int lb_playback_controls_repeat_one = 2131886268;
    public static final int lb_playback_controls_rewind = 2131886269;
    public static final int lb_playback_controls_rewind_multiplier = 2131886270;
    public static final int lb_playback_controls_shown;
    public static final int lb_playback_controls_shuffle_disable = 2131886272;
    public static final int lb_playback_controls_shuffle_enable = 2131886273;
    public static final int lb_playback_controls_skip_next;
    public static final int lb_playback_controls_skip_previous;
    public static final int lb_playback_controls_thumb_down = 2131886276;
    public static final int lb_playback_controls_thumb_down_outline = 2131886277;
    public static final int lb_playback_controls_thumb_up = 2131886278;
    public static final int lb_playback_controls_thumb_up_outline = 2131886279;
    public static final int lb_playback_time_separator = 2131886280;
    public static final int lb_search_bar_hint;
    public static final int lb_search_bar_hint_speech;
    public static final int lb_search_bar_hint_with_title;
    public static final int lb_search_bar_hint_with_title_speech;
    /**
     * The value jumps from 2131886284 to 2131886387, so no identifier here can be found by adding
     * an offset to a neighbour.
     */
    public static final int orb_search_action = 2131886387;
    public static final int status_bar_notification_info_overflow = 2131886397;

    static {
        // Each blank final above must be assigned exactly once in this block, or compilation
        // fails. Pause (2131886263) fills the slot between more_actions and picture_in_picture.
        lb_playback_controls_hidden = 2131886259;
        lb_playback_controls_more_actions = 2131886262;
        lb_playback_controls_pause = 2131886263;
        lb_playback_controls_play = 2131886265;
        lb_playback_controls_shown = 2131886271;
        lb_playback_controls_skip_next = 2131886274;
        lb_playback_controls_skip_previous = 2131886275;
        lb_search_bar_hint = 2131886281;
        lb_search_bar_hint_speech = 2131886282;
        lb_search_bar_hint_with_title = 2131886283;
        lb_search_bar_hint_with_title_speech = 2131886284;
    }
}
