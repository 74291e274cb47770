/*
 * Asks order/driverPath for one order's route, sending orderId as "order_id". The reply is parsed
 * as DriverPathResponse, whose data is a list of lat/lng points.
 */
package com.valdevio.zzhy.network.request;

import com.lorrovik.alib.networks.commons.BaseRequest;
import com.valdevio.zzhy.network.response.DriverPathResponse;

/**
 * 获取订单的司机行驶路径
 */
public class DriverPathRequest extends BaseRequest {

    /**
     * @param orderId 订单号
     */
    public DriverPathRequest(int orderId) {
        api = "order/driverPath";
        responseClass = DriverPathResponse.class;
        paramsMap.put("order_id", orderId);
    }
}
