package com.igaworks.commerce;

/**
 * Stand-in for IGAWorks commerce: its currency and payment method names.
 */
public class IgawCommerce {
    public enum Currency { JP_JPY }

    public enum IgawPaymentMethod { MobilePayment }
}
