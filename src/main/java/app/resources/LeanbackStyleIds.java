/*
 * Maps text appearance, theme and widget style names to fixed int identifiers, grouped by prefix.
 * Every field is a compile-time constant except TextAppearance_Leanback_SearchTextEdit, which the
 * static block assigns, so that one is resolved when the class initializes and is not inlined into
 * callers. Names are declared in ASCII order, but several values do not follow it, so neighbouring
 * declarations do not always hold neighbouring values.
 */
package app.resources;

public final class LeanbackStyleIds {
    /**
     * The ten Compat notification text appearances run in declaration order, from 2131952071 to
     * 2131952080.
     */
    public static final int TextAppearance_Compat_Notification = 2131952071;
    public static final int TextAppearance_Compat_Notification_Info = 2131952072;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131952073;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952074;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952075;
    public static final int TextAppearance_Compat_Notification_Media = 2131952076;
    public static final int TextAppearance_Compat_Notification_Time = 2131952077;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131952078;
    public static final int TextAppearance_Compat_Notification_Title = 2131952079;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131952080;
    /**
     * The value jumps from 2131952080 to 2131952092. No field in this class holds 2131952081
     * through 2131952091, so do not compute an identifier from the previous group.
     */
    public static final int TextAppearance_Leanback = 2131952092;
    /**
     * This is declared right after TextAppearance_Leanback but numbered last in its group. The
     * Leanback_ children take 2131952093 to 2131952114, and LeanbackBase follows at 2131952115.
     */
    public static final int TextAppearance_LeanbackBase = 2131952115;
    public static final int TextAppearance_Leanback_DetailsActionButton = 2131952093;
    public static final int TextAppearance_Leanback_DetailsDescriptionBody = 2131952094;
    public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 2131952095;
    public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 2131952096;
    public static final int TextAppearance_Leanback_ErrorMessage = 2131952097;
    public static final int TextAppearance_Leanback_Header = 2131952098;
    public static final int TextAppearance_Leanback_Header_Section = 2131952099;
    public static final int TextAppearance_Leanback_ImageCardView = 2131952100;
    public static final int TextAppearance_Leanback_ImageCardView_Content = 2131952101;
    public static final int TextAppearance_Leanback_ImageCardView_Title = 2131952102;
    public static final int TextAppearance_Leanback_PlaybackControlLabel = 2131952103;
    public static final int TextAppearance_Leanback_PlaybackControlsTime = 2131952104;
    public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 2131952105;
    public static final int TextAppearance_Leanback_PlaybackMediaItemName = 2131952106;
    public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 2131952107;
    public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 2131952108;
    public static final int TextAppearance_Leanback_Row_Header = 2131952109;
    public static final int TextAppearance_Leanback_Row_Header_Description = 2131952110;
    public static final int TextAppearance_Leanback_Row_HoverCardDescription = 2131952111;
    public static final int TextAppearance_Leanback_Row_HoverCardTitle = 2131952112;
    /**
     * This blank final gets 2131952113 in the static block. Like any non-constant field, it cannot
     * be a switch case label, and reads are not inlined.
     */
    public static final int TextAppearance_Leanback_SearchTextEdit;
    public static final int TextAppearance_Leanback_Title = 2131952114;
    /**
     * Theme_Leanback is 2131952227, and its Leanback_ children take 2131952228 to 2131952236.
     * Theme_LeanbackBase comes after them at 2131952237, even though it is declared second.
     */
    public static final int Theme_Leanback = 2131952227;
    public static final int Theme_LeanbackBase = 2131952237;
    public static final int Theme_Leanback_Browse = 2131952228;
    public static final int Theme_Leanback_Details = 2131952229;
    public static final int Theme_Leanback_Details_NoSharedElementTransition = 2131952230;
    public static final int Theme_Leanback_GuidedStep = 2131952231;
    /**
     * GuidedStepBase is declared before GuidedStep_Half, yet its value 2131952234 comes after
     * GuidedStep_Half (2131952232) and GuidedStep_HalfBase (2131952233).
     */
    public static final int Theme_Leanback_GuidedStepBase = 2131952234;
    public static final int Theme_Leanback_GuidedStep_Half = 2131952232;
    public static final int Theme_Leanback_GuidedStep_HalfBase = 2131952233;
    public static final int Theme_Leanback_Onboarding = 2131952235;
    public static final int Theme_Leanback_VerticalGrid = 2131952236;
    /**
     * The two Compat widget entries, 2131952491 and 2131952492, stand apart from the
     * Widget_Leanback run, which starts at 2131952504.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131952491;
    public static final int Widget_Compat_NotificationActionText = 2131952492;
    public static final int Widget_Leanback = 2131952504;
    /**
     * This is numbered 2131952579, one past the highest Widget_Leanback_ child, TitleView at
     * 2131952578. Its position in the declarations does not reflect its value.
     */
    public static final int Widget_LeanbackBase = 2131952579;
    /**
     * From here on, the children of Widget_Leanback mostly count up by one in declaration order,
     * starting at 2131952505. The exceptions are noted where they occur.
     */
    public static final int Widget_Leanback_BaseCardViewStyle = 2131952505;
    public static final int Widget_Leanback_DetailsActionButtonStyle = 2131952506;
    /**
     * The Base variant takes the value right after its plain counterpart, 2131952506 then
     * 2131952507. OnboardingStartButtonStyleBase follows the same pattern at 2131952549.
     */
    public static final int Widget_Leanback_DetailsActionButtonStyleBase = 2131952507;
    public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 2131952508;
    public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 2131952509;
    public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 2131952510;
    public static final int Widget_Leanback_ErrorMessageStyle = 2131952511;
    public static final int Widget_Leanback_GridItems = 2131952512;
    public static final int Widget_Leanback_GridItems_VerticalGridView = 2131952513;
    public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 2131952514;
    public static final int Widget_Leanback_GuidanceContainerStyle = 2131952515;
    public static final int Widget_Leanback_GuidanceDescriptionStyle = 2131952516;
    public static final int Widget_Leanback_GuidanceIconStyle = 2131952517;
    public static final int Widget_Leanback_GuidanceTitleStyle = 2131952518;
    public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 2131952519;
    public static final int Widget_Leanback_GuidedActionItemChevronStyle = 2131952520;
    public static final int Widget_Leanback_GuidedActionItemContainerStyle = 2131952521;
    public static final int Widget_Leanback_GuidedActionItemContentStyle = 2131952522;
    public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 2131952523;
    public static final int Widget_Leanback_GuidedActionItemIconStyle = 2131952524;
    public static final int Widget_Leanback_GuidedActionItemTitleStyle = 2131952525;
    public static final int Widget_Leanback_GuidedActionsContainerStyle = 2131952526;
    public static final int Widget_Leanback_GuidedActionsListStyle = 2131952527;
    public static final int Widget_Leanback_GuidedActionsSelectorStyle = 2131952528;
    public static final int Widget_Leanback_GuidedButtonActionsListStyle = 2131952529;
    public static final int Widget_Leanback_GuidedSubActionsListStyle = 2131952530;
    public static final int Widget_Leanback_Header = 2131952531;
    public static final int Widget_Leanback_Header_Section = 2131952532;
    public static final int Widget_Leanback_Headers = 2131952533;
    public static final int Widget_Leanback_Headers_VerticalGridView = 2131952534;
    public static final int Widget_Leanback_ImageCardView = 2131952535;
    /**
     * ImageCardViewStyle takes 2131952541, after the five ImageCardView_ children at 2131952536 to
     * 2131952540, even though it is declared before them.
     */
    public static final int Widget_Leanback_ImageCardViewStyle = 2131952541;
    public static final int Widget_Leanback_ImageCardView_BadgeStyle = 2131952536;
    public static final int Widget_Leanback_ImageCardView_ContentStyle = 2131952537;
    public static final int Widget_Leanback_ImageCardView_ImageStyle = 2131952538;
    public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 2131952539;
    public static final int Widget_Leanback_ImageCardView_TitleStyle = 2131952540;
    public static final int Widget_Leanback_OnboardingDescriptionStyle = 2131952542;
    public static final int Widget_Leanback_OnboardingHeaderStyle = 2131952543;
    public static final int Widget_Leanback_OnboardingLogoStyle = 2131952544;
    public static final int Widget_Leanback_OnboardingMainIconStyle = 2131952545;
    public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 2131952546;
    public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 2131952547;
    public static final int Widget_Leanback_OnboardingStartButtonStyle = 2131952548;
    public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 2131952549;
    public static final int Widget_Leanback_OnboardingTitleStyle = 2131952550;
    public static final int Widget_Leanback_PlaybackControlLabelStyle = 2131952551;
    public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 2131952552;
    public static final int Widget_Leanback_PlaybackControlsButtonStyle = 2131952553;
    public static final int Widget_Leanback_PlaybackControlsTimeStyle = 2131952554;
    public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 2131952555;
    public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 2131952556;
    public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 2131952557;
    public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 2131952558;
    public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 2131952559;
    public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 2131952560;
    public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 2131952561;
    public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 2131952562;
    public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 2131952563;
    public static final int Widget_Leanback_PlaybackRow = 2131952564;
    public static final int Widget_Leanback_Row = 2131952565;
    public static final int Widget_Leanback_Row_Header = 2131952566;
    /**
     * HeaderDock (2131952568) is declared ahead of Row_Header_Description but comes after it in
     * value, since that entry is 2131952567.
     */
    public static final int Widget_Leanback_Row_HeaderDock = 2131952568;
    public static final int Widget_Leanback_Row_Header_Description = 2131952567;
    public static final int Widget_Leanback_Row_HorizontalGridView = 2131952569;
    public static final int Widget_Leanback_Row_HoverCardDescription = 2131952570;
    public static final int Widget_Leanback_Row_HoverCardTitle = 2131952571;
    public static final int Widget_Leanback_Rows = 2131952572;
    /**
     * Rows_VerticalGridView at 2131952573 continues the consecutive run from Rows at 2131952572.
     */
    public static final int Widget_Leanback_Rows_VerticalGridView = 2131952573;
    public static final int Widget_Leanback_SearchOrbViewStyle = 2131952574;
    public static final int Widget_Leanback_Title = 2131952575;
    /**
     * TitleView (2131952578) is declared before Title_Icon and Title_Text but comes after them in
     * value, since they are 2131952576 and 2131952577.
     */
    public static final int Widget_Leanback_TitleView = 2131952578;
    public static final int Widget_Leanback_Title_Icon = 2131952576;
    public static final int Widget_Leanback_Title_Text = 2131952577;
    /**
     * This stands alone at 2131952843, well past the Widget_Leanback run, so nothing about its
     * value can be inferred from its neighbours.
     */
    public static final int Widget_Support_CoordinatorLayout = 2131952843;

    static {
        // This is the only assignment of the one blank final in this class. It must run exactly
        // once, and 2131952113 fills the slot between Row_HoverCardTitle (2131952112) and Title
        // (2131952114).
        TextAppearance_Leanback_SearchTextEdit = 2131952113;
    }
}
