/*
 * Gives 211 names to int values from 2131361845 to 2131362656, the largest set among these
 * constant classes. Entries are sorted by ASCII name, with uppercase letters before underscore,
 * and the values rise strictly in that order but with many gaps, so a name's neighbour in the list
 * is not reliably one value higher. Because no two fields share a value, any of them can appear
 * together as case labels in one switch without a duplicate-label error.
 */
package app.resources;

/**
 * Every field is a constant variable initialised with a literal, so reading one does not even
 * trigger initialisation of this class; the number has already been fixed into the reading code
 * when it was compiled.
 */
public final class IdRes {
    public static final int action0 = 2131361845;
    /**
     * Sorts between action0 and action_container because 'I' (73) comes before '_' (95) in ASCII.
     * Its value, 2131361846, is one above action0, while action_container at 2131361854 is eight
     * higher, which shows the gaps.
     */
    public static final int actionIcon = 2131361846;
    public static final int action_container = 2131361854;
    public static final int action_divider = 2131361856;
    public static final int action_fragment = 2131361857;
    public static final int action_fragment_background = 2131361858;
    public static final int action_fragment_root = 2131361859;
    public static final int action_image = 2131361860;
    public static final int action_text = 2131361866;
    public static final int actions = 2131361867;
    public static final int activated = 2131361868;
    public static final int always = 2131361883;
    public static final int async = 2131361889;
    public static final int background = 2131361895;
    public static final int background_container = 2131361896;
    public static final int background_imagein = 2131361898;
    public static final int background_imageout = 2131361899;
    /**
     * bar1, bar2 and bar3 take the consecutive values 2131361901 to 2131361903, but a digit in a
     * name promises nothing: line1 and line3 hold 2131362252 and 2131362253, adjacent although the
     * names skip 2.
     */
    public static final int bar1 = 2131361901;
    public static final int bar2 = 2131361902;
    public static final int bar3 = 2131361903;
    public static final int blocking = 2131361908;
    public static final int bottom = 2131361910;
    public static final int bottom_spacer = 2131361911;
    public static final int browse_container_dock = 2131361913;
    public static final int browse_dummy = 2131361914;
    public static final int browse_frame = 2131361915;
    public static final int browse_grid = 2131361916;
    public static final int browse_grid_dock = 2131361917;
    public static final int browse_headers = 2131361918;
    public static final int browse_headers_dock = 2131361919;
    public static final int browse_headers_root = 2131361920;
    public static final int browse_title_group = 2131361921;
    public static final int button = 2131361922;
    /**
     * button (2131361922) and button_start (2131361931) differ by nine, so a name that extends
     * another does not sit one value after it.
     */
    public static final int button_start = 2131361931;
    public static final int cancel_action = 2131361935;
    public static final int chronometer = 2131361967;
    public static final int column = 2131361975;
    public static final int container_list = 2131361985;
    public static final int content_container = 2131362004;
    public static final int content_fragment = 2131362005;
    public static final int content_frame = 2131362006;
    public static final int content_text = 2131362007;
    public static final int control_bar = 2131362009;
    public static final int controls_card = 2131362011;
    public static final int controls_card_right_panel = 2131362012;
    public static final int controls_container = 2131362013;
    public static final int controls_dock = 2131362014;
    public static final int current_time = 2131362018;
    public static final int description = 2131362029;
    public static final int description_dock = 2131362030;
    public static final int details_background_view = 2131362036;
    public static final int details_fragment_root = 2131362037;
    public static final int details_frame = 2131362038;
    public static final int details_overview = 2131362039;
    public static final int details_overview_actions = 2131362040;
    public static final int details_overview_actions_background = 2131362041;
    public static final int details_overview_description = 2131362042;
    public static final int details_overview_image = 2131362043;
    public static final int details_overview_right_panel = 2131362044;
    public static final int details_root = 2131362045;
    public static final int details_rows_dock = 2131362046;
    public static final int dummy = 2131362064;
    public static final int end = 2131362072;
    public static final int end_padder = 2131362074;
    public static final int error_frame = 2131362080;
    public static final int extra = 2131362107;
    public static final int extra_badge = 2131362108;
    public static final int fade_out_edge = 2131362110;
    public static final int foreground_container = 2131362126;
    public static final int forever = 2131362127;
    public static final int grid_frame = 2131362135;
    public static final int guidance_breadcrumb = 2131362138;
    public static final int guidance_container = 2131362139;
    public static final int guidance_description = 2131362140;
    public static final int guidance_icon = 2131362141;
    public static final int guidance_title = 2131362142;
    public static final int guidedactions_activator_item = 2131362143;
    public static final int guidedactions_content = 2131362144;
    /**
     * A trailing 2 sorts straight after its base name, which is why this value, 2131362145, is one
     * above guidedactions_content. The list2, list_background2 and root2 entries below follow
     * their base names the same way, at 2131362153, 2131362155 and 2131362157.
     */
    public static final int guidedactions_content2 = 2131362145;
    public static final int guidedactions_item_checkmark = 2131362146;
    public static final int guidedactions_item_chevron = 2131362147;
    public static final int guidedactions_item_content = 2131362148;
    public static final int guidedactions_item_description = 2131362149;
    public static final int guidedactions_item_icon = 2131362150;
    public static final int guidedactions_item_title = 2131362151;
    public static final int guidedactions_list = 2131362152;
    public static final int guidedactions_list2 = 2131362153;
    public static final int guidedactions_list_background = 2131362154;
    public static final int guidedactions_list_background2 = 2131362155;
    public static final int guidedactions_root = 2131362156;
    public static final int guidedactions_root2 = 2131362157;
    public static final int guidedactions_sub_list = 2131362158;
    public static final int guidedactions_sub_list_background = 2131362159;
    public static final int guidedstep_background = 2131362160;
    public static final int guidedstep_background_view_root = 2131362161;
    public static final int guidedstep_root = 2131362162;
    public static final int hovercard_panel = 2131362169;
    public static final int icon = 2131362170;
    public static final int icon_group = 2131362171;
    public static final int image = 2131362177;
    public static final int info = 2131362193;
    /**
     * infoOver, infoUnder and infoUnderWithExtra sort ahead of info_field for the same
     * uppercase-before-underscore reason, giving 2131362194 to 2131362196 against info_field's
     * 2131362197.
     */
    public static final int infoOver = 2131362194;
    public static final int infoUnder = 2131362195;
    public static final int infoUnderWithExtra = 2131362196;
    public static final int info_field = 2131362197;
    public static final int initial = 2131362198;
    public static final int italic = 2131362201;
    public static final int item_touch_helper_previous_elevation = 2131362206;
    public static final int label = 2131362209;
    /**
     * Starts the longest gap-free run in this class: the 33 entries from here through left hold
     * 2131362217 to 2131362249, each one above the entry before.
     */
    public static final int lb_action_button = 2131362217;
    public static final int lb_control_closed_captioning = 2131362218;
    public static final int lb_control_fast_forward = 2131362219;
    public static final int lb_control_fast_rewind = 2131362220;
    public static final int lb_control_high_quality = 2131362221;
    public static final int lb_control_more_actions = 2131362222;
    public static final int lb_control_picture_in_picture = 2131362223;
    public static final int lb_control_play_pause = 2131362224;
    public static final int lb_control_repeat = 2131362225;
    public static final int lb_control_shuffle = 2131362226;
    public static final int lb_control_skip_next = 2131362227;
    public static final int lb_control_skip_previous = 2131362228;
    public static final int lb_control_thumbs_down = 2131362229;
    public static final int lb_control_thumbs_up = 2131362230;
    public static final int lb_details_description_body = 2131362231;
    public static final int lb_details_description_subtitle = 2131362232;
    public static final int lb_details_description_title = 2131362233;
    public static final int lb_focus_animator = 2131362234;
    /**
     * LayoutRes also declares lb_guidedstep_background, with 2131558501 rather than 2131362235.
     * The two are separate constants, so code that names both must qualify each by its class.
     */
    public static final int lb_guidedstep_background = 2131362235;
    public static final int lb_parallax_source = 2131362236;
    public static final int lb_results_frame = 2131362237;
    public static final int lb_row_container_header_dock = 2131362238;
    /**
     * Shares its name with LayoutRes.lb_search_bar (2131558530). Statically importing both leaves
     * the bare name ambiguous, and any use of it fails to compile.
     */
    public static final int lb_search_bar = 2131362239;
    public static final int lb_search_bar_badge = 2131362240;
    public static final int lb_search_bar_items = 2131362241;
    public static final int lb_search_bar_speech_orb = 2131362242;
    public static final int lb_search_frame = 2131362243;
    public static final int lb_search_text_editor = 2131362244;
    public static final int lb_shadow_focused = 2131362245;
    public static final int lb_shadow_impl = 2131362246;
    public static final int lb_shadow_normal = 2131362247;
    public static final int lb_slide_transition_value = 2131362248;
    public static final int left = 2131362249;
    public static final int line1 = 2131362252;
    public static final int line3 = 2131362253;
    public static final int list_item = 2131362256;
    public static final int logo = 2131362261;
    public static final int main = 2131362262;
    public static final int mainOnly = 2131362263;
    public static final int main_icon = 2131362264;
    public static final int main_image = 2131362265;
    /**
     * The camelCase media names sort before media_actions, so this block of nine runs from
     * 2131362289 to 2131362297 and media_actions follows at 2131362298.
     */
    public static final int mediaItemActionsContainer = 2131362289;
    public static final int mediaItemDetails = 2131362290;
    public static final int mediaItemDuration = 2131362291;
    public static final int mediaItemName = 2131362292;
    public static final int mediaItemNumberViewFlipper = 2131362293;
    public static final int mediaItemRow = 2131362294;
    public static final int mediaListHeader = 2131362295;
    public static final int mediaRowSelector = 2131362296;
    public static final int mediaRowSeparator = 2131362297;
    public static final int media_actions = 2131362298;
    public static final int message = 2131362302;
    public static final int more_actions_dock = 2131362311;
    /**
     * Values jump from 2131362311 for more_actions_dock to 2131362397 here, a gap of 86, the
     * widest between neighbours in this class.
     */
    public static final int navigator_container = 2131362397;
    public static final int none = 2131362400;
    public static final int normal = 2131362401;
    public static final int notification_background = 2131362402;
    public static final int notification_main_column = 2131362403;
    public static final int notification_main_column_container = 2131362404;
    public static final int onboarding_fragment_root = 2131362407;
    public static final int page_container = 2131362412;
    public static final int page_indicator = 2131362413;
    public static final int paused = 2131362423;
    public static final int picker = 2131362426;
    public static final int playback_controls_dock = 2131362429;
    public static final int playback_fragment_background = 2131362430;
    public static final int playback_fragment_root = 2131362431;
    public static final int playback_progress = 2131362432;
    public static final int playing = 2131362433;
    public static final int right = 2131362450;
    public static final int right_icon = 2131362452;
    public static final int right_side = 2131362453;
    public static final int row_content = 2131362456;
    public static final int row_header = 2131362457;
    public static final int row_header_description = 2131362458;
    public static final int scale_frame = 2131362464;
    public static final int search_orb = 2131362478;
    public static final int secondary_controls_dock = 2131362482;
    public static final int selected = 2131362487;
    public static final int separate_time = 2131362489;
    public static final int separator = 2131362490;
    public static final int spacer = 2131362502;
    public static final int start = 2131362514;
    public static final int status_bar_latest_event_content = 2131362522;
    public static final int tag_transition_group = 2131362545;
    public static final int tag_unhandled_key_event_manager = 2131362546;
    public static final int tag_unhandled_key_listeners = 2131362547;
    public static final int text = 2131362553;
    public static final int text2 = 2131362554;
    public static final int thumbs_row = 2131362608;
    public static final int time = 2131362609;
    public static final int title = 2131362610;
    public static final int title_badge = 2131362612;
    public static final int title_orb = 2131362613;
    public static final int title_text = 2131362615;
    public static final int top = 2131362621;
    /**
     * current_time (2131362018), time (2131362609) and total_time (2131362623) sit far apart
     * because name order alone decides where each entry falls.
     */
    public static final int total_time = 2131362623;
    public static final int transitionPosition = 2131362625;
    public static final int transport_row = 2131362633;
    public static final int video_surface = 2131362641;
    public static final int video_surface_container = 2131362642;
    /**
     * Highest value in the class, 2131362656, which is 811 above action0's 2131361845. The 211
     * names therefore occupy only about a quarter of the 812 values in that span.
     */
    public static final int wrap_content = 2131362656;
}
