/*
 * Hosts the search screen: a text field with back, clear and search buttons above one container
 * that holds either a SearchFragment or a SearchResultFragment. initViews picks the starting
 * fragment from a keyword in the launching intent. Later searches from the button, the Enter key
 * or a tag click in SearchFragment all go through performSearch. Each fragment field is created
 * lazily, at most once, and afterwards only shown or hidden inside the same container.
 */
package com.cmic.mmnews.hot.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.events.StringEvent;
import com.cmic.mmnews.hot.fragment.SearchFragment;
import com.cmic.mmnews.hot.fragment.SearchResultFragment;

/**
 * 搜索页面
 */
public class SearchContainerActivity extends SwiperBackActivity implements View.OnClickListener, SearchFragment.OnSearchTagClickListener {
    /**
     * Both stay null until first needed: searchFragment is null when the activity starts with a
     * keyword, and searchResultFragment is null when it starts without one.
     */
    private SearchFragment searchFragment;
    private SearchResultFragment searchResultFragment;

    private TextView searchButton;
    private ImageView inputClearButton;
    private EditText inputEditText;
    /**
     * Created with the activity and used only to delay the keyboard request in initViews.
     */
    private Handler handler = new Handler();
    private ImageView backButton;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_search_con;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        inputClearButton = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.input_clear_btn, this);
        backButton = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.back_btn, this);
        searchButton = (TextView) ViewUtils.findViewAndSetClick(this, R.id.search_btn, this);
        inputEditText = (EditText) ViewUtils.findViewAndSetClick(this, R.id.input_tv, this);
        // Ties the search button to the field's content. Any text makes the clear button visible,
        // makes the search button clickable and gives it the first colour. Empty text hides the
        // clear button, disables the search button and gives it the second colour.
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    inputClearButton.setVisibility(View.VISIBLE);
                    searchButton.setClickable(true);
                    searchButton.setTextColor(Color.parseColor("#f65913"));
                } else {
                    inputClearButton.setVisibility(View.GONE);
                    searchButton.setClickable(false);
                    searchButton.setTextColor(Color.parseColor("#bdbdbd"));
                }
                if (TextUtils.isEmpty(s)) {
                    searchButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Enter submits only on ACTION_DOWN, so one key press searches once and not again on key
        // up. Returning false leaves the event unconsumed, so the field still receives it.
        inputEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitSearch();
                }
                return false;
            }
        });
        // A deep link with the mmnews scheme carries the keyword in its keys query parameter; any
        // other launch reads a keys string extra. A null result leaves the field untouched and,
        // like an empty one, starts the plain search fragment.
        Intent intent = this.getIntent();
        String keywordStr = "";
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null && "mmnews".equals(uri.getScheme())) {
                    try {
                        keywordStr = uri.getQueryParameter("keys");
                    } catch (Exception e) {
                        Logger.logException(NewsPaperActivity.class, e);
                    }
                } else {
                    keywordStr = intent.getStringExtra("keys");
                }
                if (keywordStr != null) {
                    inputEditText.setText(keywordStr);
                    inputEditText.setSelection(keywordStr.length());
                }
            } catch (Exception e) {
                Logger.logException(SearchContainerActivity.class, e);
            }
        }
        // With a keyword, the result fragment is added directly with that keyword as its word
        // argument, and searchFragment stays null. Without one, the search fragment is added and
        // the keyboard is requested 500 ms later with flag 1 (SHOW_IMPLICIT).
        if (!TextUtils.isEmpty(keywordStr)) {
            searchResultFragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("word", keywordStr);
            searchResultFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.frag_container, searchResultFragment).commit();
        } else {
            searchFragment = new SearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frag_container, searchFragment).commit();
            handler.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputEditText, 1);
                }
            }, 500);
        }

    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            backOrFinish();
        } else if (id == R.id.search_btn) {
            submitSearch();
        } else if (id == R.id.input_clear_btn) {
            // Clearing switches back to the search fragment unless it is already added and
            // visible. The keyboard is shown, and one transaction does the rest: searchFragment is
            // created and added on first use or shown if hidden, and a visible result fragment is
            // hidden.
            inputEditText.setText("");
            if (searchFragment == null || !searchFragment.isAdded() || !searchFragment.isVisible()) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEditText, 1);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                    transaction.add(R.id.frag_container, searchFragment);
                } else {
                    if (searchFragment.isAdded() && searchFragment.isHidden()) {
                        transaction.show(searchFragment);
                    }
                }
                if (searchResultFragment != null && searchResultFragment.isAdded() && searchResultFragment.isVisible()) {
                    transaction.hide(searchResultFragment);
                }
                transaction.commit();
            }
        }
    }

    /**
     * Trims the field's text, so input made only of spaces counts as empty and gets the toast
     * instead of a search.
     */
    private void submitSearch() {
        performSearch(inputEditText.getText().toString().trim());
    }

    /**
     * An empty keyword only shows a toast. A first search creates the result fragment with the
     * keyword as its word argument, adds it and hides searchFragment. Those arguments are set only
     * once, so later searches just show a hidden result fragment again and pass the new keyword as
     * a StringEvent on the event bus.
     */
    private void performSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastManager.getInstance().show("搜索词为空");
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (searchResultFragment == null) {
                searchResultFragment = new SearchResultFragment();
                Bundle bundle = new Bundle();
                bundle.putString("word", keyword);
                searchResultFragment.setArguments(bundle);
                transaction.add(R.id.frag_container, searchResultFragment).hide(searchFragment).commit();
            } else {
                if (searchResultFragment.isHidden()) {
                    transaction.hide(searchFragment).show(searchResultFragment).commit();
                }
                EventBusManager.getInstance().post(new StringEvent(keyword));
            }
            // After every non-empty search, the keyboard of the input field is hidden.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles tag clicks from SearchFragment. The keyword is copied into the field with the cursor
     * at its end, then searched as is, without the trim that submitSearch applies. A null keyword
     * is ignored.
     */
    @Override
    public void onClick(String keyword) {
        if (keyword != null) {
            inputEditText.setText(keyword);
            inputEditText.setSelection(keyword.length());
            performSearch(keyword);
        }
    }

}
