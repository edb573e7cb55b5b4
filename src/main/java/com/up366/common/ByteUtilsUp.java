/*
 * Formats byte counts as short size strings. Sizes are scaled by powers of 1024 and kept to two
 * decimals by dividing by 10.24 or its multiples, truncating to an int, then dividing by 100.
 */
package com.up366.common;

public class ByteUtilsUp {
    /**
     * 字节数转换为 G/M/K/B 字符串，保留两位小数
     */
    public static String bytesToMKB(long bytes) {
        double ret = 0;
        if (bytes >= 1024 * 1024 * 1024) {
            // 1.5 GiB (1,610,612,736 bytes) divided by 10,737,418.24 gives 150.0. Adding 0.05 and
            // truncating leaves 150, which prints as "1.5G". The 0.05 shifts only the hundredths
            // by a twentieth, so values are mostly truncated, not rounded.
            ret = (int) (bytes / (1024 * 1024 * 10.24) + 0.05) / 100.0;
            return ret + "G";
        } else if (bytes >= 1024 * 1024) {
            ret = (int) (bytes / (1024 * 10.24) + 0.05) / 100.0;
            return ret + "M";
        } else if (bytes >= 1024) {
            ret = (int) (bytes / 10.24 + 0.05) / 100.0;
            return ret + "K";
        } else if (bytes >= 0) {
            // Only negative input reaches the fallback "0B".
            return (int) bytes + "B";
        }
        return "0B";
    }

    /**
     * 返回 "已下载/总大小" 形式的字符串，已下载不小于总大小时两边均为总大小
     */
    public static String downloadSpeed(long total, long ally) {
        if (total < 0 || ally <= 0) {
            return "0KB/0KB";
        }
        double mb = 1024 * 1024;
        double kb = 1024;
        double ret = 0;
        String sUnit = "";
        String sCur = downCurrent(total);
        if (ally >= mb) {
            ret = (int) (ally / 10486.76) / 100.0;
            sUnit = "MB";
        } else if (ally >= kb) {
            ret = (int) (ally / 10.24 + 0.05) / 100.0;
            sUnit = "KB";
        } else {
            int bytes = (int) ally;
            // When total is at least ally, both halves show ally; only when ally exceeds total
            // does the left half show total. For example, total 2048 with ally 1024 gives
            // "1.0KB/1.0KB".
            return total < ally ? sCur + bytes + "B" : (bytes + "B/" + bytes + "B");
        }
        return total < ally ? sCur + ret + sUnit : (ret + sUnit + "/" + ret + sUnit);
    }

    private static String downCurrent(long total) {
        double ret = 0;
        String sUnit = "";
        if (total >= 1024 * 1024) {
            ret = (int) (total / 10486.76) / 100.0;
            sUnit = "MB/";
        } else if (total >= 1024) {
            ret = (int) (total / 10.24 + 0.05) / 100.0;
            sUnit = "KB/";
        } else {
            return (int) total + "B/";
        }
        return ret + sUnit;
    }

}
