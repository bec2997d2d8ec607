package com.pelvinia.xyhuser.util;

/**
 * JPush 示例工具
 */
public class ExampleUtil {

    /**
     * @return true for null, "" or only blanks
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
