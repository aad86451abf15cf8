/*
 * Plain value object for one report: its duration, event code and status, all set by the single
 * constructor and left as public fields.
 */
package com.zallerex.egretporting.data;

/**
 * One app report, posted as JSON by AppReportTask.
 */
public class AppReportData {
    /**
     * Milliseconds the reported step took (0 when not measured).
     */
    public long time;
    /**
     * Event code from AppReportEvent.
     */
    public int event;
    /**
     * Step status, e.g. 0 failed, 1 succeeded, 2 started, 3 retried, 4 requested.
     */
    public int status;

    public AppReportData(long time, int event, int status) {
        this.time = time;
        this.event = event;
        this.status = status;
    }
}
