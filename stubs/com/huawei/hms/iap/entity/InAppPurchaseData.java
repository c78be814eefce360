// Stand-in for an HMS in-app purchase record, a bare type named by the IAP listeners.
package com.huawei.hms.iap.entity;

public class InAppPurchaseData {
}
