/*
 * Drives ClickedEventCollector through collectAndCheckIsTrigger. Within a burst the tenth tap
 * returns true, and the tap right after a trigger returns false again. After a three-second pause,
 * ten more taps still return false and only the eleventh triggers.
 */
package com.ae.portal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ae.portal.utils.ClickedEventCollector;

import org.junit.Test;

public class ClickedEventCollectorTest {

    /**
     * Returns only the last call's result, so only whether the final tap triggered is checked.
     * With times = 0 it returns false.
     */
    private static boolean tap(ClickedEventCollector collector, int times) {
        boolean triggered = false;
        for (int i = 0; i < times; i++) {
            triggered = collector.collectAndCheckIsTrigger();
        }
        return triggered;
    }

    @Test
    public void tenthTapWithinThreeSecondsTriggers() {
        ClickedEventCollector collector = new ClickedEventCollector();
        assertFalse(tap(collector, 9));
        assertTrue(tap(collector, 1));
        assertFalse(tap(collector, 1));
    }

    @Test
    public void tapAfterTheWindowStartsOver() throws InterruptedException {
        ClickedEventCollector collector = new ClickedEventCollector();
        tap(collector, 9);
        // The full 3000 ms sleep makes this test take at least three seconds.
        Thread.sleep(3000);
        assertFalse(tap(collector, 1));
        assertFalse(tap(collector, 9));
        assertTrue(tap(collector, 1));
    }
}
