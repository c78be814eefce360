// Stand-in for an HMS in-app purchase product, a bare type named by the IAP listeners.
package com.huawei.hms.iap.entity;

public class ProductInfo {
}
