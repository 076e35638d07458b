/*
 * Reuses the whole paging and click flow of OrderStayPayFragment and changes only its three hooks.
 * An empty con requests orders of every state, list_type "all" goes to the detail screen, and
 * OrderIsSuccessAdapter's callback opens payment for the clicked row's order.
 */
package com.example.guoguowangguo.fragment;

import android.widget.BaseAdapter;

import com.example.guoguowangguo.adapter.OrderIsSuccessAdapter;

/**
 * 全部订单（con 为空）：和待付款页一样加载、刷新、打开详情；取消订单在适配器里处理，去付款交给本页的回调
 */
public class OrderIsSuccessFragment extends OrderStayPayFragment {

	// 空代表全部状态
	@Override
	protected String orderState() {
		return "";
	}

	@Override
	protected String listType() {
		return "all";
	}

	@Override
	protected BaseAdapter createAdapter() {
		OrderIsSuccessAdapter adapter = new OrderIsSuccessAdapter(context, Orders_list);
		adapter.setOnCallBackStayPayOrderCancel(new OrderIsSuccessAdapter.OnCallBackStayPayOrderCancel() {
			@Override
			public void callBackStayPayOrderCancel(int position) {
				toPay(Orders_list.get(position));
			}
		});
		return adapter;
	}
}
