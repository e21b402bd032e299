/*
 * Fragment whose view is the fragment_help layout, inflated without attaching it to the container.
 * It also obtains a NotificationViewModel scoped to itself, which the view does not read.
 */
package dravadex.geosurvey2022.ui.Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import dravadex.geosurvey2022.R;

public class NotificationFragment extends Fragment {

    private NotificationViewModel NotificationViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProviders hands back the same instance across configuration changes of this
        // fragment.
        NotificationViewModel =
                ViewModelProviders.of(this).get(NotificationViewModel.class);
        View root = inflater.inflate(R.layout.fragment_help, container, false);
        return root;
    }
}
