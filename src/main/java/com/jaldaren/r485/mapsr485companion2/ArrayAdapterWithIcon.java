package com.jaldaren.r485.mapsr485companion2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * List adapter of the app chooser dialogs: row n shows names[n] with the icon iconIds[n] on its
 * left, so the position the dialog reports indexes both arrays.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    private static final int ICON_SIZE_DP = 48;
    private static final int ICON_PADDING_DP = 12;

    private final Integer[] m_IconIds;

    public ArrayAdapterWithIcon(Context context, String[] names, Integer[] iconIds) {
        super(context, android.R.layout.select_dialog_item, names);
        m_IconIds = iconIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);

        // The icons are launcher mipmaps of any size, so each is drawn at a fixed size.
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (ICON_SIZE_DP * density);
        Drawable icon = ContextCompat.getDrawable(getContext(), m_IconIds[position]);
        icon.setBounds(0, 0, size, size);
        textView.setCompoundDrawablesRelative(icon, null, null, null);
        textView.setCompoundDrawablePadding((int) (ICON_PADDING_DP * density));
        return textView;
    }
}
