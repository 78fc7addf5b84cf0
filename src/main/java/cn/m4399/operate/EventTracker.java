/*
 * Logs a numeric event code at info level; nothing else is recorded.
 */
package cn.m4399.operate;

import com.brilavan.core.common.utils.LogUtil;

public class EventTracker {

    public static void track(int event) {
        LogUtil.i("EventTracker", "event " + event);
    }
}
