/*
 * Callbacks for a tapped member row and for its avatar image, each with the adapter position.
 */
package com.syrodex.familycloud.activities.adapters;

import android.view.View;
import android.widget.ImageView;

public interface RecyclerViewClickListener {
    void recyclerViewListClicked(View v, int position);
    void onImageClick(ImageView view, int position);
}
