/*
 * Shows one product's detail page. It reads the goods id from the launching intent or from saved
 * state and posts it to the goods-info endpoint. The JSON reply fills the title, price, freight,
 * stock, HTML description and image carousel. The stock value kept from that reply bounds the
 * quantity box. Both purchase buttons first post the quantity to a stock-check endpoint, and
 * go_Pay_Type, set just before, decides whether success calls the add-cart endpoint or opens the
 * payment screen. One progress HUD field is replaced and dismissed across all these callbacks.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.model.ShopDetailVo;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.UserUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the quantity buttons and both purchase buttons itself, while back and share
 * get their own listeners in initView.
 */
public class ShopDetailActivity extends Activity implements View.OnClickListener{
	
	private ImageView image_back;
	private RollPagerView image_shopdetial_pic;
	private ImageView mImage_numlose;
	private ImageView mImage_numadd;
	private TextView mTxt_shopdetial_title;
	private WebView mTxt_shopdetial_message;
	private TextView mTxt_shopdetial_num;
	private TextView txt_price,txt_freight;
	private EditText mEdt_num;
	private Button  btn_share;
	MyApplication application;
	private ShareAction mShareAction;
	private UMShareListener mShareListener;
	
	private Button  mBtn_addshopcat;
	private Button  mBtn_addnow;
	private ScrollView mScroll_shopdetial;
	/**
	 * Working copy of the quantity, parsed again from the edit box before each step, so the box
	 * text is what the requests actually send.
	 */
	private int shopNum = 1;
	private ArrayList<ShopDetailVo> mDetailVos = new ArrayList<ShopDetailVo>(); 
	/**
	 * Endpoint posted by initMessage to load the product.
	 */
	private String shopDetialUrl = Api.API + Api.GOODS_INFO;
	private String addShopCat = Api.API;
	Detail_Image_Adapter adapter;
	/**
	 * Carousel image URIs, filled once in initMessage; the adapter reads this same list, and its
	 * first entry becomes the share thumbnail.
	 */
	List<String> top_Image_List=new ArrayList<String>();
	
	/**
	 * Filled from the logged-in user on the add-to-cart path and sent by addShopCat.
	 */
	int m_uid = 0;
	String ACTION_NAME = "HAVE_NEW";
	
	/**
	 * shopId starts from the intent but is overwritten by the detail reply; goods_id keys every
	 * request and the share link.
	 */
	private int shopId,goods_id;
	private UserService mService;
	UserMessage mUserMessage;
	/**
	 * Each new HUD replaces this reference, so later dismiss calls reach only the most recent one.
	 */
	KProgressHUD hud;
	/**
	 * Stays 0 until the detail reply arrives, so before then any positive quantity fails the local
	 * stock checks.
	 */
	int m_Stock;
	AlertView mAlertView;
	/**
	 * "0" means add to cart and "1" means buy now; onClick sets it before calling Judge_Stock, and
	 * the stock callback branches on it.
	 */
	private String go_Pay_Type;
	private UserUtil userUtil;
	
	/**
	 * One-element lists rebuilt on each buy-now click and passed to PayActivity; the ArrayList
	 * casts there hold because both are created as ArrayList.
	 */
	private List<Integer> shop_idlist = new ArrayList<>();
	private List<Integer> good_idlist = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		
		Intent my_intent = getIntent();
		// A null bundle means a fresh launch, where missing extras default to 0; otherwise the ids
		// written in onSaveInstanceState are restored so the recreated page asks for the same
		// goods.
		if(savedInstanceState == null){
			shopId = my_intent.getIntExtra("shopId", 0);
			goods_id = my_intent.getIntExtra("goods_id", 0);
		}else{
			shopId = savedInstanceState.getInt("shopId");
			goods_id = savedInstanceState.getInt("goods_id");
		}
		userUtil = new UserUtil(ShopDetailActivity.this);
		// initView must run first because initData attaches listeners to views it looks up, and
		// the HUD is shown before initMessage so that request's callbacks have something to
		// dismiss.
		initView();
		initData();
		
