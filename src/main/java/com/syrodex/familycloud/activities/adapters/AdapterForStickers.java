/*
 * Feeds an array of sticker strings into a RecyclerView as one TextView per entry. The click
 * listener given to the constructor is attached to each TextView when its holder is created, so
 * the same listener handles recycled rows and learns the sticker from the tapped view's text.
 */
package com.syrodex.familycloud.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.familycloud.R;

public class AdapterForStickers extends RecyclerView.Adapter<AdapterForStickers.ViewHolder> {


    View.OnClickListener onClickListener;
    Context context;
    public String[] stickers;

    public AdapterForStickers(Context context, String[] stickers, View.OnClickListener onClickListener) {
        this.context = context;
        this.stickers = stickers;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker, parent, false);
        return new ViewHolder(context, v, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.stickerTW.setText(stickers[position]);
    }

    @Override
    public int getItemCount() {
        // The array must be non-null; an empty array shows no rows.
        return stickers.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView stickerTW;

        Context context;
        View.OnClickListener onClickListener;

        ViewHolder(Context context, TextView v, View.OnClickListener onClickListener) {
            super(v);
            this.context = context;
            stickerTW = v.findViewById(R.id.stickerTW);
            this.onClickListener = onClickListener;
            setListener();
        }

        private void setListener() {
            // Attached once per holder, not on each bind, since the listener reads the text at
            // click time rather than a stored position.
            stickerTW.setOnClickListener(onClickListener);
        }


    }
}
