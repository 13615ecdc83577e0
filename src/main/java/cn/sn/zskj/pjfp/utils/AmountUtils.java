/*
 * Formats an amount in fen, hundredths of a yuan, as yuan text with two decimals.
 */
package cn.sn.zskj.pjfp.utils;

import java.math.BigDecimal;

/**
 * 金额转换
 */
public class AmountUtils {

    /**
     * 分转元，例如 12345 -> "123.45"，100 -> "1.00"
     */
    public static String changeF2Y(Long amount) {
        return BigDecimal.valueOf(amount, 2).toPlainString();
    }
}
