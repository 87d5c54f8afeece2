/*
 * Full-screen activity with a transparent background that hosts a navigation drawer, whose content
 * is the user center fragment declared in the layout. After the views are found, the fragment is
 * handed the drawer, and a one-shot pre-draw listener opens the drawer as soon as the layout is
 * first drawn. Back presses close an open drawer before leaving the activity, and activity results
 * go to the fragment before the default handling.
 */
package id.co.raltatec.android.sdk.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.ui.fragment.UserCenterFragment;

/**
 * User center
 */
public class RaltatecUserCenterActivity extends FragmentActivity
{
    /**
     * Log tag
     */
    public static final String KTag = "RaltatecUserCenterActivity";
    
    /**
     * Layout with navigation drawer
     */
    private static final int mActivityUserCenterLayoutId = ViewUtil.getLayoutId("activity_user_center");
    
    /**
     * Drawer id
     */
    private static final int mDrawerId = ViewUtil.getId("drawer_layout");
    
    /**
     * Navigation drawer id
     */
    private static final int mNavigationDrawerId = ViewUtil.getId("navigation_drawer");
    
    /**
     * Drawer layout
     */
    private DrawerLayout mDrawerLayout;
    
    /**
     * User center fragment
     */
    private UserCenterFragment mUserCenterFragment;

    //
    // LIFE CYCLE
    //
    
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as the window feature API requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(mActivityUserCenterLayoutId);
		
		// Transparent background
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Fullscreen
		getWindow().setFlags(
		    WindowManager.LayoutParams.FLAG_FULLSCREEN,
        	WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		
        // Initialize views
        mDrawerLayout 		 = (DrawerLayout)findViewById(mDrawerId);
        // The fragment comes from the layout, found under the navigation drawer id. The cast
        // assumes the layout declares a UserCenterFragment there.
        mUserCenterFragment  = (UserCenterFragment) getSupportFragmentManager().
		findFragmentById(mNavigationDrawerId);
        // The fragment gets the container id and the drawer layout so it can control opening and
        // closing itself.
        mUserCenterFragment.setUp(mNavigationDrawerId, mDrawerLayout);
        
        // Immediately open drawer when it's loaded
        mDrawerLayout.getViewTreeObserver()
        .addOnPreDrawListener(
    		new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// First, remove listener from observer when it's first called
				    if (null != mDrawerLayout) {
				        // The listener removes itself on its first call, so the drawer is forced
				        // open only once and later redraws leave it as the user set it.
				        ViewTreeObserver obs = mDrawerLayout.getViewTreeObserver();
				        if (null != obs) {
				            obs.removeOnPreDrawListener(this);
				        }
				    }
				    
				    // Open drawer
					mDrawerLayout.openDrawer(GravityCompat.START);
					
					// Returning true lets the current frame draw instead of cancelling it.
					return true;
				}
			}
		);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press. Only a closed drawer lets the activity
        // finish.
        if (mUserCenterFragment.isDrawerOpen()) {
        	mUserCenterFragment.closeDrawer();
        }
        else {
        	super.onBackPressed();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The fragment sees the result before the default activity handling runs.
    	mUserCenterFragment.onActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
