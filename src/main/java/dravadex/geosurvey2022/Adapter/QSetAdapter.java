/*
 * Binds a list of QSetItem values to RecyclerView rows inflated from qset_list_row, each showing
 * the set's two names. The constructor stores the caller's list itself, so the count and rows
 * follow that list. Changes appear only once the owner notifies the adapter.
 */
package dravadex.geosurvey2022.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.QSetItem;

import java.util.List;

/**
 * One row per question set, showing its English and Devanagari names.
 */
public class QSetAdapter extends RecyclerView.Adapter<QSetAdapter.MyViewHolder> {

    Context context;
    private List<QSetItem> qSetItems;

    public QSetAdapter(Context context, List<QSetItem> qSetItems) {
        this.context = context;
        this.qSetItems = qSetItems;
    }

    /**
     * Looks up both text views once per inflated row, so binding does no view search.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvQSetName, tvQSetNameDev;

        public MyViewHolder(View view) {
            super(view);
            tvQSetName = view.findViewById(R.id.tvQSetName);
            tvQSetNameDev = view.findViewById(R.id.tvQSetNameDev);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qset_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        QSetItem qSetItem = qSetItems.get(position);
        holder.tvQSetName.setText(qSetItem.getQSetName());
        holder.tvQSetNameDev.setText(qSetItem.getQSetNameDev());
    }

    @Override
    public int getItemCount() {
        return qSetItems.size();
    }
}
