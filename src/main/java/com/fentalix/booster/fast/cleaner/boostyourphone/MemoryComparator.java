/*
 * Orders RunningAppInfo entries by getSizeKb, largest first: 2048 against 512 returns -1, so 2048
 * comes first; equal sizes return 0.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import java.util.Comparator;

public class MemoryComparator implements Comparator<RunningAppInfo> {


    @Override
    public int compare(RunningAppInfo lhs, RunningAppInfo rhs) {

        if (lhs.getSizeKb() == rhs.getSizeKb()) {
            return 0;
        } else if (lhs.getSizeKb() < rhs.getSizeKb()) {
            return 1;
        } else {
            return -1;
        }

    }



}
