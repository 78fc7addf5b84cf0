/*
 * True only when every given string is non-null and non-empty; calling with no arguments gives
 * true.
 */
package cn.m4399.operate;

import android.text.TextUtils;

public class TextChecker {

    public static boolean allNotEmpty(String... texts) {
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }
}
