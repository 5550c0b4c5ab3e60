/*
 * Drives the action bar's arrow drawable from the navigation drawer's position and keeps the home
 * button's indicator and its description in step with it. The drawer callbacks pass a clamped
 * progress to setProgress, which sets the drawable's flipped flag at the two ends and stores its
 * progress in between. It invalidates the drawable only when something changed. syncState reads
 * whether the start drawer is open and snaps progress to 1 or 0. It then installs the drawable as
 * the home-as-up indicator with the matching open or close description.
 */
package app.filebrowser;

import android.app.ActionBar;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import common.ActionBarDelegate;
import graphics.ArrowDrawable;
import music.recovery.Activity_Main;
import music.recovery.R;

public final class DrawerToggleListener implements DrawerLayout.DrawerListener
{
  public final ActionBarDelegate actionBarDelegate;
  public final ArrowDrawable arrowDrawable;
  public final DrawerLayout drawerLayout;
  public final Activity_Main activity;
  public boolean navigationWarned;

  public DrawerToggleListener(Activity_Main activity, Activity_Main mainActivity, DrawerLayout drawerLayout)
  {
    this.activity=activity;
    this.navigationWarned=false;
    this.actionBarDelegate=new ActionBarDelegate(16, mainActivity);
    this.drawerLayout=drawerLayout;
    ActionBar actionBar=mainActivity.getActionBar();
    // The drawable uses the action bar's themed context when there is an action bar, and otherwise
    // the activity itself.
    Context themedContext=(actionBar!=null)? actionBar.getThemedContext() : mainActivity;
    this.arrowDrawable=new ArrowDrawable(themedContext);
    this.actionBarDelegate.setup();
  }

  /**
   * Progress 1 sets flipped and progress 0 clears it. Values in between leave flipped as it was,
   * so the arrow keeps its last end state until the drawer is fully opened or closed.
   */
  public final void setProgress(float progress)
  {
    ArrowDrawable drawable=this.arrowDrawable;
    if(progress==1.0F)
    {
      if(!drawable.flipped)
      {
        drawable.flipped=true;
        drawable.invalidateSelf();
      }
    }
    else if(progress==0.0F&&drawable.flipped)
    {
      drawable.flipped=false;
      drawable.invalidateSelf();
    }
    if(drawable.progress!=progress)
    {
      drawable.progress=progress;
      drawable.invalidateSelf();
    }
  }

  @Override
  public final void onDrawerSlide(View drawerView, float slideOffset)
  {
    // The offset is clamped to 0..1, so 1.2 is drawn as 1 and -0.1 is drawn as 0.
    this.setProgress(Math.min(1.0F, Math.max(0.0F, slideOffset)));
  }

  @Override
  public final void onDrawerOpened(View drawerView)
  {
    this.setProgress(1.0F);
  }

  @Override
  public final void onDrawerClosed(View drawerView)
  {
    this.setProgress(0.0F);
  }

  @Override
  public final void onDrawerStateChanged(int newState)
  {
  }

  public final void syncState()
  {
    int contentDescRes;
    DrawerLayout layout=this.drawerLayout;
    // Only the start-side drawer counts.
    boolean isDrawerOpen=layout.isDrawerOpen(Gravity.START);
    if(isDrawerOpen)
    {
      this.setProgress(1.0F);
    }
    else
    {
      this.setProgress(0.0F);
    }
    isDrawerOpen=layout.isDrawerOpen(Gravity.START);
    if(isDrawerOpen)
    {
      contentDescRes=R.string.drawer_open;
    }
    else
    {
      contentDescRes=R.string.drawer_close;
    }
    ActionBarDelegate actionBarDelegate=this.actionBarDelegate;
    // The missing-home-button warning is logged at most once for each listener.
    if(!this.navigationWarned)
    {
      ActionBar actionBar=((Activity_Main)actionBarDelegate.activity).getActionBar();
      // Without DISPLAY_HOME_AS_UP the indicator set below is not shown.
      boolean hasHomeButton=(actionBar!=null)&&(actionBar.getDisplayOptions()&ActionBar.DISPLAY_HOME_AS_UP)!=0;
      if(!hasHomeButton)
      {
        Log.w("ActionBarDrawerToggle","DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
        this.navigationWarned=true;
      }
    }
    ActionBar actionBar=((Activity_Main)actionBarDelegate.activity).getActionBar();
    if(actionBar!=null)
    {
      actionBar.setHomeAsUpIndicator(this.arrowDrawable);
      actionBar.setHomeActionContentDescription(contentDescRes);
    }
  }
}
