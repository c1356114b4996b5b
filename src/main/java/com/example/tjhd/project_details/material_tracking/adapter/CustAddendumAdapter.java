package com.example.tjhd.project_details.material_tracking.adapter;

import android.content.Context;

/**
 * The goods added to a custom order after it was quoted (增补清单), shown as the list's goods.
 */
public class CustAddendumAdapter extends CustNormalAdapter {

    public CustAddendumAdapter(Context context) {
        super(context);
    }
}
