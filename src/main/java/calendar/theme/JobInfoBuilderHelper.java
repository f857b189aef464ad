package calendar.theme;

import android.app.job.JobInfo;

/**
 * Wraps JobInfo.Builder.addTriggerContentUri.
 */
public final class JobInfoBuilderHelper
{
  public static JobInfo.Builder addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri)
  {
    return builder.addTriggerContentUri(uri);
  }
}
