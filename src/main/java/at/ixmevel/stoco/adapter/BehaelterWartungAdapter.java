/*
 * Lists the containers of an evaluation with a count field per row. In editable mode, typing, plus
 * and minus each change the row's anzahl, mark the row and the site as checked, set the activity's
 * deleteBewertung flag unless the evaluation is a hub system, and store the count with
 * saveContainerAnzahl. Rows flagged neu can also be opened in BehaelterauswahlActivity for detail
 * or deleted from both the database and the list. In read-only mode the plus and minus buttons are
 * hidden and the count field takes no input.
 */
package at.ixmevel.stoco.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.activities.BehaelterWartungActivity;
import at.ixmevel.stoco.activities.BehaelterauswahlActivity;
import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.backend.element.StocContainer;

import java.util.ArrayList;

public class BehaelterWartungAdapter extends RecyclerView.Adapter<BehaelterWartungAdapter.MyViewHolder> {

    /**
     * The caller's list object itself; rows are changed and removed in place, so the caller sees
     * those changes.
     */
    private ArrayList<RowBehaelter> list;
    public BehaelterWartungActivity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_header;
        public EditText et_anzahl;
        public ImageView iv_minus;
        public ImageView iv_plus;
        public ImageView iv_detail;
        public ImageView iv_del;

        /**
         * Reads activity.bewertung when the holder is built, so bewertung must be set before the
         * list is first laid out.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_header = (TextView) view.findViewById(R.id.tv_header);
            et_anzahl = (EditText) view.findViewById(R.id.et_anzahl);
            iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
            iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
            iv_detail = (ImageView) view.findViewById(R.id.iv_detail);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);

            if (!activity.bewertung.isReadonly()) {
                iv_minus.setVisibility(View.VISIBLE);
                iv_plus.setVisibility(View.VISIBLE);
            }
            else {
                iv_minus.setVisibility(View.INVISIBLE);
                iv_plus.setVisibility(View.INVISIBLE);
                // TYPE_NULL stops the soft keyboard from opening, so the count cannot be typed
                // over.
                et_anzahl.setTextIsSelectable(false);
                et_anzahl.setInputType(InputType.TYPE_NULL);
            }
            }
    }

    public BehaelterWartungAdapter(ArrayList<RowBehaelter> list, BehaelterWartungActivity activity) {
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
                .inflate(R.layout.row_behaelter_wartung, parent, false);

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
        holder.et_anzahl.setText(String.valueOf(rowBehaelter.anzahl));
        // Delete and detail appear only for rows marked neu while editing; INVISIBLE keeps their
        // space so rows stay aligned.
        if (rowBehaelter.neu && !activity.bewertung.isReadonly()) {
            holder.iv_del.setVisibility(View.VISIBLE);
            holder.iv_detail.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_del.setVisibility(View.INVISIBLE);
            holder.iv_detail.setVisibility(View.INVISIBLE);
        }
        // In read-only mode no listeners are attached, so the row cannot change anything.
        if (!activity.bewertung.isReadonly()) {
            //Anzahl ändern
            holder.et_anzahl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // The row is read at the time of the edit. Empty text counts as 0; for
                    // example, typing 12 over a count of 5 sets check, sets deleteBewertung unless
                    // it is a hub system, and stores 12.
                    int adapterPosition = holder.getAdapterPosition();
                    RowBehaelter rowBehaelter = list.get(adapterPosition);
                    int anzahl = 0;
                    String text = s.toString();
                    if (!text.equals(""))
                        anzahl = Integer.valueOf(text);
                    if (anzahl != rowBehaelter.anzahl) {
                        rowBehaelter.check = true;
                        activity.standort.check = "1";
                        // Lower and higher counts are handled alike: only non-hub systems set
                        // deleteBewertung.
                        if (anzahl < rowBehaelter.anzahl) {
                            if (!activity.bewertung.hub_system)
                                activity.deleteBewertung = true;      // kein delete bei hubsystemen
                        } else {   // anzahl > rowBehaelter.anzahl
                            if (!activity.bewertung.hub_system)
                                activity.deleteBewertung = true;
                        }
                        rowBehaelter.anzahl = anzahl;
                    }
                    // Runs even when the count did not change. The setText calls in plus and minus
                    // fire this watcher with the already updated count, so the comparison finds no
                    // change and only the save is repeated.
                    StartActivity.db.dbAdapter.saveContainerAnzahl(rowBehaelter);
                }
            });

            //Anzahl hochzählen
            holder.iv_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    RowBehaelter rowBehaelter = list.get(adapterPosition);
                    // There is no upper limit; each tap adds one and saves at once.
                    rowBehaelter.anzahl++;
                    rowBehaelter.check = true;
                    activity.standort.check = "1";
                    holder.et_anzahl.setText(String.valueOf(rowBehaelter.anzahl));
                    if (!activity.bewertung.hub_system)
                        activity.deleteBewertung = true;
                    StartActivity.db.dbAdapter.saveContainerAnzahl(rowBehaelter);
                }
            });

            //Anzahl runterzählen
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    RowBehaelter rowBehaelter = list.get(adapterPosition);
                    // The count stops at 0; a tap at 0 changes and saves nothing.
                    if (rowBehaelter.anzahl > 0) {
                        rowBehaelter.anzahl--;
                        rowBehaelter.check = true;
                        activity.standort.check = "1";
                        holder.et_anzahl.setText(String.valueOf(rowBehaelter.anzahl));
                        if (!activity.bewertung.hub_system)
                            activity.deleteBewertung = true;
                        StartActivity.db.dbAdapter.saveContainerAnzahl(rowBehaelter);
                    }
                }
            });

            //Detailansicht
            holder.iv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    RowBehaelter rowBehaelter = list.get(adapterPosition);
                    // Unlike count edits, opening the detail sets deleteBewertung even for hub
                    // systems.
                    activity.deleteBewertung = true;
                    // The container is loaded fresh from the database by con_id and sent with the
                    // system type; the picked result comes back under
                    // BehaelterauswahlActivity.REQUEST_CODE.
                    StocContainer con = StartActivity.db.dbAdapter.getContainer(rowBehaelter.con_id);
                    Intent intent = new Intent(activity, BehaelterauswahlActivity.class);
                    intent.putExtra("STOCCONTAINER", con);
                    intent.putExtra("SYSTEM_ART", activity.getSystemArt());
                    activity.startActivityForResult(intent, BehaelterauswahlActivity.REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

            //Löschen (nur Neue)
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    // A second tap before the refresh is laid out finds no position.
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    RowBehaelter rowBehaelter = list.get(adapterPosition);
                    if (!activity.bewertung.hub_system)
                        activity.deleteBewertung = true;      // kein delete bei hubsystemen
                    // The database row is removed first, then the list entry; removing it shifts
                    // later rows up by one, and notifyDataSetChanged rebinds them all.
                    StartActivity.db.dbAdapter.delBewertungsPosContainer(activity.bewertung.bwk_id, rowBehaelter.con_id);

                    list.remove(adapterPosition);
                    activity.adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
