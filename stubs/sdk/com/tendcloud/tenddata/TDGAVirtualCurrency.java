// Stand-in for TalkingData's com.tendcloud.tenddata.TDGAVirtualCurrency (not on Maven Central):
// records each charge request by order id, for the current account, and marks it paid when its
// success is reported. A success for an order never requested is not recorded.
package com.tendcloud.tenddata;

import java.util.HashMap;
import java.util.Map;

public class TDGAVirtualCurrency {

    /**
     * One requested charge.
     */
    public static class Charge {
        public final String orderId;
        public final String iapId;
        public final double currencyAmount;
        public final String currencyType;
        public final double virtualCurrencyAmount;
        public final String paymentType;
        public final String accountId;
        private boolean paid = false;

        Charge(String orderId, String iapId, double currencyAmount, String currencyType,
               double virtualCurrencyAmount, String paymentType, String accountId) {
            this.orderId = orderId;
            this.iapId = iapId;
            this.currencyAmount = currencyAmount;
            this.currencyType = currencyType;
            this.virtualCurrencyAmount = virtualCurrencyAmount;
            this.paymentType = paymentType;
            this.accountId = accountId;
        }

        public boolean isPaid() {
            return paid;
        }
    }

    private static final Map<String, Charge> charges = new HashMap<String, Charge>();

    public static synchronized void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        TDGAAccount account = TDGAAccount.getCurrentAccount();
        charges.put(orderId, new Charge(orderId, iapId, currencyAmount, currencyType,
                virtualCurrencyAmount, paymentType, account == null ? null : account.getAccountId()));
    }

    public static synchronized void onChargeSuccess(String orderId) {
        Charge charge = charges.get(orderId);
        if (charge != null) {
            charge.paid = true;
        }
    }

    public static synchronized Charge getCharge(String orderId) {
        return charges.get(orderId);
    }
}
