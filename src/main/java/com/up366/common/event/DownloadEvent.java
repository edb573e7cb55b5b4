/*
 * Carries an immutable snapshot of one download's state and progress; every field is set in the
 * constructor and only read afterwards. getPercent derives a whole percentage from current and
 * total.
 */
package com.up366.common.event;

/**
 * Posted on the event bus (EventBus 3) each time a download of DownloadManager changes: state 0
 * paused, 1 waiting, 2 downloading, 3 unzipping, 4 done, 5 failed (code and errInfo say why).
 */
public class DownloadEvent {

    private final String key;
    private final int state;
    private final int downType;
    private final String name;
    private final long current;
    private final long total;
    private final int code;
    private final String errInfo;

    public DownloadEvent(String key, int state, int downType, String name, long current, long total, int code, String errInfo) {
        this.key = key;
        this.state = state;
        this.downType = downType;
        this.name = name;
        this.current = current;
        this.total = total;
        this.code = code;
        this.errInfo = errInfo;
    }

    public String getKey() {
        return key;
    }

    public int getState() {
        return state;
    }

    public int getDownType() {
        return downType;
    }

    public String getName() {
        return name;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    /**
     * current of total in percent (0 to 100); 0 while the total is unknown.
     */
    public int getPercent() {
        // Guards against division by zero while the size is still unknown (0) or negative.
        if (total <= 0) {
            return 0;
        }
        // The product is computed in long. For example, 512 of 2048 gives 25. A current above
        // total, such as 3000 of 2048, would give 146, so it is capped at 100.
        return (int) Math.min(100, current * 100 / total);
    }

    public int getCode() {
        return code;
    }

    public String getErrInfo() {
        return errInfo;
    }

    @Override
    public String toString() {
        return "DownloadEvent{key=" + key + ", state=" + state + ", downType=" + downType + ", current=" + current
                + ", total=" + total + ", code=" + code + ", errInfo=" + errInfo + "}";
    }
}
