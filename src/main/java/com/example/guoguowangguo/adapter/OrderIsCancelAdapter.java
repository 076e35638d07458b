/*
 * Binds a list of orders to list rows that show the order number, creation time, a status label,
 * totals and a nested goods list, and lets the user delete an order or open its details. getView
 * inflates a row or reuses one through its ViewHolder tag, fills it, and attaches listeners that
 * remember the row's position. Delete shows a confirm dialog; on confirm a spinner HUD appears and
 * Send_Del_Order posts the order_sn to the cancellation endpoint. The response swaps in a success
 * or error HUD, and scheduleDismiss hides it one second later. All these steps share the hud
 * field, and a successful delete also removes the order from the shared list.
 */
package com.example.guoguowangguo.adapter;

import Bean.Orders;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.view.MyListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIsCancelAdapter extends BaseAdapter {
	/**
	 * This is the same list object the caller passed in, so a successful delete's remove also
	 * changes the caller's list.
	 */
	private List<Orders> mIsCancelDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	private ProgressDialog mProgressDialog;

	private AlertView mAlertView;
	private UserService userService;
	/**
	 * This is the base URL; "cancellation.html" is appended to it for the delete request.
	 */
	private String deleteUrl = Api.API;

	private int uid;

	private UserMessage userMessage;
	/**
	 * Holds whichever HUD is showing now; each response branch dismisses it and assigns a new one.
	 */
	KProgressHUD hud;

	/**
	 * The stored user info is read once here, and its uid is what the detail screen receives.
	 */
	public OrderIsCancelAdapter(Context context, List<Orders> datas, int uid) {
		mContext = context;
		mIsCancelDatas = datas;
		this.uid=uid;
		mInflater = LayoutInflater.from(mContext);
		mProgressDialog = new ProgressDialog(mContext,
				R.style.AlertDialog);
		userService = new UserService(mContext);
		userMessage = UserService.getuserInfo(mContext);
	}

	@Override
	public int getCount() {
		return mIsCancelDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mIsCancelDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 初始化ViewHolder对象
		ViewHolder viewHolder;
		// A new holder is built only for fresh rows; recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 使用LayoutInflater为这个View填充

			convertView = mInflater.inflate(R.layout.item_orderiscancel, null);
			// 找到convertView布局中的控件
			viewHolder.ll_item_iscancel = (LinearLayout) convertView
					.findViewById(R.id.ll_item_iscancel);
			viewHolder.txt_item_iscancelorder_number = (TextView) convertView
					.findViewById(R.id.txt_item_iscancelorder_number);

			viewHolder.txt_item_iscancelorder_time = (TextView) convertView
					.findViewById(R.id.txt_item_iscancelorder_time);

			viewHolder.txt_item_iscancelorder_static = (TextView) convertView
					.findViewById(R.id.txt_item_iscancelorder_static);

			viewHolder.txt_item_iscancelorder_total = (TextView) convertView
					.findViewById(R.id.txt_item_iscancelorder_total);

			viewHolder.btn_item_iscancelorder_delete = (Button) convertView
					.findViewById(R.id.btn_item_iscancelorder_delete);

			// The holder object is tagged before list_goods_of_order is looked up, which still
			// works because the tag refers to the same holder object.
			convertView.setTag(viewHolder);

			viewHolder.list_goods_of_order = (MyListView) convertView
					.findViewById(R.id.list_goods_of_order);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txt_item_iscancelorder_number
				.setText("订单号:"
						+ String.valueOf(mIsCancelDatas.get(position)
								.getOrder_sn()));

        viewHolder.txt_item_iscancelorder_time.setText(DateUtil.times(String.valueOf(mIsCancelDatas
                .get(position).getCreate_time())));

		// Condition codes 0 to 4 and -1 each map to a label; any other value sets no text on this
		// bind.
		if (mIsCancelDatas.get(position).getCondition() == 0) {
			viewHolder.txt_item_iscancelorder_static.setText("待付款");
		} else if (mIsCancelDatas.get(position).getCondition() == 1) {
			viewHolder.txt_item_iscancelorder_static.setText("待发货");
		} else if (mIsCancelDatas.get(position).getCondition() == 2) {
			viewHolder.txt_item_iscancelorder_static.setText("待收货");
		} else if (mIsCancelDatas.get(position).getCondition() == 3) {
			viewHolder.txt_item_iscancelorder_static.setText("待评价");
		} else if (mIsCancelDatas.get(position).getCondition() == 4) {
			viewHolder.txt_item_iscancelorder_static.setText("已完成");
		} else if (mIsCancelDatas.get(position).getCondition() == -1) {
			viewHolder.txt_item_iscancelorder_static.setText("已取消");
		}

		// Example: total_count 3, total_cny 25 and freight 5 give "共3件商品  合计:25元/(其中含运费5元)".
		viewHolder.txt_item_iscancelorder_total.setText("共"
				+ mIsCancelDatas.get(position).getTotal_count() + "件商品  合计:"
				+ mIsCancelDatas.get(position).getTotal_cny() + "元/(其中含运费"
				+ mIsCancelDatas.get(position).getFreight() + "元)");
		if (mIsCancelDatas.size() > 0) {
			// A new goods adapter is built on every bind, and only when the order has goods.
			if (mIsCancelDatas.get(position).getGoodss().size() > 0) {
				order_goodslist_adapter = new Order_Goodslist_Adapter(mContext,
						mIsCancelDatas.get(position).getGoodss());
				viewHolder.list_goods_of_order
						.setAdapter(order_goodslist_adapter);
			}
		}

		// New listeners are created on each bind with the current position, so a reused row acts
		// on the order it now shows.
		viewHolder.list_goods_of_order
				.setOnItemClickListener(new listener(position));
		viewHolder.btn_item_iscancelorder_delete.setOnClickListener(new listener1(position));

		return convertView;
	}

	/**
	 * This field is overwritten on each bind and holds the goods adapter of the last bound row.
	 */
	Order_Goodslist_Adapter order_goodslist_adapter;

    public void setOnCallBackDeleteOrder(OnCallBackDeleteOrder onCallBackDeleteOrder) {
        this.onCallBackDeleteOrder = onCallBackDeleteOrder;
    }

    OnCallBackDeleteOrder onCallBackDeleteOrder;
	/**
	 * The listener is stored through setOnCallBackDeleteOrder and receives a row position.
	 */
	public interface OnCallBackDeleteOrder{
		void callBackDeleteOrder(int position);
	}

	/**
	 * Handles the delete button: it confirms first, then sends the request for the order at
	 * mPosition.
	 */
	class listener1 implements View.OnClickListener {
		int mPosition;

		public listener1(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			mAlertView = new AlertView("提示", "确认删除该订单？", "取消",
					new String[]{"确定"}, null, mContext,
					AlertView.Style.Alert, new OnItemClickListener() {
				public void onItemClick(Object o, int position) {
                    // Index 0 is the only entry in the button array, "确定".
                    if(position==0){
						// The spinner cannot be cancelled, so it stays until a response branch
						// replaces it.
						hud = KProgressHUD.create(mContext)
								.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
								.setDetailsLabel("请稍等...")
								.setCancellable(false)
								.setAnimationSpeed(2)
								.setDimAmount(0.5f)
								.show();
						Send_Del_Order();
                    }

				}
			});
			mAlertView.show();
		}

		private void Send_Del_Order() {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The server identifies the order by its order_sn, sent as a form body parameter.
			params.addBodyParameter("order_sn", String.valueOf(mIsCancelDatas
					.get(mPosition).getOrder_sn()));
			httpUtils.send(HttpRequest.HttpMethod.POST, deleteUrl
					+ "cancellation.html", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String s) {
							// On a network failure the spinner is replaced by an error HUD that
							// closes itself after a second.
							hud.dismiss();
							ImageView iv = new ImageView(mContext);
							iv.setImageResource(R.drawable.error);

							hud= KProgressHUD.create(mContext)
									.setCustomView(iv)
									.setLabel("操作失败!")
									.setDimAmount(0.5f)
									.setCancellable(false)
									.show();
							scheduleDismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject jo = new JSONObject(result);
								// A "result" value of 1 means success and any other value shows
								// the error HUD; a body with no "result" key throws JSONException,
								// which is caught below.
								if (jo.getInt("result") == 1) {
									hud.dismiss();
									ImageView iv = new ImageView(mContext);
									iv.setImageResource(R.drawable.correct);

									hud= KProgressHUD.create(mContext)
											.setCustomView(iv)
											.setLabel("操作成功!")
											.setDimAmount(0.5f)
											.setCancellable(false)
											.show();

									// The order is removed at the position captured at bind time,
									// and notifyDataSetChanged then rebinds the rows so later
									// orders move up one index.
									mIsCancelDatas.remove(mPosition);
									notifyDataSetChanged();
									scheduleDismiss();
								} else {
									hud.dismiss();
									ImageView iv = new ImageView(mContext);
									iv.setImageResource(R.drawable.error);

									hud= KProgressHUD.create(mContext)
											.setCustomView(iv)
											.setLabel("操作失败!")
											.setDimAmount(0.5f)
											.setCancellable(false)
											.show();
									scheduleDismiss();
								}
							} catch (JSONException e) {
								// On a parse error the spinner closes and no result HUD is shown.
								e.printStackTrace();
								hud.dismiss();
							}
						}

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
					});
		}
	}

	/**
	 * Opens OrderDetailActivity for the order at the captured mPosition, whichever goods item was
	 * tapped.
	 */
	class listener implements AdapterView.OnItemClickListener {

		int mPosition;

		public listener(int position) {
			mPosition = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mContext != null) {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("mUserId", userMessage.getUid());
				intent.putExtra("order_id",
						mIsCancelDatas.get(mPosition).getOrder_sn());
				intent.putExtra("order_state",
						mIsCancelDatas.get(mPosition).getCondition());
				// "list_type" is sent empty, "self" carries the payment method, and create_time is
				// formatted the same way as the row's time.
				intent.putExtra("list_type", "");
				intent.putExtra("self",mIsCancelDatas.get(mPosition).getPayment_method());
                intent.putExtra("create_time",DateUtil.times(String.valueOf(mIsCancelDatas
                        .get(mPosition).getCreate_time())));
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		// 图像
		private ImageView image_iscancelorder_head;

		private Button btn_item_iscancelorder_delete;

		private TextView txt_item_iscancelorder_number;
		private TextView txt_item_iscancelorder_time;
		private TextView txt_item_iscancelorder_static;
		private TextView txt_item_iscancelorder_total;
		private LinearLayout ll_item_iscancel;

		private MyListView list_goods_of_order;

	}

	/**
	 * new Handler() binds to the calling thread's Looper; after 1000 ms it dismisses whatever HUD
	 * the hud field points to at that moment.
	 */
	private void scheduleDismiss() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);

	}
}
