package com.igaworks.commerce;

/**
 * Stand-in for IGAWorks' product record of a purchase.
 */
public class IgawCommerceProductModel {
    private final String text;

    private IgawCommerceProductModel(String text) {
        this.text = text;
    }

    public static IgawCommerceProductModel create(String productId, String productName, double price,
                                                  double discount, int quantity, IgawCommerce.Currency currency,
                                                  IgawCommerceProductCategoryModel category,
                                                  IgawCommerceProductAttrModel attrs) {
        return new IgawCommerceProductModel("product=" + productId + " name=" + productName + " price=" + price
                + " discount=" + discount + " quantity=" + quantity + " currency=" + currency
                + " category=" + category + " attrs=" + attrs);
    }

    @Override
    public String toString() {
        return text;
    }
}
