/*
 * Lists the user's collected shops with an image, a title and a distance, and lets the user remove
 * a shop from the collection. Tapping a row's collect icon opens a confirmation AlertView. On
 * confirm, after a one-second delay, a spinning KProgressHUD appears and a POST with the shop id
 * and user id goes to the server. A result code of 1 swaps the spinner for a success icon, removes
 * the item from the list and redraws. A network failure swaps it for an error icon, and
 * scheduleDismiss closes each such result HUD a second later. The hud field is shared by all these
 * steps, so each step dismisses the current HUD before creating the next.
 */
package com.example.guoguowangguo.adapter;

import Bean.My_Collection;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.Api;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;
    private List<My_Collection> mArrayList;
    AlertView mAlertView;
    /**
     * User id given by the caller; it is sent as the uid parameter of every removal request.
     */
    int u_id;
    /**
     * Holds whichever HUD is showing; each new one is assigned here only after the previous one
     * has been dismissed.
     */
    KProgressHUD hud;
    MyApplication application;

    /**
     * View缓存类
     */
    class ViewHolder {
        private ImageView image_collecthead;
        private TextView txt_collectstore;
        private TextView txt_collectdistance;
        private ImageView image_collect;
    }

    public CollectionAdapter(Context context, List<My_Collection> arrayList, int uid) {
        mContext = context;
        mArrayList = arrayList;
        u_id = uid;
        mInflater = LayoutInflater.from(mContext);
        // The application object supplies the shared image display options used for every row
        // image.
        application = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mArrayList.size();// 总item数目
    }

    /**
     * 获取对应位置的ITEM
     */
    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    /**
     * 获得对应位置的ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 依次显示ListView项目
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            //加载item.xml布局
            convertView = mInflater.inflate(R.layout.item_collection, null);
            //初始化组件
            viewHolder.image_collecthead = (ImageView) convertView.findViewById(R.id.image_collecthead);
            viewHolder.image_collect = (ImageView) convertView.findViewById(R.id.image_collect);
            viewHolder.txt_collectstore = (TextView) convertView.findViewById(R.id.txt_collectstore);
            viewHolder.txt_collectdistance = (TextView) convertView.findViewById(R.id.txt_collectdistance);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置值
        ImageLoader.getInstance().displayImage(mArrayList.get(position).getImgurl(), viewHolder.image_collecthead, application.options);
        viewHolder.txt_collectstore.setText(mArrayList.get(position).getTitle());
        // getDistance must be a numeric string in meters, since Double.parseDouble throws
        // NumberFormatException otherwise. Values above 1000 become kilometers with two decimals:
        // "1500" gives 1.5 and shows "1.50km". A value of exactly "1000" stays "1000m".
        if (Double.parseDouble(mArrayList.get(position).getDistance()) > 1000) {
            double km = Double.parseDouble(mArrayList.get(position).getDistance()) / 1000;
            DecimalFormat df = new DecimalFormat("0.00");
            viewHolder.txt_collectdistance.setText(df.format(km) + "km");
        } else {
            viewHolder.txt_collectdistance.setText(mArrayList.get(position).getDistance() + "m");
        }
        //设置监听
        viewHolder.image_collect.setOnClickListener(new listener(position));
        return convertView;
    }
    /**
     * Captures the row position used both to read the shop id and to remove the item after a
     * successful response.
     */
    class listener implements View.OnClickListener {
        int mPosition;

        public listener(int i) {
            mPosition = i;
        }
        @Override
        public void onClick(View v) {
            // The dialog has a cancel button and one confirm button; the callback acts only when
            // the chosen position is 0.
            mAlertView = new AlertView("提示", "确定取消该收藏该店铺？", "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // This position is the dialog button index, not the row; the row stays in
                    // mPosition.
                    if(position==0) {
                        // The Handler is created on the thread that handles the dialog click, and
                        // the Runnable runs there after 1000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {//延迟1秒后显示加载框并取消收藏
                                hud = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setDetailsLabel("请稍等...")
                                        .setCancellable(false)
                                        .setAnimationSpeed(2)
                                        .setDimAmount(0.5f)
                                        .show();
                                send_Collection();
                            };
                        }, 1*1000);//延迟1s
                    }
                }
            });
            mAlertView.show();
        }
        //收藏店铺取消收藏
        private void send_Collection() {
            // Each removal builds a new HttpUtils and sends the shop id and uid along with fixed
            // type, lng and lat values.
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("shop_id", String.valueOf(mArrayList.get(mPosition).getShop_id()));
            params.addBodyParameter("uid", String.valueOf(u_id));
            params.addBodyParameter("type", "2");
            params.addBodyParameter("lng","");
            params.addBodyParameter("lat","");
            // The endpoint is Api.API followed by collectiontype.html; the callbacks below run
            // once the response or error arrives.
            httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "collectiontype.html",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String arg0) {
                            // The spinner is closed first, then replaced by an error HUD that
                            // scheduleDismiss closes a second later.
                            hud.dismiss();
                            ImageView imageView=new ImageView(mContext);
                            imageView.setImageResource(R.drawable.error);
                            hud = KProgressHUD.create(mContext)
                                    .setCustomView(imageView)
                                    .setLabel("收藏失败!")
                                    .setDimAmount(0.5f)
                                    .setCancellable(false)
                                    .show();
                            scheduleDismiss();
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            String result = info.result;
                            try {
                                JSONObject object = new JSONObject(result);
                                // getInt throws a JSONException when the key is missing or not a
                                // number, and that path only closes the spinner.
                                int result_code=object.getInt("result");
                                if(result_code==1) {
                                    hud.dismiss();
                                    ImageView imageView=new ImageView(mContext);
                                    imageView.setImageResource(R.drawable.correct);
                                    hud = KProgressHUD.create(mContext)
                                            .setCustomView(imageView)
                                            .setLabel("已取消收藏!")
                                            .setDimAmount(0.5f)
                                            .setCancellable(false)
                                            .show();
                                    scheduleDismiss();
                                    // mPosition was captured at bind time. After removal,
                                    // notifyDataSetChanged rebinds every row, so the remaining
                                    // listeners get their new positions.
                                    mArrayList.remove(mPosition);
                                    notifyDataSetChanged();
                                } else {
                                    // Any result code other than 1 just closes the spinner without
                                    // telling the user.
                                    hud.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hud.dismiss();
                            }
                        }});
        }

    }
    /**
     * Dismisses whatever HUD the field refers to one second later; if another HUD is assigned in
     * the meantime, that newer one is dismissed.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            };
        }, 1*1000);//延迟1s
    }
    public void addItem(ArrayList<String> newDatas){
    }
}
