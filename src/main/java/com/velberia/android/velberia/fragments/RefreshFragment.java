package com.velberia.android.velberia.fragments;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.utils.data.LoadData;

/**
 * A tab that shows the app's data and takes part in MainActivity's refresh: the activity calls
 * startRefreshing, stopRefreshing and doneLoading as its loader starts, finds nothing new, or has
 * loaded new data. By default the refresh shows on the tab's swipe layout, if it has one.
 */
public abstract class RefreshFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Lets a pull on the layout start MainActivity's refresh, which the layout then shows.
     */
    protected void setSwipeRefresh(SwipeRefreshLayout swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
        swipeRefresh.setOnRefreshListener(() -> ((MainActivity) requireActivity()).startRefresh());
    }

    /**
     * Makes this the tab MainActivity's refresh reports to, and refreshes when the data is due
     * (LoadData.shouldLoad) or a refresh is still running.
     */
    protected void registerAndRefreshIfDue() {
        MainActivity activity = (MainActivity) requireActivity();
        // Each tab that starts replaces the previous one as the target of refresh callbacks.
        activity.setFragment(this);
        if (LoadData.shouldLoad(activity) || activity.getRefreshing()) {
            // The refresh is posted with a 100 ms delay rather than run at once. The fragment may
            // detach meanwhile, hence the getActivity check.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).startRefresh();
                }
            }, 100);
        }
    }

    /**
     * New data is being loaded; may be called from a background thread.
     */
    public void startRefreshing() {
        // This is posted to the main thread because views may only be touched there, and the
        // loader may call from another thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    /**
     * Loading ended without new data.
     */
    public void stopRefreshing() {
        // This is not posted, so callers must already be on the main thread.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * New data has been loaded into the DataManager.
     */
    public abstract void doneLoading();
}
