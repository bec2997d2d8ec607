/*
 * Keeps a process-wide set of order ids that are being processed, and announces every change
 * through a PublishSubject. Each add, remove or clear emits the same mutable set instance, even
 * when the call leaves the set unchanged. The subject replays nothing, so subscribers see only
 * changes made after they subscribe. processingObservable reduces the stream to an is-busy flag.
 */
package com.pelvinia.xyhuser.module.deliver;

import android.support.v4.util.ArraySet;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.Set;

public final class DeliverOrderIds {
    private static Set<String> ids = new ArraySet<>();
    private static PublishSubject<Set<String>> subject = PublishSubject.create();

    static {
        // This emission happens before anyone can subscribe, so a PublishSubject drops it.
        subject.onNext(ids);
    }

    public static void add(String id) {
        ids.add(id);
        subject.onNext(ids);
    }

    public static void remove(String id) {
        ids.remove(id);
        subject.onNext(ids);
    }

    public static void clear() {
        ids.clear();
        subject.onNext(ids);
    }

    public static boolean isProcessing() {
        return !ids.isEmpty();
    }

    public static Observable<Set<String>> idsObservable() {
        return subject;
    }


    /**
     * distinctUntilChanged passes on only transitions: adding "a" to an empty set emits true,
     * adding "b" emits nothing, and removing both emits false.
     */
    public static Observable<Boolean> processingObservable() {
        return subject.map(new Function<Set<String>, Boolean>() {
            @Override
            public Boolean apply(Set<String> ids) throws Exception {
                return !ids.isEmpty();
            }
        }).distinctUntilChanged();
    }
}
