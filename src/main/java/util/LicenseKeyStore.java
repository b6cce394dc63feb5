package util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps an offline licence key set id as Base64 text in filesDir/<name>.txt.
 */
public class LicenseKeyStore {

    public static void save(Context context, byte[] keySetId, String name) throws IOException {
        Files.write(getFile(context, name).toPath(), Base64.encode(keySetId, Base64.NO_WRAP));
    }

    /**
     * Returns the stored key set id, or null when none is stored.
     */
    public static byte[] load(Context context, String name) throws IOException {
        File file = getFile(context, name);

        if (!file.exists()) {
            return null;
        }

        return Base64.decode(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
    }

    private static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name + ".txt");
    }
}
