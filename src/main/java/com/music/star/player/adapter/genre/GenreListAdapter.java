/*
 * Binds a list of GenreData to rows that show only the genre name, using the folder row's view
 * ids. A new row is inflated once and its views are cached in a ViewHolder tag, and a recycled row
 * reads that tag back. A failed bind prints its stack trace instead of crashing the list.
 */
package com.music.star.player.adapter.genre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.GenreData;

import java.util.ArrayList;

public class GenreListAdapter extends BaseAdapter {

    private int nResource;
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;

    private ArrayList<GenreData> genreEntrys;

    public GenreListAdapter(Context context, int nResource, ArrayList<GenreData> genreList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nResource = nResource;
        genreEntrys = genreList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (genreEntrys != null) {
            return genreEntrys.size();
        }
        return 0;
    }

    @Override
    public GenreData getItem(int position) {
        return genreEntrys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = mInflater.inflate(nResource, parent, false);
            mViewHolder = new ViewHolder();
            // Only the name view is written when binding; the more-button view is looked up and
            // held but keeps whatever state the layout gives it.
            mViewHolder.tv_folder_adapter_name = (TextView) convertView.findViewById(R.id.tv_folder_adapter_name);
            mViewHolder.ll_folder_adapter_more = (LinearLayout) convertView.findViewById(R.id.ll_folder_adapter_more);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // ListView에 사용할 datum 얻기

            GenreData entry = getItem(position);

            // The genre name is shown as it is; a null name shows as empty text.
            mViewHolder.tv_folder_adapter_name.setText(entry.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    protected static final class ViewHolder {
        protected TextView tv_folder_adapter_name;
        protected LinearLayout ll_folder_adapter_more;
    }
}
