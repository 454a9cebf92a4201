/*
 * Plain data holder for a brand's id and display name, both strings.
 */
package com.caldevo.module;

public class Brand {
    public String brandId;
    public String brandName;
}
