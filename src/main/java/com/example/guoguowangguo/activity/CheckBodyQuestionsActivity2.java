/*
 * Shows a checklist of questions fetched from the server for one check type and forwards the
 * ticked answers to the result screen. onCreate restores the type, title and tzzj_id, shows a
 * spinner and calls getQuestionsList, which fills questionsList and attaches QuestionsAdapter.
 * Every row's checkbox flips the isZt flag of its item in that shared list and relabels
 * btn_updata. OnupClick then reads both the flags and the button label to decide what answer
 * string to send. The button label is the shared signal between the adapter and OnupClick.
 */
package com.example.guoguowangguo.activity;

import Bean.Check_Questions02;
import Bean.My_Answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.library.SmoothCheckBox;

import com.bigkoo.alertview.AlertView;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBodyQuestionsActivity2 extends MyBaseActivity {
    private MyListView checkbodyquestion_list;
    private Button btn_updata;

    QuestionsAdapter questionsAdapter;

    KProgressHUD hud;
    AlertView mAlertView;

    private String intent_type = "";
    private String title_type;
    private String tzzj_id;
    private int Load_Num = 1;
    private List<Check_Questions02> questionsList = new ArrayList<>();
    private List<Map<Integer, Boolean>> isSelected_list = new ArrayList<>();
    private List<My_Answer> my_answerList = new ArrayList<>();
    private StringBuffer news_sb = new StringBuffer();
    String answer_str;

    /**
     * The three strings come from the launching Intent on first start and from the saved Bundle
     * after recreation. On recreation the question list is fetched again into a fresh list, so
     * earlier ticks are lost.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activivty_checkbodyquestion2);
        addActivty(this);
        Intent my_intent = getIntent();
        if (savedInstanceState == null) {
            intent_type = my_intent.getStringExtra("intent_type");
            title_type = my_intent.getStringExtra("title_type");
            tzzj_id = my_intent.getStringExtra("tzzj_id");

        } else {
            intent_type = savedInstanceState.getString("intent_type");
            title_type = savedInstanceState.getString("title_type");
            tzzj_id = savedInstanceState.getString("tzzj_id");

        }
        setTitle(title_type);
        checkbodyquestion_list = (MyListView) findViewById(R.id.checkbodyquestion_list);
        btn_updata = (Button) findViewById(R.id.btn_updata);
        btn_updata.setOnClickListener(new OnupClick());

        // Non-cancellable spinner; getQuestionsList's callbacks are responsible for dismissing it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        getQuestionsList();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("intent_type", intent_type);
        outState.putString("title_type", title_type);
        outState.putString("tzzj_id", tzzj_id);
    }

    /**
     * Posts type_id to checkingproblem.html and builds the adapter from the returned
     * "checkproblem" array.
     */
    private void getQuestionsList() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type_id", intent_type);

        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "checkingproblem.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The loading spinner is replaced by an error HUD, which scheduleDismiss closes
                // one second later.
                hud.dismiss();

                ImageView iv = new ImageView(CheckBodyQuestionsActivity2.this);
                iv.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(CheckBodyQuestionsActivity2.this)
                        .setCustomView(iv)
                        .setLabel("获取失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();

                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The value is discarded, but a missing or non-integer "result" throws
                    // JSONException, which skips filling the list and setting the adapter.
                    jsonObject.getInt("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("checkproblem");
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    // Each array element is re-serialised and mapped by Gson onto
                    // Check_Questions02, so the JSON keys must match that class's fields.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject temp = (JSONObject) jsonArray.get(x);

                        Check_Questions02 check_questions = new Gson().fromJson(temp.toString(), Check_Questions02.class);

                        questionsList.add(check_questions);


                    }

                    // The adapter is created only after the list is complete, so the ListView
                    // first draws the full set.
                    questionsAdapter = new QuestionsAdapter(CheckBodyQuestionsActivity2.this, questionsList);

                    checkbodyquestion_list.setAdapter(questionsAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so the spinner also closes when parsing fails.
                if (hud.isShowing()) {
                    hud.dismiss();
                }

            }
        });
    }

    /**
     * getCount, getItem and getView read the outer questionsList directly. mQuestionDatas and
     * isSelected are never consulted.
     */
    class QuestionsAdapter extends BaseAdapter {
        private List<Check_Questions02> mQuestionDatas;
        private Context mContext;
        private LayoutInflater mInflater;
        private Map<Integer, Boolean> isSelected = new HashMap<>();

        public QuestionsAdapter(Context context, List<Check_Questions02> questionDatas) {
            mContext = context;
            mQuestionDatas = questionDatas;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return questionsList.size();
        }

        @Override
        public Object getItem(int position) {
            return questionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder tag, so every bound value must be reset on
            // each call, including the checkbox state.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_checkbodyquestion2, null);
                viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.sc01 = (SmoothCheckBox) convertView.findViewById(R.id.sc01);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Check_Questions02 questionData = questionsList.get(position);
            if (questionData != null) {
                if (questionsList.size() > 0) {
                    viewHolder.title_tv.setText(questionData.getProblem());
                    viewHolder.sc01.setChecked(questionsList.get(position).isZt());
                }
            }
            // The listener is set again on every bind because a recycled row may now show a
            // different position.
            viewHolder.sc01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the model flag rather than trusting the checkbox view, so
                    // questionsList stays the single source of truth for OnupClick.
                    if (questionsList.get(position).isZt() == true) {
                        questionsList.get(position).setZt(false);
                    } else {
                        questionsList.get(position).setZt(true);
                    }

                    if (anyItemIsChecked()) {
                        btn_updata.setText("确定");
                    }


                    // The final label depends only on whether any item is ticked. Example with
                    // three questions: ticking the second gives "确定"; unticking it leaves 3 of 3
                    // unticked, so the label becomes "无以上不良习惯".
                    if (noItemIsChecked()) {
                        btn_updata.setText("无以上不良习惯");
                    } else {
                        btn_updata.setText("确定");
                    }
                    // Redraws the rows so every checkbox matches the updated flags.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Counts unticked items and reports true when the count equals the list size, so an empty
         * list also counts as having nothing ticked.
         */
        private boolean noItemIsChecked() {
            int x = 0;
            for (int i = 0; i < questionsList.size(); i++) {
                if (questionsList.get(i).isZt() == false) {
                    x = x + 1;
                }
            }
            if (x == questionsList.size()) {
                return true;
            } else {
                return false;
            }

        }

        /**
         * Stops at the first ticked item; returns false for an empty list.
         */
        public boolean anyItemIsChecked() {
            boolean isChecked = false;
            for (int j = 0; j < questionsList.size(); j++) {
                if (questionsList.get(j).isZt()) {
                    return isChecked = true;
                }
            }
            return isChecked;
        }

        class ViewHolder {
            private TextView title_tv;
            private SmoothCheckBox sc01;
        }

    }


    /**
     * Sends the ticked answers to Checkbody_ResultActivity2 and closes this screen.
     */
    class OnupClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The answer list is rebuilt on each click, so repeated taps do not accumulate
            // entries.
            my_answerList.clear();

            for (int x = 0; x < questionsList.size(); x++) {

                if (questionsList.get(x).isZt()) {

                    my_answerList.add(new My_Answer(questionsList.get(x).getP_id()));

                }
            }

            // Gson turns the list into a JSON array with one My_Answer per ticked question, in
            // list order.
            answer_str = new Gson().toJson(my_answerList);
            Intent intent = new Intent(CheckBodyQuestionsActivity2.this, Checkbody_ResultActivity2.class);
            intent.putExtra("intent_type", intent_type);
            intent.putExtra("title_type", title_type);

            // The answers are sent only when the label reads "确定", which the row listener sets
            // after a tick leaves at least one item checked; otherwise an empty string is passed.
            if (btn_updata.getText().toString().equals("确定")) {
                intent.putExtra("answer_str", answer_str);
            } else {
                intent.putExtra("answer_str", "");
            }
            intent.putExtra("tzzj_id", tzzj_id);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Handler() binds to the calling thread's Looper. After one second it dismisses whatever HUD
     * the field references at that moment, normally the error HUD.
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
