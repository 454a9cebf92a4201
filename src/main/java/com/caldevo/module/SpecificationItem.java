/*
 * One chosen value of a specification: the specification's id and name plus the value's id and
 * name, all strings. It is Serializable, so it can travel whole where Java serialization is used.
 * Specification.getIds reads specificationValueId from each item and sorts the ids, so that field
 * must be non-null for items passed there.
 */
package com.caldevo.module;

import java.io.Serializable;

public class SpecificationItem implements Serializable {
    private String specificationName;
    private String specificationId;
    private String specificationValueId;
    private String specificationValueName;

    public String getSpecificationName() {
        return specificationName;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String pSpecificationId) {
        this.specificationId = pSpecificationId;
    }

    public void setSpecificationName(String pSpecificationName) {
        this.specificationName = pSpecificationName;
    }

    public String getSpecificationValueId() {
        return specificationValueId;
    }

    public void setSpecificationValueId(String pSpecificationValueId) {
        this.specificationValueId = pSpecificationValueId;
    }

    public String getSpecificationValueName() {
        return specificationValueName;
    }

    public void setSpecificationValueName(String pSpecificationValueName) {
        this.specificationValueName = pSpecificationValueName;
    }
}
