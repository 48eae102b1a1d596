/*
 * Lists container types for picking one. Tapping a row writes that row's typ_id into the
 * activity's container and returns the container to the caller under the extra STOCCONTAINER with
 * RESULT_OK, then closes the activity.
 */
package at.ixmevel.stoco.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.activities.BehaelterauswahlActivity;

import java.util.ArrayList;

public class BehaelterAuswahlAdapter extends RecyclerView.Adapter<BehaelterAuswahlAdapter.MyViewHolder> {

    /**
     * The caller's list object itself; refreshList replaces its contents in place and getList
     * returns it live.
     */
    private ArrayList<RowTypen> list;
    public BehaelterauswahlActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_header;

        public MyViewHolder(View view) {
            super(view);
            tv_header = (TextView) view.findViewById(R.id.tv_header);
        }
    }

    public BehaelterAuswahlAdapter(ArrayList<RowTypen> list, BehaelterauswahlActivity activity) {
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
                .inflate(R.layout.behaelter_auswahl_row, parent, false);

        return new MyViewHolder(itemView);
    }

    public void refreshList(ArrayList<RowTypen> liste) {
        list.clear();
        list.addAll(liste);
        notifyDataSetChanged();
    }

    public ArrayList<RowTypen> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final RowTypen rowTypen = list.get(position);
        holder.tv_header.setText(rowTypen.typ_id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is NO_POSITION while the row is being removed or rebound, and such
                // clicks are ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The row is read again at click time, so the tap matches the row shown after
                    // any refresh.
                    RowTypen rowTypen = list.get(adapterPosition);
                    activity.con.typ_id = rowTypen.typ_id;
                    Intent intent = new Intent();
                    // Uses the same STOCCONTAINER key that BehaelterWartungAdapter's detail button
                    // puts on the intent that starts BehaelterauswahlActivity.
                    intent.putExtra("STOCCONTAINER", activity.con);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }
}
