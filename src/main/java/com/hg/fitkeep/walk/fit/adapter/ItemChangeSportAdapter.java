/*
 * Shows a list of SportItemBaseRecord exercises, each row with a name, a repetition count or
 * duration, and an icon loaded through ImageLoader by image name. The context used for loading
 * icons is taken in onCreateViewHolder and used on bind. Each tap reports the record and its bound
 * position to one optional listener.
 */
package com.hg.fitkeep.walk.fit.adapter;

import app.common.ImageLoader;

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
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

import java.util.List;

public class ItemChangeSportAdapter extends RecyclerView.Adapter<ItemChangeSportAdapter.DaySportViewHolder> {

    public List<SportItemBaseRecord> items;

    public OnSportItemClickListener listener;
    /**
     * Set from the parent in onCreateViewHolder and used by ImageLoader on bind, so it is null
     * until the first holder is created.
     */
    public Context context;

    public ItemChangeSportAdapter(List<SportItemBaseRecord> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public DaySportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new DaySportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.change_sport_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DaySportViewHolder holder, int position) {
        final SportItemBaseRecord item = items.get(position);
        holder.card.setVisibility(View.VISIBLE);
        holder.nameView.setText(item.getSportNames());
        // Type 1 shows a repetition count such as "x10"; any other type shows seconds such as
        // "45s".
        if (item.sportType == 1) {
            holder.countView.setText("x" + item.sportCount);
        } else {
            holder.countView.setText(item.sportTime + "s");
        }

        ImageLoader.loadMipmap(context, item.getSportImg(), holder.icon);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps; with none set, taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSportItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DaySportViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public CardView card;
        public View container;
        public ImageView badge;

        public DaySportViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.sport_name);
            countView = itemView.findViewById(R.id.sport_count);
            icon = itemView.findViewById(R.id.sport_icon);
            badge = itemView.findViewById(R.id.sport_badge);
            // The container field holds the bottom_line view.
            container = itemView.findViewById(R.id.bottom_line);
            card = itemView.findViewById(R.id.card_view);

            // The badge is made visible once per holder and nothing in this adapter hides it, so
            // every row shows it.
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnSportItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSportItemClickListener {
        void onSportItemClick(SportItemBaseRecord item, int position);
    }
}
