/*
 * Reads integer extras from a sticky broadcast and keeps a bounded history of packed samples. Each
 * reader registers a null receiver, which returns the last matching sticky intent without
 * subscribing. The filter action and extra keys come from StringDecoder. recordSample packs the
 * raw value and percentage through getCombinedStatus and appends the result, and getRecentSamples
 * returns up to the last ten samples. The singleton keeps the context from its first creation.
 */
package ms.bd.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.JProtect;

import java.util.ArrayList;
import java.util.List;

@JProtect
public class StatusMonitor {

    private static volatile StatusMonitor instance;
    private Context context = null;
    private List<Integer> sampleHistory = new ArrayList<>();

    private StatusMonitor(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field; the context from any later call is ignored.
     */
    public static StatusMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (StatusMonitor.class) {
                if (instance == null) {
                    instance = new StatusMonitor(context);
                }
            }
        }
        return instance;
    }

    public synchronized void recordSample() {
        Integer status = getCombinedStatus();

        if (status == null) {
            return;
        }

        // The failure code -10001 from getCombinedStatus is stored like any other sample.
        sampleHistory.add(status);

        try {
            int size = sampleHistory.size();

            // Keep only the last 10 samples once more than 20 have piled up
            if (size > 20) {
                // The tail is copied before clearing because subList is a view of the list being
                // cleared. For example, at 21 samples indices 11 to 20 are kept, so the history
                // grows from 10 back to 21 before the next trim.
                List<Integer> subList = new ArrayList<>(sampleHistory.subList(size - 10, size));

                sampleHistory.clear();

                sampleHistory = subList;
            }
        } catch (Throwable ignored) {
        }
    }

    public int getStateFlag() {
        Intent intent = context.registerReceiver(null,
                new IntentFilter((String) StringDecoder.getString(16777217, 0, 0L, "", new byte[]{})));

        if (intent == null) {
            return -1;
        }

        int state = intent.getIntExtra((String) StringDecoder.getString(16777217, 0, 0L, "", new byte[]{}), -1);

        // Only 2 and 5 map to 1; any other value, including the -1 default for a missing extra,
        // maps to 0. -1 is returned only when there is no sticky intent.
        if (state == 2 || state == 5) {
            return 1;
        }
        return 0;
    }

    public int getPercent() {
        Intent intent = context.registerReceiver(null,
                new IntentFilter((String) StringDecoder.getString(16777217, 0, 0L, "", new byte[]{})));

        if (intent == null) {
            return -1;
        }

        int value = intent.getIntExtra((String) StringDecoder.getString(16777217, 0, 0L, "", new byte[]{}), -1);
        int max = intent.getIntExtra((String) StringDecoder.getString(16777217, 0, 0L, "", new byte[]{}), -1);

        // Scales to tenths, rounds, then truncates by integer division. For example, 57/100 gives
        // 570 and then 57, and 2/3 gives 666.67, which rounds to 667 and then becomes 66.
        return Math.round((value / (float) max) * 100f * 10f) / 10;
    }

    public int getRawValue() {
        Intent intent = context.registerReceiver(null,
                new IntentFilter((String) StringDecoder.getString(16777217, 0, 0L, "", new byte[]{})));

        if (intent == null) {
            return -1;
        }

        return intent.getIntExtra((String) StringDecoder.getString(16777217, 0, 0L, "", new byte[]{}), -1);
    }

    public synchronized int[] getRecentSamples() {

        int historySize = this.sampleHistory.size();

        // An empty history gives an empty array.
        if (historySize <= 0) {
            return new int[0];
        } else if (historySize == 1) {
            return new int[]{this.sampleHistory.get(0)};
        }

        // Clamped at 0, so 15 samples give indices 5 to 14 and 4 samples give all four.
        int fromIndex = historySize - 10;
        fromIndex = (fromIndex <= 0) ? 0 : fromIndex;
        try {
            List<Integer> subHistory = this.sampleHistory.subList(fromIndex, historySize);

            int[] array = new int[subHistory.size()];

            for (int i = 0; i < subHistory.size(); i++) {
                array[i] = subHistory.get(i);
            }
            return array;
        } catch (Throwable t) {
            return new int[0];
        }
    }

    public Integer getCombinedStatus() {
        int rawValue;
        int percent;

        try {
            synchronized (this) {
                // The lock is reentrant, so calling this from the synchronized recordSample does
                // not block.
                rawValue = getRawValue();

                percent = getPercent();
            }
        } catch (Exception e) {
            return -10001;
        }

        // Packs the raw value and the percentage into one number
        return rawValue * 10000 + percent;
    }

    public String getPercentText() {
        synchronized (this) {
            int percent;

            try {
                percent = getPercent();
            } catch (Exception e) {
                percent = -1;
            }

            // A failed read is returned as the text "-1".
            return percent + "";
        }
    }
}
