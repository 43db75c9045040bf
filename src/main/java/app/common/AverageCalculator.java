/*
 * Returns the integer mean of a list, truncated toward zero, so [1, 2] gives 1, and returns 0 when
 * the list is empty.
 */
package app.common;

import java.util.List;

public class AverageCalculator {
    public static int average(List<Integer> list) {
        int sum = 0;
        if (list.size() == 0) {
            return 0;
        }
        for (int i : list) {
            sum += i;
        }
        return sum / list.size();
    }
}