		hud = KProgressHUD.create(ShopDetailActivity.this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDetailsLabel("正在加载...")
				.setCancellable(false)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f)
				.show();
		initMessage();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putInt("goods_id", goods_id);
	}
	
	private void initView() {
		setTitle("商品详情");
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopDetailActivity.this.finish();
			}
		});
		
		image_shopdetial_pic = (RollPagerView) findViewById(R.id.image_shopdetial_pic);
		// The carousel advances every 2000 ms with a 500 ms slide animation.
		image_shopdetial_pic.setPlayDelay(2000);
		image_shopdetial_pic.setAnimationDurtion(500);
		
		mImage_numlose = (ImageView) findViewById(R.id.image_numlose);
		mImage_numadd = (ImageView) findViewById(R.id.image_numadd);
		
		mTxt_shopdetial_title = (TextView) findViewById(R.id.txt_shopdetial_title);
		mTxt_shopdetial_message = (WebView) findViewById(R.id.txt_shopdetial_message);
		WebSettings settings = mTxt_shopdetial_message.getSettings();
		// JavaScript is enabled for the detail HTML that initMessage loads into this WebView.
		settings.setJavaScriptEnabled(true);
		mTxt_shopdetial_num = (TextView) findViewById(R.id.txt_shopdetial_num);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_freight = (TextView) findViewById(R.id.txt_freight);
		mEdt_num = (EditText) findViewById(R.id.edt_num);
		mBtn_addshopcat = (Button) findViewById(R.id.btn_addshopcat);
		mBtn_addnow = (Button) findViewById(R.id.btn_addnow);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs a logged-in user; the user is read again here because the share
				// link embeds its uid.
				if(!userUtil.getUserOnlineState()){  
		            startActivity(new Intent(ShopDetailActivity.this,UserLoginActivity.class));
		        }else{
		        	mUserMessage = mService.getUserLogin();
					mShareAction.open();
		        }
			}
		});
		
		mScroll_shopdetial = (ScrollView) findViewById(R.id.scroll_shopdetial);
		mScroll_shopdetial.smoothScrollTo(0, 0);
		application = (MyApplication) getApplicationContext();
		mService = new UserService(this);
		// mService must exist before either the share click or onClick runs, since both read the
		// logged-in user through it.
		mUserMessage = mService.getUserLogin();
		
		mEdt_num.addTextChangedListener(new Onedit_Chang());
		
		// The listener is a static class holding the activity weakly, so a pending share result
		// does not keep this page alive.
		mShareListener = new CustomShareListener(this);
		
		mShareAction = new ShareAction(ShopDetailActivity.this).setDisplayList(
				 SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
				 SHARE_MEDIA.WEIXIN_FAVORITE,
				 SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
		        .setShareboardclickCallback(new ShareBoardlistener() {      //这一段设置条目的点击事件
		            @Override
		            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
		            	// The link is the API base plus the goods id, user id and a fixed type;
		            	// goods 42 and uid 7 give base + "ptxq&id=42&uid=7&type=6".
		            	UMWeb web = new UMWeb(Api.API + "ptxq&id="+String.valueOf(goods_id) + "&uid="+String.valueOf(mUserMessage.getUid())+"&type=6" );
	        		    web.setTitle(share_title);//标题
	        		    web.setDescription(share_description);//描述
	        		    
	        		    // The bundled icon is the thumbnail while share_img is empty, which holds
	        		    // before the detail reply arrives and when the reply listed no images.
	        		    if(share_img.equals("")||share_img == null){
	        		    	web.setThumb(new UMImage(ShopDetailActivity.this, R.drawable.gg_icon));
	        		    }else{
	        		    	web.setThumb(new UMImage(ShopDetailActivity.this, share_img));
	        		    }
		            	
	        		    // A separate ShareAction sends to the platform picked on the board, and
	        		    // mShareListener reports the outcome.
	        		    new ShareAction(ShopDetailActivity.this).withMedia(web)
	    		                .setPlatform(share_media)
	    		                .setCallback(mShareListener)
	    		                .share();
		            }
		        });
	}
	
	private static class CustomShareListener implements UMShareListener {
		
        private WeakReference<ShopDetailActivity> mActivity;

        private CustomShareListener(ShopDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favourites target gets a "saved" toast instead of a "shared" one.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity.get(),platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                // For the platforms listed here no success toast is shown; every other platform
                // gets one.
                if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL
                        &&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR
                        &&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM
                        &&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same platform exclusions apply to the failure toast, and the error message is
            // logged only when a throwable was passed.
            if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL
                    &&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR
                    &&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM
                    &&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if(t!=null){
                    Log.d("throw","throw:"+t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation is reported for every platform without exclusions.
            Toast.makeText(mActivity.get(),platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to the share API so that share flows returning through
		// this activity can finish.
		UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The share board is closed when the configuration changes.
		mShareAction.close();
	}
	
	/**
	 * This activity is the listener for all four views; onClick tells them apart by view id.
	 */
	private void initData(){
		mBtn_addshopcat.setOnClickListener(this);
		mBtn_addnow.setOnClickListener(this);
		mImage_numlose.setOnClickListener(this);
		mImage_numadd.setOnClickListener(this);
	}
	
	/**
	 * Share text and thumbnail stay empty until initMessage parses the detail reply.
	 */
	private String share_title="";
	private String share_content="";
	private String share_description="";
	private String share_img="";
	
	private void initMessage() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		// The request carries the key from KeyUtil and the goods id as form fields.
		params.addBodyParameter("key", KeyUtil.getkeyUtil());
		params.addBodyParameter("id", String.valueOf(goods_id));
		httpUtils.send(HttpRequest.HttpMethod.POST, shopDetialUrl,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On network failure the loading HUD is swapped for an error HUD that
						// scheduleDismiss hides one second later.
						hud.dismiss();
						ImageView imageView = new ImageView(ShopDetailActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(ShopDetailActivity.this)
								.setCustomView(imageView)
								.setLabel("获取失败!")
								.setDimAmount(0.5f)  
							  	.setCancellable(false)  
							  	.show(); 
						scheduleDismiss();  
					}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Its value is ignored, but a missing or non-integer "result"
								// throws and jumps to the catch, leaving every view unfilled.
								jsonObject.getInt("result");
								// optInt yields 0 when "shopid" is absent.
								shopId = jsonObject.optInt("shopid");
								// Price is shown as fee over unit, e.g. fee "12.5" and unit "kg"
								// give "价格：12.5/kg".
								txt_price.setText("价格：" + jsonObject.optString("fee") + "/" + jsonObject.optString("unit")); 
								mTxt_shopdetial_title.setText(jsonObject.optString("gname") + "(" + jsonObject.optString("sname") + ")");
								share_title  = jsonObject.optString("gname");
								txt_freight.setText("运费：" + jsonObject.optString("freight"));
								share_description = jsonObject.optString("introduction");
								// The prepended style caps image width at the WebView width so
								// wide pictures in the HTML scale down.
								mTxt_shopdetial_message.loadDataWithBaseURL(null,"<style>\nimg{\n max-width:100%;\nheight:auto\n}\n</style>" + jsonObject.optString("detail"),"text/html", "utf-8", null);
								mTxt_shopdetial_num.setText("库存:" + jsonObject.optString("stock"));
								// The numeric stock is kept for the quantity checks; optInt gives
								// 0 when "stock" is missing or not a number.
								m_Stock = jsonObject.optInt("stock");
								//解析出轮播图
							    JSONArray jsonArray = jsonObject.getJSONArray("imgs");
							    if(jsonArray.length() == 0){
							    	for(int i = 0 ;i<3;i++){
							    		top_Image_List.add("drawable://" + R.drawable.goods_default);
							    	}
							    	share_img = "";
							    }else{
							    	for(int x = 0; x<jsonArray.length();x++){
										JSONObject temp_object = (JSONObject) jsonArray.get(x);
										top_Image_List.add(temp_object.optString("imgurl"));
							    	}
							    	// The first image URL becomes the share thumbnail.
							    	share_img = top_Image_List.get(0);
							    }
								
							    adapter = new Detail_Image_Adapter(ShopDetailActivity.this,top_Image_List);
					    		image_shopdetial_pic.setAdapter(adapter);
					    		 hud.dismiss();
								
							} catch (JSONException e) {
								// On a parse error only the HUD is closed; views set before the
								// failing field keep their new text.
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
	
	/**
	 * Posts the goods id and the raw quantity text to the stock endpoint; callers set go_Pay_Type,
	 * show a HUD and disable their button before calling.
	 */
	private void Judge_Stock(){
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("good_id", String.valueOf(goods_id));
		params.addBodyParameter("count", mEdt_num.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "stock.html",
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both buttons are re-enabled on failure, because either path may have
						// disabled one.
						mBtn_addshopcat.setClickable(true);
						mBtn_addnow.setClickable(true);
						hud.dismiss();
						ImageView imageView = new ImageView(ShopDetailActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(ShopDetailActivity.this)
								.setCustomView(imageView)
								.setLabel("获取失败!")
								.setDimAmount(0.5f)
							  	.setCancellable(false)
							  	.show(); 
						scheduleDismiss();  
					}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								int res = jsonObject.getInt("result");
								// A result of 1 means the server has enough stock for the
								// requested count.
								if(res == 1){
									//库存没问题
									if(go_Pay_Type.equals("0")){
										//加入购物车
										hud.dismiss();
										mBtn_addshopcat.setClickable(true);
										// The cart path opens a new loading HUD before addShopCat
										// sends its request.
										hud = KProgressHUD.create(ShopDetailActivity.this)
												.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
												.setDetailsLabel("正在加载...")
												.setCancellable(false)
												.setAnimationSpeed(2)
												.setDimAmount(0.5f)
												.show();
										//添加到购物车
										addShopCat();
									} else if(go_Pay_Type.equals("1")){
										//直接购买
										mBtn_addnow.setClickable(true);
										hud.dismiss();
										
										// Buy-now passes the shop and goods id lists built in
										// onClick, the quantity as a string and an empty
										// good_type.
										Intent intent = new Intent(ShopDetailActivity.this, PayActivity.class);
										intent.putIntegerArrayListExtra("shop_id_list", (ArrayList<Integer>) shop_idlist);
										intent.putIntegerArrayListExtra("good_id_list", (ArrayList<Integer>) good_idlist);
										intent.putExtra("good_count", mEdt_num.getText().toString());
										intent.putExtra("good_type", "");
										startActivity(intent);
									}
								}else{
									//库存不足
									mBtn_addshopcat.setClickable(true);
									mBtn_addnow.setClickable(true);
									hud.dismiss();
									// Any result other than 1 re-enables the buttons and shows a
									// one-button "out of stock" alert.
									mAlertView = new AlertView("提示", "库存不足,下单失败", null, new String[]{"确定"}, null,ShopDetailActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
										
										@Override
										public void onItemClick(Object o,int position) {
											if(position == 0) mAlertView.dismiss();
										}
									});
									mAlertView.show();
								}
								// This dismisses whatever HUD is current, including the one just
								// opened on the cart path, while the add-cart request carries on
								// in the background.
								if(hud.isShowing()) hud.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply goes through the failure handler with a null
								// exception, which restores the buttons and shows the error HUD.
								onFailure(null, result);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
						}
					});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_numlose:
			// Minus never goes below 1: "1" stays "1" and "5" becomes "4"; an empty box stays
			// empty.
			if(!"".equals(mEdt_num.getText().toString())){
				shopNum = Integer.parseInt(mEdt_num.getText().toString());
				if ((shopNum - 1) <= 0) {
					mEdt_num.setText("1");
				} else {
					shopNum = shopNum - 1;
					mEdt_num.setText("" + shopNum);
				}
			}else{
				mEdt_num.setText("");
			}
			break;
		case R.id.image_numadd:
			if(!"".equals(mEdt_num.getText().toString())){
				// Plus is refused when the next value would exceed m_Stock, e.g. stock 3 with "3"
				// in the box gives 4 > 3 and a toast.
				if(m_Stock < Integer.parseInt(mEdt_num.getText().toString()) + 1){
					Toast.makeText(getApplicationContext(), "已超出商品库存!", Toast.LENGTH_SHORT).show();
				}else{
					if(!"".equals(mEdt_num.getText().toString())){
						shopNum = Integer.parseInt(mEdt_num.getText().toString());
						shopNum = shopNum + 1;
						mEdt_num.setText("" + shopNum);
					} 
				}
				
			}else{
				// An empty box becomes "1" with no stock check.
				mEdt_num.setText("1");
			}
			break;
		case R.id.btn_addshopcat:
			//加入购物车
			mUserMessage = mService.getUserLogin();
			if(mUserMessage != null){
				m_uid = mUserMessage.getUid();
				if(!mEdt_num.getText().toString().equals("")){
					// Quantities above the locally known stock are rejected here, before the
					// server check.
					if(m_Stock < Integer.parseInt(mEdt_num.getText().toString())){
						Toast.makeText(getApplicationContext(), "已超出商品库存!", Toast.LENGTH_SHORT).show();
					}else{
						go_Pay_Type = "0";
						hud = KProgressHUD.create(ShopDetailActivity.this)
								.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
								.setDetailsLabel("检查库存...")
								.setCancellable(false)
								.setAnimationSpeed(2)
								.setDimAmount(0.5f)
								.show();
						// The button stays disabled until a Judge_Stock callback re-enables it, so
						// repeated taps do not send repeated stock checks.
						mBtn_addshopcat.setClickable(false);
						Judge_Stock();
					}
				}else{
					Toast.makeText(getApplicationContext(), "商品数量不能为空!", Toast.LENGTH_SHORT).show();
				}
			}else{
				//未登录
				Intent intent = new Intent(this,UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_addnow:
			//马上购买
			shop_idlist.clear();
			good_idlist.clear();
			mUserMessage = mService.getUserLogin();
			if(mUserMessage != null){
				shop_idlist.add(shopId);
				good_idlist.add(goods_id);
				if(!mEdt_num.getText().toString().equals("")){
					if(m_Stock < Integer.parseInt(mEdt_num.getText().toString())){
						Toast.makeText(getApplicationContext(), "已超出商品库存!", Toast.LENGTH_SHORT).show();
					}else{
						go_Pay_Type = "1";
						hud = KProgressHUD.create(ShopDetailActivity.this)
								.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
								.setDetailsLabel("检查库存...")
								.setCancellable(false)
								.setAnimationSpeed(2)
								.setDimAmount(0.5f)
								.show();
						mBtn_addnow.setClickable(false);
						Judge_Stock();
					}
				}else{
					Toast.makeText(getApplicationContext(), "商品数量不能为空!", Toast.LENGTH_SHORT).show();
				}
			}else{
				//未登录
				Intent intent = new Intent(this,UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds the current quantity to the user's cart, using the uid that onClick stored on the cart
	 * path.
	 */
	private void addShopCat() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("uid", String.valueOf(m_uid));
		params.addBodyParameter("good_id", String.valueOf(goods_id));
		params.addBodyParameter("count", mEdt_num.getText().toString());
		
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.ADDCART,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the current HUD is swapped for an error HUD that closes after
						// one second.
						hud.dismiss();
						ImageView imageView = new ImageView(ShopDetailActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(ShopDetailActivity.this)
								.setCustomView(imageView)
								.setLabel("加入购物车失败!")
								.setDimAmount(0.5f)
							  	.setCancellable(false)
							  	.show(); 
						scheduleDismiss();
					}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							
							try {
								JSONObject res = new JSONObject(result);
								String isAddSuccess = res.optString("result");
								// The result is compared as the string "1"; other values and parse
								// errors leave no message.
								if(isAddSuccess.equals("1")){
									Toast.makeText(getApplicationContext(), "添加至购物车成功!", Toast.LENGTH_SHORT).show();
									hud.dismiss();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							super.onStart();
						}
					});
	}
	
	/**
	 * The Handler is bound to the calling thread's looper, and after 1000 ms it dismisses
	 * whichever HUD the field holds at that moment.
	 */
	private void scheduleDismiss() {  
	      Handler handler = new Handler();  
	      handler.postDelayed(new Runnable() {  
	          public void run() {  
	              hud.dismiss();  
	          }  
	      }, 1000);  
	}
	
	/**
	 * Builds a new full-size ImageView for each page and loads its URI through ImageLoader with
	 * the application's shared display options.
	 */
	class Detail_Image_Adapter extends StaticPagerAdapter {
        private List<String> img_list;
        private Context mContext;  
        
        public Detail_Image_Adapter(Context context,List<String> img_list) {
        	this.mContext = context;
        	this.img_list = img_list;
        }
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            // Images are stretched with FIT_XY to fill the whole page.
            ImageLoader.getInstance().displayImage(img_list.get(position),view, application.options);  
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return img_list.size();
        }
    }
	
	/**
	 * Only warns when typed text exceeds the stock; the value is not clamped, so the purchase
	 * buttons check again.
	 */
	class Onedit_Chang implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			if(!mEdt_num.getText().toString().equals("")){
				// The box text is parsed with parseInt and compared against m_Stock from the
				// detail reply.
				if(m_Stock < Integer.parseInt(mEdt_num.getText().toString())){
					Toast.makeText(getApplicationContext(), "已超出商品库存!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
