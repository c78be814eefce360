/*
 * Receives the list of InAppPurchaseData from a query, or an integer error code.
 */
package com.example.feature_hwjo.appinterface;

import com.huawei.hms.iap.entity.InAppPurchaseData;

import java.util.List;

public interface IIAPQueryEventListener {
    void onSuccess(List<InAppPurchaseData> inAppPurchaseDataList);
    void onFail(int errCode);
}
