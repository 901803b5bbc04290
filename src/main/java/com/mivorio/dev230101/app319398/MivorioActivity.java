/*
 * Screens subclass this and answer its abstract questions about analytics names, toolbar, window
 * colour, detail mode, parents and content. The base itself uses only some of the answers: detail
 * mode chooses the theme overrides, and parent reachability drives both the Up button and its
 * handling.
 */
package com.mivorio.dev230101.app319398;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens. onCreate applies the detail theme overrides, calls the subclass's
 * setContentView() hook, so that the subclass finds its views right after super.onCreate, and
 * shows Up when the screen's parent is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * Subclasses override this to swap the style; it is applied only when isDetailActivity() is
     * true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called back by the ad service when a delayed ad can load into the shown screen. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides go onto the theme before super.onCreate and before any view is inflated,
        // so the window and action bar read the overridden attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // There is an action bar only when the theme or layout supplies one, hence the null check.
        // Up shows exactly when isParentReachable() is true.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here only for a reachable parent; every other item, and Up without one,
        // goes to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // CLEAR_TOP together with finish() returns to the parent instance already in the task
            // instead of stacking a new one above this screen.
            startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a string resource id and sets it as the activity title.
     */
    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /** Finds the screen's manifest parent among its getParentClassNamesArray(). */
    public static class ParentChecker {
        /**
         * True only when the style is "material", the manifest names a parent and that name
         * appears in the screen's list. A null style gives false.
         */
        public boolean check(MivorioActivity activity, String navigationStyle) {
            String parent = NavUtils.getParentActivityName(activity);
            return "material".equals(navigationStyle) && parent != null
                    && Arrays.asList(activity.getParentClassNamesArray()).contains(parent);
        }
    }
}
