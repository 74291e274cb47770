/*
 * Shows the driver route for one order on an AMap 2D map. initData reads the order id from the
 * "id" extra and sends a DriverPathRequest. On success, showPath converts the points to LatLng and
 * clears the map. It then draws a polyline with a green start marker and a red end marker, and
 * moves the camera. On error it shows the server message, or a fallback text when that is empty.
 * The MapView's onCreate, onResume, onPause, onSaveInstanceState and onDestroy are each called
 * from the matching activity method.
 */
package com.valdevio.zzhy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.lorrovik.alib.base.BaseActivity;
import com.lorrovik.alib.networks.commons.BaseResponse;
import com.lorrovik.alib.networks.commons.NetWork;
import com.lorrovik.alib.networks.interfaces.OnErrorCallback;
import com.lorrovik.alib.networks.interfaces.OnSuccessCallback;
import com.lorrovik.alib.utils.ToastUtils;
import com.valdevio.zzhy.R;
import com.valdevio.zzhy.network.request.DriverPathRequest;
import com.valdevio.zzhy.network.response.DriverPathResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的司机行驶路径地图页，订单号由 "id" 传入
 */
public class AMapPathActivity extends BaseActivity {

    MapView mapView;
    ImageView backIv;
    TextView titleTv;

    /**
     * 已显示的路径点
     */
    List<LatLng> pathPoints = new ArrayList<>();

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_amap_path);
        mapView = (MapView) findViewById(R.id.map_view);
        backIv = (ImageView) findViewById(R.id.back_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        // The MapView needs onCreate with the saved state before its map is used. Calling it right
        // after the layout is found meets that before initData draws anything.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // A missing extra becomes 0, and 0 is still sent as the order id.
        int orderId = getIntent().getIntExtra("id", 0);
        NetWork.request(this, new DriverPathRequest(orderId), new OnSuccessCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The response is a DriverPathResponse because DriverPathRequest sets that
                // responseClass.
                showPath(((DriverPathResponse) response).getData());
            }
        }, new OnErrorCallback() {
            @Override
            public void onError(BaseResponse response) {
                ToastUtils.show(TextUtils.isEmpty(response.getMsg()) ? "获取路径失败" : response.getMsg());
            }
        });
    }

    @Override
    protected void initControl() {

    }

    @Override
    protected void initListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 画出路径线、起点与终点，并移动视野包含全部点
     */
    private void showPath(List<DriverPathResponse.Point> points) {
        // Clearing first means a repeated call replaces the stored points instead of appending to
        // them.
        pathPoints.clear();
        if (points != null) {
            for (DriverPathResponse.Point point : points)
                pathPoints.add(new LatLng(point.getLat(), point.getLng()));
        }
        // A null or empty list shows "暂无路径" and leaves the map as it was.
        if (pathPoints.isEmpty()) {
            ToastUtils.show("暂无路径");
            return;
        }
        AMap map = mapView.getMap();
        // Removing earlier overlays means a redraw doesn't stack a second line and set of markers.
        map.clear();
        map.addPolyline(new PolylineOptions().addAll(pathPoints).width(10)
                .color(ContextCompat.getColor(this, R.color.theme_color)));
        LatLng start = pathPoints.get(0);
        // With one point, start and end are the same point, so both markers sit on the same spot.
        LatLng end = pathPoints.get(pathPoints.size() - 1);
        map.addMarker(new MarkerOptions().position(start).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        map.addMarker(new MarkerOptions().position(end).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        if (pathPoints.size() == 1) {
            // A single point gives bounds with no extent. The camera is therefore only recentred,
            // and the zoom is kept.
            map.moveCamera(CameraUpdateFactory.changeLatLng(start));
        } else {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng latLng : pathPoints)
                builder.include(latLng);
            //地图可能尚未布局，按屏幕尺寸计算视野
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The padding is 40 dp in pixels. For example, at density 2.0 the points are kept 80
            // px from the given screen edges.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                    dm.widthPixels, dm.heightPixels, (int) (40 * dm.density)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the MapView releases the map's resources along with the activity.
        mapView.onDestroy();
    }
}
