package com.alvilix.selectimgutil.app.base;

import android.support.v4.app.Fragment;

/**
 * 各页面 Fragment 的基类（BaseSelectImgActivity 是 FragmentActivity，所以用 support 包的 Fragment）
 */
public abstract class BaseFragment extends Fragment {
}
