package com.igaworks.commerce;

import java.util.HashMap;

/**
 * Stand-in for IGAWorks' product attributes.
 */
public class IgawCommerceProductAttrModel {
    private final HashMap<String, String> attrs;

    public IgawCommerceProductAttrModel(HashMap<String, String> attrs) {
        this.attrs = attrs;
    }

    @Override
    public String toString() {
        return attrs.toString();
    }
}
