/*
 * Names 37 int constants whose values run from 2131427332 to 2131427422 and ascend in the same
 * ASCII name order as the entries. Each is a compile-time constant, so callers hold a copy of the
 * number rather than a reference to this field.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed to add or hide constants. Place any new entry by
 * name so the values keep rising.
 */
public final class IntegerRes {
    public static final int cancel_button_image_alpha = 2131427332;
    /**
     * The 33 entries from here to lb_search_orb_scale_duration_ms are consecutive, 2131427339 to
     * 2131427371; cancel_button_image_alpha above sits seven lower.
     */
    public static final int lb_browse_headers_transition_delay = 2131427339;
    public static final int lb_browse_headers_transition_duration = 2131427340;
    public static final int lb_browse_rows_anim_duration = 2131427341;
    public static final int lb_card_activated_animation_duration = 2131427342;
    public static final int lb_card_selected_animation_delay = 2131427343;
    public static final int lb_card_selected_animation_duration = 2131427344;
    public static final int lb_details_description_body_max_lines = 2131427345;
    public static final int lb_details_description_body_min_lines = 2131427346;
    public static final int lb_details_description_subtitle_max_lines = 2131427347;
    public static final int lb_details_description_title_max_lines = 2131427348;
    public static final int lb_error_message_max_lines = 2131427349;
    public static final int lb_guidedactions_item_animation_duration = 2131427350;
    public static final int lb_guidedactions_item_description_min_lines = 2131427351;
    public static final int lb_guidedactions_item_title_max_lines = 2131427352;
    public static final int lb_guidedactions_item_title_min_lines = 2131427353;
    public static final int lb_guidedstep_activity_background_fade_duration_ms = 2131427354;
    public static final int lb_onboarding_header_description_delay = 2131427355;
    public static final int lb_onboarding_header_title_delay = 2131427356;
    public static final int lb_playback_bg_fade_in_ms = 2131427357;
    public static final int lb_playback_bg_fade_out_ms = 2131427358;
    public static final int lb_playback_controls_fade_in_ms = 2131427359;
    public static final int lb_playback_controls_fade_out_ms = 2131427360;
    public static final int lb_playback_controls_show_time_ms = 2131427361;
    public static final int lb_playback_controls_tickle_timeout_ms = 2131427362;
    public static final int lb_playback_description_fade_in_ms = 2131427363;
    public static final int lb_playback_description_fade_out_ms = 2131427364;
    public static final int lb_playback_rows_fade_delay_ms = 2131427365;
    public static final int lb_playback_rows_fade_in_ms = 2131427366;
    public static final int lb_playback_rows_fade_out_ms = 2131427367;
    public static final int lb_search_bar_speech_mode_background_alpha = 2131427368;
    public static final int lb_search_bar_text_mode_background_alpha = 2131427369;
    public static final int lb_search_orb_pulse_duration_ms = 2131427370;
    public static final int lb_search_orb_scale_duration_ms = 2131427371;
    /**
     * A gap of 49 separates 2131427371 from this entry's 2131427420. slideEdgeEnd comes before
     * slideEdgeStart only because 'E' sorts before 'S'.
     */
    public static final int slideEdgeEnd = 2131427420;
    public static final int slideEdgeStart = 2131427421;
    public static final int status_bar_notification_info_maxnum = 2131427422;
}
