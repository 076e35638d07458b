/*
 * Binds a list of UserAddress records to list rows that show the name, the address and a default
 * marker, and sends row taps back to the hosting screen through three callback interfaces. getView
 * inflates item_address only when no recycled row is offered, caches its views in a ViewHolder
 * stored as the row tag, then rebinds the text and installs fresh click listeners that capture the
 * row position. The three callbacks are given through setters after construction. Each must be set
 * before its control is tapped, because the listeners call them without a null check.
 */
package com.example.guoguowangguo.adapter;

import Bean.UserAddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.guoguowangguo.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged; every position handed to a callback indexes into it.
     */
    private List<UserAddress> items;
    /**
     * Stays null until setCallBackEditAddress is called; tapping the edit button before then
     * throws a NullPointerException.
     */
    OnCallBackEditAddress onCallBackEditAddress;//编辑地址接口的引用
    OnCallBackDeleteAddress onCallBackDeleteAddress;//删除地址接口的引用
    OnCallBackChooseAddress onCallBackChooseAddress;//选择地址接口的引用

    /**
     * View缓存类
     */
    class ViewHolder {
        private LinearLayout ll_address;
        private TextView txt_name;
        private TextView txt_phone;
        private TextView txt_address;
        private Button btn_editaddress;
        private Button btn_deleteaddress;
    }

    /**
     * The context is kept both for inflating rows and as the source of the LayoutInflater.
     */
    public AddressAdapter(Context context, List<UserAddress> items) {
        mContext = context;
        this.items = items;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        // Reads the list size on each call, so the row count follows the current list contents.
        return items.size();// 总item数目
    }

    /**
     * 获取对应位置的ITEM
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 获得对应位置的ID
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are removed or reordered.
        return position;
    }

    /**
     * 依次显示ListView项目
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            // No recycled row was offered, so a new row is inflated and its views are looked up
            // once and cached in the holder.
            viewHolder = new ViewHolder();

            //加载item.xml布局
            convertView = mInflater.inflate(R.layout.item_address, null);

            //初始化组件
            viewHolder.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
            viewHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
            viewHolder.btn_editaddress = (Button) convertView.findViewById(R.id.btn_editaddress);
            viewHolder.btn_deleteaddress = (Button) convertView.findViewById(R.id.btn_deleteaddress);

            // Storing the holder as the tag lets a recycled row skip findViewById when it is
            // reused.
            convertView.setTag(viewHolder);

        } else {
            // A reused row still shows the previous item's text and listeners; every setter below
            // overwrites them for this position.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置值
        viewHolder.txt_name.setText("姓名: " + items.get(position).getU_name());
        viewHolder.txt_address.setText("地址: " + items.get(position).getAddress());
        // An isdefault value of 1 marks the default address, and the phone field then shows the
        // default label; other rows clear it, since a reused row may still carry it.
        if(items.get(position).getIsdefault()==1)
        {
            viewHolder.txt_phone.setText("默认地址");
        }
        else
        {
            viewHolder.txt_phone.setText("");
        }
        // Listeners are replaced on every bind so that a recycled row reports its current position
        // rather than the one it was first built for; the parameter is final so the anonymous
        // classes can capture it.
        viewHolder.ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is passed; the host looks the address up in its own copy of the
                // list.
                onCallBackChooseAddress.CallBackChooseAddress(position);
            }
        });
        //设置按钮监听
        viewHolder.btn_editaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过实现接口将点击事件回调到activity
                onCallBackEditAddress.CallBackEditAddress(position);
            }
        });
        viewHolder.btn_deleteaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBackDeleteAddress.CallBackDeleteAddress(position);
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier delete callback; rows bound afterwards reach it through the field at
     * tap time.
     */
    public void setCallBackDeleteAddress(OnCallBackDeleteAddress onCallBackDeleteAddress) {
        this.onCallBackDeleteAddress = onCallBackDeleteAddress;
    }

    public void setCallBackEditAddress(OnCallBackEditAddress onCallBackEditAddress) {
        this.onCallBackEditAddress = onCallBackEditAddress;
    }
    /**
     * Tapping anywhere on a row's ll_address area reaches this callback.
     */
    public void setCallBackChooseAddress(OnCallBackChooseAddress onCallBackChooseAddress) {
        this.onCallBackChooseAddress=onCallBackChooseAddress;
    }
    //接口回调，将编辑按钮的点击事件回调到activity中
    public interface OnCallBackEditAddress {
        public void CallBackEditAddress(int position);
    }

    //接口回调，将删除按钮的点击事件回调到activity中
    public interface OnCallBackDeleteAddress {
        public void CallBackDeleteAddress(int position);
    }

    /**
     * Receives the position of the row whose address area was tapped.
     */
    public interface OnCallBackChooseAddress {
        public void CallBackChooseAddress(int position);
    }

}
