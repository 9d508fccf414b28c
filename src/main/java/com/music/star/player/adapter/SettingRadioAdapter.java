/*
 * Shows SettingData entries as rows of a title and a radio button for a single-choice settings
 * list. Each button's checked state mirrors its item's isSelect flag, so the caller changes the
 * selection by updating the data and refreshing. setPlaylistList swaps the whole list without
 * notifying the view.
 */
package com.music.star.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.SettingData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class SettingRadioAdapter extends BaseAdapter {
    private ArrayList<SettingData> mThemeList;
    private int nResource;
    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;

    public SettingRadioAdapter(Context context, int nResource, ArrayList<SettingData> themeList) {
        this.mThemeList = themeList;
        this.nResource = nResource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mThemeList.size();
    }

    public SettingData getItem(int i) {
        return mThemeList.get(i);
    }

    public long getItemId(int i) {
        // Positions double as item ids.
        return i;
    }

    /**
     * Replaces the list without notifyDataSetChanged; the caller must refresh.
     */
    public void setPlaylistList(ArrayList<SettingData> settingList) {
        this.mThemeList = settingList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tv_adapter_radio_dialog_title = (TextView) convertView.findViewById(R.id.tv_adapter_radio_dialog_title);
            mViewHolder.rb_adapter_radio_dialog = (RadioButton) convertView.findViewById(R.id.rb_adapter_radio_dialog);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // getItem throws for an out-of-range position; the catch below only logs it.
            SettingData data = getItem(position);

            mViewHolder.tv_adapter_radio_dialog_title.setText(data.getName());

            // Both branches set the state so a recycled radio button does not keep the previous
            // row's check.
            if (data.isSelect())
                mViewHolder.rb_adapter_radio_dialog.setChecked(true);
            else
                mViewHolder.rb_adapter_radio_dialog.setChecked(false);

        } catch (Exception e) {
            // On failure the row is returned as is, possibly showing another item's title and
            // check.
            Logger.error(e);
        }

        return convertView;
    }

    static final class ViewHolder {
        protected TextView tv_adapter_radio_dialog_title;
        protected RadioButton rb_adapter_radio_dialog;
    }
}
