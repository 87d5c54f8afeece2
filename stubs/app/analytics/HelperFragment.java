// Stand-in for Google Play services' headless helper fragment: one per activity, keeps the requests handed to it.
package app.analytics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class HelperFragment extends Fragment {
    static final String TAG = "GmsHelperFragment";
    final List<Object> handled = new ArrayList<>();

    static HelperFragment of(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        HelperFragment fragment = (HelperFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new HelperFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    void handle(Object request) {
        handled.add(request);
    }
}
