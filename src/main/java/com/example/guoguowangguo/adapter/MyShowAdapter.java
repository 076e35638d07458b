/*
 * Lists shared posts, each with an avatar, a username, a formatted time, text and a grid of its
 * pictures. Rows are inflated once and their views cached in a ViewHolder kept as the view's tag.
 * Every bind gives the picture grid a new ShowImageAdapter over the post's image list and a
 * listener that remembers the post's position. Tapping a picture collects the paths of all that
 * post's images into the shared next_piclist and opens My_previewActivity with the tapped index
 * and the path list. Usernames that match the mobile-number pattern are shown with their middle
 * digits masked.
 */
package com.example.guoguowangguo.adapter;

import Bean.Thesuns;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.My_previewActivity;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.DateUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.example.guoguowangguo.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyShowAdapter extends BaseAdapter {
    MyApplication application;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Thesuns> mArrayList;
    /**
     * Window width passed in by the caller and handed on to each ShowImageAdapter.
     */
    private float windowsWidth;
    /**
     * Shared by every click: it is cleared and refilled before each launch. It is created as an
     * ArrayList and never reassigned here, so the cast to ArrayList when building the intent
     * succeeds.
     */
    List<String> next_piclist = new ArrayList<>();
    public MyShowAdapter(Context context, List<Thesuns> lists, float width) {
        this.mContext = context;
        mArrayList = lists;
        windowsWidth = width;
        mInflater = LayoutInflater.from(context);
        application = (MyApplication) context.getApplicationContext();
    }
    @Override
    public int getCount() {
        return mArrayList.size();
    }
    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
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
            convertView = mInflater.inflate(R.layout.item_myshare, null);
            viewHolder.image_myshare = (CircleImageView) convertView.findViewById(R.id.image_myshare);
            viewHolder.image_talkto = (ImageView) convertView.findViewById(R.id.image_talkto);
            viewHolder.txt_username = (TextView) convertView.findViewById(R.id.txt_username);
            viewHolder.txt_sharetime = (TextView) convertView.findViewById(R.id.txt_sharetime);
            viewHolder.txt_share_message = (TextView) convertView.findViewById(R.id.txt_share_message);
            viewHolder.grid_share_pic = (MyGridView) convertView.findViewById(R.id.grid_share_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mArrayList.size()>0){
            ImageLoader.getInstance().displayImage(mArrayList.get(position).getPath(),viewHolder.image_myshare);
            // Mask the middle digits of usernames that are mobile numbers
            if (isMobileNum(mArrayList.get(position).getUsername())){
                // Keeps the first three characters and everything from index 7 onward, so
                // 13812345678 becomes 138****5678.
                viewHolder.txt_username.setText(mArrayList.get(position).getUsername().substring(0,3)+"****"+mArrayList.get(position).getUsername().substring(7,mArrayList.get(position).getUsername().length()));
            }else {
                viewHolder.txt_username.setText(mArrayList.get(position).getUsername());
            }
            viewHolder.txt_sharetime.setText(DateUtil.times(String.valueOf(mArrayList.get(position).getThesun_time())));
            viewHolder.txt_share_message.setText(mArrayList.get(position).getContent());
            // Built anew on each bind, so a recycled row's grid shows this post's images.
            ShowImageAdapter mImageAdapter = new ShowImageAdapter(mContext, windowsWidth, 8, mArrayList.get(position).getImgurl());
            viewHolder.grid_share_pic.setAdapter(mImageAdapter);
            viewHolder.grid_share_pic.setVerticalSpacing(5);
            viewHolder.grid_share_pic.setHorizontalSpacing(5);
            // The listener stores the row's position. The grid passes the tapped picture's index
            // separately.
            viewHolder.grid_share_pic.setOnItemClickListener(new listener(position));
        }
        return convertView;
    }

    class listener implements AdapterView.OnItemClickListener{
        int mPosition;
        public listener(int position){
            this.mPosition = position;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mContext != null){
                next_piclist.clear();
                for (int i = 0; i < mArrayList.get(mPosition).getImgurl().size(); i++){
                    next_piclist.add(mArrayList.get(mPosition).getImgurl().get(i).getPath());
                }
                Intent mIntent = new Intent(mContext, My_previewActivity.class);
                mIntent.putExtra("position", position);
                mIntent.putStringArrayListExtra("nextlist", (ArrayList<String>) next_piclist);
                mContext.startActivity(mIntent);
            }
        }

    }

    class ViewHolder {
        private TextView txt_username, txt_sharetime, txt_share_message;
        private CircleImageView image_myshare;
        private ImageView image_talkto;
        private MyGridView grid_share_pic;
    }

    /**
     * Accepts exactly eleven digits starting with 13, 15 or 18. After 15, the third digit may be
     * any digit except 4, so 15012345678 matches and 15412345678 does not.
     */
    public static boolean isMobileNum(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
