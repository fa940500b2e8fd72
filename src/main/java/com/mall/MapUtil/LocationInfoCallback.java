/*
 * Receives location results as a LocationMode holding the location information.
 */
package com.mall.MapUtil;

public interface LocationInfoCallback {

    /**
     *
     * @param locationMode(定位信息集合)
     */
    public void locationCall(LocationMode locationMode);



}
