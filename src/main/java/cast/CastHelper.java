package cast;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;

/**
 * The app's cast context; without one (no Play services) the app runs without casting.
 */
public class CastHelper {

    public final CastContext castContext;

    public CastHelper(CastContext castContext) {
        this.castContext = castContext;
    }

    public boolean isAvailable() {
        return castContext != null;
    }

    public SessionManager getSessionManager() {
        return castContext.getSessionManager();
    }
}
