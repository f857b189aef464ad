package calendar.theme;

import android.app.job.JobInfo;
import android.net.Uri;

/**
 * Wraps the JobInfo.TriggerContentUri constructor.
 */
public final class JobTriggerUriHelper
{
  public static JobInfo.TriggerContentUri create(Uri uri, int flags)
  {
    return new JobInfo.TriggerContentUri(uri, flags);
  }
}
