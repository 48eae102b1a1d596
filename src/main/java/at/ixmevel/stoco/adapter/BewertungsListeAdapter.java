/*
 * Binds RowBewertung entries to RecyclerView rows for BewertungslisteActivity, showing a name, a
 * count, a status marker, a copy button and a photo button. Binding reads both the row and the
 * activity's shared bewertung object, and a read-only bewertung overrides every per-row status. A
 * tap first writes the tapped position into bewertung.position_in_work, then starts a hub, schuett
 * or photo activity for a result, so the outcome returns to the activity. Dummy entries get only
 * the photo button.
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
import at.ixmevel.stoco.activities.BewertungBehaelterHub1Activity;
import at.ixmevel.stoco.activities.BewertungBehaelterSchuett1Activity;
import at.ixmevel.stoco.activities.BewertungslisteActivity;
import at.ixmevel.stoco.activities.FotoActivity;
import at.ixmevel.stoco.objects.Utilities;

import java.util.ArrayList;

public class BewertungsListeAdapter extends RecyclerView.Adapter<BewertungsListeAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied: refreshList clears and refills this same list object, and
     * getList returns it.
     */
    private ArrayList<RowBewertung> list;
    public BewertungslisteActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_header;
        public TextView tv_count;
        public View v_view;
        public ImageView iv_copy;
        public ImageView iv_foto;
        public ImageView iv_leer;
        public ImageView iv_bewertung;
        public MyViewHolder(View view) {
            super(view);
            v_view = view;
            tv_header = (TextView) view.findViewById(R.id.tv_header);
            tv_count  = (TextView) view.findViewById(R.id.tv_count);
            iv_foto   = (ImageView) view.findViewById(R.id.iv_foto);
            iv_leer   = (ImageView) view.findViewById(R.id.iv_leer);
            iv_copy   = (ImageView) view.findViewById(R.id.iv_copy);
            iv_bewertung   = (ImageView) view.findViewById(R.id.iv_bewertung);
        }
    }

    public BewertungsListeAdapter(ArrayList<RowBewertung> list, BewertungslisteActivity activity) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bewertungsliste, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    /**
     * Clears the held list before adding, so the argument must be a different list object; passing
     * the held list itself leaves the adapter empty.
     */
    public void refreshList(ArrayList<RowBewertung> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Use this after entries were changed in place, as copyBewertung does; nothing is replaced and
     * every row is rebound.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it appear only after refreshList() is called.
     */
    public ArrayList<RowBewertung> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final RowBewertung row = list.get(position);

        holder.tv_header.setText(row.typ_name);
        // Dummy rows show only a name and photo icons, so the marker, copy button and count are
        // cleared here because holders are reused.
        if (row.dummyEintrag) {
            holder.iv_bewertung.setVisibility(View.GONE);
            holder.iv_copy.setVisibility(View.INVISIBLE);
            holder.tv_count.setText("");
            // A recycled holder may still carry a container row's click.
            holder.v_view.setOnClickListener(null);
        }
        else {
            // Marker priority: a read-only bewertung shows the primary colour on every row;
            // otherwise a complete row (isReady) gets the primary colour, a row with any answer or
            // photo path gets orange, and any other row gets no marker. For example, a row with
            // only f_zustand set is started but not ready, so it is orange.
            if (activity.bewertung.isReadonly()) {
                holder.iv_bewertung.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimary));
                holder.iv_bewertung.setVisibility(View.VISIBLE);
            }
            else if (row.isReady()) {
                holder.iv_bewertung.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimary));
                holder.iv_bewertung.setVisibility(View.VISIBLE);
            }
            else if (row.isStarted() || row.existsFoto()) {
                holder.iv_bewertung.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorOrange));
                holder.iv_bewertung.setVisibility(View.VISIBLE);
            }
            else {
                holder.iv_bewertung.setVisibility(View.GONE);
            }


            // Shown only for a started hub row in an editable bewertung when the list holds at
            // least four entries, with dummy rows counted. Example: one dummy plus three hub rows
            // gives size 4, so a started hub row shows the button.
            if (row.hub_system && list.size() >= 4 && row.isStarted() && !activity.bewertung.isReadonly()) {
                holder.iv_copy.setVisibility(View.VISIBLE);
            }
            else {
                holder.iv_copy.setVisibility(View.INVISIBLE);
            }
            holder.iv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from the bound position, so
                    // the copy source is the row now in this place; NO_POSITION during removal or
                    // a pending layout is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        copyBewertung(position);
                        refreshList();
                    }
                }
            });

            // Hub rows never show a count; other rows show anzahl only when it is positive, so 0
            // or a negative value leaves the text empty.
            if (row.hub_system) {
                holder.tv_count.setText("");
            } else if (row.anzahl > 0) {
                holder.tv_count.setText(String.valueOf(row.anzahl));
            } else {
                holder.tv_count.setText("");
            }
            holder.v_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    RowBewertung behaelter = list.get(pos);
                    // Set before the bewertung goes into the intent, so the started activity
                    // receives the row to edit.
                    activity.bewertung.position_in_work = pos;
                    if (behaelter.hub_system) {
                        Intent intent2 = new Intent(activity, BewertungBehaelterHub1Activity.class);
                        intent2.putExtra("BEWERTUNG", activity.bewertung);
                        activity.startActivityForResult(intent2, BewertungBehaelterHub1Activity.REQUEST_CODE);
                    }
                    else {
                        Intent intent2 = new Intent(activity, BewertungBehaelterSchuett1Activity.class);
                        intent2.putExtra("BEWERTUNG", activity.bewertung);
                        activity.startActivityForResult(intent2, BewertungBehaelterSchuett1Activity.REQUEST_CODE);
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }

        // Exactly one of the two photo icons is visible. A read-only bewertung always shows
        // iv_foto. A dummy row shows it only when foto1_pfad is non-empty and Utilities.existsFoto
        // accepts it. A normal row shows it when any photo path is set or f_zustand is 1 or 2.
        // Every other row shows iv_leer.
        if (activity.bewertung.isReadonly()) {
            holder.iv_foto.setVisibility(View.VISIBLE);
            holder.iv_leer.setVisibility(View.GONE);
        }
        else if (row.dummyEintrag) {
            if (row.foto1_pfad.equals("") || !Utilities.existsFoto(row.foto1_pfad)) {
                holder.iv_foto.setVisibility(View.GONE);
                holder.iv_leer.setVisibility(View.VISIBLE);
            } else {
                holder.iv_foto.setVisibility(View.VISIBLE);
                holder.iv_leer.setVisibility(View.GONE);
            }
        }
        else if (row.existsFoto()) {
            holder.iv_foto.setVisibility(View.VISIBLE);
            holder.iv_leer.setVisibility(View.GONE);
        }
        else if (row.f_zustand == 1 || row.f_zustand == 2) {
            holder.iv_foto.setVisibility(View.VISIBLE);
            holder.iv_leer.setVisibility(View.GONE);
        }
        else {
            holder.iv_foto.setVisibility(View.GONE);
            holder.iv_leer.setVisibility(View.VISIBLE);
        }
        // Both icons open FotoActivity the same way and are bound on dummy rows too.
        holder.iv_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    activity.bewertung.position_in_work = pos;
                    Intent intent2 = new Intent(activity, FotoActivity.class);
                    intent2.putExtra("BEWERTUNG", activity.bewertung);
                    activity.startActivityForResult(intent2, FotoActivity.REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        holder.iv_leer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    activity.bewertung.position_in_work = pos;
                    Intent intent2 = new Intent(activity, FotoActivity.class);
                    intent2.putExtra("BEWERTUNG", activity.bewertung);
                    activity.startActivityForResult(intent2, FotoActivity.REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
    }

    /**
     * Copies the source row's answers into every other non-dummy row through copyFrom. Example:
     * for [dummy, A, B, C] and position 1, B and C take A's values. The caller must rebind the
     * list afterwards.
     */
    public void copyBewertung(int position) {
        RowBewertung bewertung = list.get(position);
        for (int i = 0; i < list.size(); i++) {
            if (i != position) {
                RowBewertung copy = list.get(i);
                if (!copy.dummyEintrag) {
                    copy.copyFrom(bewertung);
                }
            }
        }
    }
}
