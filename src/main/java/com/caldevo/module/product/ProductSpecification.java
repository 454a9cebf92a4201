/*
 * Holds a product's specification keys and its list of Specification combinations, and matches a
 * shopper's selection against them. A selection is a list of SpecificationItem.
 * createSpecificationArray and checkExist swap a newly picked item into it, and checkExist then
 * looks for a combination with the same ids that has stock. specificationValues must be set before
 * checkExist runs.
 */
package com.caldevo.module.product;

import android.text.TextUtils;

import com.caldevo.module.Specification;
import com.caldevo.module.SpecificationItem;
import com.caldevo.module.SpecificationKey;
import com.caldevo.network.ParamName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductSpecification {
    @ParamName("specifications")
    private List<SpecificationKey> keys;
    private List<Specification> specificationValues;

    public List<SpecificationKey> getKeys() {
        return keys;
    }

    public void setKeys(final List<SpecificationKey> pKeys) {
        keys = pKeys;
    }

    public void setSpecificationValues(final List<Specification> pSpecificationValues) {
        specificationValues = pSpecificationValues;
    }

    /**
     * Builds a new list of the same size and order, replacing every item whose id matches
     * newItem's with newItem; the items list itself is untouched. For example, [color red, size M]
     * with size L gives [color red, size L]. newItem must not be null.
     */
    public static List<SpecificationItem> createSpecificationArray(final List<SpecificationItem> items, final SpecificationItem newItem) {
        final List<SpecificationItem> arrays = new ArrayList<SpecificationItem>();
        for(final SpecificationItem item : items) {
            if(TextUtils.equals(item.getSpecificationId(), newItem.getSpecificationId())) {
                arrays.add(newItem);
            } else {
                arrays.add(item);
            }
        }
        return arrays;
    }

    public List<Specification> getSpecificationValues() {
        return specificationValues;
    }

    /**
     * Applies the same substitution, skipped when newItem is null, then returns the first
     * Specification whose item ids equal the result's and whose stock is above 0. A match with
     * stock 0 is passed over, and null means none qualified.
     */
    public Specification checkExist(final List<SpecificationItem> items, final SpecificationItem newItem) {
        final List<SpecificationItem> arrays = new ArrayList<SpecificationItem>();
        for(final SpecificationItem item : items) {
            if(newItem!=null&&TextUtils.equals(item.getSpecificationId(), newItem.getSpecificationId())) {
                arrays.add(newItem);
            } else {
                arrays.add(item);
            }
        }
        for(final Specification specification : specificationValues) {
            if(sameIds(specification.getItems(), arrays)) {
                if(specification.getProductStock()>0) {
                    return specification;
                }
            }
        }
        return null;
    }

    /**
     * Arrays.equals needs both id arrays to have the same length and equal elements at each
     * position.
     */
    private boolean sameIds(final List<SpecificationItem> items1, final List<SpecificationItem> items2) {
        return Arrays.equals(Specification.getIds(items1), Specification.getIds(items2));
    }

}
