package com.caldevo.module;

import java.io.Serializable;

/**
 * 首页广告——侧边
 */

public class Category implements Serializable {
    public String categoryId;// 类目id,
    public String categoryImage;// 封面图
    public String categoryName;// 显示名称,
    /**
     * Categories with equal parent id are siblings.
     */
    public long categoryParent;// 父类目id  用于判断同级关系
    public String categoryParentName;
    public String bannerUrl;//跳转链接

}
