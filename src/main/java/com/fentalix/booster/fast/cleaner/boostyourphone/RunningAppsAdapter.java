/*
 * Supplies rows from the static BoosterUtils.junkApps list, read afresh on every getCount, getItem
 * and getView call, so the rows follow that list once the adapter is notified of changes. Rows are
 * recycled through a ViewHolder kept in each row's tag, and each row shows an entry's label,
 * formatted PSS, icon and selection state.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class RunningAppsAdapter extends BaseAdapter {

    Context context;

    RunningAppsAdapter(Context context) {

        this.context = context;

    }

    @Override
    public int getCount() {
        return BoosterUtils.junkApps.size();
    }

    @Override
    public RunningAppInfo getItem(int position) {

        return BoosterUtils.junkApps.get(position);

    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // With no recycled row, one is inflated and its child lookups and fonts are done once and
        // cached in the holder; recycled rows skip this.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.running_item, null, false);

            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.textView5);
            holder.sizeView = (TextView) convertView.findViewById(R.id.sizeTxt);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

            holder.nameView.setTypeface(AppAnaylatics.primaryFont);
            holder.sizeView.setTypeface(AppAnaylatics.secondaryFont);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.nameView.setText(BoosterUtils.junkApps.get(position).getLabel());

        // Both branches show getPss through formatBytes, never sizeKb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int num = BoosterUtils.junkApps.get(position).getPss();
            holder.sizeView.setText(BoosterUtils.formatBytes(num));

        } else {
            holder.sizeView.setText(BoosterUtils.formatBytes(BoosterUtils.junkApps.get(position).getPss()));

        }

        holder.iconView.setBackgroundDrawable(BoosterUtils.junkApps.get(position).getIcon());

        // The checkbox only mirrors isSelected; no listener is attached here, so clicks do not
        // change the entry.
        holder.checkBox.setChecked(BoosterUtils.junkApps.get(position).isSelected());

        return convertView;
    }

    /**
     * Caches a row's four child views so findViewById runs only at inflation.
     */
    public class ViewHolder {

        private TextView nameView;

        private TextView sizeView;

        private ImageView iconView;
        private CheckBox checkBox;

    }

}
