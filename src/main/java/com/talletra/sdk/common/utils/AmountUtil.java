/*
 * Converts decimal amount strings by a factor of 100 in either direction; a non-numeric string
 * throws NumberFormatException.
 */
package com.talletra.sdk.common.utils;

import java.math.BigDecimal;

public class AmountUtil {
  public static String changeF2Y(String amount) {
    BigDecimal money = new BigDecimal(amount);
    BigDecimal a1000 = new BigDecimal("100");
    // Dividing by 100 always terminates, so this never throws; setScale then rounds half up, so
    // "1.005" gives "0.01" and "12345" gives "123.45".
    BigDecimal result = money.divide(a1000);
    result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
    return result.toString();
  }

  public static String changeY2F(String amount) {
    BigDecimal money = new BigDecimal(amount);
    BigDecimal a1000 = new BigDecimal("100");
    // The input's scale is kept, so "1.23" gives "123.00".
    BigDecimal result = money.multiply(a1000);
    return result.toString();
  }
}
