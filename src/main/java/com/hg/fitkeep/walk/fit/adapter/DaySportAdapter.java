/*
 * Shows a day's exercises from SportItemBaseRecord entries, each with a name, a repetition count
 * or duration, and an icon read from the app's assets. The context used to open the icons is taken
 * from the parent in onCreateViewHolder, so binding relies on a holder having been created first.
 * Taps on a row and on its action button go to one optional listener, along with the record and
 * its position. Only the last row shows the bottom divider.
 */
package com.hg.fitkeep.walk.fit.adapter;

import app.common.AssetBitmapLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

import java.util.List;

public class DaySportAdapter extends RecyclerView.Adapter<DaySportAdapter.DaySportViewHolder> {

    public List<SportItemBaseRecord> items;

    public OnSportClickListener listener;
    /**
     * Set through setMode and read on every bind.
     */
    public int mode = 1;
    /**
     * Filled in onCreateViewHolder and used by onBindViewHolder to open asset files; it stays null
     * until the first holder is created.
     */
    public Context mContext;

    public DaySportAdapter(List<SportItemBaseRecord> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public DaySportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new DaySportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.day_sport_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DaySportViewHolder holder, int position) {
        final SportItemBaseRecord item = items.get(position);
        // Either value of mode hides the action button and the secondary icon.
        if(mode == 1) {
            holder.actionButton.setVisibility(View.GONE);
            holder.secondaryIcon.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
            holder.secondaryIcon.setVisibility(View.GONE);
        }
        holder.card.setVisibility(View.VISIBLE);
        holder.nameView.setText(item.getSportNames());
        WalkApplication.getInstance().applyCustomFont(holder.countView);
        WalkApplication.getInstance().applyCustomFont(holder.nameView);
        // Type 1 is counted in repetitions, shown as "x12"; any other type is timed in seconds,
        // shown as "30s".
        if(item.sportType == 1){
            holder.countView.setText("x" + item.sportCount);
        } else {
            holder.countView.setText(item.sportTime + "s");
        }
        // An image name of "plank" gives the asset path "action_fun/plank/icon.png".
        String path = "action_fun/" + item.getSportImg() + "/icon.png";
        holder.icon.setImageBitmap(AssetBitmapLoader.loadBitmapCopy(mContext, path));
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives it; with none set, the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSportClick(item, position);
                }
            }
        });
        // Delivers taps on the action button separately through onSportAction, with the same
        // record and position as a row tap.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSportAction(item, position);
                }
            }
        });
        // Recycled holders keep their last visibility, so the divider is shown on the last row and
        // explicitly hidden on every other one.
        if(position == getItemCount() - 1){
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DaySportViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public ImageView actionButton;
        public ImageView secondaryIcon;
        public View bottomLine;
        public View selectedBorder;
        public CardView card;

        public DaySportViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.sport_name);
            countView = itemView.findViewById(R.id.sport_count);
            icon = itemView.findViewById(R.id.sport_icon);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            card = itemView.findViewById(R.id.card_view);
            actionButton = itemView.findViewById(R.id.change);
            secondaryIcon = itemView.findViewById(R.id.change_icon);
            selectedBorder = itemView.findViewById(R.id.select_container);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(OnSportClickListener listener) {
        this.listener = listener;
    }

    public interface OnSportClickListener {
        void onSportClick(SportItemBaseRecord item, int position);
        void onSportAction(SportItemBaseRecord item, int position);
    }
}
