/*
 * Names one specification by id and name and holds its possible values as SpecificationItem
 * objects. ConditionModel keeps a list of these as its specifications option.
 */
package com.caldevo.module;

import java.util.List;

public class SpecificationKey {
    private String specificationId;
    private String specificationName;
    /**
     * The list may be null until set; the setter stores the given list and the getter returns that
     * same reference, so nothing copies it.
     */
    private List<SpecificationItem> specificationValues;

    public List<SpecificationItem> getSpecificationValues() {
        return specificationValues;
    }

    public void setSpecificationValues(List<SpecificationItem> pSpecificationValues) {
        this.specificationValues = pSpecificationValues;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String pSpecificationId) {
        this.specificationId = pSpecificationId;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public void setSpecificationName(String pSpecificationName) {
        this.specificationName = pSpecificationName;
    }
}
