/*
 * Loads the dish of the day from the server and shows its title, introduction, a grid of image
 * URLs and a list of released achievements, with a loading overlay over each request. onCreate
 * starts the first full load through Get_food_of_ady, which builds both adapters. A Day_of_Food
 * event posted on EventBus reloads only the achievement list through Get_food_of_ady2, which
 * reuses or rebuilds the list adapter. Both loads share food_achievementsList, Et_txtmap and the
 * hud overlay. Et_txtmap holds a text per list row and is handed to FoodShowAdapter, so both this
 * class and the adapter work on the same map.
 */
package com.example.guoguowangguo.activity;

import Bean.Day_of_Food;
import Bean.Food_Achievements;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.FoodShowAdapter;
import com.example.guoguowangguo.adapter.RDFoodImageAdapter;
import com.example.guoguowangguo.model.FoodEvaluationVo;
import com.example.guoguowangguo.model.FoodShowVo;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.view.MyGridView;
import com.example.guoguowangguo.view.MyListView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayOfFoodActivity extends MyBaseActivity {
    private FoodEvaluationVo mEvaluationVo;
    private FoodShowVo mFoodShowVo;
    private Button mBtn_showmywork;
    private ArrayList<FoodEvaluationVo> mEvaluationVos;
    private ArrayList<FoodShowVo> mShowVos;
    private FoodShowAdapter mFoodEvaluationAdapter;
    private RDFoodImageAdapter mRdFoodImageAdapter;
    private TextView mTxt_food_title;
    private TextView mTxt_food_message;
    private MyGridView mGrid_food_view;
    private MyListView mList_envalution;
    /**
     * Backs the list adapter; it is cleared before each event-driven reload and then refilled from
     * the response.
     */
    private List<Food_Achievements> food_achievementsList=new ArrayList<Food_Achievements>();
    /**
     * Image URLs from the response, used by the grid adapter and sent to the preview screen on a
     * tap.
     */
    private List<String> image_list=new ArrayList<String>();
    private int Load_Num=1;
    /**
     * Screen width in pixels, taken in initView and passed to RDFoodImageAdapter.
     */
    private float windowsWidth;
    /**
     * Dish id from the first load's "id" field; it stays empty until that load succeeds, and the
     * release button sends it as it is.
     */
    private String  cai_id="";

    /**
     * Each load or failure assigns a new overlay here, and later dismiss calls act on whichever
     * one is current.
     */
    private KProgressHUD hud;
    /**
     * Keys are row indexes (boxed ints) and values are row texts; the same map object is given to
     * every FoodShowAdapter built here.
     */
    private Map Et_txtmap =new HashMap();
    /**
     * Holds the last event's value, because the reload callback reads it to choose between
     * rebuilding and refreshing the adapter.
     */
    private String callback_txt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayoffood);
        addActivty(this);
        // Registered before the first load so reload events can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        // The overlay cannot be cancelled by the user; it closes only when the request callbacks
        // dismiss it.
        hud=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        Get_food_of_ady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can create the overlay and touch adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(Day_of_Food day_of_food){
        callback_txt = day_of_food.getHave_up();
        hud=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Get_food_of_ady2 appends every returned row, so without this clear each reload would add
        // the rows a second time.
        food_achievementsList.clear();
        // Only "have_up1" drops the stored row texts; for any other value the texts are kept and
        // reused by index.
        if (day_of_food.getHave_up().equals("have_up1")){
            Et_txtmap.clear();
            mFoodEvaluationAdapter.notifyDataSetChanged();
        }
        Get_food_of_ady2();
    }

    private void initView() {
        setTitle("每日一菜");
        mTxt_food_title = (TextView) findViewById(R.id.txt_food_title);
        mTxt_food_message = (TextView) findViewById(R.id.txt_food_message);
        mGrid_food_view = (MyGridView) findViewById(R.id.grid_food_view);
        mGrid_food_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(mContext,My_previewActivity.class);
                intent.putExtra("position",position);
                // The cast holds because the field is created as an ArrayList.
                intent.putStringArrayListExtra("nextlist", (ArrayList<String>) image_list);
                mContext.startActivity(intent);
            }
        });
        mList_envalution = (MyListView) findViewById(R.id.list_envalution);
        mBtn_showmywork = (Button) findViewById(R.id.btn_showmywork);
        mBtn_showmywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DayOfFoodActivity.this, FoodAchievementsReleaseActivity.class);
                intent.putExtra("cai_id", cai_id);
                startActivity(intent);
            }
        });
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowsWidth = displayMetrics.widthPixels;
        mGrid_food_view.setVerticalSpacing(5);
        mGrid_food_view.setHorizontalSpacing(5);
    }

    /**
     * Requests the dish with the key and fills title, introduction, id, image URLs and
     * achievements, then creates both adapters.
     */
    private void Get_food_of_ady() {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+"dailydish.html",params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hud.dismiss();
                        ImageView imageView = new ImageView(DayOfFoodActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        // The loading overlay is replaced by an error overlay, and scheduleDismiss
                        // closes it one second later.
                        hud = KProgressHUD.create(DayOfFoodActivity.this).setCustomView(imageView).setLabel("获取失败!").setDimAmount(0.5f).setCancellable(false).show();
                        scheduleDismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result=responseInfo.result;
                        try {
                            JSONObject jsonObject= new JSONObject(result);
                            // A missing "result" key throws into the catch; a value other than 1
                            // only closes the overlay.
                            if (jsonObject.getInt("result")==1){
                                mTxt_food_title.setText(jsonObject.optString("title"));
                                mTxt_food_message.setText(jsonObject.optString("introduction"));
                                cai_id=jsonObject.optString("id");
                                JSONArray jsonArray=jsonObject.getJSONArray("imgs");
                                // For example, an "imgs" array with three objects adds three
                                // "imgurl" strings to image_list.
                                for (int x=0;x<jsonArray.length();x++){
                                    JSONObject temp=(JSONObject)jsonArray.get(x);
                                    image_list.add(temp.optString("imgurl"));
                                }
                                JSONArray jsonArray1=jsonObject.getJSONArray("release_results");
                                // An empty list shows a toast, but the adapters are still created
                                // below.
                                if (jsonArray1.length()==0){
                                    Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                }
                                for(int x=0;x<jsonArray1.length();x++){
                                    JSONObject temp=(JSONObject)jsonArray1.get(x);
                                    Food_Achievements food_achievements =new Gson().fromJson(temp.toString(),Food_Achievements.class);
                                    food_achievementsList.add(food_achievements);
                                    // Rows 0 to n-1 each start with an empty text.
                                    Et_txtmap.put(x, "");
                                }
                                mRdFoodImageAdapter =new RDFoodImageAdapter(mContext, image_list, windowsWidth,6);
                                mGrid_food_view.setAdapter(mRdFoodImageAdapter);
                                mFoodEvaluationAdapter = new FoodShowAdapter(mContext, food_achievementsList,Et_txtmap);
                                mList_envalution.setAdapter(mFoodEvaluationAdapter);
                                // The check skips dismissing when the overlay is already gone.
                                if(hud.isShowing()){
                                    hud.dismiss();
                                }

                            } else {
                                hud.dismiss();
                            }
                        } catch (JSONException e) {
                            // A missing key or a malformed body ends here and closes the overlay.
                            e.printStackTrace();
                            hud.dismiss();
                        }

                    }
                });
    }
    /**
     * Re-reads only "release_results"; the title, introduction and images stay as they were after
     * the first load.
     */
    private void Get_food_of_ady2() {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+"dailydish.html",params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                hud.dismiss();
                ImageView imageView = new ImageView(DayOfFoodActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(DayOfFoodActivity.this).setCustomView(imageView).setLabel("获取失败!").setDimAmount(0.5f).setCancellable(false).show();
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    if (jsonObject.getInt("result")==1){
                        JSONArray jsonArray1=jsonObject.getJSONArray("release_results");
                        if (jsonArray1.length()==0){
                            Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                        }
                        for(int x=0;x<jsonArray1.length();x++){
                            JSONObject temp=(JSONObject)jsonArray1.get(x);
                            Food_Achievements food_achievements =new Gson().fromJson(temp.toString(),Food_Achievements.class);
                            food_achievementsList.add(food_achievements);
                            // A row's unsent text stays; only a row without one starts empty.
                            if (!Et_txtmap.containsKey(x)) {
                                Et_txtmap.put(x, "");
                            }
                        }

                        // After "have_up1" the map was cleared, so every row starts empty and a
                        // new adapter is built. Otherwise the existing adapter is told to refresh.
                        // For example, with text typed in row 1 and a different event value, row 1
                        // keeps its text.
                        if(callback_txt.equals("have_up1")){
                            // Detaches the old adapter before the new one is set.
                            mList_envalution.setAdapter(null);
                            mFoodEvaluationAdapter = new FoodShowAdapter(mContext, food_achievementsList,Et_txtmap);
                            mList_envalution.setAdapter(mFoodEvaluationAdapter);
                        }else {
                            mFoodEvaluationAdapter.notifyDataSetChanged();
                        }
                        if(hud.isShowing()){
                            hud.dismiss();
                        }

                    } else {
                        hud.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }

            }
        });
    }

    /**
     * Dismisses whatever overlay hud holds when the delayed task runs, 1000 ms after posting, on
     * the looper of the calling thread.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }

}
