/*
 * Overrides the index draw to return one index from choice0 and one from choice1 in random order,
 * trimmed from the front down to sampleCount.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PairActionGenerator extends RandomActionGenerator {

    public int[] choice0 = new int[]{0, 1};
    public int[] choice1 = new int[]{5, 6};

    @Override
    public List<Integer> generateActionIndices(int sampleCount) {
        List<Integer> result = new ArrayList<>();
        final Random random = new Random();

        final int action0 = choice0[random.nextInt(2)];
        final int action1 = choice1[random.nextInt(2)];

        result.add(action0);
        result.add(action1);

        final int order = random.nextInt(2);
        switch (order) {
            case 0:
                // Sorting always puts the choice0 value first, since 0 and 1 are below 5 and 6;
                // reversing puts the choice1 value first.
                Collections.sort(result);
                break;
            case 1:
                Collections.reverse(result);
                break;
            default:
                break;
        }

        // For example, sampleCount 1 after sorting [0, 5] leaves [5]; a count of zero or less
        // leaves an empty list.
        while (result.size() > sampleCount && result.size() > 0) {
            result.remove(0);
        }

        LogUtil.i("action list:" + result);
        return result;
    }

}
