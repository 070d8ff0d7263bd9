/*
 * Runs the channel editing screen, with a drag grid of selected channels on top and a four-column
 * list of other channels below, both filled by ChannelManagePresenter through updateView.
 * initPresenter rebuilds the channel lists from the intent extras written by getChannelEditIntent.
 * In edit mode, clicking a selected channel moves it to the other list and flies a bitmap snapshot
 * of its label toward the first other item. Clicking an other channel puts a blank placeholder
 * into the grid, flies the snapshot there, and swaps in the real channel (pendingChannel) when the
 * flight ends. Closing or pressing back calls restoreSelectedPosition before finish.
 */
package com.cmic.mmnews.hot.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.ChannelAdapter;
import com.cmic.mmnews.hot.adapters.ChannelDragAdapter;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.presenter.ChannelManagePresenter;
import com.cmic.mmnews.hot.detail.view.ChannelManageView;
import com.cmic.mmnews.hot.widget.draggrid.DragGridView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class ChannelEditActivity extends BaseActivity<ChannelManagePresenter> implements ChannelManageView {
    private ImageView closeButton;
    private ChannelDragAdapter selectedAdapter;
    private ChannelAdapter otherAdapter;
    private RecyclerView otherRecycler;
    private TextView addButton;
    private TextView editButton;
    private DragGridView selectedGrid;
    private EditText addChannelInput;

    /**
     * Created in the constructor and used only to delay the fly animations, so grid children are
     * read only after the add or remove has had a moment to lay out.
     */
    private Handler handler;
    // 输入框中自定义频道名称
    private String channelName = "";
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; both item click handlers ignore
     * clicks while it is true.
     */
    private boolean isAnimating = false;
    /**
     * Set in handleOtherItemClick and set back to null in onAnimationEnd once it has replaced the
     * blank placeholder.
     */
    private NewsChannel pendingChannel; // 飞入动画结束后替换占位的频道

    /**
     * The three extra keys here must match the ones read back in initPresenter.
     */
    public static Intent getChannelEditIntent(Context context, String selectChannel, int position, String allChannel) {
        Intent intent = new Intent(context, ChannelEditActivity.class);
        intent.putExtra("all_channel", allChannel);
        intent.putExtra("select_position", position);
        intent.putExtra("select_channel", selectChannel);
        return intent;
    }

    public ChannelEditActivity() {
        handler = new Handler();
    }

    /** 界面开始 **/
    @Override
    public int getContentLayoutId() {
        return R.layout.edit_channel;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        closeButton = (ImageView) findViewById(R.id.close_btn);
        addButton = (TextView) findViewById(R.id.add_btn);
        editButton = (TextView) findViewById(R.id.edit_btn);
        addChannelInput = (EditText) findViewById(R.id.add_channel);
        selectedGrid = (DragGridView) findViewById(R.id.selected_category);
        otherRecycler = (RecyclerView) findViewById(R.id.other_category);

        // Same exit path as the back key: the presenter restores the selected position before the
        // screen closes.
        closeButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.restoreSelectedPosition();
                finish();
            }
        }));

        // 切换编辑状态
        editButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is refused while a grid item is being dragged; the button reads "完成" in
                // edit mode and "编辑" otherwise.
                if(selectedGrid == null || !selectedGrid.isDragging()) {
                    if (!selectedAdapter.isEditMode()) {
                        selectedAdapter.setEditMode(true);
                        editButton.setText("完成");
                    } else {
                        selectedAdapter.setEditMode(false);
                        editButton.setText("编辑");
                    }
                }
            }
        }));

        addChannelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if(!TextUtils.isEmpty(name)) {
                    // Caps the custom name at five characters: typing "abcdefg" sets channelName
                    // to "abcde" and writes it back, which fires this watcher again with a
                    // five-character string that takes the else branch, and the cursor moves to
                    // the end.
                    if(name.length() > 5) {
                        channelName = name.substring(0, 5);
                        addChannelInput.setText(channelName);
                        addChannelInput.setSelection(5);
                    } else {
                        channelName = name;
                    }
                } else {
                    channelName = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 添加频道
        addButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text with surrounding spaces removed, so blank input reaches the
                // presenter as an empty string; on success the presenter calls back
                // notifyAddCustomChannel, which clears the input.
                presenter.addCustomChannel(channelName.trim());
            }
        }));

        // 触发长按事件
        selectedGrid.setOnItemLongPressListener(new DragGridView.OnItemLongPressListener() {
            @Override
            public boolean onItemLongPress(int i) {
                // Returns true only when this press switched the adapter into edit mode; a long
                // press while already editing returns false.
                if (!selectedAdapter.isEditMode()) {
                    selectedAdapter.setEditMode(true);
                    editButton.setText("完成");
                    return true;
                } else {
                    return false;
                }
            }
        });

        selectedGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout change of the grid, so the presenter is asked to save the
                // channels after each add, remove or reorder that relayouts it.
                presenter.saveChannels();
            }
        });

        // 已选频道Item点击事件
        selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleSelectedItemClick(parent, view, position);
            }
        });
    }

    @Override
    public void initPresenter() {
        presenter = new ChannelManagePresenter(this, this);
        // "select_position" falls back to 0 when the extra is missing.
        presenter.restoreChannels(getIntent().getStringExtra("all_channel"),
                getIntent().getIntExtra("select_position", 0),
                getIntent().getStringExtra("select_channel"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; back does the same restore-then-finish as the close
        // button and consumes the event.
        if (keyCode == 4) {
            presenter.restoreSelectedPosition();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /** 更新频道数据列表 **/
    @Override
    public void updateView(List<NewsChannel> selectList, List<NewsChannel> noSelectList, String lastName) {

        // Both adapters are built only on the first call; later calls do not hand the new lists to
        // them, they only refresh the selected name and redraw both views.
        if(selectedAdapter == null) {
            selectedAdapter = new ChannelDragAdapter(selectList);
            selectedGrid.setAdapter(selectedAdapter);
        }

        if(otherAdapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            otherRecycler.setLayoutManager(layoutManager);
            otherAdapter = new ChannelAdapter(noSelectList);
            otherRecycler.setAdapter(otherAdapter);
            otherAdapter.setItemListener(new ChannelAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    // Guards the index before getChannel, and the presenter records the default
                    // channel before the item starts moving.
                    if (position >= 0 && position < otherAdapter.getItemCount()) {
                        // 用户选择更多栏目中的新栏目时，标记选中默认位置
                        presenter.saveDefaultChannel(position, otherAdapter.getChannel(position).getName());
                        handleOtherItemClick(parent, view, position);
                    }
                }
            });
        }
        selectedAdapter.setSelectedName(lastName);
        selectedAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyAddCustomChannel() {
        // Both views are null-checked because this callback can arrive before updateView has
        // created the adapter.
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }
        if (addChannelInput != null) {
            addChannelInput.setText("");
        }
    }


    /** 已选频道Item点击事件 **/
    private void handleSelectedItemClick(AdapterView<?> parent, View view, int position) {
        int preCount = selectedAdapter.getChannels().size();
        // The count is read before the adapter is re-read from the grid; out-of-range positions
        // and clicks during a flight are dropped.
        if (!isAnimating && position >= 0 && position < preCount) {
            selectedAdapter = (ChannelDragAdapter) parent.getAdapter();
            // 点击删除频道
            if (selectedAdapter.isEditMode() && ((NewsChannel) selectedAdapter.getChannels().get(position)).getStatus() != 0) {
                NewsChannel item = (NewsChannel) selectedAdapter.getChannels().get(position);

                // 用户删除自定分类栏目时，删除提示外，直接删除，无需动画
                if(item.getType() == -100) {
                    selectedAdapter.removeChannel(position);
                    presenter.removeCustomChannel(position, item.getName());

                    ToastManager.getInstance().show(getResources().getString(R.string.cancel_success));
                } else {
                    TextView textView = (TextView) view.findViewById(R.id.text_item);
                    // The snapshot is taken before removeChannel, while the clicked view still
                    // shows this channel.
                    final ImageView moveImageView = snapshotView(textView);
                    if (moveImageView != null) {
                        int[] start_location = new int[2];
                        // 获取删除频道在屏幕中的坐标位置
                        textView.getLocationOnScreen(start_location);
                        // The lists change right away; the flying snapshot only covers the visual
                        // move.
                        selectedAdapter.removeChannel(position);
                        otherAdapter.addChannel(item);
                        // After 50 ms the target is the first child of the other list; if it is
                        // missing, the exception is caught and printed, no flight starts, and the
                        // lists stay updated.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] end_location = new int[2];
                                    // 得到其他频道第一个位置的坐标
                                    TextView currentOtherTextView = (TextView) otherRecycler.getChildAt(0).findViewById(R.id.text_item);
                                    currentOtherTextView.getLocationOnScreen(end_location);
                                    // 执行动画（选择频道移动到其他频道位置）
                                    flyToTarget(moveImageView, start_location, end_location, selectedGrid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 50L);
                    }
                }
            }
            // 非编辑状态下点击频道
            if (!selectedAdapter.isEditMode() && position >= 0) {
                presenter.postChannelChanged(position);
                finish();
            }
        }
    }

    /** 其他频道Item点击事件 **/
    private void handleOtherItemClick(RecyclerView parent, View view, int position) {
        // Adding is also blocked while the grid is dragging an item.
        if (!isAnimating && !selectedGrid.isDragging()) {
            final TextView textView = (TextView) view.findViewById(R.id.text_item);
            String temp = textView.getText().toString();
            // 截图时去掉前面的“+”
            if(temp.startsWith("+") && temp.length() > 1) {
                textView.setText(temp.substring(1));
            }

            final ImageView moveImageView = snapshotView(textView);
            textView.setText(temp);
            if (moveImageView != null) {
                int[] start_location = new int[2];
                // 得到被选中添加的频道在屏幕中的坐标位置
                textView.getLocationOnScreen(start_location);

                // The grid gets a clone with an empty name as a blank slot, and the real channel
                // is kept aside so its name appears only when the flight lands.
                pendingChannel = ((ChannelAdapter) parent.getAdapter()).getChannel(position);
                NewsChannel channel = pendingChannel.cloneNewsChannel();
                channel.setName("");
                selectedAdapter.addChannel(channel);
                otherAdapter.removeChannel(position);

                // After 20 ms the target is the last visible grid cell; its child index is the
                // adapter position minus the first visible position, e.g. positions 4 to 15 on
                // screen give child 11.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] end_location = new int[2];
                            // 得到已选频道最后一个位置的坐标
                            int lastPosition = selectedGrid.getLastVisiblePosition();
                            TextView currentSelectedTextView = (TextView) selectedGrid.getChildAt(lastPosition - selectedGrid.getFirstVisiblePosition()).findViewById(R.id.text_item);
                            currentSelectedTextView.getLocationOnScreen(end_location);
                            flyToTarget(moveImageView, start_location, end_location, otherRecycler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 20L);
            }
        }
    }

    /** 将目标View转换为ImageView **/
    private ImageView snapshotView(View textView) {
        // 开启视图的缓存
        textView.destroyDrawingCache();
        // The cache is destroyed first so the bitmap is drawn from the view's current text, not an
        // older cached frame.
        textView.setDrawingCacheEnabled(true);
        // 从缓存中获取当前的视图图片
        Bitmap cache = Bitmap.createBitmap(textView.getDrawingCache());
        // 关闭视图的缓存
        textView.setDrawingCacheEnabled(false);
        // The ImageView is returned detached; addFloatingView attaches it to the root layout.
        ImageView imageView = new ImageView(this);
        // 将获取到的图片设置进去
        imageView.setImageBitmap(cache);
        return imageView;
    }

    // 添加浮动View
    private View addFloatingView(ViewGroup viewGroup, View targetView, int[] location) {
        int x = location[0];
        int y = location[1];
        // -2 is WRAP_CONTENT. The top margin turns a screen y into a root-relative y on the
        // premise that the root starts right below the status bar.
        RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(-2, -2);
        LP.leftMargin = x;
        LP.topMargin = y - getStatusBarHeight();
        targetView.setLayoutParams(LP);
        viewGroup.addView(targetView, LP);
        return targetView;
    }


    /** 执行动画（选择频道移动到其他频道位置） **/
    private void flyToTarget(View moveView, final int[] start_location, final int[] end_location, ViewGroup v) {
        // 获取周围的根布局
        final ViewGroup root = getRootLayout();
        final View floatingView = addFloatingView(root, moveView, start_location);
        // The animated value runs from 0 to 1 and scales the full x and y offset, so the view
        // moves from the start point to the end point.
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        final int xPoint = end_location[0] - start_location[0];
        final int yPoint = end_location[1] - start_location[1];

        // 满足平移属性， 达到动态移动效果
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(floatingView, (float) xPoint * animatedValue);
                ViewHelper.setTranslationY(floatingView, (float) yPoint * animatedValue);
            }
        });

        // Duration is distance over the root's diagonal times 1000 ms: a 500 px move in a
        // 1080x1920 root (diagonal about 2203) gives about 226 ms.
        int xDistance = end_location[0] - start_location[0];
        int yDistance = end_location[1] - start_location[1];
        float xSquare = (float) xDistance * (float) xDistance;
        float ySquare = (float) yDistance * (float) yDistance;

        float distance = (float) Math.sqrt((double) (xSquare + ySquare));
        int screenWidth = root.getWidth();
        int screenHeight = root.getHeight();
        float screenDistance = (float) Math.sqrt((double) (screenWidth*screenWidth + screenHeight*screenHeight));

        // 动画时长与移动距离占根布局对角线的比例成正比
        long duration = (long) (1000.0F * distance / screenDistance);
        translateAnimator.setDuration(duration);
        // 设置插值器
        translateAnimator.setInterpolator(new DecelerateInterpolator());

        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            // 动画结束后的处理
            @Override
            public void onAnimationEnd(Animator animation) {

                // If either adapter is gone, the handler returns before removing the floating view
                // or clearing isAnimating.
                if(otherAdapter == null || selectedAdapter == null) {
                    return;
                }

                // 把移动的图像从周围布局移除
                root.removeView(floatingView);

                // v is the container the flight started from: a flight out of the grid clears the
                // other list's highlight, and any other clears the grid's hidden item.
                if (v instanceof DragGridView) {
                    otherAdapter.clearHighlight();
                } else {
                    selectedAdapter.clearHiddenItem();
                }
                isAnimating = false;

                // 动画结束移动完成后，替换pendingChannel
                if (pendingChannel != null) {
                    // Swaps the blank placeholder for the real channel, relying on the placeholder
                    // still being the last item in the grid.
                    selectedAdapter.removeChannel(selectedAdapter.getCount() - 1);
                    selectedAdapter.addChannel(pendingChannel);
                    pendingChannel = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

        });
        translateAnimator.start();
    }

    /** 获取周围的根布局 **/
    private RelativeLayout getRootLayout() {
        // The cast must match the RelativeLayout.LayoutParams used in addFloatingView.
        return (RelativeLayout) findViewById(R.id.edit_root);
    }

    /** 获取状态栏高度 **/
    private int getStatusBarHeight() {
        int result = 0;
        // Reads the system status bar height dimension; if the resource is not found, the offset
        // is 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
