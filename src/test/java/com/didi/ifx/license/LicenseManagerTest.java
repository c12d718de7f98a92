package com.didi.ifx.license;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** No licence is ever made ready here, so the token never carries the ready check value. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    @Test
    public void tokenWithoutLicenceIsRefused() throws Exception {
        LicenseManager manager = new LicenseManager();
        Field token = LicenseManager.class.getDeclaredField("token");
        token.setAccessible(true);
        for (int i = 0; i < 300; i++) {
            manager.verifyToken();
            long mixed = (token.getLong(manager) >>> LicenseCrypto.tokenShift) ^ LicenseCrypto.tokenXorKey;
            assertNotEquals(LicenseCrypto.tokenBase, mixed % 100);
        }
    }
}
