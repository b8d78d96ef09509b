// Stand-in for Branch's currency codes (see io/branch/referral/Branch.java).
package io.branch.referral.util;

public enum CurrencyType {
    RUB, USD, EUR
}
