/*
 * Small replacement for CycleViewPager (cn.androiddevelop.cycleviewpager.lib), written for this
 * project. It is not the original library.
 *
 * Stand-in only: the app just declares a field of this type (StoreFragment) and never uses it,
 * so this is an empty support Fragment with no banner behaviour.
 */
package cn.androiddevelop.cycleviewpager.lib;

import android.support.v4.app.Fragment;

public class CycleViewPager extends Fragment {
}
