/*
 * Plain data for one product review. Its fields are public and read directly, and the review image
 * pager shows reviewImage with reviewContent and reviewScore on each page.
 */
package com.caldevo.module.product;

import java.io.Serializable;

/**
 * 商品评价；晒图列表每条只带一张图片 reviewImage
 */
public class Review implements Serializable {
    public String avatar;
    public String nickname;
    public String reviewContent;
    public int reviewScore;
    public String createDate;
    public String rank;
    public String[] reviewImages;
    public String reviewImage;

    public void setReviewImage(String reviewImage) {
        this.reviewImage = reviewImage;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public void setReviewScore(int reviewScore) {
        this.reviewScore = reviewScore;
    }
}
