/*
 * Shows a shop's coordinates, received as string extras, with a name and address looked up through
 * Android's Geocoder. If either coordinate is missing or empty, it shows only a placeholder and
 * attaches nothing. Otherwise it shows the coordinates, resolves the address, and makes the
 * coordinate text open a geo: URI in any installed map app.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 店铺位置：显示商家详情传来的店铺经纬度（shop_lng、shop_lat），用系统的地理编码查出所在地址；
 * 不接地图SDK，点击坐标交给手机上的地图应用打开
 */
public class ShopMapActivity extends MyBaseActivity {

    private TextView txt_map_name;
    private TextView txt_map_address;
    private TextView txt_map_position;

    private String shop_lng;
    private String shop_lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmap);
        setTitle("店铺位置");
        addActivty(this);
        shop_lng = getIntent().getStringExtra("shop_lng");
        shop_lat = getIntent().getStringExtra("shop_lat");

        txt_map_name = (TextView) findViewById(R.id.txt_map_name);
        txt_map_address = (TextView) findViewById(R.id.txt_map_address);
        txt_map_position = (TextView) findViewById(R.id.txt_map_position);

        // Both values are required. A null or "" on either one ends setup here, with the address
        // text unset and no click listener.
        if (shop_lng == null || shop_lng.equals("") || shop_lat == null || shop_lat.equals("")) {
            txt_map_name.setText("暂无店铺位置");
            return;
        }
        txt_map_position.setText("经度:" + shop_lng + "  纬度:" + shop_lat);
        showAddress();

        // 点击坐标用地图应用查看
        txt_map_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The geo URI puts latitude first: lat 31.2 and lng 121.5 give "geo:31.2,121.5".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + shop_lat + "," + shop_lng));
                // resolveActivity returns null when no installed app handles the intent, and
                // starting it anyway would throw, so a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "没有可以打开地图的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 根据经纬度查地址
    private void showAddress() {
        String name = "店铺位置";
        String address = "未能获取地址";
        try {
            // getFromLocation runs synchronously on the calling thread and asks for at most one
            // result, with names in the Chinese locale.
            List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(
                    Double.parseDouble(shop_lat), Double.parseDouble(shop_lng), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                if (a.getFeatureName() != null) {
                    name = a.getFeatureName();
                }
                if (a.getMaxAddressLineIndex() >= 0) {
                    address = a.getAddressLine(0);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        txt_map_name.setText(name);
        txt_map_address.setText(address);
    }
}
