/*
 * DialogFragment whose content is the fragment_smsdialog layout, inflated without attaching it to
 * the container so the dialog can host it. It adds no behaviour of its own.
 */
package dravadex.geosurvey2022.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dravadex.geosurvey2022.R;

public class SMSDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smsdialog, container, false);
        return view;
    }
}
