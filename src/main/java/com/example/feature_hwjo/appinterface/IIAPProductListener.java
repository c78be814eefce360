/*
 * Receives a ProductInfo list on success, or an error code or error action string on failure.
 */
package com.example.feature_hwjo.appinterface;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.List;

public interface IIAPProductListener {
    void productOnSuccess(List<ProductInfo> productList);
    void productOnFail(int errCode);
    void productOtherOnFail(String errAction);
}
