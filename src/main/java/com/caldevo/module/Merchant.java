/*
 * Plain data holder for a merchant's id, name, images and counts. merchantisFavorite is public,
 * yet it is also exposed through a getter and setter that only read and assign it.
 */
package com.caldevo.module;

public class Merchant {
    public String merchantId;
    public String merchantName;
    public String merchantImage;
    public String merchantBackground;
    public int merchantProductCount;
    public int merchantCouponCount;
    public int merchantFavorite;
    public boolean merchantisFavorite;

    public boolean isMerchantisFavorite() {
        return merchantisFavorite;
    }

    public void setMerchantisFavorite(boolean merchantisFavorite) {
        this.merchantisFavorite = merchantisFavorite;
    }
}
