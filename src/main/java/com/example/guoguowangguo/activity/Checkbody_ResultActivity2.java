/*
 * Shows the outcome of a check after submitting answers to the server. onCreate reads four strings
 * from the launching intent or, after recreation, from the saved state, then shows a blocking
 * spinner and calls send_Answer. That method POSTs type_id and o_id to submitcheck.html. On a "1"
 * result the returned msg becomes the result_title text; any other reply, unparsable JSON or
 * network error swaps the spinner for an error HUD that closes after one second. The hud field is
 * shared by onCreate, both callbacks and scheduleDismiss. ContentAdapter with ViewHolder renders
 * Content_List items as name and HTML result rows.
 */
package com.example.guoguowangguo.activity;

import Bean.Content_List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.UserUtil;
import com.example.guoguowangguo.view.MyListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkbody_ResultActivity2 extends Activity {

	private ImageView image_back;
	private String intent_type;
	private String title_type;
	/**
	 * Sent unchanged as the o_id body parameter.
	 */
	String answer_str;
	/**
	 * Not part of the request; it is forwarded as intent_type to whichever screen the again button
	 * opens.
	 */
	private String tzzj_id;
	private TextView txt_title;
	private Button btn_again;
	private WebView result_web;
    private MyListView result_list;
    private TextView result_title;
	private List<Content_List> contentLists=new ArrayList<>();
	ContentAdapter contentAdapter;
	UserUtil userUtil;
	
	/**
	 * The callbacks and the delayed runnable dismiss whatever this field refers to when they run,
	 * so onFailure reassigns it to the error HUD.
	 */
	KProgressHUD hud;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkbody_result);
		userUtil=new UserUtil(this);
		Intent my_intent=getIntent();
		// A recreated activity takes its values from onSaveInstanceState and ignores the intent. A
		// missing extra leaves the field null, and a null intent_type would be passed to the
		// request as is.
		if(savedInstanceState==null){
			intent_type=my_intent.getStringExtra("intent_type");
			title_type=my_intent.getStringExtra("title_type");
			answer_str=my_intent.getStringExtra("answer_str");
			tzzj_id=my_intent.getStringExtra("tzzj_id");
		}else{
			intent_type=savedInstanceState.getString("intent_type");
			title_type=savedInstanceState.getString("title_type");
			answer_str=savedInstanceState.getString("answer_str");
			tzzj_id=savedInstanceState.getString("tzzj_id");
		}
		
		result_web = (WebView)findViewById(R.id.result_web);
		// The result is shown as text in result_title, so the web view stays hidden.
		result_web.setVisibility(View.GONE);
		image_back = (ImageView)findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        btn_again = (Button) findViewById(R.id.btn_again);
        btn_again.setText("开始真实体质测试");
        btn_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty getTzzjtitle() opens the question screen. Otherwise the results screen
				// opens with an empty answer_str. Both branches finish this activity, so back does
				// not return here.
				if (userUtil.getTzzjtitle().equals("")) {
					Intent intent=new Intent(Checkbody_ResultActivity2.this, CheckBodyQuestionsActivity.class);
					intent.putExtra("intent_type", tzzj_id);
					intent.putExtra("title_type", "体质自检");
					startActivity(intent);
					finish();
				}else {
					Intent intent=new Intent(Checkbody_ResultActivity2.this, Checkbody_ResultActivity.class);
					intent.putExtra("intent_type", tzzj_id);
					intent.putExtra("title_type", "体质自检");
					intent.putExtra("answer_str", "");
					startActivity(intent);
					finish();
				}
			}
		});
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText(title_type);
        result_title = (TextView)findViewById(R.id.result_title);
        result_list = (MyListView)findViewById(R.id.result_list);
        
        // Created before send_Answer so every callback path has a HUD to dismiss; non-cancellable,
        // so the user waits for the reply.
        hud=KProgressHUD.create(this)
  			  .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
  			  .setDetailsLabel("正在提交...")
  			  .setCancellable(false)
  			  .setAnimationSpeed(2)
  			  .setDimAmount(0.5f)
  			  .show();
        
        //提交答案
        send_Answer();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read in onCreate; answer_str and tzzj_id must survive recreation
		// because the request and the again button depend on them.
		outState.putString("intent_type", intent_type);
		outState.putString("title_type", title_type);
		outState.putString("answer_str", answer_str);
		outState.putString("tzzj_id", tzzj_id);
	}
	
	// 提交答案
		private void send_Answer() {
			// Submits the answers; the callback decides between filling result_title and showing
			// the error HUD.
			String path = Api.API + "submitcheck.html";
			
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();

			params.addBodyParameter("type_id", intent_type);
			params.addBodyParameter("o_id", answer_str);
			httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// The spinner is dismissed before the field is replaced. Otherwise it would
					// stay on screen with nothing left pointing to it.
					hud.dismiss();
					ImageView imageView = new ImageView(Checkbody_ResultActivity2.this);
					imageView.setImageResource(R.drawable.error);
				    hud=KProgressHUD.create(Checkbody_ResultActivity2.this)
				    		.setCustomView(imageView)
				  			  .setLabel("提交失败!")
				  			  .setDimAmount(0.5f)
				  			  .setCancellable(false)
				  			  .show();
				    // Closes the error HUD one second later; the activity stays open on a blank
				    // result.
				    scheduleDismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					try {
						JSONObject jsonObject=new JSONObject(result);
						// optString returns "" for a missing key, so only an explicit "1"
						// succeeds. For example, {"result":"1","msg":"..."} shows msg, while
						// {"result":0} yields "0" and takes the failure path.
						if (jsonObject.optString("result").equals("1")) {
							result_title.setText(jsonObject.optString("msg"));
							hud.dismiss();
						} else {
							// Any other answer is shown as a failed request is.
							onFailure(null, result);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not JSON is reported exactly like a network failure.
						onFailure(null, result);
					}
					
				}
			});
		}
		
		/**
		 * The Handler binds to the looper of the thread calling this. After 1000 ms it dismisses
		 * the HUD that hud refers to at that moment.
		 */
		private void scheduleDismiss() {//延迟关闭进度框
			Handler handler = new Handler();  
			handler.postDelayed(new Runnable(){  
			    public void run() {  
			    	hud.dismiss();
			    }  
			 }, 1000);  
		}
		
		/**
		 * Caches a row's two text views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView model_name; // 设置模拟真实测试项目标题
			private TextView model_result; // 设置模拟真实测试结果
		}
		
		/**
		 * Keeps the list reference it is given, so rows reflect later changes to that list once
		 * notifyDataSetChanged is called.
		 */
		class ContentAdapter extends BaseAdapter {

			private LayoutInflater mInflater;
			private List<Content_List> contentLists;
			private Context mContext;

			public ContentAdapter(Context context, List<Content_List> contents) {

				mContext = context;
				contentLists = contents;
				mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return contentLists.size();
			}

			@Override
			public Object getItem(int position) {
				return contentLists.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The id is just the position, so ids are not stable across list changes.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Inflates and tags a holder only for a new row; a recycled row reuses the holder
				// from its tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(
							R.layout.item_resultlist, null);

					holder.model_name = (TextView) convertView
							.findViewById(R.id.model_name);
					holder.model_result = (TextView) convertView
							.findViewById(R.id.model_result);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.model_name.setText(contentLists.get(position).getContent().getModel_name());
				// The content is HTML, so Html.fromHtml turns its markup into styled text. Each
				// item's getContent() must be non-null.
				holder.model_result.setText(Html.fromHtml(contentLists.get(position).getContent().getContent()));
				return convertView;

			}

		}
}
