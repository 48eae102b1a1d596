/*
 * Shows the containers of an evaluation as read-only rows with type, count and unit. An icon marks
 * the system type: "H" shows the hub icon, and any other value shows the other icon.
 */
package at.ixmevel.stoco.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.activities.StocActivity;

import java.util.ArrayList;

public class BewertungBehaelterAdapter extends RecyclerView.Adapter<BewertungBehaelterAdapter.MyViewHolder> {

    /**
     * The caller's list object itself; refreshList clears and refills it in place and then redraws
     * all rows.
     */
    private ArrayList<RowBehaelter> list;
    public StocActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_header;
        public TextView tv_count;
        public TextView tv_einheit;
        public ImageView iv_hub;
        public ImageView iv_schuett;

        public MyViewHolder(View view) {
            super(view);
            tv_header = (TextView) view.findViewById(R.id.tv_header);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_einheit = (TextView) view.findViewById(R.id.tv_einheit);
            iv_hub = (ImageView) view.findViewById(R.id.iv_hub);
            iv_schuett = (ImageView) view.findViewById(R.id.iv_schuett);
        }
    }

    /**
     * Accepts any StocActivity, so every screen built on that base can show this list.
     */
    public BewertungBehaelterAdapter(ArrayList<RowBehaelter> list, StocActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_behaelter, parent, false);

        return new MyViewHolder(itemView);
    }


    public void refreshList(ArrayList<RowBehaelter> liste) {
        list.clear();
        list.addAll(liste);
        notifyDataSetChanged();
    }

    public ArrayList<RowBehaelter> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final RowBehaelter rowBehaelter = list.get(position);
        holder.tv_header.setText(rowBehaelter.typ_id);
        holder.tv_count.setText(String.valueOf(rowBehaelter.anzahl));
        holder.tv_einheit.setText(rowBehaelter.einheit);
        // The match is exact and case-sensitive, so only "H" shows iv_hub; INVISIBLE keeps the
        // unused icon's space so the columns line up.
        if (rowBehaelter.system_art.equals("H")) {
            holder.iv_hub.setVisibility(View.VISIBLE);
            holder.iv_schuett.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_hub.setVisibility(View.INVISIBLE);
            holder.iv_schuett.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
            }
        });
    }
}
