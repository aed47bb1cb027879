/*
 * Two setup callbacks, both implemented as empty defaults by the base classes.
 */
package com.alvara.zhalan.base;

import android.view.View;

public interface BaseFragmentInterface {
    void initData();

    void initView(View rootView);
}
