package app.filebrowser;

import android.widget.Toast;

import common.MediaIndex;

/**
 * Kind 0 shows payload as a long toast in target's context. kind fixes how target and payload are
 * cast, so a mismatched pair fails with ClassCastException only when run.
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
    switch (this.kind)
    {
      case 0:
        Toast.makeText(((MediaIndex) this.target).context, (String) this.payload, Toast.LENGTH_LONG).show();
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
