/*
 * Shows a list of achievement rows, each with an icon, a name, a hint text and a progress bar
 * taken from an AchieveModel. A row counts as finished when its progress is at least 1.0. That
 * test picks the success icon and the "Achievement finished！" text, hides the bar, and is the only
 * case in which taps reach the listener. For unfinished rows, the adapter-wide type decides how
 * the hint shows the remaining amount: as thousands or as a plain count.
 */
package com.hg.fitkeep.walk.fit.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.model.AchieveModel;

import java.util.List;

public class AchieveAdapter extends RecyclerView.Adapter<AchieveAdapter.AchieveViewHolder> {

    /**
     * Optional; when it is null, taps on finished rows are ignored.
     */
    public OnAchieveClickListener clickListener;
    public List<AchieveModel> models;
    // 1:step
    // 2: days
    // 3 : distance
    public int type = 0;

    public AchieveAdapter(List<AchieveModel> achieveModels, int type) {
        models = achieveModels;
        this.type = type;
    }

    /**
     * Drops taps on rows whose progress is below 1.0, so the listener only hears about finished
     * achievements.
     */
    private void onItemClick(AchieveModel model, View v) {
        if (clickListener != null && model.progress >= 1.0f) {
            clickListener.onAchieveClick(model);
        }
    }

    /**
     * Divides the remaining amount by 1000 and rounds to a whole number, half up: target 10000 and
     * current 3500 give 6.5, shown as "7".
     */
    @SuppressLint("DefaultLocale")
    public final String formatThousands(int target, int current) {
        double diff = (double) (target - current) * 1.0 / 1000;
        return String.format("%.0f", diff);
    }

    /**
     * Builds the text for an unfinished row from the adapter's type. Any type other than 1, 2 or 3
     * returns the finished text whatever the numbers are.
     */
    public final String getProgressHint(int target, int current) {
        StringBuilder builder = new StringBuilder();
        switch (type) {
            case 1 :
                // With target 8000 and current 2000 this shows "6K steps to finish".
                builder.append(formatThousands(target, current))
                        .append("K steps to finish");
                break;
            case 2 :
                // With target 30 and current 10 this shows "20 days to finish".
                builder.append(String.valueOf(target - current))
                        .append(" days to finish");
                break;
            case 3 :
                builder.append(formatThousands(target, current))
                        .append("KM distance to finish");
                break;
            default :
                return "Achievement finished！";
        }

        return builder.toString();
    }

    @NonNull
    @Override
    public AchieveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AchieveViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.achieve_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AchieveViewHolder holder, int position) {

        final AchieveModel model = models.get(position);

        int container;
        // The same 1.0 threshold drives the icon, the text, the bar visibility and the click
        // filter, so they stay in step.
        if(model.progress >= 1.0f) {
            container = model.successIcon;
        } else{
            container = model.icon;
        }

        holder.icon.setBackgroundResource(container);
        holder.nameView.setText(model.name);
        holder.valueView.setText(model.progress >= 1.0f ? "Achievement finished！" :
                getProgressHint(model.targetValue, model.currentValue));

        // Both branches are needed because a recycled holder may still carry the other visibility.
        if(model.progress >= 1.0f){
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // Scales progress to a percentage; the cast truncates, so 0.426 becomes 42.
        holder.progressBar.setProgress((int) (model.progress * 100));

        // The lambda captures this row's model, so a recycled holder gets a fresh listener on each
        // bind.
        holder.itemView.setOnClickListener((View v) -> onItemClick(model, v));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setOnAchieveClickListener(OnAchieveClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAchieveClickListener {
        void onAchieveClick(AchieveModel model);
    }

    public static class AchieveViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView valueView;
        public ProgressBar progressBar;
        public View container;

        public AchieveViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.achieve_icon);
            nameView = itemView.findViewById(R.id.achieve_name);
            valueView = itemView.findViewById(R.id.achieve_value);
            progressBar = itemView.findViewById(R.id.achieve_progress);
            container = itemView.findViewById(R.id.parent_layout);
        }
    }
}
