/*
 * Action provider for a menu item whose action view is a custom rating layout; it inflates that
 * layout and applies the app's custom font to its title and subtitle text views.
 */
package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import com.hg.fitkeep.walk.fit.WalkApplication;

import com.hg.fitkeep.walk.fit.R;

public class RatingBarProvider extends ActionProvider {

    public RatingBarProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // A new view is inflated on every call, with no parent.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.action_view_rating, null);

        TextView title = customView.findViewById(R.id.title);
        TextView subtitle = customView.findViewById(R.id.rating_action_subtitle);

        WalkApplication.getInstance().applyCustomFont(title);
        WalkApplication.getInstance().applyCustomFont(subtitle);
        return customView;
    }
}
