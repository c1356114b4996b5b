/*
 * Binds each list item, a JSON string, to a row showing its method name and a grid of attachment
 * thumbnails. updataList supplies both the item strings and a second JSON string, checkarr, which
 * onBindViewHolder searches for reference images matching each item's method_code and sub_id. The
 * row's grid interleaves each non-empty captured image with its matched reference images, and
 * inserts empty cells when an image has no match. Tapping a cell opens an image pager, a video
 * player or a document download, depending on the URL type, and empty cells do nothing.
 */
package com.example.tjhd.three_point_zero.quality_acceptance.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.image.NoScrollGridAdapter;
import com.example.image.NoScrollGridView;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.utils.checkPermissionUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class quality_acceptance_results_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until updataList runs; getItemCount treats that as zero rows.
     */
    private ArrayList<String> items;
    /**
     * Expected to be a JSON object holding a children array. While it is still the empty default,
     * parsing it fails, so any row with a non-empty img falls into the catch branch.
     */
    private String checkarr = "";
    private Context mContext;
    private LayoutInflater inflater;

    public quality_acceptance_results_Adapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * A null list becomes an empty one, so getItemCount and binding never see null after this
     * call; the whole list is then redrawn.
     */
    public void updataList(ArrayList<String> list, String str_array) {
        this.items = (list == null ? new ArrayList<String>() : list);
        checkarr = str_array;
        notifyDataSetChanged();
    }

    private static final int TYPE_FOOTER = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType always returns TYPE_FOOTER, so this branch is taken for every row and
        // the null return is never reached through this adapter's own view types.
        if (viewType == TYPE_FOOTER) {
            View mViewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_acceptance_results_adapter, parent, false);
            return new FootViewHolder(mViewFooter);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof FootViewHolder) {
            try {
                // Each item must carry method_name, method_code and a quality array; a missing key
                // throws, and the row is cleared in the catch block.
                JSONObject obj = new JSONObject(items.get(position));
                String method_name = obj.getString("method_name");
                String method_code = obj.getString("method_code");
                JSONArray array = obj.getJSONArray("quality");

                // The click listener below captures these lists, so a cell's position in the grid
                // indexes directly into them; wj_name only ever receives empty strings.
                final ArrayList<String> wj_url = new ArrayList<>();
                final ArrayList<String> wj_name = new ArrayList<>();

                // True while the last captured image still has no reference image after it. The
                // next captured image then gets an empty cell first, keeping images aligned in the
                // grid. Example: entries a (match r), b (no match) and c give the cells a, r, b,
                // empty, c.
                boolean xz = false;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj1 = array.getJSONObject(i);
                    String img = obj1.getString("img");
                    String sub_id = obj1.getString("sub_id");
                    // Entries with an empty img add nothing and leave xz unchanged.
                    if (!img.equals("")) {
                        if (xz) {
                            wj_url.add("");
                            wj_name.add("");
                        }
                        wj_url.add("https://media.example/" + img);
                        wj_name.add("");

                        // checkarr is parsed again for each image. Its children are matched on
                        // method_code, then their children on sub_id, and every match is appended.
                        JSONArray array2 = new JSONObject(checkarr).getJSONArray("children");
                        xz = true;
                        for (int j = 0; j < array2.length(); j++) {
                            JSONObject obj2 = array2.getJSONObject(j);
                            String method_code_item = obj2.getString("method_code");
                            if (method_code_item.equals(method_code)) {
                                JSONArray array3 = obj2.getJSONArray("children");
                                for (int k = 0; k < array3.length(); k++) {
                                    JSONObject obj3 = array3.getJSONObject(k);
                                    String sub_id3 = obj3.getString("sub_id");
                                    String img3 = obj3.getString("img");
                                    if (sub_id3.equals(sub_id)) {
                                        wj_url.add("https://media.example/" + img3);
                                        wj_name.add("");
                                        xz = false;
                                    }
                                }
                            }
                        }
                    }
                }


                ((FootViewHolder) holder).mTv_name.setText(method_name);
                //隐藏附件
                if (wj_url.size() == 0) {
                    ((FootViewHolder) holder).gridview_wj.setVisibility(View.GONE);
                } else {
                    ((FootViewHolder) holder).gridview_wj.setVisibility(View.VISIBLE);
                    ((FootViewHolder) holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    ((FootViewHolder) holder).gridview_wj.setAdapter(new NoScrollGridAdapter(mContext, wj_url));
                }

                //附件监听
                ((FootViewHolder) holder).gridview_wj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the tapped grid cell, not the adapter row; the inner
                        // parameter shadows the outer one.
                        String url = wj_url.get(position);
                        // Empty placeholder cells inserted for alignment do nothing when tapped.
                        if (url.equals("")) {
                            return;
                        }
                        if (Util.Image(url)) {
                            ArrayList<String> image_urls = new ArrayList<>();
                            int image_index = 0;
                            // Builds a list of only the image URLs and finds the tapped one's
                            // index in it. Matching is by string equality, so a repeated URL
                            // resolves to its last occurrence. Example: with image URLs a, b, a,
                            // tapping either a opens the pager at index 2.
                            for (int i = 0; i < wj_url.size(); i++) {
                                if (Util.Image(wj_url.get(i))) {
                                    if (wj_url.get(position).equals(wj_url.get(i))) {
                                        image_index = image_urls.size();
                                    }
                                    image_urls.add(wj_url.get(i));
                                }
                            }
                            imageBrower(image_index, image_urls);
                        } else if (Util.MP4(url)) {
                            // url already carries the host prefix
                            Intent intent = new Intent(mContext, LocalVideoActivity.class);
                            intent.putExtra("path", url);
                            mContext.startActivity(intent);
                        } else {
                            // When this check returns true, the tap is dropped and no download
                            // starts; mContext must be an Activity for the cast.
                            if (checkPermissionUtil.checkSelfPermissionStorage((Activity) mContext)) {
                                return;
                            }
                            Intent intent = new Intent(mContext, Download_doc.class);
                            intent.putExtra("docurl", url);
                            // Always an empty string, since wj_name is filled only with empty
                            // entries.
                            intent.putExtra("name", wj_name.get(position));
                            mContext.startActivity(intent);
                        }
                    }
                });

            } catch (JSONException e) {
                // Clearing the text, hiding the grid and removing the listener keeps a recycled
                // holder from showing or opening the previous row's attachments.
                e.printStackTrace();
                ((FootViewHolder) holder).mTv_name.setText("");
                ((FootViewHolder) holder).gridview_wj.setVisibility(View.GONE);
                ((FootViewHolder) holder).gridview_wj.setOnItemClickListener(null);
            }
        }
    }

    /**
     * Opens the pager on urls, starting at the given index.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_FOOTER;
    }


    /**
     * Looks up the title and attachment grid once per inflated row, so binding can reuse them.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridview_wj;
        TextView mTv_name;


        public FootViewHolder(View itemView) {
            super(itemView);
            gridview_wj = itemView.findViewById(R.id.quality_acceptance_results_adapter_gridview);
            mTv_name = itemView.findViewById(R.id.quality_acceptance_results_adapter_title);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, String str);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
