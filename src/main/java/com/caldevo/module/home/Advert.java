/*
 * Holds one advert's id, image and URL strings.
 */
package com.caldevo.module.home;

public class Advert {
    public String adId;
    public String adImage;
    public String adUrl;
}
