/*
 * Carries a route as a list of Point values, each holding a latitude and a longitude as doubles.
 * AMapPathActivity draws the points in list order, marking the first as the start and the last as
 * the end.
 */
package com.valdevio.zzhy.network.response;

import com.lorrovik.alib.networks.commons.BaseResponse;

import java.util.List;

/**
 * 司机行驶路径：按时间排列的坐标点
 */
public class DriverPathResponse extends BaseResponse {

    private List<Point> data;

    public List<Point> getData() {
        return data;
    }

    public void setData(List<Point> data) {
        this.data = data;
    }

    /**
     * Declared static, so a Point can be created without a DriverPathResponse instance.
     */
    public static class Point {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
