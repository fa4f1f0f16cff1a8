/*
 * A Dialog subclass whose constructor only hands the context to Dialog and adds no content or
 * behavior.
 */
package com.alvilix.selectimgutil.widght.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 选择图片来源的弹框（IncreasedCostActivity 只声明了这个类型的字段）
 */
public class SelectPicDialog extends Dialog {

    public SelectPicDialog(Context context) {
        super(context);
    }
}
