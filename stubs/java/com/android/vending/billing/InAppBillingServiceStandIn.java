package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for Google Play's in-app billing service, in memory: in-app billing v3 is supported,
 * product details come from catalog.json beside this class, a buy intent is made for a known
 * product, and nothing is owned unless a caller adds a purchase with addPurchase (a test's own
 * call; the app never does). Its purchases carry no valid signature. Each call writes one log
 * line tagged "GooglePlayBilling".
 */
public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {
    private static final String TAG = "GooglePlayBilling";
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    // purchase token -> purchase JSON
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private int nextOrder = 1;

    public InAppBillingServiceStandIn(Context context) {
        this.context = context;
        try (InputStream in = InAppBillingServiceStandIn.class.getResourceAsStream("catalog.json")) {
            JSONArray products = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                catalog.put(p.getString("productId"), p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("billing catalog: " + e, e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i(TAG, "isBillingSupported apiVersion=" + apiVersion + " package=" + packageName + " type=" + type);
        // Only in-app products at API 3 or later are reported as supported, while the Play service
        // also supports subscriptions.
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        Log.i(TAG, "getSkuDetails " + skus);
        if (skus == null || skus.size() > 20) {
            return response(DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            JSONObject p = catalog.get(sku);
            if (p == null) {
                continue;
            }
            try {
                int yen = p.getInt("price");
                // Each price is shown in yen whatever the user's locale, unlike the Play service:
                // a catalog price of 120 gives "¥120" and 120000000 micros.
                details.add(new JSONObject().put("productId", sku).put("type", "inapp")
                        .put("price", "¥" + yen).put("price_amount_micros", yen * 1000000L)
                        .put("price_currency_code", "JPY").put("title", p.getString("title"))
                        .put("description", p.getString("description")).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i(TAG, "getBuyIntent sku=" + sku + " developerPayload=" + developerPayload);
        if (!catalog.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        if (ownedToken(sku) != null) {
            return response(ITEM_ALREADY_OWNED);
        }
        Intent buy = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // type and continuationToken are ignored: all owned purchases come back in one page with
        // no continuation token, and each signature is the word unsigned instead of one signed by
        // Play.
        Log.i(TAG, "getPurchases type=" + type + " owned=" + owned.size());
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            skus.add(purchase.optString("productId"));
            data.add(purchase.toString());
            signatures.add("unsigned");
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.i(TAG, "consumePurchase token=" + purchaseToken);
        return owned.remove(purchaseToken) == null ? ITEM_NOT_OWNED : OK;
    }

    /** A test's own call: the user now owns sku. Returns the purchase JSON. */
    public String addPurchase(String sku, String developerPayload) throws JSONException {
        String token = "token-" + sku + "-" + nextOrder;
        JSONObject purchase = new JSONObject().put("orderId", "GPA.0000-" + nextOrder++)
                .put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", developerPayload).put("purchaseToken", token);
        owned.put(token, purchase);
        return purchase.toString();
    }

    private String ownedToken(String sku) {
        for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
            if (sku.equals(e.getValue().optString("productId"))) {
                return e.getKey();
            }
        }
        return null;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
