/*
 * Names the string keys under which the app stores account data, search histories for commodities,
 * stores and addresses with separate book variants, the audio notification switch, location cache
 * and last school.
 */
package com.pelvinia.xyhuser;

public interface PaperKeys {
    String USER_ACCOUNT = "user_account";
    String COMMODITY_SEARCH_HISTORY = "commodity_search_history";
    String STORE_SEARCH_HISTORY = "store_search_history";

    String BOOK_COMMODITY_SEARCH_HISTORY = "book_commodity_search_history";
    String BOOK_STORE_SEARCH_HISTORY = "book_store_search_history";

    String ENABLE_AUDIO_NOTIFICATION = "enable_audio_notification";

    String LOCATION_CACHE = "location_cache";

    String LAST_SCHOOL = "last_school";

    String ADDRESS_SEARCH_HISTORY = "address_search_history";
    String BOOK_ADDRESS_SEARCH_HISTORY = "book_address_search_history";
}
