/*
 * Formats phone, bank card and ID card numbers for display by removing any existing separators and
 * inserting one at fixed positions. formatText picks the rule from the integer value of a
 * FormatType. Values 0 and 4, and any other value, return the text unchanged. Phone numbers that
 * begin with 0 get a dash after an area code instead of the placeholder groups.
 */
package com.brivetec.moon.ui.formedit.util;

import android.text.TextUtils;

import unnamed.SeparatorUtil;

public class MNViewUtil {
    /**
     * These are builder lengths at which a separator goes in front of the last character. Phone
     * {4, 9} yields groups of 3-4-4.
     */
    public static int[] phoneSplitIndexes = {4, 9};
    public static int[] bankCardSplitIndexes = {5, 10, 15, 20};
    public static int[] idCardSplitIndexes = {7, 16};

    public enum FormatType {
        NULLTYPE(0), PHONE(1), BANKCARD(2), IDCARD(3), MONEY(4);
        public int vlue;

        FormatType(int value) {
            this.vlue = value;
        }

        public int getVlue() {
            return vlue;
        }
    }

    public static CharSequence formatText(CharSequence source, int formatType, char placeholderChar) {
        switch (formatType) {
            case 1:
                if (startsWithZero(source)) {
                    source = insertPhoneSeparator('-', source);
                } else {
                    source = insertSeparatorAtIndexes(placeholderChar, phoneSplitIndexes, source);
                }
                break;
            case 2:
                source = insertSeparatorAtIndexes(placeholderChar, bankCardSplitIndexes, source);
                break;
            case 3:
                source = insertSeparatorAtIndexes(placeholderChar, idCardSplitIndexes, source);
                break;
            default:
                break;
        }
        return source;
    }

    public static boolean startsWithZero(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        } else if (source.charAt(0) == '0') {
            return true;
        }
        return false;
    }

    public static CharSequence insertPhoneSeparator(char separator, CharSequence source) {
        if (source == null || source.length() == 0) {
            return "";
        }

        // The area code is 4 digits by default and 3 when the second digit is 1 or 2. For example,
        // "01012345678" becomes "010-12345678", while "05718..." becomes "0571-8...".
        int splitIndex = 4;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < source.length(); i++) {
            // Existing dashes are dropped, so formatting an already formatted number gives the
            // same result.
            if (source.charAt(i) != separator) {
                builder.append(source.charAt(i));
            }
            if (builder.length() == 2) {
                char charBuild=builder.charAt(1);
                if (charBuild =='1'
                        || charBuild=='2') {
                    splitIndex = 3;
                }
            }
            // Only one dash is inserted: when the builder reaches the area code length plus one,
            // the dash goes before that last digit.
            if ((builder.length() == (splitIndex + 1)
            ) && builder.charAt(splitIndex) != separator) {
                builder.insert(builder.length() - 1, separator);
            }
        }
        return builder.toString();
    }

    public static CharSequence insertSeparatorAtIndexes(char separator, int[] splitIndexes, CharSequence source) {
        if (source == null || source.length() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            // Separators already in the source are skipped, so reformatting a formatted string
            // returns it unchanged.
            if (source.charAt(i) != separator) {
                builder.append(source.charAt(i));
            }
            // Trace for "13812345678" with {4, 9}: at length 4, "1381" becomes "138 1". At length
            // 9, "138 12345" becomes "138 1234 5". The result is "138 1234 5678".
            if (SeparatorUtil.contains(builder.length(), splitIndexes) && builder.charAt(builder.length() - 1) != separator) {
                builder.insert(builder.length() - 1, separator);
            }
        }

        return builder.toString();
    }
}
