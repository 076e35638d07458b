/*
 * Loads a questionnaire from the server for the type id passed in the intent, shows each question
 * as a group of an expandable list with its options as checkbox children, and sends the chosen
 * options to the result screen. getQuestionsList fills questionsList, which MyExpandableAdapter
 * reads directly, and each option's zt flag holds whether it is ticked. Tapping a checkbox ticks
 * only that option in its question. The submit button's OnupClick reads the same flags and lists
 * any question with nothing ticked, or serializes the chosen option ids to JSON and starts
 * Checkbody_ResultActivity. QuestionsAdapter and Questions_Item_Adapter keep their ticks in
 * isSelected_list maps instead of the option objects.
 */
package com.example.guoguowangguo.activity;

import Bean.CheckQuestions_option;
import Bean.Check_Questions;
import Bean.My_Answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.library.SmoothCheckBox;

import com.bigkoo.alertview.AlertView;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.view.MyExpandableListView;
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

/**
 * 类的作用:问题--
 */
public class CheckBodyQuestionsActivity extends MyBaseActivity {

    /**
     * Sent as the "type_id" POST parameter and forwarded to the result screen; kept across
     * recreation through onSaveInstanceState.
     */
    private String intent_type = "";
    /**
     * Used as the screen title and compared with "体质自检" on submit, then forwarded to the result
     * screen.
     */
    private String title_type;
    private int Load_Num = 1;
    private MyExpandableListView checkbodyquestion_list;
    /**
     * Filled by the network callback. MyExpandableAdapter and OnupClick both read this list, so
     * the option zt flags set by a checkbox click are what gets submitted.
     */
    private List<Check_Questions> questionsList = new ArrayList<Check_Questions>();

