package cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Gives the one CastHelper, made on first use from CastContext.getSharedInstance, which throws
 * where Play services or the options provider are missing.
 */
public class CastHelperProvider {

    public static CastHelper instance;

    public static synchronized CastHelper get(Context context) {
        if (instance == null) {
            CastContext castContext = null;
            try {
                castContext = CastContext.getSharedInstance(context.getApplicationContext());
            } catch (RuntimeException e) {
                // no casting
            }
            instance = new CastHelper(castContext);
        }
        return instance;
    }
}
