package com.pelvinia.xyhuser.wallet;

import org.junit.After;
import org.junit.Before;

/** Base of the wallet tests: no EventBus subscriber from another test before or after each test. */
public abstract class Clean {
    @Before
    public void before() {
        Screens.dropSubscribers();
    }

    @After
    public void after() {
        Screens.dropSubscribers();
    }
}
