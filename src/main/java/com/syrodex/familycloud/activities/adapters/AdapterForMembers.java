/*
 * Binds a list of Member objects to rows showing name, distance from the own stored location, last
 * update time, tracking state and a round avatar. The caller supplies members with setData and
 * avatar files with setMemberImages, and both lists are read at the same position, so the image
 * list needs an entry for every member index. Row and avatar taps go through the ViewHolder to the
 * static RecyclerViewClickListener.
 */
package com.syrodex.familycloud.activities.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.tools.Preferences;
import com.syrodex.familycloud.utils.DateUtils;
import com.syrodex.familycloud.utils.imaging.CircleTransform;

import java.io.File;
import java.util.ArrayList;

public class AdapterForMembers extends RecyclerView.Adapter<AdapterForMembers.ViewHolder> {

    private Context context;

    private ArrayList<Member> data;

    /**
     * Static, so every instance and every holder shares it; each constructor call replaces the
     * listener that all rows report to.
     */
    private static RecyclerViewClickListener onClickListener;

    private ArrayList<File> memberImages;

    public AdapterForMembers(Context context, RecyclerViewClickListener onClickListener) {
        this.context = context;
        AdapterForMembers.onClickListener = onClickListener;
        memberImages = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.member, parent, false);
        return new ViewHolder(context, v, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Distance and last update are set only when both the own location and the member's
        // location exist; otherwise they are emptied, as a recycled row may hold another member's.
        if (Preferences.LOCATION != null && data.get(position).getLocation() != null) {
            double distance = Preferences.LOCATION.getLocation().distanceTo(data.get(position).getLocation().getLocation());
            // distanceTo gives metres as a float, and the cast truncates, so 152.9 shows as "152".
            holder.distanceTW.setText(String.valueOf((int) distance));

            holder.lastupdateTW.setText(DateUtils.formatDateTime(data.get(position).getLocation().getTime()));
        } else {
            holder.distanceTW.setText("");
            holder.lastupdateTW.setText("");
        }
        holder.memberNameTW.setText(data.get(position).getMemberName());

        // Members for which isSL() is false are dimmed to 60% opacity and titled not_tracking;
        // alpha is set in both branches because holders are reused.
        if (data.get(position).isSL()) {
            holder.lastUpdateTitleTW.setText(R.string.last_updated);
            holder.root.setAlpha(1);
        } else {
            holder.lastUpdateTitleTW.setText(R.string.not_tracking);
            holder.root.setAlpha(0.6f);
        }
        // memberImages.get(position) requires that list to be at least as long as data and in the
        // same order; CircleTransform crops the file's image for the avatar view.
        Picasso.get().load(memberImages.get(position)).transform(new CircleTransform()).into(holder.memberImage);


    }

    @Override
    public int getItemCount() {
        // Before setData has been called the list counts as empty, so nothing is bound.
        if (data != null)
            return data.size();
        else
            return 0;
    }

    public void setData(ArrayList<Member> data) {
        this.data = data;
        // Rebinds every row, since the adapter cannot tell which members changed.
        notifyDataSetChanged();
    }


    public void setMemberImages(ArrayList<File> memberImages) {
        this.memberImages = memberImages;

        // Dropping each file from Picasso's memory cache makes a file rewritten under the same
        // path load fresh instead of showing the cached image; null entries are skipped.
        for (File file : this.memberImages) {
            if (file != null)
                Picasso.get().invalidate(file);
        }

        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView distanceTW;
        TextView memberNameTW;
        TextView lastupdateTW;
        TextView lastUpdateTitleTW;
        Context context;
        LinearLayout root;
        ImageView memberImage;

        ViewHolder(Context context, LinearLayout v, RecyclerViewClickListener onClickListener) {
            super(v);
            memberImage = v.findViewById(R.id.memberImage);
            distanceTW = v.findViewById(R.id.distanceTW);
            memberNameTW = v.findViewById(R.id.memberNameTW);
            lastupdateTW = v.findViewById(R.id.lastupdateTW);
            lastUpdateTitleTW = v.findViewById(R.id.lastUpdateTitleTW);
            this.context = context;
            root = v;
            setListener();
        }

        private void setListener() {
            root.setOnClickListener(this);
            memberImage.setOnClickListener(this);
        }

        private void animate(View view) {
            // Spins the view one full turn around its X axis in 200 ms, counted from its current
            // rotation so repeated calls keep turning.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationX", view.getRotationX() + 360);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        }

        @Override
        public void onClick(View view) {

            // Both the row root and the avatar use this handler; the view's type picks which
            // callback fires, with the holder's current layout position.
            if (view instanceof LinearLayout)
                onClickListener.recyclerViewListClicked(view, this.getLayoutPosition());
            if (view instanceof ImageView  )
                onClickListener.onImageClick((ImageView) view, this.getLayoutPosition());
        }


    }
}
