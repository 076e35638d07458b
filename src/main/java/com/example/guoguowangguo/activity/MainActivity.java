/*
 * Hosts the app's five bottom tabs in one container, driven by a RadioGroup whose button ids are
 * listed in TAB_IDS. A checked change is mapped to a tab index and passed to showTab. showTab
 * hides the current fragment and adds or shows the chosen one, creating it on first use through
 * createFragment. The goods and store fragments receive location arguments when they are created.
 * The mine tab is guarded by a login check that opens the login screen and restores the previous
 * selection.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.fragment.HomeFragment;
import com.example.guoguowangguo.fragment.MineFragment;
import com.example.guoguowangguo.fragment.OtherFragment;
import com.example.guoguowangguo.fragment.ShopCatFragment;
import com.example.guoguowangguo.fragment.StoreFragment;
import com.example.guoguowangguo.service.UserService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 主界面：底部五个标签（首页、商品、店铺、购物车、我的），每个标签的 Fragment 只创建一次，切换时显示/隐藏
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Order matters: index i here is case i in createFragment and slot i in mFragments.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_goods, R.id.rb_store, R.id.rb_cart, R.id.rb_mine};

    private Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * -1 until the first tab is shown; checking rb_home in onCreate sets it to 0 before any user
     * tap.
     */
    private int mIndex = -1;
    private RadioGroup mTabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mTabGroup.setOnCheckedChangeListener(this);
        // Checking the home button fires onCheckedChanged, which shows tab 0, so the home fragment
        // is created here.
        mTabGroup.check(R.id.rb_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                if (checkedId == R.id.rb_mine && UserService.getuserInfo(this) == null) {
                    // 未登录时“我的”打开登录页，标签留在原处
                    startActivity(new Intent(this, UserLoginActivity.class));
                    // mIndex is valid here because onCreate already showed the home tab. Checking
                    // the old id again fires this listener and shows that tab.
                    group.check(TAB_IDS[mIndex]);
                } else {
                    showTab(i);
                }
            }
        }
    }

    // 显示第 index 个标签，第一次显示时创建它的 Fragment
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, when no tab has been shown yet.
        if (mIndex >= 0 && mFragments[mIndex] != null) {
            transaction.hide(mFragments[mIndex]);
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            if (mFragments[index] != null) {
                transaction.add(R.id.fl_content, mFragments[index]);
            }
        } else {
            transaction.show(mFragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, and
        // executePendingTransactions applies it at once, so the fragment is attached before the
        // hint below is set.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        mIndex = index;
        // Runs every time a tab is shown, not only when it is created.
        if (mFragments[index] != null) {
            // 购物车和我的在可见时加载数据
            mFragments[index].setUserVisibleHint(true);
        }
    }

    // 各标签的 Fragment
    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                OtherFragment other = new OtherFragment();
                other.setArguments(locationArguments());
                return other;
            case 2:
                StoreFragment store = new StoreFragment();
                store.setArguments(locationArguments());
                return store;
            case 3:
                return new ShopCatFragment();
            case 4:
                return new MineFragment();
            default:
                return null;
        }
    }

    // 设备最后一次定位的经纬度和所在城市，店铺和商品标签据此加载列表（没有定位时城市为空）
    private Bundle locationArguments() {
        Bundle bundle = new Bundle();
        // The defaults 0, 0 and an empty city are what a fragment gets when there is no fix or
        // permission is denied.
        double longitude = 0;
        double latitude = 0;
        String city = "";
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // The GPS fix is tried first; the network fix is used only as a fallback.
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // Coordinates are stored before geocoding, so a Geocoder IOException keeps them
                // and only the city stays empty.
                List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                // Only the first result's locality is used, and only when it is present.
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    city = addresses.get(0).getLocality();
                }
            }
        } catch (SecurityException | IOException e) {
            e.printStackTrace();
        }
        bundle.putDouble("mLongitude", longitude);
        bundle.putDouble("mLatitude", latitude);
        bundle.putString("mNowAddress", city);
        return bundle;
    }
}
