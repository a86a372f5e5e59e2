package com.weltazo.em;

/**
 * Real currency of a purchase; SDKUtils maps the codes 0 to 3 to these, in this order.
 */
public enum TypeVirtualCurrency {
    CNY, USD, GBP, EUR
}
