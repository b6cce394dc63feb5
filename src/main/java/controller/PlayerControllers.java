package controller;

import android.content.Context;

/**
 * Hands out the one PlayerController, created on first use.
 */
public class PlayerControllers {

    private static PlayerController instance;

    public static synchronized PlayerController getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerController(context.getApplicationContext());
        }
        return instance;
    }
}
