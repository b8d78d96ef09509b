// Stand-in for Branch's commerce event (see io/branch/referral/Branch.java).
package io.branch.referral.util;

import java.util.List;

public class CommerceEvent {
    private final Double revenue;
    private final CurrencyType currencyType;

    public CommerceEvent(Double revenue, CurrencyType currencyType, String transactionID, Double shipping, Double tax,
                         String coupon, String affiliation, List<?> products) {
        this.revenue = revenue;
        this.currencyType = currencyType;
    }

    public Double getRevenue() {
        return revenue;
    }

    public CurrencyType getCurrencyType() {
        return currencyType;
    }
}
