/*
 * Checks the countdown texts of Countdown for fixed offsets from one launch instant, so the
 * results do not depend on the clock.
 */
package com.velberia.android.velberia.utils.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
    private static final long LAUNCH = 1_900_000_000_000L;
    private static final long HOUR = 3_600_000L, MINUTE = 60_000L, SECOND = 1_000L;

    @Test
    public void countsDownBeforeLiftoffAndUpAfterIt() {
        // Before liftoff the sign is minus; at zero and after it is plus, and hours keep counting
        // past 24 rather than rolling into days, as 125 shows.
        assertEquals("L-01:02:05", Countdown.getLMinus(LAUNCH, LAUNCH - HOUR - 2 * MINUTE - 5 * SECOND));
        assertEquals("L+00:00:00", Countdown.getLMinus(LAUNCH, LAUNCH));
        assertEquals("L+125:03:09", Countdown.getLMinus(LAUNCH, LAUNCH + 125 * HOUR + 3 * MINUTE + 9 * SECOND));
    }

    @Test
    public void speaksHoursAndMinutesButSecondsOnlyUnderAMinute() {
        // timeDiff gives the parts that timeAsText spells out, and the third argument picks plural
        // units, yet 1 minute and 1 second stay singular. Seconds are left out once there are
        // hours, as the 7 seconds here show, but are kept with minutes alone. Every text ends with
        // a space.
        long[] twoHoursOneMinute = Countdown.timeDiff(LAUNCH, LAUNCH - 2 * HOUR - MINUTE - 7 * SECOND);
        assertEquals("2 hours and 1 minute ", Countdown.timeAsText(twoHoursOneMinute, false, true));
        assertEquals("2 hour and 1 minute ", Countdown.timeAsText(twoHoursOneMinute, false, false));
        assertEquals("45 seconds ", Countdown.timeAsText(Countdown.timeDiff(LAUNCH, LAUNCH - 45 * SECOND), false, true));
        assertEquals("3 minutes and 1 second ",
                Countdown.timeAsText(Countdown.timeDiff(LAUNCH, LAUNCH - 3 * MINUTE - SECOND), false, true));
    }
}
