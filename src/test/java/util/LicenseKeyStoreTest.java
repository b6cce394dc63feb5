package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseKeyStoreTest {

    @Test
    public void savedKeySetIdLoadsBackAndNoneLoadsNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(LicenseKeyStore.load(context, "ETVPLUSS"));
        LicenseKeyStore.save(context, new byte[] {0, -1, 42}, "ETVPLUSS");
        assertArrayEquals(new byte[] {0, -1, 42}, LicenseKeyStore.load(context, "ETVPLUSS"));
    }
}
