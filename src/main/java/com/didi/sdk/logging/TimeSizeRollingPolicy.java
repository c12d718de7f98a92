/*
 * Decides when the current log file must be replaced and builds its name from type, tag, a date
 * string and an index. shouldRollover checks, in order, the time boundary from RollingCalendar,
 * the time trigger's skip check, a change of log directory and the file size. Each yes answer
 * updates dateString or index first, so getActiveFilePath then yields the new name. The starting
 * index is the highest one already on disk for the same date.
 */
package com.didi.sdk.logging;

import com.didi.sdk.logging.util.LogFileUtil;
import com.didi.sdk.logging.util.RollingCalendar;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 定时重命名策略；<br>
 * 支持根据时间和大小分离日志文件。
 */
class TimeSizeRollingPolicy extends RollingPolicy {

    // 当前的日期字符串和序号；
    // 当前的日志目录；
    // 序号会根据 日志时间间隔大小变化；
    private String dateString;
    private int index;
    private File logDir;

    private String tag;
    private String prefix;
    private LogFileWatcher writer;

    private final RollingCalendar rollingCalendar;

    private long fixedTime = -1;
    private long nextRollTime = 0;
    private TimeTrigger timeTrigger = new DefaultTimeTrigger();

    TimeSizeRollingPolicy(Type type, String tag) {

        this.prefix = type.name;
        this.tag = tag ;

        // 开始时间
        date.setTime(currentTime());

        // 当前日期字符串
        this.dateString = LogFileUtil.formatDate(date);

        rollingCalendar = new RollingCalendar();

        // 打开当前的日志文件
        openCurrentFile();
    }

    private void openCurrentFile() {
        logDir = getLogDirectory();
        index = findMaxIndex(logDir, prefix, tag, dateString);
        writer = new LogFileWatcher(logDir);
    }

    /**
     * 当前日志文件目录
     *
     * @return 文件目录路径
     */
    public File getLogDirectory() {
        return LogDirProvider.getInstance().getLogDir();
    }

    @Override
    public boolean shouldRollover(File file) {

        long currentTime = currentTime();
        long target = nextRollTime;

        // 首先设置 时间
        if (target == 0){
            // The first call only computes the next boundary and asks for a roll, leaving
            // dateString and index as the constructor set them.
            updateNextRoll();
            return true;
        }

        // Time is checked before shouldSkip, so crossing a boundary is never skipped; a new period
        // restarts numbering at 0.
        if (currentTime > target) {
            // 重新设置索引
            // 重新设置时间
            index = 0;
            updateTime(currentTime);
            this.dateString = LogFileUtil.formatDate(date);
            updateNextRoll();
            return true;
        }

        boolean throttled = timeTrigger.shouldSkip(currentTime);
        if (throttled) {
            return false;
        }

        // 检查目录是否变化
        if (!getLogDirectory().getPath().equals(logDir.getPath())) {
            // Rescans the new directory, so the index continues from the files already there
            // rather than from the old directory.
            openCurrentFile();
            return true;
        }

        // 检查文件大小载分离
        if (file.length() > LogSizeConfig.getInstance().getMaxFileSize()) {
            // A size roll keeps the date and bumps the index, for example from -2.log to -3.log.
            index++;
            return true;
        }

        return false;
    }

    @Override
    public void rollover() {
        if (writer != null) {
            writer.onRollover(date);
        }
    }

    @Override
    public String getActiveFilePath() {
        // For prefix "app", tag "net" and index 2 this gives app-net-<dateString>-2.log, in the
        // directory LogDirProvider reports now.
        String path = prefix + "-" + tag + "-" + dateString + "-" + index + ".log";
        File file = new File(getLogDirectory(),  path);
        return file.getAbsolutePath();
    }

    public long currentTime() {
        return fixedTime < 0 ? System.currentTimeMillis() : fixedTime;
    }

    private void updateNextRoll() {
        long next = this.rollingCalendar.getNextTriggeringTime(date);
        nextRollTime = next;
    }

    /**
     * 遍历已经存在的日志文件，获取最大序号
     *
     * @param logDir 日志主目录
     * @param prefix 日志类型
     * @param tag 日志标志
     * @param dateString 日志归类日期字符串
     */
    public static int findMaxIndex(File logDir, String prefix, String tag, String dateString) {
        // Returns the largest existing index, not one past it, so files 0, 1 and 3 give 3 and
        // writing resumes in file 3; no files gives 0.
        int index = 0;
        File[] files = LogFileUtil.listLogFiles(logDir, prefix, tag, dateString);
        if (files.length == 0) {
            return index;
        }

        Pattern pattern = LogFileUtil.getFileNamePattern(prefix);
        int max = 0;
        for (File file : files) {
            Matcher matcher = pattern.matcher(file.getName());
            if (matcher.matches()) {
                index = Integer.valueOf(matcher.group(4));
                max = max < index ? index : max;
            }
        }
        return max;
    }
}
