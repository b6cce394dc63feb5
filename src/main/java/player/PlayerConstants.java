package player;

import com.google.android.exoplayer2.C;

public class PlayerConstants {

    /**
     * No position chosen; a seek to it starts at the default position.
     */
    public static final long UNSET_POSITION = C.TIME_UNSET;
}
