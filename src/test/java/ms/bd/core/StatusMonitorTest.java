/*
 * Checks StatusMonitor under Robolectric, where nothing answers its status query: the percent text
 * and state flag read as -1 and the combined status as -10001. It also checks how sampling is
 * capped: getRecentSamples never returns more than ten, while the private sampleHistory list grows
 * to twenty and then falls back to ten.
 */
package ms.bd.core;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusMonitorTest {

    @Test
    public void samplesStatusAndKeepsTheLastTen() throws Exception {
        StatusMonitor monitor = StatusMonitor.getInstance(RuntimeEnvironment.getApplication());
        // Nothing answers the hidden status query here: each part reads as -1.
        assertEquals("-1", monitor.getPercentText());
        assertEquals(-1, monitor.getStateFlag());
        assertEquals(Integer.valueOf(-10001), monitor.getCombinedStatus());
        assertEquals(0, monitor.getRecentSamples().length);

        // Reflection ties the test to the private field's name, so renaming sampleHistory fails
        // here with NoSuchFieldException.
        Field history = StatusMonitor.class.getDeclaredField("sampleHistory");
        history.setAccessible(true);
        for (int i = 1; i <= 21; i++) {
            monitor.recordSample();
            assertEquals(Math.min(i, 10), monitor.getRecentSamples().length);
            // After 20 calls the list holds 20, and the 21st call leaves 10, so it is trimmed in
            // one batch rather than one entry per call.
            assertEquals(i <= 20 ? i : 10, ((List<?>) history.get(monitor)).size());
        }
        // Each sample comes from the same unanswered query, so the last of the ten recent samples
        // equals the combined status.
        assertEquals(-10001, monitor.getRecentSamples()[9]);
    }
}
