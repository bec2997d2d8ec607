/*
 * Drops from a new page the leading elements that already appear in the previous data, using a
 * caller-supplied equality test, and keeps everything from the first new element onward. For
 * example, previous [a,b,c] and current [b,c,d,b] give [d,b], because the later duplicate b comes
 * after d.
 */
package com.pelvinia.xyhuser.util;

import android.support.annotation.NonNull;

import java.util.List;

public class PaginationToHeavyUtils {

    /**
     * 分页去重
     *  @param previous   旧数据
     * @param current    新数据
     * @param comparable 判断元素重复的比较器
     */
    public static <T> List<? extends T> toHeavy(@NonNull List<? extends T> previous, @NonNull List<? extends T> current, @NonNull Comparable<T> comparable) {
        int i = 0;
        for (; i < current.size(); i++) {
            T tCompared = current.get(i);
            boolean equals = false;
            // Scans the previous data from its end, where overlap with the next page is most
            // likely.
            for (int j = previous.size() - 1; j >= 0; j--) {
                if (comparable.equals(tCompared, previous.get(j))) {
                    equals = true;
                    break;
                }
            }
            if (!equals) {
                break;
            }
        }

        if (i != 0) {
            // subList returns a view backed by current, not a separate list.
            return current.subList(i, current.size());
        } else {
            // When the first element is already new, current itself is returned.
            return current;
        }
    }

    public interface Comparable<T> {
        /**
         * 比较两个元素是否相等
         */
        boolean equals(T t1, T t2);
    }
}
