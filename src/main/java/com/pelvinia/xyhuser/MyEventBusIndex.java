/*
 * Gives EventBus a prebuilt table of which subscriber classes have which handler methods, so
 * registration can find them without scanning each class by reflection. The static block fills one
 * map keyed by subscriber class. Each entry pairs method names with the event type they take and,
 * where given, the thread they run on. EventBus calls getSubscriberInfo when an object registers;
 * a class absent from the table gets null back, and EventBus then looks up its handlers by
 * reflection instead. The table is filled once at class load and only read afterwards.
 */
package com.pelvinia.xyhuser;

import com.pelvinia.xyhuser.entity.RefrehUser;
import com.pelvinia.xyhuser.event.DeliverRefreshEvent;
import com.pelvinia.xyhuser.event.EditAddressEvent;
import com.pelvinia.xyhuser.event.EventRefreshRobOrder;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.event.Logout;
import com.pelvinia.xyhuser.event.MineInfoRefreshEvent;
import com.pelvinia.xyhuser.event.MinePublishRefresh;
import com.pelvinia.xyhuser.event.MinePublishRemoved;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.event.OrderPaySuccessEvent;
import com.pelvinia.xyhuser.event.RemindEvent;
import com.pelvinia.xyhuser.event.RobRefrreshEvent;
import com.pelvinia.xyhuser.event.ShopingCarStateEvent;
import com.pelvinia.xyhuser.event.ShoppingCartError;
import com.pelvinia.xyhuser.event.SpeekEvent;
import com.pelvinia.xyhuser.event.TokneInvalid;
import com.pelvinia.xyhuser.event.UserInfoUpdateEvent;
import com.pelvinia.xyhuser.event.WalletRefresh;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; putIndex stores one entry per class, so a second entry for the
     * same class would replace the first.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also check the subscriber's superclasses. Each method
        // name is a string matched against the class's declared methods taking that event type, so
        // renaming a handler without updating its string here breaks registration of that class.
        // RobOrderFragment and MyDeliverFragment both receive LoginEvent and EventRefreshRobOrder,
        // so one post reaches both.
        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.deliver.RobOrderFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("OnPushRefresh", EventRefreshRobOrder.class),
                new SubscriberMethodInfo("onRefresh", RobRefrreshEvent.class),
                new SubscriberMethodInfo("onRefresh", LoginEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.home.SecondKillFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", RemindEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.mine.MinePublishFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRefresh", MinePublishRefresh.class),
                new SubscriberMethodInfo("onRemoved", MinePublishRemoved.class),
        }));

        // WalletRefresh is delivered to four classes: this activity, TransactionListFragment,
        // ScanFragment and MineWalletActivity.
        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.mine.MineShareActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRefresh", WalletRefresh.class),
        }));

        // Entries without a ThreadMode use EventBus's default POSTING mode and run on the posting
        // thread; ThreadMode.MAIN makes the handler run on the Android main thread, which UI
        // updates need. OrderPaySuccessEvent goes to PayActivity, both order detail activities and
        // BaseOrderFragment.
        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.shopping.PayActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("orderPaySuccessEvent", OrderPaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // LoginEvent also reaches RobOrderFragment, MyDeliverFragment and MineFragment, each
        // through its own handler name.
        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.HomeActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("reefreshUserInfo", RefrehUser.class),
                new SubscriberMethodInfo("refreshUserType", LoginEvent.class),
                new SubscriberMethodInfo("logoutEvent", Logout.class),
                new SubscriberMethodInfo("speek", SpeekEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.scan.TransactionListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onWithdraw", WalletRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.mine.AddressManagerActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEditAddressEvent", EditAddressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity2.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("orderPaySuccessEvent", OrderPaySuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("commentSuccessEvent", OrderEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("orderEvent", OrderEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("orderPaySuccessEvent", OrderPaySuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.deliver.MyDeliverFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRefresh", LoginEvent.class),
                new SubscriberMethodInfo("OnPushRefresh", EventRefreshRobOrder.class),
                new SubscriberMethodInfo("onEvent", DeliverRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.scan.ScanFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRefrshInfo", MineInfoRefreshEvent.class),
                new SubscriberMethodInfo("onWithdraw", WalletRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.shopping.ShoppingFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onShopingCarStateChange", ShopingCarStateEvent.class),
                new SubscriberMethodInfo("onError", ShoppingCartError.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.mine.MineFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onTokenInvia", TokneInvalid.class),
                new SubscriberMethodInfo("updateUserInfo", UserInfoUpdateEvent.class),
                new SubscriberMethodInfo("updateLoginStatus", LoginEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.mine.MineWalletActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRefresh", WalletRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("orderPaySuccessEvent", OrderPaySuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("commentSuccessEvent", OrderEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Registers one class's info under the class it describes; it is only called from the static
     * block.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns the stored entry, or null for an unlisted class, so EventBus falls back to
        // reflection for that class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