    QuestionsAdapter questionsAdapter;
    /**
     * One map per question from option index to ticked state; filled in the QuestionsAdapter
     * constructor and read and written by Questions_Item_Adapter.
     */
    private List<Map<Integer, Boolean>> isSelected_list = new ArrayList<Map<Integer, Boolean>>();//设置打勾
    /**
     * Holds whichever progress dialog is current; onFailure swaps in an error dialog, so later
     * dismiss calls act on that one.
     */
    KProgressHUD hud;
    private Button btn_updata;
    String answer_str;
    /**
     * Both are cleared and rebuilt on every submit click.
     */
    private List<My_Answer> my_answerList = new ArrayList<My_Answer>();
    private StringBuffer news_sb = new StringBuffer();
    AlertView mAlertView;
    MyExpandableAdapter myExpandableAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activivty_checkbodyquestion);
        addActivty(this);
        Intent my_intent = getIntent();
        // A null bundle means a fresh launch, so the values come from the intent extras; otherwise
        // they are restored from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            intent_type = my_intent.getStringExtra("intent_type");
            title_type = my_intent.getStringExtra("title_type");
        } else {
            //获得生命周期存储的数值
            intent_type = savedInstanceState.getString("intent_type");
            title_type = savedInstanceState.getString("title_type");
        }
        setTitle(title_type);
        checkbodyquestion_list = (MyExpandableListView) findViewById(R.id.checkbodyquestion_list);
        // Returning true consumes group clicks, so groups cannot collapse; with expandGroup in
        // onSuccess every option stays visible.
        checkbodyquestion_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        btn_updata = (Button) findViewById(R.id.btn_updata);
        btn_updata.setOnClickListener(new OnupClick());
        //打开加载动画
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The spinner shown above stays up until the request's onSuccess or onFailure dismisses or
        // replaces it.
        getQuestionsList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("intent_type", intent_type);
        outState.putString("title_type", title_type);
    }

    /**
     * Posts type_id to the checkingproblem endpoint. On success each object of the "checkproblem"
     * array is mapped by Gson to a Check_Questions, appended to questionsList, and a new
     * MyExpandableAdapter is attached with every group expanded. A JSONException is printed and
     * the list keeps its previous contents; the spinner is dismissed after the try either way.
     */
    private void getQuestionsList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type_id", intent_type);
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "checkingproblem.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                hud.dismiss();
                ImageView imageView = new ImageView(CheckBodyQuestionsActivity.this);
                imageView.setImageResource(R.drawable.error);
                // The error dialog has no cancel option, so scheduleDismiss is what closes it.
                hud = KProgressHUD.create(CheckBodyQuestionsActivity.this)
                        .setCustomView(imageView)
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
                    // JSONException and skips the rest of the parsing.
                    jsonObject.getInt("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("checkproblem");
                    // An empty array only shows a toast; the adapter is still set, with zero
                    // groups.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject temp = (JSONObject) jsonArray.get(x);
                        Check_Questions check_questions = new Gson().fromJson(temp.toString(), Check_Questions.class);
                        // Entries are appended, not replaced, so a second call would add the
                        // questions again.
                        questionsList.add(check_questions);
                    }
                    myExpandableAdapter = new MyExpandableAdapter(CheckBodyQuestionsActivity.this, questionsList);
                    checkbodyquestion_list.setAdapter(myExpandableAdapter);
                    // Groups are expanded after setAdapter because expandGroup needs the adapter's
                    // group count.
                    for (int i = 0; i < myExpandableAdapter.getGroupCount(); i++) {
                        checkbodyquestion_list.expandGroup(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The spinner may already be gone, so it is dismissed only while showing.
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        });
    }

    /**
     * Posts to the looper of the calling thread and dismisses the dialog held in hud 1000 ms
     * later.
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

    /**
     * Flat list adapter with one row per question whose option rows come from
     * Questions_Item_Adapter. The constructor adds one map reference to isSelected_list per
     * question; every reference is this adapter's single isSelected map, with keys 0 up to the
     * largest option count minus one, all false.
     */
    class QuestionsAdapter extends BaseAdapter {
        private Context mContext;
        private List<Check_Questions> mQuestionDatas;
        private LayoutInflater mInflater;//布局装载器对象
        private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

        public QuestionsAdapter(Context context, List<Check_Questions> questionDatas) {
            this.mContext = context;
            this.mQuestionDatas = questionDatas;
            mInflater = LayoutInflater.from(mContext);
            for (int x = 0; x < mQuestionDatas.size(); x++) {
                for (int i = 0; i < mQuestionDatas.get(x).getOption().size(); i++) {
                    isSelected.put(i, false);
                }
                isSelected_list.add(isSelected);
            }
        }

        @Override
        public int getCount() {
            return mQuestionDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestionDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_checkbodyquestion, null);
                viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Check_Questions questionData = this.mQuestionDatas.get(position);
            // Title and option adapter are bound only for a non-null question.
            if (questionData != null && mQuestionDatas.size() > 0) {
                viewHolder.title_tv.setText(questionData.getProblem());
                // The question position is passed so the option adapter reads and writes
                // isSelected_list at that index.
                Questions_Item_Adapter questions_item_adapter = new Questions_Item_Adapter(mContext, questionData.getOption(), isSelected_list.get(position), position);
                viewHolder.my_questions_list.setAdapter(questions_item_adapter);
                viewHolder.my_questions_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            private TextView title_tv;
            private MyListView my_questions_list;
        }
    }

    /**
     * Groups are questions and children are their options. Counts and items come from the
     * activity's questionsList, not from mQuestionDatas, so the adapter always reflects that
     * shared list.
     */
    public class MyExpandableAdapter extends BaseExpandableListAdapter {

        private Context mContext;
        private List<Check_Questions> mQuestionDatas;
        private LayoutInflater mInflater;//布局装载器对象

        public MyExpandableAdapter(Context context, List<Check_Questions> questionDatas) {
            this.mContext = context;
            this.mQuestionDatas = questionDatas;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getGroupCount() {
            return questionsList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A question with an empty option list gets zero children and shows only its title.
            return questionsList.get(groupPosition).getOption().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return questionsList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return questionsList.get(groupPosition).getOption().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions, which stay stable only as long as questionsList is not
            // reordered.
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();

                convertView = mInflater.inflate(R.layout.item_checkbodyquestion, null);
                holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // Numbering starts at 1, so group 0 with problem "X" shows "1. X".
            holder.title_tv.setText(String.valueOf(groupPosition + 1) + ". " + questionsList.get(groupPosition).getProblem());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_of_checkbody, null);
                holder.sc01 = (SmoothCheckBox) convertView.findViewById(R.id.sc01);
                holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.tv01.setText(questionsList.get(groupPosition).getOption().get(childPosition).getAnswer());
            // The tick comes from the option's zt flag on every bind because a recycled view still
            // shows the previous row's state.
            holder.sc01.setChecked(questionsList.get(groupPosition).getOption().get(childPosition).isZt());
            // 单选：只保留当前点击的选项为选中
            holder.sc01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < questionsList.get(groupPosition).getOption().size(); i++) {
                        if (i == childPosition) {
                            questionsList.get(groupPosition).getOption().get(i).setZt(true);
                        } else {
                            questionsList.get(groupPosition).getOption().get(i).setZt(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report selectable, yet the tick is driven only by the checkbox's own click
            // listener.
            return true;
        }

        class GroupHolder {

            public TextView title_tv;//问题标题

        }

        class ChildHolder {
            private TextView tv01;
            private SmoothCheckBox sc01;

        }
    }

    /**
     * Lists the options of the question at index pos, with ticks read from and written to
     * isSelected_list.get(pos) rather than to the option objects.
     */
    class Questions_Item_Adapter extends BaseAdapter {
        private Context mContext;
        private List<CheckQuestions_option> mOptionDatas;
        private LayoutInflater mInflater;//布局装载器对象
        private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
        private int pos;

        public Questions_Item_Adapter(Context context, List<CheckQuestions_option> optionDatas, Map<Integer, Boolean> isSelected, int pos) {
            this.mContext = context;
            this.mOptionDatas = optionDatas;
            // The passed map is stored, but getView and the listener go through
            // isSelected_list.get(pos).
            this.isSelected = isSelected;
            this.pos = pos;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mOptionDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mOptionDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_of_checkbody, null);
                viewHolder.sc01 = (SmoothCheckBox) convertView.findViewById(R.id.sc01);
                viewHolder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row index is stored as the checkbox tag; the click listener uses its own copy of
            // the index.
            viewHolder.sc01.setTag(position);
            CheckQuestions_option optionData = this.mOptionDatas.get(position);
            //填充数据

            viewHolder.tv01.setText(optionData.getAnswer());
            // Unboxes the map value, so this needs an entry for every option index of the
            // question.
            viewHolder.sc01.setChecked(isSelected_list.get(pos).get(position));
            // A fresh listener per bind keeps the click tied to this row's current position.
            viewHolder.sc01.setOnClickListener(new listener(position));

            return convertView;
        }

        class listener implements View.OnClickListener {
            int mPosition;

            public listener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // Writes false for every option except the clicked one; clicking index 2 of four
                // options leaves false, false, true, false.
                for (int i = 0; i < mOptionDatas.size(); i++) {
                    if (i == mPosition) {
                        isSelected_list.get(pos).put(i, true);
                    } else {
                        isSelected_list.get(pos).put(i, false);
                    }
                }
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            private SmoothCheckBox sc01;
            private TextView tv01;
        }
    }

    /**
     * 自定义updat按钮
     */
    class OnupClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Resetting both buffers stops a second click from reusing numbers or answers from the
            // previous one.
            news_sb.setLength(0);
            my_answerList.clear();
            // For each question the ticked option's O_id becomes a My_Answer. Unticked options are
            // counted, and once the count equals the option count, such as three of three, the
            // 1-based question number and a comma are recorded. A question with no options runs
            // the inner loop zero times and is neither answered nor reported.
            for (int x = 0; x < questionsList.size(); x++) {
                int num = 0;
                for (int i = 0; i < questionsList.get(x).getOption().size(); i++) {
                    if (questionsList.get(x).getOption().get(i).isZt()) {
                        my_answerList.add(new My_Answer(questionsList.get(x).getOption().get(i).getO_id()));
                    } else {
                        num++;
                        // 该题所有选项都未选中时，记录题号
                        if (num == questionsList.get(x).getOption().size()) {
                            news_sb.append(String.valueOf(x + 1) + ",");
                            break;
                        }
                    }
                }
            }
            // A question with no ticked option stops the submit and is named, e.g. "第2,5题未选择".
            if (news_sb.length() > 0) {
                // The substring drops the trailing comma from the recorded numbers.
                Toast.makeText(getApplicationContext(), "第" + news_sb.substring(0, news_sb.length() - 1) + "题未选择", Toast.LENGTH_SHORT).show();
                return;
            }

            // Both branches serialize my_answerList with Gson into a JSON array, pass it with the
            // type id and title to Checkbody_ResultActivity, and finish so Back does not return to
            // the questions.
            if (title_type.equals("体质自检")) {
                answer_str = new Gson().toJson(my_answerList);
                Intent intent = new Intent(CheckBodyQuestionsActivity.this, Checkbody_ResultActivity.class);
                intent.putExtra("intent_type", intent_type);
                intent.putExtra("title_type", title_type);
                intent.putExtra("answer_str", answer_str);
                startActivity(intent);
                finish();
            } else {
                answer_str = new Gson().toJson(my_answerList);
                Intent intent = new Intent(CheckBodyQuestionsActivity.this, Checkbody_ResultActivity.class);
                intent.putExtra("intent_type", intent_type);
                intent.putExtra("title_type", title_type);
                intent.putExtra("answer_str", answer_str);
                startActivity(intent);
                finish();
            }
        }
    }

}
