/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): keyword search for
 * places, optionally within a circle around a point, answered from the stand-in's place table
 * (core.PlaceTable) instead of AMap's servers and delivered to the listener asynchronously on the
 * main thread, as the real client does.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search for: a keyword, a type (part of AMap's type text) and a city, all optional but one. */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.type = type == null ? "" : type.trim();
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 is taken as the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** Two queries are equal when they ask for the same thing and the same page, as in AMap. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query other = (Query) o;
            return keyword.equals(other.keyword) && type.equals(other.type)
                    && city.equals(other.city) && pageSize == other.pageSize
                    && pageNum == other.pageNum;
        }

        @Override
        public int hashCode() {
            return ((keyword.hashCode() * 31 + type.hashCode()) * 31 + city.hashCode()) * 31
                    + pageSize * 7 + pageNum;
        }
    }

    /** A circle to search in: its centre, radius in metres, and whether results come nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Searches the table: a place matches when its name, address, district or type contains the
     * keyword (or the keyword contains its name), its type contains the query's type, and its
     * city is the query's city; with a bound, only places inside the circle, nearest first when
     * asked. A query with neither keyword nor type answers CODE_AMAP_INVALID_PARAMS.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (q == null || (q.keyword.isEmpty() && q.type.isEmpty())) {
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
                    return;
                }
                listener.onPoiSearched(new PoiResult(q, search(q, b)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q, final SearchBound b) {
        List<Place> matches = new ArrayList<>();
        for (Place place : PlaceTable.all()) {
            boolean keywordMatch = q.keyword.isEmpty() || place.name.contains(q.keyword)
                    || place.address.contains(q.keyword) || place.district.contains(q.keyword)
                    || place.type.contains(q.keyword) || q.keyword.contains(place.name);
            boolean typeMatch = q.type.isEmpty() || place.type.contains(q.type);
            boolean cityMatch = q.city.isEmpty() || PlaceTable.names(q.city, place.city);
            boolean inBound = b == null || b.center == null
                    || PlaceTable.distance(b.center, place.point) <= b.radiusInMeters;
            if (keywordMatch && typeMatch && cityMatch && inBound) {
                matches.add(place);
            }
        }
        if (b != null && b.center != null && b.isDistanceSort) {
            Collections.sort(matches, new Comparator<Place>() {
                @Override
                public int compare(Place p1, Place p2) {
                    return Double.compare(PlaceTable.distance(b.center, p1.point),
                            PlaceTable.distance(b.center, p2.point));
                }
            });
        }
        int size = q.pageSize > 0 ? q.pageSize : 20;
        int from = Math.max(q.pageNum - 1, 0) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < matches.size() && i < from + size; i++) {
            page.add(matches.get(i).toPoiItem());
        }
        return page;
    }
}
