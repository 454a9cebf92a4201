/*
 * Serializable group with its own name and id, a list of child Category objects, and a banner
 * image and link.
 */
package com.caldevo.module;

import java.io.Serializable;
import java.util.List;

public class SubCategory implements Serializable{
    public String categoryName;
    public String categoryId;
    public List<Category> categoryChildren;
    public String bannerImage;
    public String bannerUrl;
}
