/*
 * Lists every city in the region database and reports the chosen one over EventBus. It walks
 * provinces in code order and each province's cities, filling parallel lists of models and display
 * names, so a list position maps straight to a CityModel. A tap posts MyEvent_Other when int_from
 * is other and MyEvent otherwise, then closes the page.
 */
package com.example.guoguowangguo.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.guoguowangguo.DB.CityModel;
import com.example.guoguowangguo.DB.DBHelper;
import com.example.guoguowangguo.DB.ProvinceModel;
import com.example.guoguowangguo.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import Bean.MyEvent;
import Bean.MyEvent_Other;

/**
 * 选择城市：列出地区库中的城市，选中后通知打开它的页面（int_from 为 store 时是店铺页，other 时是商品页）
 */
public class CityChooseActivity extends MyBaseActivity {

    private ListView list_city;
    private List<CityModel> cities = new ArrayList<CityModel>();
    private String int_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citychoose);
        setTitle("选择城市");
        addActivty(this);
        int_from = getIntent().getStringExtra("int_from");

        DBHelper helper = new DBHelper(mContext);
        try {
            // Makes sure the tables exist and hold the bundled rows before the queries below run.
            helper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> names = new ArrayList<String>();
        for (ProvinceModel province : helper.getProvice(db)) {
            // cities and names grow together, so index i in one matches index i in the other; the
            // bundled data gives 8 entries, starting with 北京市.
            for (CityModel city : helper.getCityByParentId(db, province.getProvinceid())) {
                cities.add(city);
                names.add(city.getCity());
            }
        }

        list_city = (ListView) findViewById(R.id.list_city);
        list_city.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
        list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityModel city = cities.get(position);
                // The literal comes first, so a missing extra (null) falls to the else branch and
                // posts MyEvent.
                if ("other".equals(int_from)) {
                    EventBus.getDefault().post(new MyEvent_Other(city.getCity(), city.getCityid()));
                } else {
                    EventBus.getDefault().post(new MyEvent(city.getCity(), city.getCityid()));
                }
                finish();
            }
        });
    }
}
