/*
 * Binds RowStandort entries to RecyclerView rows for a StocActivity, showing the three stored
 * header strings, a count, a system icon and a rating status marker. A tap looks up the location
 * in the database by StpId and opens BewertungStartActivity with it. A long press opens
 * MapsActivity with the row itself. Both start for a result, so the outcome returns to the
 * activity.
 */
package at.ixmevel.stoco.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.activities.BewertungStartActivity;
import at.ixmevel.stoco.activities.MapsActivity;
import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.backend.element.StocStandort;

import java.util.ArrayList;

public class StandplatzAdapter extends RecyclerView.Adapter<StandplatzAdapter.MyViewHolder> {

    /**
     * Kept by reference and shared with getList and refreshList.
     */
    private ArrayList<RowStandort> list;
    public StocActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_header_1;
        public TextView tv_header_2;
        public TextView tv_header_3;
        public TextView tv_count;
        public ImageView iv_hub;
        public ImageView iv_schuett;
        public ImageView iv_bewertung;
        public MyViewHolder(View view) {
            super(view);
            tv_header_1  = (TextView) view.findViewById(R.id.tv_header);
            tv_header_2  = (TextView) view.findViewById(R.id.tv_standplatzliste_header_2);
            tv_header_3  = (TextView) view.findViewById(R.id.tv_standplatzliste_header_3);
            tv_count  = (TextView) view.findViewById(R.id.tv_count);
            iv_hub    = (ImageView) view.findViewById(R.id.iv_hub);
            iv_schuett    = (ImageView) view.findViewById(R.id.iv_schuett);
            iv_bewertung    = (ImageView) view.findViewById(R.id.iv_bewertung);

        }
    }

    public StandplatzAdapter(ArrayList<RowStandort> list, StocActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_standplatzliste, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    /**
     * Clears before adding, so the argument must be a different list object from the held one;
     * otherwise the adapter ends up empty.
     */
    public void refreshList(ArrayList<RowStandort> list) {
        getList().clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<RowStandort> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final RowStandort row = list.get(position);

        // Headers are shown as stored and stay empty until RowStandort.setHeader has filled them.
        holder.tv_header_1.setText(row.Header_1);
        holder.tv_header_2.setText(row.Header_2);
        holder.tv_header_3.setText(row.Header_3);
        holder.tv_count.setText(String.valueOf(row.Count));

        // System "H" shows only the hub icon and "S" only the schuett icon. Any other value hides
        // both icons and blanks the count, which otherwise shows Count even when it is 0. System
        // must not be null because equals is called on it.
        if (row.System.equals("H")) {
            holder.iv_hub.setVisibility(View.VISIBLE);
            holder.iv_schuett.setVisibility(View.INVISIBLE);
        }
        else if (row.System.equals("S")) {
            holder.iv_hub.setVisibility(View.INVISIBLE);
            holder.iv_schuett.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_hub.setVisibility(View.INVISIBLE);
            holder.iv_schuett.setVisibility(View.INVISIBLE);
            holder.tv_count.setText("");
        }

        // Compared with StandplatzSucheActivity's constants: READY gets colorPrimaryDark, OFFEN
        // gets orange, and any other code hides the marker but keeps its space.
        if (row.BewertungStatuscode == StandplatzSucheActivity.BEWERTUNGSTATUS_READY) {
            holder.iv_bewertung.setVisibility(View.VISIBLE);
            holder.iv_bewertung.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimaryDark));
        }
        else if (row.BewertungStatuscode == StandplatzSucheActivity.BEWERTUNGSTATUS_OFFEN) {
            holder.iv_bewertung.setVisibility(View.VISIBLE);
            holder.iv_bewertung.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorOrange));
        }
        else {
            holder.iv_bewertung.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so the tap acts on the row now in this place; NO_POSITION
                // during removal or a pending layout is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    final RowStandort row = list.get(pos);
                    StocStandort standort = StartActivity.db.dbAdapter.getStandort(row.StpId);
                    // If the database has no location for StpId, the tap does nothing.
                    if (standort != null) {
                        Intent intent = new Intent(activity, BewertungStartActivity.class);
                        intent.putExtra("STOC_STANDPLATZ", standort);
                        activity.startActivityForResult(intent, BewertungStartActivity.REQUEST_CODE);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                RowStandort row = list.get(pos);
                Intent intent = new Intent(activity, MapsActivity.class);
                // Unlike the tap, no database lookup is needed here: the Serializable row itself
                // is sent under "ROWSTANDORT".
                intent.putExtra("ROWSTANDORT", row);
                activity.startActivityForResult(intent, MapsActivity.REQUEST_CODE);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // The long press is consumed, so lifting the finger does not also fire the click.
                return true;
            }
        });

    }

}
