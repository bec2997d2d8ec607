/*
 * Stand-in for host Baidu place search SDK (com.baidu.mapapi.search.poi.PoiSearch): no place
 * service is reachable here, so searchNearby answers from the place data file stubs/places.json on
 * the class path: the places within the radius of the given point whose name, address or tags hold
 * the keyword (an empty keyword matches all), nearest first, cut into pages of pageCapacity
 * (pageNum from 0). The answer goes to the listener on the main thread; an empty page comes with
 * error RESULT_NOT_FOUND, a search without centre with SEARCH_OPTION_ERROR.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    public static final String PLACES_RESOURCE = "stubs/places.json";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the SDK, which sends the search to the online place service, this stub builds the
     * whole answer from the local place file at once on the calling thread, and only the listener
     * call is posted to the main thread.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        final PoiResult result = search(option);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }

    private static PoiResult search(PoiNearbySearchOption option) {
        if (option.mLocation == null) {
            PoiResult bad = new PoiResult(null);
            bad.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
            return bad;
        }
        final LatLng centre = option.mLocation;
        String keyword = option.mKeyword == null ? "" : option.mKeyword.trim().toLowerCase(Locale.ROOT);
        List<Place> matches = new ArrayList<>();
        for (Place place : loadPlaces()) {
            double distance = DistanceUtil.getDistance(centre, place.info.location);
            if (option.mRadius > 0 && distance > option.mRadius) {
                continue;
            }
            if (!keyword.isEmpty() && !place.text.contains(keyword)) {
                continue;
            }
            matches.add(new Place(place.info, place.text, distance));
        }
        // The option's sort type is never read: matches always come nearest first, whereas the SDK
        // orders them by the PoiSortType given.
        Collections.sort(matches, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(a.distance, b.distance);
            }
        });
        int capacity = option.mPageCapacity > 0 ? option.mPageCapacity : 10;
        int from = Math.max(0, option.mPageNum) * capacity;
        List<PoiInfo> page = new ArrayList<>();
        for (int i = from; i < matches.size() && i < from + capacity; i++) {
            page.add(matches.get(i).info);
        }
        return new PoiResult(page);
    }

    /** Reads the place file afresh on each search (it is small). */
    private static List<Place> loadPlaces() {
        List<Place> places = new ArrayList<>();
        ClassLoader loader = PoiSearch.class.getClassLoader();
        try (InputStream in = loader == null ? null : loader.getResourceAsStream(PLACES_RESOURCE)) {
            if (in == null) {
                return places;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.uid = o.optString("uid", String.valueOf(i));
                info.name = o.optString("name");
                info.address = o.optString("address");
                info.phoneNum = o.optString("phone", "");
                info.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
                StringBuilder text = new StringBuilder(info.name).append('|').append(info.address);
                JSONArray tags = o.optJSONArray("tags");
                for (int t = 0; tags != null && t < tags.length(); t++) {
                    text.append('|').append(tags.getString(t));
                }
                places.add(new Place(info, text.toString().toLowerCase(Locale.ROOT), 0));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + PLACES_RESOURCE, e);
        }
        return places;
    }

    private static final class Place {
        final PoiInfo info;
        final String text;
        final double distance;

        Place(PoiInfo info, String text, double distance) {
            this.info = info;
            this.text = text;
            this.distance = distance;
        }
    }
}
