/*
 * Lets a user rate and review an order with two star ratings, a text review, up to four photos
 * from the gallery or camera, and a choice whether to show the review, then posts it all as one
 * multipart request. The user id, order id and a type string arrive in the launching intent and
 * survive recreation through the saved-instance bundle. Photos live in this_pic, which the grid
 * adapter both renders and edits. On submit each photo path goes through FileUtil into a file in
 * fileList, and the upload runs on a worker thread. The result replaces the shared progress HUD
 * with a success or error HUD, and on success the type decides which order screen opens after one
 * second.
 */
package com.example.guoguowangguo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.refactor.library.SmoothCheckBox;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.util.FileUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEvaluationActivity extends FragmentActivity implements
		RatingBar.OnRatingBarChangeListener {
	private RatingBar mRat_shop_evaluation;
	private RatingBar mRat_shop_logistics;
	private Button mBtn_upevaluation;
	private TextView mTxt_store;
	private TextView mEdt_evaluation;
	private ImageView mImage_store;
	private ImageView image_back;
	private float logisticsPoint;
	private float evaluationPoint;
	private int uid;
	private int orderId;
	private String type;
	/**
	 * Base API address; Send_image appends "evaluate" to form the upload endpoint.
	 */
	private String upLoadingApi = Api.API;
	private String storeUrl = Api.API;
	private ProgressDialog mProgressDialog;
	private GridView show_gv;
	private TitleAdapter adapter;
	MyApplication application;
	private SmoothCheckBox scb_show_oeder;
	public File file;
	private EditText edt_evaluation;
	/**
	 * Photos chosen so far; the grid adapter, its delete and add handlers, and Send_image all read
	 * or change this one list.
	 */
	List<PhotoInfo> this_pic = new ArrayList<PhotoInfo>();
	Bitmap bitmap;

	/**
	 * Request codes passed to GalleryFinal and compared in mOnHanlderResultCallback to tell a
	 * gallery pick, which replaces the list, from a camera shot, which appends.
	 */
	private final int REQUEST_CODE_CAMERA = 1000;
	private final int REQUEST_CODE_GALLERY = 1001;
	int number = 0;
	int number2 = 0;
	/**
	 * Single HUD reference shared by the submit click, the request callbacks and the delayed
	 * dismiss runnables; each callback dismisses the spinner before storing a new HUD here, so a
	 * later dismiss acts on the newest one.
	 */
	KProgressHUD hud;
	/**
	 * Files built by Send_image for upload; it only appends, so the failure paths clear it to keep
	 * a retry from sending the same photos twice.
	 */
	List<File> fileList = new ArrayList<File>();
	String img_response;

	/**
	 * Sent as "thesun": 1 when the show checkbox is checked, 2 when not; starts at 1 to match the
	 * checkbox being checked in initView.
	 */
	private int whether = 1;

	/**
	 * 切换屏幕时,调用onSaveInstanceState方法,存储数据,再调用onCreate()方法取出数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editevaluation);
		Intent my_intent = getIntent();
		// A fresh launch reads the intent, where missing ints default to 0; after recreation the
		// values written in onSaveInstanceState are used instead.
		if (savedInstanceState == null) {
			uid = my_intent.getIntExtra("userId", 0);
			orderId = my_intent.getIntExtra("orderId", 0);
			type = my_intent.getStringExtra("type");
		} else {
			uid = savedInstanceState.getInt("userId");
			orderId = savedInstanceState.getInt("orderId");
			type = savedInstanceState.getString("type");
		}
		// initView must run first because initData attaches listeners and the adapter to the views
		// it looks up.
		initView();
		initData();
	}

	/**
	 * 切换屏幕时存储数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", uid);
		outState.putInt("orderId", orderId);
		outState.putString("type", type);
	}

	private void initView() {
		setTitle("评价");
		image_back = (ImageView) findViewById(R.id.image_back);
		mProgressDialog = new ProgressDialog(this, R.style.AlertDialog);
		mBtn_upevaluation = (Button) findViewById(R.id.btn_upevaluation);
		mEdt_evaluation = (TextView) findViewById(R.id.edt_evaluation);
		mRat_shop_evaluation = (RatingBar) findViewById(R.id.rat_shop_evaluation);
		mRat_shop_logistics = (RatingBar) findViewById(R.id.rat_shop_logistics);
		mTxt_store = (TextView) findViewById(R.id.txt_store);
		mImage_store = (ImageView) findViewById(R.id.image_store);
		show_gv = (GridView) findViewById(R.id.show_gv);
		edt_evaluation = (EditText) findViewById(R.id.edt_evaluation);
		scb_show_oeder = (SmoothCheckBox) findViewById(R.id.scb_show_oeder);
		// Starts checked, so the default whether value of 1 holds until the user unchecks it.
		scb_show_oeder.setChecked(true);

	}

	private void initData() {
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtn_upevaluation.setOnClickListener(new UpdataClick());
		// The adapter gets this_pic itself, so list edits show once the grid's adapter is reset.
		adapter = new TitleAdapter(EditEvaluationActivity.this, this_pic);
		show_gv.setAdapter(adapter);
		scb_show_oeder
				.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(SmoothCheckBox checkBox,
							boolean isChecked) {
						if (isChecked == true) {
							whether = 1;
						} else {
							whether = 2;
						}

					}
				});

	}

	/**
	 * Runs on the worker thread started by UpdataClick.run. Turns each photo into a file for
	 * fileList, reads both ratings, and posts uid, order number, text, files, ratings and the show
	 * flag as multipart to the evaluate endpoint, tagged with this activity so onDestroy can
	 * cancel it.
	 */
	private void Send_image() {
		if (this_pic.size() > 0) {
			for (int i = 0; i < this_pic.size(); i++) {
				// The index prefix keeps names distinct when several photos are saved under the
				// same time value, e.g. photos 0 and 1 give "0" and "1" followed by that time.
				fileList.add(FileUtil.saveBitMapToFile(
						EditEvaluationActivity.this,
						i + DateUtil.getCurrentTime_Today03(),
						FileUtil.getimage(this_pic.get(i).getPhotoPath()), true));
			}
		}

		float evaluationRating = mRat_shop_evaluation.getRating();
		String evalution = String.valueOf(evaluationRating);
		float logisticsRating = mRat_shop_logistics.getRating();
		String logistices = String.valueOf(logisticsRating);

		// uid and orderId go out as decimal strings, orderId under the key order_sn; ratings are
		// sent as float strings such as "4.0".
		OkGo.<String> post(upLoadingApi + "evaluate").tag(this)
				.isMultipart(true)
				.params("uid", String.valueOf(uid), new boolean[0])// 用户ID
				.params("order_sn", String.valueOf(orderId), new boolean[0])// 订单号
				.params("content", edt_evaluation.getText().toString(),
						new boolean[0])
				.addFileParams("o_imgs[]", fileList)// 图片
				.params("star", String.valueOf(mRat_shop_evaluation.getRating()),
						new boolean[0])// 五星
				.params("delivery_time",
						String.valueOf(mRat_shop_logistics.getRating()),
						new boolean[0])// 五星

				.params("thesun", String.valueOf(whether), new boolean[0])// 是否展示
				.execute(new StringCallback() {

					@Override
					public void upProgress(long currentSize, long totalSize,
							float progress, long networkSpeed) {
					}

					// 处理请求结果
					@Override
					public void onSuccess(String s, Call call, Response response) {
						String reslut = null;
						JSONObject sresult;
						try {
							sresult = new JSONObject(s);
							reslut = sresult.optString("result");
							// Only a "result" of "1" counts as success; any other value, or no
							// result key at all, takes the failure branch.
							if (reslut.equals("1")) {
								hud.dismiss();
								ImageView my_view = new ImageView(
										EditEvaluationActivity.this);
								my_view.setImageResource(R.drawable.correct);
								hud = KProgressHUD
										.create(EditEvaluationActivity.this)
										.setCustomView(my_view)
										.setLabel("操作成功!").setDimAmount(0.5f) // 半透明背景
										.setCancellable(false).show();
								// type picks the follow-up: the two order types reopen
								// MyOrderActivity with do_type "4", the allorder types with "5",
								// and the detail types also finish
								// OrderDetailActivity.DetailActivity. With any other type no
								// branch runs, so the success HUD stays up and this screen stays
								// open.
								if (type.equals("order_list")) {

									// After a one second pause that leaves the success HUD
									// visible, the existing MyOrderActivity instance is finished
									// and a new one is started with do_type and userId.
									Handler mHandler = new Handler();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											hud.dismiss();
											MyOrderActivity.ORDER_ACTIVIVTY
													.finish();
											Intent my_intent = new Intent(
													EditEvaluationActivity.this,
													MyOrderActivity.class);
											my_intent.putExtra("do_type", "4");
											my_intent.putExtra("userId", uid);
											startActivity(my_intent);
											finish();

										}
									}, 1000);

								}

								else if (type.equals("allorder_list")) {
									Handler mHandler = new Handler();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											hud.dismiss();
											MyOrderActivity.ORDER_ACTIVIVTY
													.finish();
											Intent my_intent = new Intent(
													EditEvaluationActivity.this,
													MyOrderActivity.class);
											my_intent.putExtra("do_type", "5");
											my_intent.putExtra("userId", uid);
											startActivity(my_intent);
											finish();

										}
									}, 1000);
								}

								else if (type.equals("order_detail")) {
									Handler mHandler = new Handler();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											hud.dismiss();
											MyOrderActivity.ORDER_ACTIVIVTY
													.finish();
											finish();
											Intent my_intent = new Intent(
													EditEvaluationActivity.this,
													MyOrderActivity.class);
											my_intent.putExtra("do_type", "4");
											my_intent.putExtra("userId", uid);
											startActivity(my_intent);

											OrderDetailActivity.DetailActivity
													.finish();

										}
									}, 1000);
								}

								else if (type.equals("allorder_detail")) {

									Handler mHandler = new Handler();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											hud.dismiss();
											MyOrderActivity.ORDER_ACTIVIVTY
													.finish();
											finish();

											Intent my_intent = new Intent(
													EditEvaluationActivity.this,
													MyOrderActivity.class);
											my_intent.putExtra("do_type", "5");
											my_intent.putExtra("userId", uid);
											startActivity(my_intent);

											OrderDetailActivity.DetailActivity
													.finish();

										}
									}, 1000);
								}
							} else {
									// Cleared so the next submit rebuilds the files from this_pic
									// instead of adding to the old ones.
									fileList.clear();
									hud.dismiss();
									ImageView error_view = new ImageView(
											EditEvaluationActivity.this);
									error_view.setImageResource(R.drawable.error);
									hud = KProgressHUD
											.create(EditEvaluationActivity.this)
											.setCustomView(error_view)
											.setLabel("评论失败!").setDimAmount(0.5f) // 半透明背景
											.setCancellable(false).show();
									// The error HUD is removed after a second and the screen stays
									// open, so the user can submit again.
									scheduleDismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// An unparsable body only removes the spinner, with no message, and
							// leaves fileList as it is.
							hud.dismiss();
						}
					}

					// 加载错误
					@Override
					public void onError(Call call, Response response,
							Exception e) {
						super.onError(call, response, e);
						// Network or HTTP errors get the same cleanup as a server failure: files
						// cleared and an error HUD shown for one second.
						fileList.clear();
						hud.dismiss();
						ImageView my_view = new ImageView(
								EditEvaluationActivity.this);
						my_view.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(EditEvaluationActivity.this)
								.setCustomView(my_view).setLabel("评论失败!")
								.setDimAmount(0.5f) // 半透明背景
								.setCancellable(false).show();
						scheduleDismiss();
					}
				});
	}

	// 更改等级
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Stores the rating in a field chosen by bar id; Send_image reads the ratings straight
		// from the bars rather than from these fields.
		switch (ratingBar.getId()) {
		case R.id.rat_shop_evaluation:
			logisticsPoint = rating;
			break;

		case R.id.rat_shop_logistics:
			evaluationPoint = rating;
			break;
		}

	}

	// gv控件
	public class TitleAdapter extends BaseAdapter {
		/**
		 * One cell more than the photo count, for the add button, until four photos exist, then
		 * exactly four: 0 photos give 1 cell, 3 give 4, and 4 or more give 4, so only the first
		 * four photos appear.
		 */
		@Override
		public int getCount() {
			if (this_pic.size() < 4) {
				return this_pic.size() + 1;
			} else {
				return 4;
			}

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
		public View getView(final int position, View v, ViewGroup perent) {

			// Standard holder reuse: a new row is inflated and tagged only when the grid offers no
			// recycled view.
			ViewHolder viewHolder = null;
			if (v == null) {
				v = inflater.inflate(R.layout.item_grid_info, perent, false);

				viewHolder = new ViewHolder();
				viewHolder.imgBtn = (ImageView) v
						.findViewById(R.id.btn_add_photo);
				viewHolder.deleteBtn = (Button) v
						.findViewById(R.id.btn_delete_photo);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			// Only photo cells show the delete button; the trailing add cell keeps the button's
			// space but hides it.
			if (position < this_pic.size()) {
				viewHolder.deleteBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.deleteBtn.setVisibility(View.INVISIBLE);
			}

			// The cell right after the last photo is the add cell.
			if (position == this_pic.size()) {
				if (this_pic.size() < 4) {
					viewHolder.imgBtn
							.setBackgroundResource(R.drawable.compose_pic_add);
				}

				if (position == 4) {
					viewHolder.imgBtn.setVisibility(View.GONE);
				}
			} else {
				PhotoInfo photoInfo = this_pic.get(position);
				final Uri uri = Uri.parse((photoInfo.getPhotoPath()));
				if (uri.toString().contains("http://")) {
					Glide.with(context).load(uri).into(viewHolder.imgBtn);
				} else {
					Glide.with(context).load("file://" + uri)
							.into(viewHolder.imgBtn);
				}
			}

			// Listeners are set on every bind, because a recycled view still holds listeners made
			// for its earlier position.
			viewHolder.deleteBtn.setOnClickListener(new listener(position));
			viewHolder.imgBtn.setOnClickListener(new listener2(position));

			return v;

		}

		public TitleAdapter(Context context, List<PhotoInfo> mList) {
			this.list = mList;// 得到内容
			this.context = context;// 得到上下文
			inflater = LayoutInflater.from(context);
		}

		List<PhotoInfo> list;
		Context context;
		private LayoutInflater inflater;

		/**
		 * A gallery result replaces this_pic, since the picker opens with the current list
		 * preselected through setSelected; a camera result is appended. Both then give the grid a
		 * new adapter over the same list.
		 */
		private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
			@Override
			public void onHanlderSuccess(int reqeustCode,
					List<PhotoInfo> resultList) {

				if (reqeustCode == REQUEST_CODE_GALLERY) {// 如果选择了相册

					this_pic.clear();// 空集合
					this_pic.addAll(resultList);// 增加集合
					show_gv.setAdapter(null);
					adapter = new TitleAdapter(EditEvaluationActivity.this,
							this_pic);
					show_gv.setAdapter(adapter);

				} else if (reqeustCode == REQUEST_CODE_CAMERA) {// 如果点击了拍照
					this_pic.addAll(resultList);
					show_gv.setAdapter(null);
					adapter = new TitleAdapter(EditEvaluationActivity.this,
							this_pic);// 适配
					show_gv.setAdapter(adapter);// 显示
				}
			}

			@Override
			public void onHanlderFailure(int requestCode, String errorMsg) {
				// Failure only toasts the library's message; this_pic is left unchanged.
				Toast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		};

		/**
		 * Delete handler for the photo at the position captured when the cell was bound.
		 */
		class listener implements View.OnClickListener {
			int mPosition;

			public listener(int position) {
				mPosition = position;
			}

			@Override
			public void onClick(View v) {
				// With one photo, clearing the list gives the same result as removing index 0.
				if (this_pic.size() == 1) {
					this_pic.clear();// 清空数据

					show_gv.setAdapter(null);// 置空
					adapter = new TitleAdapter(EditEvaluationActivity.this,
							this_pic);
					show_gv.setAdapter(adapter);

				} else {
					this_pic.remove(mPosition);
					show_gv.setAdapter(null);// 复原
					adapter = new TitleAdapter(EditEvaluationActivity.this,
							this_pic);
					show_gv.setAdapter(adapter);// 显示在GV
				}
			}
		}

		// 跳转
		class listener2 implements View.OnClickListener {
			int mPosition;

			public listener2(int position) {
				mPosition = position;
			}

			/**
			 * Only the add cell reacts; taps on photo cells do nothing. Builds a picker config
			 * allowing up to four picks, with camera, rotate, square crop and preview on and
			 * editing off, stores it on the application object, then shows a sheet where index 0
			 * opens the multi-select gallery and index 1 the camera.
			 */
			@Override
			public void onClick(View v) {
				application = (MyApplication) getApplicationContext();

				if (mPosition == this_pic.size()) {
					application.functionConfig = new FunctionConfig.Builder()
							.setMutiSelectMaxSize(4).setEnableCamera(true)
							.setEnableEdit(false).setEnableRotate(true)
							.setCropSquare(true).setEnablePreview(true)
							.setSelected(this_pic).build();
					// 相册跳转
					ActionSheet
							.createBuilder(
									EditEvaluationActivity.this,
									EditEvaluationActivity.this
											.getSupportFragmentManager())
							.setCancelButtonTitle("取消")
							.setOtherButtonTitles("打开相册", "拍照")
							.setCancelableOnTouchOutside(true)
							.setListener(new ActionSheet.ActionSheetListener() {

								@Override
								public void onOtherButtonClick(
										ActionSheet actionSheet, int index) {
									switch (index) {
									case 0:
										GalleryFinal.openGalleryMuti(
												REQUEST_CODE_GALLERY,
												application.functionConfig,
												mOnHanlderResultCallback);
										break;
									case 1:
										GalleryFinal.openCamera(
												REQUEST_CODE_CAMERA,
												application.functionConfig,
												mOnHanlderResultCallback);
										break;
									}
								}

								@Override
								public void onDismiss(ActionSheet actionSheet,
										boolean isCancel) {

								}
							}).show();
				}
			}
		}

		public class ViewHolder {
			public ImageView imgBtn;

			public Button deleteBtn;
		}

	}

	/**
	 * Submit handler: needs both ratings above zero, checking logistics first, then shows the
	 * spinner HUD and starts a thread whose run calls Send_image.
	 */
	class UpdataClick implements View.OnClickListener, Runnable {

		@Override
		public void onClick(View v) {

			if (mRat_shop_logistics.getRating() <= 0) {
				Toast.makeText(getApplicationContext(), "请为物流评星",
						Toast.LENGTH_SHORT).show();
			} else if (mRat_shop_evaluation.getRating() <= 0) {
				Toast.makeText(getApplicationContext(), "请为商品评星",
						Toast.LENGTH_SHORT).show();
			} else {

				// The HUD is stored before the thread starts, because the request callbacks
				// dismiss it.
				hud = KProgressHUD.create(EditEvaluationActivity.this)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setDetailsLabel("请稍等...").setCancellable(false)
						.setAnimationSpeed(2).setDimAmount(0.5f).show();

				new Thread(this).start();

			}

		}

		@Override
		public void run() {
			Send_image();
		}

	}

	/**
	 * Decodes the file twice, first with inJustDecodeBounds to read only the size, then at a
	 * sample size aiming at 480 wide for landscape or 800 tall for portrait, and hands the result
	 * to compressImage. Example: 3000x4000 gives be = 4000/800 = 5, and 1000x600 gives 1000/480 =
	 * 2 after truncation. Square images match neither branch and keep be = 1.
	 */
	private Bitmap getimage(String srcPath) {
		/* 图像压缩 */
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用宽或者高其中的一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		/* 图像压缩完成 */
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * 压缩图片（质量压缩）
	 * 
	 * @param image
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Integer division means the loop repeats while the JPEG is 62464 bytes or more; e.g.
		// 70000 bytes gives 68, which is over 60, so it retries at quality 90, then 80, and so on.
		while (baos.toByteArray().length / 1024 > 60) { // 循环判断如果压缩后图片是否大于60kb,大于继续压缩

			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The returned bitmap is decoded from the compressed bytes, so it carries the JPEG quality
		// loss.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG under a Dshbgt folder, on external storage when mounted and
	 * otherwise in the app's files directory, and returns the full path. It returns null for a
	 * null context or bitmap, an empty name, or any exception.
	 */
	public static String saveBitMapToFile(Context context, String fileName,
			Bitmap bitmap, boolean isCover) {
		if (context == null || bitmap == null) {
			return null;
		}

		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		FileOutputStream fOut = null;
		String fileDstPath;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				fileDstPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "Dshbgt"
						+ File.separator + fileName;

				File homeDir = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "Dshbgt" + File.separator);

				if (!homeDir.exists()) {
					homeDir.mkdirs();
				}

			} else {
				fileDstPath = context.getFilesDir().getAbsolutePath()
						+ File.separator + "Dshbgt" + File.separator + fileName;

				File homeDir = new File(context.getFilesDir()
						.getAbsolutePath() + File.separator + "Dshbgt"
						+ File.separator);

				if (!homeDir.exists()) {
					homeDir.mkdir();
				}
			}

			File file = new File(fileDstPath);

			// 已存在且不覆盖时直接返回原路径
			if (!file.exists() || isCover) {
				file.delete();
				fOut = new FileOutputStream(file);
				// Both branches write JPEG at quality 50, so the file extension never changes the
				// format.
				if (fileName.endsWith(".jpg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
				}
				fOut.flush();
				// The bitmap is recycled once written, so the caller must not draw it afterwards.
				bitmap.recycle();
			}
			Log.i("FileSave", "saveDrawableToFile " + fileName
					+ " success, save path is " + fileDstPath);
			// The path is returned even when an existing file was kept because isCover was false
			// and nothing was written.
			return fileDstPath;
		} catch (Exception e) {
			Log.e("FileSave", "saveDrawableToFile: " + fileName + " , error", e);
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (Exception e) {
					Log.e("FileSave", "saveDrawableToFile, close error", e);
				}
			}
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This cancels only the OkGo requests tagged with this activity.
		OkGo.getInstance().cancelTag(this);
	}

	/**
	 * One second later, dismisses whichever HUD the field then holds, posted on the calling
	 * thread's looper.
	 */
	private void scheduleDismiss() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}

	/**
	 * Same one second delay, but it also closes this activity after the dismiss.
	 */
	private void scheduleDismiss02() {
		Handler mHandler2 = new Handler();
		mHandler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				hud.dismiss();
				finish();
			}

		}, 1000);
	}
}
