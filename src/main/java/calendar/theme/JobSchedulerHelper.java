package calendar.theme;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

/**
 * Wraps JobScheduler.getPendingJob: null when no job with that id is scheduled.
 */
public final class JobSchedulerHelper
{
  public static JobInfo getPendingJob(JobScheduler scheduler, int jobId)
  {
    return scheduler.getPendingJob(jobId);
  }
}
