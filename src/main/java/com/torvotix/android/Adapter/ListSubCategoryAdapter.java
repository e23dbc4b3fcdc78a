/*
 * Builds list rows for SubCategory entries, each showing the entry's name and an image loaded
 * asynchronously by Universal Image Loader. Rows are recycled through convertView, with a Holder
 * kept in the view tag, and each row's background colour cycles through eight colours by position.
 */
package com.torvotix.android.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotix.android.DTO.SubCategory;
import com.torvotix.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class ListSubCategoryAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private List<SubCategory> mSubCategories = new ArrayList<>();
    Context context;
    ImageViewAware imageViewAware;
    String filterString = null;
    /**
     * Shows a loading drawable while the image is fetched and a failure drawable on error or an
     * empty URI; images are cached in memory and on disk, so scrolling back does not refetch them.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.category_loading)
            .showImageOnFail(R.drawable.category_loading_failed)
            .showImageForEmptyUri(R.drawable.category_loading_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Keeps the caller's list itself rather than a copy, so the row count follows whatever that
     * list holds.
     */
    public ListSubCategoryAdapter(Context con,ArrayList<SubCategory> subCategories) {
        mSubCategories = subCategories;
        context=con;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Per-row view references, stored in the row's tag so a recycled row finds its holder again.
     */
    public class Holder {
        TextView name;
        ImageView categoryImage;
        RelativeLayout relativeLayout;
    }

    @Override
    public int getCount() {
        return mSubCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder is
        // taken from the existing row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_subcategory_layout, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        View rowView = convertView;

        holder.relativeLayout = (RelativeLayout) rowView.findViewById(R.id.relativeLay);
        final SubCategory subCategory = mSubCategories.get(position);

        holder.name = (TextView) rowView.findViewById(R.id.textView);
        holder.categoryImage =(ImageView) rowView.findViewById(R.id.imageView3);
        holder.name.setText(subCategory.name);
        // Wraps the image view for the loader; false tells it not to measure the view's actual
        // size.
        imageViewAware = new ImageViewAware(holder.categoryImage, false);
        ImageLoader.getInstance().displayImage(subCategory.image, imageViewAware, mImageOptions);


        // Picks one of eight colours from the position; for example, position 10 gives 2 and
        // colour a3, and positions 0, 8 and 16 are red.
        int integerValue = position % 8;
        switch (integerValue) {
            case 0:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.red));
                break;

            case 1:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a15));
                break;

            case 2:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a3));
                break;

            case 3:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a4));
                break;

            case 4:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a5));
                break;

            case 5:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a6));
                break;

            case 6:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a13));
                break;

            case 7:
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.a14));
                break;
        }

        return rowView;
    }
}
