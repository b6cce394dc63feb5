/*
 * Names four consecutive int constants, 2131821026 to 2131821029, the highest values among these
 * classes.
 */
package app.resources;

public final class StringRes {
    public static final int lb_voice_failure = 2131821026;
    public static final int lb_voice_no_input = 2131821027;
    public static final int lb_voice_open = 2131821028;
    public static final int lb_voice_success = 2131821029;
}
