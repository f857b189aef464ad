package calendar.theme;

import android.app.job.JobInfo;

/**
 * Wraps JobInfo.Builder.setTriggerContentUpdateDelay: changes within this delay run the job once.
 */
public final class JobInfoLatencyHelper
{
  public static JobInfo.Builder setLatency(JobInfo.Builder builder, long millis)
  {
    return builder.setTriggerContentUpdateDelay(millis);
  }
}
