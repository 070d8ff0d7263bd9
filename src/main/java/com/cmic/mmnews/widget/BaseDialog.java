/*
 * Builds a dialog whose content is set up entirely in the constructor through a fixed chain of
 * hooks. The layout from getLayoutId is inflated, the title rule is applied, the view becomes the
 * content, and onSetupWindow configures the window. After that, onInitViews, onInitListeners and
 * onInitData run in that order. The protected helpers change padding, gravity and offsets, or
 * width on the dialog's window, and do nothing when there is no window.
 */
package com.cmic.mmnews.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cmic.mmnews.common.utils.DisplayUtils;

public abstract class BaseDialog extends Dialog {
    private View contentView;

    public View getContentView() {
        return contentView;
    }

    /**
     * Hooks run inside the super constructor chain, so a subclass's own field initializers have
     * not run yet when its hooks are called.
     */
    public BaseDialog(Context context) {
        super(context);
        inflateContent(getLayoutId());
        onInitViews(); // 初始化控件
        onInitListeners();
        onInitData(); // 设置控件的数据
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        inflateContent(getLayoutId());
        onInitViews();
        onInitListeners();
        onInitData();
    }

    /**
     * 获取布局ID
     */
    protected abstract @LayoutRes
    int getLayoutId();

    /**
     * 处理内容视图
     */
    public View inflateContent(@LayoutRes int resource) {
        // With a null parent, layout params on the XML root are not applied; the window sizing
        // helpers set the size instead.
        contentView = LayoutInflater.from(getContext()).inflate(resource, null);
        // The title feature must be requested before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        applyTitleSetting();
        setContentView(contentView);
        // This runs after setContentView, so window attributes are changed on a window that
        // already holds the content.
        onSetupWindow();
        return contentView;
    }

    /**
     * 应用标题
     */
    protected void applyTitleSetting() {
        setTitleEnabled(shouldShowTitle());
    }


    /**
     * 决定是否显示标题。
     */
    protected abstract boolean shouldShowTitle();

    /**
     * 设置标题显示
     */
    protected void setTitleEnabled(boolean enabled) {
        if (!enabled) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * 设备信息，比如宽度的比率，是否可以关闭等信息
     */
    protected abstract void onSetupWindow();

    /**
     * 在此初始化视图, 不要在此设置数据
     */
    public void onInitViews() {
    }

    /**
     * 在此初始化控件的监听器
     */
    public abstract void onInitListeners();


    /**
     * 在此初始化数据
     */
    public void onInitData() {
    }

    /**
     * 设置对话框内容的填充
     *
     * @param left   填充左边
     * @param top    填充上面
     * @param right  填充右边
     * @param bottom 填充下面
     */
    protected void setContentPadding(int left, int top, int right, int bottom) {
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置窗口位置
     */
    protected void setWindowPosition(int gravity, int xOffset, int yOffset) {
        if (getWindow() != null) {
            getWindow().setGravity(gravity);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = xOffset;
            params.y = yOffset;
            getWindow().setAttributes(params);
        }
    }

    /**
     * 设置对话框的宽度相对于屏幕
     */
    protected void setWidthRatio(float widthRatio) {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Example: on a screen 1080 px wide with ratio 0.7667, the width is 828.036, which the
            // cast truncates to 828 px.
            layoutParams.width = (int) (DisplayUtils.getScreenWidth(getContext()) * widthRatio);
            getWindow().setAttributes(layoutParams);
        }
    }
}
