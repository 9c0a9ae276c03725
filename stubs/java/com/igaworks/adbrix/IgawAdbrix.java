package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

/**
 * Stand-in for IGAWorks adbrix: a purchase report becomes one log line tagged "IGAWorks".
 */
public class IgawAdbrix {
    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
                                IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.i("IGAWorks", "purchase orderId=" + orderId + " " + product + " payment=" + paymentMethod);
    }
}
