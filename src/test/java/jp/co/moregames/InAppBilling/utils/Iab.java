package jp.co.moregames.InAppBilling.utils;

import org.json.JSONException;

/**
 * For tests that begin behind the purchase check: what IabHelper hands on after a verified
 * purchase.
 */
public final class Iab {
    private Iab() {
    }

    public static IabResult ok() {
        return new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success");
    }

    public static Purchase purchase(String json) throws JSONException {
        return new Purchase(json, "unsigned");
    }

    public static Inventory inventory(Purchase purchase) {
        Inventory inventory = new Inventory();
        inventory.addPurchase(purchase);
        return inventory;
    }
}
