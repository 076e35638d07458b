/*
 * Shows shopping cart entries, one row each, with a checkbox, picture, name, label, price and
 * count, and deletes entries through a server call. Each row's check state lives in the caller's
 * isSelected map, keyed by position. The map and the entry list are both stored by reference, and
 * every index needs a key, because getView and the all-checked helpers unbox the stored Boolean.
 * Toggling a box reports the position through CallBackPosition and adds the price to m_Price or
 * subtracts it. A delete click asks for confirmation and posts the entry id; on a success code it
 * removes the row and moves later check states down one key.
 */
package com.example.guoguowangguo.adapter;

import Bean.Shopping_Cart_List;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.LogUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public class ShopCatAdapter extends BaseAdapter{
	/**
	 * Id of the entry most recently sent for deletion; it is read from the row just before the
	 * request body is built.
	 */
	int del_id = 0;
	/**
	 * Running sum of checked rows' prices. It starts at 0.0 whatever the map holds, changes on
	 * each toggle and on deleting a checked row, and setAllSelected leaves it as it is.
	 */
	double m_Price = 0.0;
	/**
	 * The progress or error dialog now on screen. Each new dialog replaces this reference, and
	 * scheduleDismiss closes whichever dialog it holds when its delay ends.
	 */
	private KProgressHUD hud;
	MyApplication application;
	private Context mContext;
	private List<Shopping_Cart_List> catDatas;
	private Map<Integer, Boolean> isSelected;
	private LayoutInflater mInflater;
	AlertView mAlertView;
	/**
	 * setCallBackPosition must be called before any box is toggled, because the listener calls
	 * this without a check.
	 */
	CallBackPosition callBackPosition;
	CallBackDeletePosition callBackDeletePosition;
	OnIsAllChecked onIsAllChecked;
	public ShopCatAdapter(Context context,List<Shopping_Cart_List> arrayList,Map<Integer, Boolean> isSelected){
		mContext = context;
		this.catDatas = arrayList;
		this.isSelected = isSelected;
		mInflater = (LayoutInflater) mContext.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// The application object must be a MyApplication, whose options field gives the image
		// loader its display settings.
		application = (MyApplication) context.getApplicationContext();
	}
	
	@Override
	public int getCount() {
		return catDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return catDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shopcat, null);
			viewHolder.chx_item = (CheckBox) convertView.findViewById(R.id.chx_item);
			viewHolder.rl_shopcat= (RelativeLayout) convertView.findViewById(R.id.rl_shopcat);
			viewHolder.image_shopcat = (ImageView) convertView.findViewById(R.id.image_shopcat);
			viewHolder.image_delet = (ImageView) convertView.findViewById(R.id.image_delet);
			viewHolder.txt_shopcatname = (TextView) convertView.findViewById(R.id.txt_shopcatname);
			viewHolder.txt_shopcattype = (TextView) convertView.findViewById(R.id.txt_shopcattype);
			viewHolder.txt_cost = (TextView) convertView.findViewById(R.id.txt_cost);
			viewHolder.txt_costmarket = (TextView) convertView.findViewById(R.id.txt_costmarket);
			viewHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			viewHolder.rl_shopcat= (RelativeLayout) convertView.findViewById(R.id.rl_shopcat);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Shopping_Cart_List catData = catDatas.get(position);
		viewHolder.txt_shopcatname.setText(catData.getG_name());
		viewHolder.txt_shopcattype.setText(catData.getLabel());
		viewHolder.txt_cost.setText(String.valueOf(catData.getPrice()));
		// The count is shown with an "X" prefix, so a count of 3 reads "X3".
		viewHolder.txt_num.setText("X"+String.valueOf(catData.getCount()));
		// The image loads asynchronously into the row's picture view, with the shared display
		// options.
		ImageLoader.getInstance().displayImage(catData.getImgurl(), viewHolder.image_shopcat, application.options);
		
		// The checked state comes from the map, not the view, because a recycled row still carries
		// the previous item's state. The previous item's listener is taken off first, so setting
		// the state does not report it as a toggle of that item.
		viewHolder.chx_item.setOnCheckedChangeListener(null);
		if(isSelected.get(position)){
			viewHolder.chx_item.setChecked(true);
		}else{
			viewHolder.chx_item.setChecked(false);
		}
		/**
		 * 监听CheckBox状态,传递给Fragment,计算价格
		 */
		viewHolder.chx_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The position is reported before the price changes. This listener never writes
				// isSelected itself; the map changes only if the callback's receiver updates it.
				callBackPosition.onCallBackPosition(position);
				
				// Example: with m_Price at 10.0 and a row price of 5.5, checking gives 15.5 and
				// unchecking brings it back to 10.0.
				if(isChecked){
					m_Price = m_Price+catDatas.get(position).getPrice();
				}else{
					m_Price = m_Price-catDatas.get(position).getPrice();
				}
				

			}
		});
		// The delete listener captures the position at bind time, so each bind of a recycled row
		// gets a new listener for its current position.
		viewHolder.image_delet.setOnClickListener(new listener(position));
		return convertView;
	}
	/**
	 * Closes the dialog hud refers to one second after the call. If hud is replaced in the
	 * meantime, the newer dialog is the one that closes.
	 */
	private  void scheduleDismiss() {
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        public void run() {
	            hud.dismiss();
	        }
	    }, 1000);
	}
	
	class ViewHolder{
		private CheckBox chx_item;
		private RelativeLayout rl_shopcat;
		private TextView txt_shopcatname;
		private ImageView image_shopcat,image_delet;
		private TextView txt_shopcattype;
		private TextView txt_cost;
		private TextView txt_costmarket;
		private TextView txt_num;
	}
	
	 /**
	  * Opens a confirmation dialog for the captured position and runs the delete request only when
	  * the confirm choice is picked.
	  */
	 class listener implements View.OnClickListener {
		int mPosition;

		public listener(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			mAlertView= new AlertView("提示", "确定删除？？", "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener(){
				@Override
				public void onItemClick(Object o,int i){
		                // 0 is the index of the single entry in the other-buttons array, so this
		                // branch runs only for the confirm choice.
		                if (i==0) {
		                	del_id=catDatas.get(mPosition).getId();
		                	// A spinner that cannot be cancelled stays up while the request is in
		                	// flight. Each outcome branch below closes it or replaces it.
		                	hud = KProgressHUD.create(mContext)
		                			.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
		                			.setDetailsLabel("请稍候...")
		                			.setCancellable(false)
		                			.setAnimationSpeed(2)
		                			.setDimAmount(0.5f)
		                			.show();
		                	HttpUtils httpUtils=new HttpUtils();
		                	RequestParams params=new RequestParams();
		                	// The server receives the entry id as a POST body parameter.
		                	params.addBodyParameter("id", String.valueOf(del_id));
		                	httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+Api.DELETECATR, params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									hud.dismiss();
									ImageView imageView = new ImageView(mContext);
									imageView.setImageResource(R.drawable.error);
									  hud=KProgressHUD.create(mContext)
												.setCustomView(imageView)
												.setLabel("操作失败!")
												.setDimAmount(0.5f)
												.setCancellable(false)
												.show();
									  scheduleDismiss();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String result=arg0.result;
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(result);
										// 1 means deleted, and 2 means the server sent a message
										// in its "error" field. A missing "result" key throws
										// JSONException and is handled below.
										int result_code=jsonObject.getInt("result");
										if(result_code==1){
											// The local row is removed only after the server
											// confirms, then the list is redrawn. A checked row
											// leaves the total, and later rows' states move up
											// one key so they stay with their rows.
											if(isSelected.get(mPosition)){
												m_Price = m_Price-catDatas.get(mPosition).getPrice();
											}
											catDatas.remove(mPosition);
											// Example: with 4 rows, deleting position 1 gives keys
											// 1 and 2 the old states of 2 and 3, and the next line
											// drops key 3, leaving keys 0 to 2.
											for(int k=mPosition;k<catDatas.size();k++){
												isSelected.put(k, isSelected.get(k+1));
											}
											isSelected.remove(catDatas.size());
			                				notifyDataSetChanged();
			                				hud.dismiss();
										}else if(result_code==2){
											hud.dismiss();
											ImageView imageView = new ImageView(mContext);
											imageView.setImageResource(R.drawable.error);
											  hud=KProgressHUD.create(mContext)
														.setCustomView(imageView)
														.setLabel(jsonObject.optString("error"))
														.setDimAmount(0.5f)
														.setCancellable(false)
														.show();
											  scheduleDismiss();
										}
									} catch (JSONException e) {
										// A body that fails to parse only closes the spinner; no
										// message is shown.
										e.printStackTrace();
										hud.dismiss();
									}
									
								}
		                		
		                	});
		                }
		              
				}
			});
			mAlertView.show();
			}
	}
	/**
	 * Sets every key from 0 to size-1 and redraws. getView clears each checkbox listener before
	 * applying the state, so this bulk change fires no position callbacks and leaves m_Price
	 * unchanged.
	 */
	public void setAllSelected(boolean isSelect){
		for(int i=0;i<catDatas.size();i++){
			isSelected.put(i,isSelect);
		}
		notifyDataSetChanged();

	}
	/**
	 * Stops at the first unchecked position. An empty cart returns true because the loop never
	 * runs.
	 */
	public boolean AllItemIsChecked(){
		boolean chk=true;
		for(int i=0;i<catDatas.size();i++){
			if(!isSelected.get(i)){
				chk=false;
				break;
			}
		}
		return chk;
	}
	/**
	 * Collects the checked positions but only logs how many there are; nothing is returned or
	 * stored.
	 */
	public void AllCheckedItemNum(){
		List<Integer> chetItemNum =  new ArrayList<Integer>();
		for(int i=0;i<catDatas.size();i++){
			if(isSelected.get(i)){
				chetItemNum.add(i);
			}
		}
		LogUtils.i("test", "chooseNum.size="+chetItemNum.size());
	}
	public void setCallBackPosition(CallBackPosition callBackPosition){
		this.callBackPosition = callBackPosition;
	}
	public  interface CallBackPosition {      
	       public void onCallBackPosition(int position);   
	}
	 public  interface CallBackDeletePosition {      
	        public void onCallBackDeletePosition(int position);   
	 }
	 public void setCallBackDeletePosition(CallBackDeletePosition callBackDeletePosition){
		 this.callBackDeletePosition = callBackDeletePosition;
	 }
	 public  interface OnIsAllChecked {      
	        public void isAllCheked(Boolean isAllChecked);   
	 }
	 public void setOnIsAllChecked(OnIsAllChecked onIsAllChecked){
		 this.onIsAllChecked = onIsAllChecked;
	 }
}
