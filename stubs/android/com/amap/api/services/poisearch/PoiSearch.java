// Stand-in for the AMap search SDK (com.amap.api.services): searches a small built-in list of places by distance and keyword.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    private static final double LAT = 49.21;
    private static final double LNG = 119.76;
    private static final Object[][] PLACES = {
            {"市民服务中心", "胜利大街18号", 5, 8},
            {"邮政局", "胜利大街26号", 2, 12},
            {"社区党群服务中心", "河东路9号", -12, 10},
            {"新华书店", "中央街45号", 8, -30},
            {"人民公园", "公园路1号", 20, -15},
            {"百货大楼", "胜利大街60号", -5, 35},
            {"第一中学", "学府路3号", -25, -20},
            {"图书馆", "文化街12号", -18, -40},
            {"体育馆", "健康路7号", 15, 45},
            {"中心医院", "健康路21号", 30, 25},
            {"长途汽车站", "站前路2号", -35, 5},
            {"农贸市场", "民生路30号", 36, -30},
    };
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
     * Searches only the twelve built-in places around a fixed point, not the AMap service; an
     * empty keyword matches every title, and the result comes back on the main thread with code
     * 1000, AMap's success code.
     */
    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            LatLonPoint point = new LatLonPoint(LAT + (int) place[2] * 1e-4, LNG + (int) place[3] * 1e-4);
            String title = (String) place[0];
            if (!title.contains(query.keyword)) continue;
            if (bound != null && distance(bound.center, point) > bound.radius) continue;
            found.add(new PoiItem(point, title, (String) place[1], "呼伦贝尔市", "海拉尔区"));
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, (a, b) -> Float.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint())));
        }
        int from = Math.min(Math.max(query.pageNum - 1, 0) * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        OnPoiSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) l.onPoiSearched(result, 1000);
        });
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        float[] meters = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), meters);
        return meters[0];
    }

    public static class Query {
        final String keyword;
        int pageSize = 20;
        int pageNum;

        /**
         * Category and city are ignored here.
         */
        public Query(String query, String ctgr, String city) {
            keyword = query == null ? "" : query;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
