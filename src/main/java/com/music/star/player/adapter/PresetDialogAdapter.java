/*
 * Lists equalizer presets in a dialog, one row per preset showing its name. Presets with userSave
 * equal to 1 also show a remove button. Tapping it deletes the preset from EqualizerPresetDB,
 * drops it from the backing list and refreshes the rows. Row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.music.star.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.EqPresetsData;
import com.music.star.player.database.EqualizerPresetDB;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class PresetDialogAdapter extends BaseAdapter {
    private ArrayList<EqPresetsData> mPresetList;
    private int nResource;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder mViewHolder;

    public PresetDialogAdapter(Context context, int nResource, ArrayList<EqPresetsData> presetList) {
        this.mContext = context;
        this.mPresetList = presetList;
        this.nResource = nResource;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mPresetList.size();
    }

    public EqPresetsData getItem(int position) {
        return mPresetList.get(position);
    }

    public long getItemId(int position) {
        // Item ids are the presets' database ids rather than positions.
        return mPresetList.get(position).getId();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tv_eq_preset_name = (TextView) convertView.findViewById(R.id.tv_eq_preset_name);
            mViewHolder.ib_eq_preset_remove = (ImageView) convertView.findViewById(R.id.ib_eq_preset_remove);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            final EqPresetsData data = getItem(position);
            mViewHolder.tv_eq_preset_name.setText(data.getPresetName());

            // Only user-saved presets can be removed
            if (data.getUserSave() == 1) {

                mViewHolder.ib_eq_preset_remove.setVisibility(View.VISIBLE);
                // The listener captures the position at bind time; notifyDataSetChanged after a
                // removal rebinds every row, so the remaining rows get fresh positions.
                mViewHolder.ib_eq_preset_remove.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The database row is deleted first; if that throws, the list is left
                            // unchanged and the error is only logged.
                            EqualizerPresetDB.deletePresetDb(mContext, data.getId());
                            // An int argument picks ArrayList.remove(int), so the element at that
                            // index is dropped, not an equal object.
                            mPresetList.remove(position);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            } else {
                // A recycled button may keep an older listener, but a GONE view receives no
                // clicks.
                mViewHolder.ib_eq_preset_remove.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return convertView;
    }

    static final class ViewHolder {
        protected TextView tv_eq_preset_name;
        protected ImageView ib_eq_preset_remove;
    }
}
