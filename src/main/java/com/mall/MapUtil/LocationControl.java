/*
 * Starts, stops and destroys location, and registers the result callback.
 */
package com.mall.MapUtil;

public interface LocationControl {
    public void startLocation();
    public void setmLoactionCall(LocationInfoCallback mLoactionCall);
    public void stopLocation();
    public void destroyLocation();

}
