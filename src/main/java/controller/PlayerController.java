package controller;

import android.content.Context;

/**
 * The app-wide player controller, bound to the application context.
 */
public class PlayerController {

    public final Context context;

    public PlayerController(Context context) {
        this.context = context;
    }
}
