/*
 * Keeps an estimate of the offset between the server clock and the device clock, so callers get
 * server time without a request each time. refreshTimeDifference opens an HTTP connection on the
 * io scheduler and stores the server's Date response header minus the local time. getServerTime
 * adds that offset to the local clock. Until a refresh succeeds the offset is 0, so server time
 * equals local time.
 */
package com.pelvinia.xyhuser.util;

import android.annotation.SuppressLint;

import com.pelvinia.serverswitcher.ServerSwitcher;
import com.pelvinia.xyhuser.App;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ServerTimeUtils
{

    /**
     * Server minus local milliseconds; volatile because it is written on an io thread and read
     * from any thread.
     */
    private static volatile long timeDifference;

    @SuppressLint("CheckResult")
    public static void refreshTimeDifference()
    {
        getTimeDiffObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>()
                {
                    @Override
                    public void accept(Long aLong)
                    {
                        timeDifference = aLong;
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                    {
                        // Server unreachable: the last offset stays (unhandled, the error would
                        // end the app from the io thread).
                    }
                })
        ;
    }

    private static long getServerTimeDiff(String url) throws IOException
    {

        URL url1 = new URL(url);
        URLConnection urlConnection = url1.openConnection();
        try
        {
            urlConnection.connect();
            long date1 = System.currentTimeMillis();
            // Read right after connect so it sits close to the local time taken above; the Date
            // header has one-second resolution, so the offset is only that precise.
            long date2 = urlConnection.getDate();
            // Positive when the server clock is ahead, e.g. server 10:00:05 and local 10:00:00
            // give 5000.
            return date2 - date1;
        }
        finally
        {
            // disconnect exists only on HttpURLConnection, so other connection types are left as
            // they are.
            if (urlConnection instanceof HttpURLConnection)
            {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
    }

    private static Observable<Long> getTimeDiffObservable()
    {
        return Observable.create(new ObservableOnSubscribe<Long>()
        {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception
            {
                // An IOException thrown here reaches the error consumer instead of being emitted.
                emitter.onNext(getServerTimeDiff(ServerSwitcher.getUrl(App.getAppContext())));
                emitter.onComplete();
            }
        });
    }

    public static long getServerTime()
    {
        return System.currentTimeMillis() + timeDifference;
    }

}
