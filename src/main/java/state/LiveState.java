package state;

/**
 * Live playback position shared between the TV live screens.
 */
public class LiveState {

    public static long position;
}
