/*
 * Lays out a list of image URLs as square, numbered thumbnails, num per row across a given window
 * width. Each getView call reuses the row's ViewHolder and resizes the image view from
 * windowsWidth and num. It then starts an asynchronous load of the URL with the application's
 * display options and labels the cell with its 1-based position.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RDFoodImageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> image_list;

    /**
     * The width the grid spans and, below it, the column count; both are fixed at construction and
     * used on every bind to size the cells.
     */
    private float windowsWidth;
    private int num;


    MyApplication application;


    public RDFoodImageAdapter(Context mContext, List<String> mimage_list, float mwindowsWidth, int mnum) {

        this.mContext = mContext;
        this.image_list = mimage_list;
        this.windowsWidth = mwindowsWidth;
        this.num = mnum;
        mInflater = LayoutInflater.from(mContext);

        application = (MyApplication) mContext.getApplicationContext();

    }

    @Override
    public int getCount() {
        return image_list.size();
    }

    @Override
    public Object getItem(int position) {
        return image_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_item_rdimage, null);
            viewHolder.image_pic = (ImageView) convertView.findViewById(R.id.image_pic);
            viewHolder.txt_picnum = (TextView) convertView.findViewById(R.id.txt_picnum);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // square thumbnails, num per row
        int picWidth = (int) (windowsWidth - 20) / num - 5;
        int picheight = picWidth;

        // Changes the params the inflated layout gave the image view, then sets them back so the
        // new size takes effect.
        ViewGroup.LayoutParams params = viewHolder.image_pic.getLayoutParams();
        params.height = picheight;
        params.width = picWidth;
        LogUtils.d("vivo","picWidth="+picWidth);


        viewHolder.image_pic.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(image_list.get(position),
                viewHolder.image_pic, application.options);
        // The label counts from 1, so position 0 shows "1".
        viewHolder.txt_picnum.setText((position + 1) + "");


        return convertView;
    }

    class ViewHolder {
        private ImageView image_pic;
        private TextView txt_picnum;
    }
}
