/*
 * Reads every notification row from AllDB once in onCreate and wraps each in a NotiItem. The list
 * goes to NotiAdapter, which binds title, message and time into notification_list_row views in a
 * vertical list with dividers.
 */
package dravadex.geosurvey2022.Activities.Notification;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.NotiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows of the Notifications table, newest first: title, message and time.
 */
public class NotificationList extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Filled by initNotiData and shared by reference with the adapter; nothing clears it, so
     * calling initNotiData again would append duplicates.
     */
    private List<NotiItem> notiItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NotiAdapter(initNotiData()));
    }

    /**
     * Columns are read by position as getnotifications selects them: id, title, message, time,
     * status.
     */
    public List<NotiItem> initNotiData() {
        AllDB db = new AllDB(this);
        Cursor cursor = db.getnotifications();
        // A null cursor, or one with no rows, leaves the list empty and the screen shows no rows.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The constructor takes status (column 4) before time (column 3), the reverse
                    // of the select order.
                    notiItems.add(new NotiItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(4), cursor.getString(3)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return notiItems;
    }

    class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.MyViewHolder> {
        /**
         * Held by reference, so later changes to notiItems appear only after the adapter is
         * notified.
         */
        private List<NotiItem> items;

        NotiAdapter(List<NotiItem> items) {
            this.items = items;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle, tvMsg, tvDateTime;

            /**
             * Looks up the three TextViews once per row view, so binding does not search the
             * layout again.
             */
            MyViewHolder(View view) {
                super(view);
                tvTitle = view.findViewById(R.id.tvTitle);
                tvMsg = view.findViewById(R.id.tvMsg);
                tvDateTime = view.findViewById(R.id.tvDateTime);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            NotiItem notiItem = items.get(position);
            holder.tvTitle.setText(notiItem.gettitle());
            holder.tvMsg.setText(notiItem.getmsg());
            // The status carried in NotiItem is not displayed.
            holder.tvDateTime.setText(notiItem.getDatetime());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
