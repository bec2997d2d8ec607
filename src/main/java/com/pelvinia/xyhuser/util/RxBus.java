package com.pelvinia.xyhuser.util;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 事件总线: events posted go to the current subscribers of their type only (nothing is replayed).
 */
public class RxBus {

    private static final FlowableProcessor<Object> BUS = PublishProcessor.create().toSerialized();

    public static void post(Object event) {
        BUS.onNext(event);
    }

    public static <T> Flowable<T> flowable(Class<T> type) {
        return BUS.ofType(type).onBackpressureBuffer();
    }
}
