/*
 * Shows a scrollable list of question sets read from the local database, with a close button that
 * opens MainActivity. onCreateView inflates the layout, fills the qSetItems field through
 * initQIRData, hands that list to a QSetAdapter on a vertical RecyclerView, and then wires the
 * close button through closelist. initQIRData must run while the fragment is attached, since it
 * builds AllDB from getActivity().
 */
package dravadex.geosurvey2022.ui.Questionnaire;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Adapter.QSetAdapter;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.QSetItem;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireFragment extends Fragment {

    private QuestionnaireViewModel questionnaireViewModel;
    RecyclerView recyclerView;
    /**
     * Shared with the adapter after onCreateView; initQIRData clears and refills this same list
     * object rather than making a new one.
     */
    private List<QSetItem> qSetItems = new ArrayList<>();
    Button btnClose;
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        questionnaireViewModel =
                ViewModelProviders.of(this).get(QuestionnaireViewModel.class);
        View root = inflater.inflate(R.layout.fragment_questionnaire, container, false);

        btnClose =root.findViewById(R.id.btnClose);
        recyclerView = root.findViewById(R.id.recycler_view);
        // Draws a divider between rows; the orientation passed matches the vertical
        // LinearLayoutManager set below.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // initQIRData refills the qSetItems field and returns that same list, so the adapter
        // holds the field's list.
        qSetItems = initQIRData();
        QSetAdapter qSetAdapter = new QSetAdapter(getActivity(), qSetItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(qSetAdapter);
        closelist();

        return root;

    }



    /**
     * Columns are read by position (0 is the id, 1 the name, 2 the note), so their order must
     * match the query behind getQSets. A null or empty cursor leaves the list empty.
     */
    public List<QSetItem> initQIRData() {
        Cursor cursor = null;
        // Clearing first keeps a second call from appending duplicates of rows already loaded.
        qSetItems.clear();
        AllDB db = new AllDB(getActivity());
        cursor = db.getQSets();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // getInt never returns null, so the boxed id is always set; getString may give
                    // null for a NULL column, which goes into QSetItem as is.
                    Integer rQuestionnaireId = cursor.getInt(0);
                    String qSetName = cursor.getString(1);
                    String qSetNote = cursor.getString(2);

                    QSetItem qSetItem = new QSetItem(rQuestionnaireId, qSetName, qSetNote);
                    qSetItems.add(qSetItem);
                } while (cursor.moveToNext());
            }
            // Releases the cursor once all rows are copied into QSetItem objects.
            cursor.close();
        }
        return qSetItems;

    }
    /**
     * Needs btnClose to be set, so it is called from onCreateView after the findViewById for
     * btnClose; calling it earlier would throw NullPointerException.
     */
    public void closelist(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuHome = new Intent(getActivity(), MainActivity.class);
                startActivity(menuHome);

            }
        });
    }


}
