package com.pelvinia.xyhuser;

import static org.junit.Assert.assertNotNull;

import com.pelvinia.xyhuser.net.ApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSmokeTest {
    @Test
    public void logsIn() {
        JobHarness.login();
        assertNotNull(ApiProvider.getToken());
    }
}
