/*
 * Pads an int with leading zeros to a minimum width, then writes its digits in the default
 * locale's numerals. The locale's zero digit is cached in two static fields, and each call first
 * checks whether the default locale has changed since the last call. Two StringBuilders are taken
 * from a shared pool, one for the padded ASCII form and one for the digit mapping, and each is
 * released once its text has been copied out.
 */
package miuix.pickerwidget.internal.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import miuix.core.util.Pools;

public class SimpleNumberFormatter {

    /**
     * Zero digit of currentLocale; formatNumber updates both fields together when the default
     * locale changes.
     */
    public static char zeroDigit;
    public static Locale currentLocale = Locale.getDefault();

    static {
        zeroDigit = new DecimalFormatSymbols(currentLocale).getZeroDigit();
    }


    /**
     * length is the minimum total width, counting any minus sign, and longer numbers are never
     * cut: formatNumber(4, 7) gives "0007", formatNumber(3, -5) gives "-05", and formatNumber(2,
     * 12345) gives "12345".
     */
    public static String formatNumber(int length, int number) {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            throw new NullPointerException("locale == null");
        }
        // DecimalFormatSymbols is built only when the default locale differs from the cached one,
        // so repeated calls in one locale reuse zeroDigit.
        if (!locale.equals(currentLocale)) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
            zeroDigit = symbols.getZeroDigit();
            currentLocale = locale;
        }
        char currentZeroDigit = zeroDigit;
        StringBuilder stringBuilder = Pools.stringBuilderPool.acquire();
        String numberString;
        if (number >= 0) {
            // Five or more digits: the width comes from the string form instead of the comparison
            // chain below.
            if (number >= 10000) {
                numberString = Integer.toString(number);
                for (int i = numberString.length(); i < length; i++) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(numberString);
            } else {
                // Digit count of 0..9999 found by comparisons, so no string is built just to
                // measure it.
                int numberLength;
                if (number >= 1000) {
                    numberLength = 4;
                } else if (number >= 100) {
                    numberLength = 3;
                } else if (number >= 10) {
                    numberLength = 2;
                } else {
                    numberLength = 1;
                }
                for (int i = numberLength; i < length; i++) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(number);
            }
        } else {
            number = -number;
            // The minus sign takes one place of the requested width, so only length - 1 places are
            // left for digits.
            length--;
            stringBuilder.append('-');
            if (number >= 10000) {
                numberString = Integer.toString(number);
                for (int i = numberString.length(); i < length; i++) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(numberString);
            } else {
                int numberLength;
                if (number >= 1000) {
                    numberLength = 4;
                } else if (number >= 100) {
                    numberLength = 3;
                } else if (number >= 10) {
                    numberLength = 2;
                } else {
                    numberLength = 1;
                }
                for (int i = numberLength; i < length; i++) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(number);
            }
        }
        String result = stringBuilder.toString();
        // The builder goes back to the pool only after toString() has copied its contents.
        Pools.stringBuilderPool.release(stringBuilder);
        // Shift ASCII digits into the locale's digit range
        if (currentZeroDigit != '0') {
            // 48 is the code of '0', so each ASCII digit d becomes zeroDigit + d; the minus sign
            // falls outside '0'..'9' and is left as it is.
            int digitOffset = currentZeroDigit - 48;
            int resultLength = result.length();

            StringBuilder sb = Pools.stringBuilderPool.acquire();
            for (int i = 0; i < resultLength; i++) {
                char ch = result.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    ch = (char)(ch + digitOffset);
                }
                sb.append(ch);
            }
            result = sb.toString();
            Pools.stringBuilderPool.release(sb);
        }
        return result;
    }
}
