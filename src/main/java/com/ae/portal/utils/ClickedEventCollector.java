/*
 * Counts calls to spot a burst. collectAndCheckIsTrigger returns true on the tenth call within
 * 3000 ms of a window's first call, then resets counter and timeStamp.
 */
package com.ae.portal.utils;

import javax.inject.Inject;

public final class ClickedEventCollector {
    private final int LIMIT_TIME = 3000;
    private long timeStamp;
    private final int LIMIT_COUNTS = 10;
    private int counter;

    @Inject
    public ClickedEventCollector() {
    }

    public final boolean collectAndCheckIsTrigger() {
        boolean result = false;

        if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis();
            ++counter;
        } else {
            // The window runs from its first call, not the latest one. A call at 3000 ms or later
            // only resets and is not counted, so the next call opens a new window.
            if ((System.currentTimeMillis() - timeStamp) < LIMIT_TIME) {
                if (++counter >= LIMIT_COUNTS) {
                    result = true;
                }
            } else {
                // Time window expired: start over without triggering
                timeStamp = 0;
                counter = 0;
            }
        }

        if (result) {
            timeStamp = 0;
            counter = 0;
        }

        return result;
    }
}
