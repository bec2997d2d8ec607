/*
 * Holds the server addresses and the key names the app uses for stored preferences; BASE_URL and
 * BASE_URL_RELEASE are separate API roots.
 */
package com.pelvinia.xyhuser;

public interface Constants {
    String ROOT_URL = "http://203.0.113.20/shop/";
    String BASE_URL = "http://203.0.113.10/shop/api/";
    // Release
    String BASE_URL_RELEASE = "http://www.shop.example/shop/api/";

    interface PreferenceKeys {
        String USER_ACCOUNT = "user_account";
        String TEST_BASE_URL = "test_base_url";
        String GUIDED = "guided";
        String WITHDRAW_NAME = "withdraw_name";
    }
}
