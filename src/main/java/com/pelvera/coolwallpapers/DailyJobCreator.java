/*
 * Maps a job tag to a job for the Evernote job library: "daily_job_tag" yields a fresh
 * DailyWallpaperJob, and any other tag yields null.
 */
package com.pelvera.coolwallpapers;

public final class DailyJobCreator implements com.evernote.android.job.JobCreator {
    @Override
    public final com.evernote.android.job.Job create(String tag) {
        switch (tag) {
            case "daily_job_tag":
                return new DailyWallpaperJob();
            default:
                return null;
        }
    }
}
