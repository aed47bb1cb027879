// Stand-in for the LRecyclerView library (com.github.jdsjlzx): item click callback, position without headers.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
