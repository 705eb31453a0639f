/*
 * Checks that Changes marks a data set changed only when the server's date for it is strictly
 * later than the stored time, and that hasChanges turns true once any set is marked.
 */
package com.velberia.android.velberia.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velberia.android.velberia.utils.time.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangesTest {

    @Test
    public void marksASetChangedOnlyWhenTheServerDateIsNewer() throws Exception {
        // The stored time equals the launches date, so that call tests the equal case: equal, one
        // second earlier and unparsable dates all stay unchanged, while one second later marks the
        // articles.
        long stored = TimeUtils.getUTCDate("2030-05-01T10:00:00").getTime();
        Changes changes = new Changes();

        changes.setLaunches("2030-05-01T10:00:00", stored);
        changes.setPads("2030-04-30T23:59:59", stored);
        changes.setEvents("not a date", stored);
        assertFalse(changes.isLaunches());
        assertFalse(changes.isPads());
        assertFalse(changes.isEvents());
        assertFalse(changes.hasChanges());

        changes.setArticles("2030-05-01T10:00:01", stored);
        assertTrue(changes.isArticles());
        assertTrue(changes.hasChanges());
    }
}
