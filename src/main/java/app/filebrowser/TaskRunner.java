package app.filebrowser;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;

import common.ActionBarDelegate;
import common.MediaIndex;
import constraints.ConstraintListener;
import data.DataCarrier;
import display.ViewUpdater;
import fonts.TypefaceTarget;
import function.ValueConsumer;
import model.WorkSpec;
import scheduler.SchedulerHolder;
import sync.WakeLock;
import text.StringUtils;
import trackers.ConstraintTracker;
import work.WorkLogger;
import work.WorkResult;

/**
 * Bundles several unrelated tasks in one Runnable. kind picks the task and fixes how target and
 * payload are cast, so a mismatched pair fails with ClassCastException only when run.
 */
public final class TaskRunner implements Runnable
{
  public final int kind;
  public final Object target;
  public final Object payload;

  public TaskRunner(final int kind, final Object target, final Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run()
  {
    int index = 0;

    // kind selects which of the bundled tasks this runnable performs
    switch (this.kind)
    {
      case 0:
        Toast.makeText((Context) ((MediaIndex) this.target).context, (String) this.payload, Toast.LENGTH_LONG).show();
        return;
      case 1:
        WorkLogger.getInstance().log(SchedulerHolder.tag, StringUtils.concat("Scheduling work ", ((WorkSpec)this.payload).id));
        ((SchedulerHolder)this.target).scheduler.schedule((WorkSpec)this.payload);
        return;
      case 2:
        ArrayList listeners = (ArrayList) this.payload;
        for (final int size = listeners.size(); index<size; ++index) {
          ConstraintListener listener = (ConstraintListener) listeners.get(index);
          // The tracker's current state is stored on each listener before dispatch, so the
          // callback and the stored value match.
          listener.value = ((ConstraintTracker) this.target).state;
          listener.dispatch(listener.callback, listener.value);
        }
        return;
      case 3:
        WakeLock wakeLock = (WakeLock) this.payload;
        // The release is in finally, so the wake lock is freed even when the wrapped runnable
        // throws.
        try {
          ((Runnable) this.target).run();
        }
        finally {
          wakeLock.release();
        }
        return;
      case 4:
        // The flag test and the completion of the future run under the worker's lock, so the flag
        // cannot change between them.
        synchronized (((ConstraintTrackingWorker)this.target).mLock) {
          if (((ConstraintTrackingWorker)this.target).mAreConstraintsUnmet) {
            ((ConstraintTrackingWorker)this.target).mFuture.set(new WorkResult());
          }
          else {
            ((ConstraintTrackingWorker)this.target).mFuture.setFuture((ListenableFuture)this.payload);
          }
          return;
        }
      case 5:
        ((ViewUpdater) this.payload).update((DataCarrier) this.target);
        return;
      case 6:
        ((TypefaceTarget) this.target).setTypeface((Typeface) this.payload);
        return;
      case 7:
        ActionBarDelegate owner = (ActionBarDelegate) this.payload;
        Typeface typeface = (Typeface) this.target;
        TypefaceTarget target = (TypefaceTarget) owner.activity;
        // With no activity the typeface is dropped.
        if (target != null) target.setTypeface(typeface);
        return;
      // Any kind outside 0–7 lands here, and payload receives target.
      default:
        ((ValueConsumer)this.payload).accept(this.target);
        return;
    }
  }

  // Same as the three-argument form, but takes the two objects in swapped order.
  public TaskRunner(final int kind, final Object target, final Object payload, final boolean b) {
    // The boolean is ignored; it only selects this overload.
    this.kind = kind;
    this.payload = target;
    this.target = payload;
  }
}
