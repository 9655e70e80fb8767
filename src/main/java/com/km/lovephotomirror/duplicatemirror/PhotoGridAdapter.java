/*
 * Binds a list of PhotoItem entries to rows that each show a title and a thumbnail. Each thumbnail
 * is loaded asynchronously from the item's local file path through Universal Image Loader. Rows
 * are recycled through a ViewHolder stored as the view's tag, and each row is forced to full width
 * and one third of CutSelectionScreen.screenHeight. The constructor also empties the loader's
 * memory and disk caches, so every new adapter starts with cold caches.
 */
package com.km.lovephotomirror.duplicatemirror;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.util.PhotoItem;

import java.util.ArrayList;

public class PhotoGridAdapter extends ArrayAdapter<PhotoItem> {

    private int layoutResId;

    private Context context;

    private ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();

    protected ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    public PhotoGridAdapter(Context context, int layoutResourceId,
                            ArrayList<PhotoItem> data) {
        super(context, layoutResourceId, data);
        layoutResId = layoutResourceId;
        this.context = context;
        // getView reads positions from this same list that was handed to the superclass.
        this.items = data;

        // Imageloader init
        imageLoader = ImageLoader.getInstance();
        // Shows a placeholder drawable while loading and the platform gallery icon on failure, and
        // keeps decoded bitmaps in memory.
        DisplayImageOptions.Builder cb = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_white)
                .showImageOnFail(android.R.drawable.ic_menu_gallery)
                .cacheInMemory(true);

        displayOptions = cb.build();

        imageLoader.clearMemoryCache();

        imageLoader.clearDiskCache();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity, because its inflater is taken through a cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.text);
            holder.thumbnail = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no findViewById lookups repeat for it.
            holder = (ViewHolder) row.getTag();
        }

        PhotoItem picture = items.get(position);
        holder.title.setText(picture.getTitle());
        imageLoader.displayImage("file://" + picture.getImagePath(), holder.thumbnail,
                displayOptions);

        // Full width
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CutSelectionScreen.screenHeight / 3 ));

        return row;

    }

    static class ViewHolder {
        TextView title;
        ImageView thumbnail;
    }

}
