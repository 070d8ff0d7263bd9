/*
 * Two-sided vote widget: a left label, a weighted bar and a right label laid out in one row. The
 * setters store sides, counts and vote state, and each calls update, which rewrites label text and
 * colours and sets the bar's split from the counts. onClick handles taps: a tap on the bar opens
 * the topic, and a tap on a label records one vote locally and then tells the listener which side
 * was chosen.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PK bar of a two-sided topic: the pro side on the left, the con side on the right and between
 * them a bar split by their support counts. A side can be voted once; the vote counts at once and
 * the chosen side stays marked. A tap on the bar opens the topic.
 */
public class VoteScoreView extends LinearLayout implements View.OnClickListener {

    private static final int LEFT_COLOR = Color.parseColor("#ff3912");
    private static final int RIGHT_COLOR = Color.parseColor("#2f7cf6");
    private static final int OFF_COLOR = Color.parseColor("#bdbdbd");

    private final TextView leftView;
    private final TextView rightView;
    private final View leftBar;
    private final View rightBar;
    /**
     * Inner row of two coloured views whose layout weights update sets from the counts.
     */
    private final LinearLayout bar;

    private VoteScoreListener listener;
    private String leftSide = "";
    private String rightSide = "";
    private int leftNum;
    private int rightNum;
    /**
     * true until a side is voted. While true, the labels show no counts and neither side is
     * greyed.
     */
    private boolean votable = true;
    private boolean leftChosen;

    public VoteScoreView(Context context) {
        this(context, null);
    }

    public VoteScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        // Children are added in order: left label, then the bar, then the right label. The bar is
        // 8dp high and takes the remaining width with weight 1.
        leftView = addSide(pad);
        bar = new LinearLayout(context);
        bar.setOnClickListener(this);
        leftBar = new View(context);
        rightBar = new View(context);
        bar.addView(leftBar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bar.addView(rightBar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(bar, new LayoutParams(0, pad, 1));
        rightView = addSide(pad);
        // Applies the initial state: empty labels, counts 0 and a half-and-half bar.
        update();
    }

    private TextView addSide(int pad) {
        TextView side = new TextView(getContext());
        side.setTextColor(Color.WHITE);
        side.setTextSize(13);
        side.setPadding(pad, pad / 2, pad, pad / 2);
        side.setOnClickListener(this);
        addView(side, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return side;
    }

    public void setOnVoteScoreClickListener(VoteScoreListener listener) {
        this.listener = listener;
    }

    /**
     * The first argument sets the right count and the second sets the left count.
     */
    public void setSupportNumbers(int n, int p) {
        rightNum = n;
        leftNum = p;
        update();
    }

    /**
     * votable: no side is voted yet; leftChosen: the voted side, read only once voted.
     */
    public void setVoteState(boolean votable, boolean leftChosen) {
        this.votable = votable;
        this.leftChosen = leftChosen;
        update();
    }

    public void setSides(String p, String n) {
        // null becomes "" so that update never shows the text "null".
        leftSide = p == null ? "" : p;
        rightSide = n == null ? "" : n;
        update();
    }

    @Override
    public void onClick(View v) {
        // A bar tap always goes to onTitleClick, even after voting.
        if (v == bar) {
            if (listener != null) {
                listener.onTitleClick();
            }
            return;
        }
        // Once voted, label taps do nothing, so each side is counted at most once per vote state.
        if (!votable) {
            return;
        }
        // The vote is shown before the listener is called. The local count goes up by one, and a
        // later setSupportNumbers can overwrite it.
        votable = false;
        leftChosen = v == leftView;
        if (leftChosen) {
            leftNum++;
        } else {
            rightNum++;
        }
        update();
        if (listener != null) {
            if (leftChosen) {
                listener.onLeftVoteClick();
            } else {
                listener.onRightVoteClick();
            }
        }
    }

    private void update() {
        // Counts appear only after voting, for example "Yes 12".
        leftView.setText(votable ? leftSide : leftSide + " " + leftNum);
        rightView.setText(votable ? rightSide : rightSide + " " + rightNum);
        // After a vote, only the side that was not chosen is greyed.
        leftView.setBackgroundColor(votable || leftChosen ? LEFT_COLOR : OFF_COLOR);
        rightView.setBackgroundColor(votable || !leftChosen ? RIGHT_COLOR : OFF_COLOR);
        leftBar.setBackgroundColor(LEFT_COLOR);
        rightBar.setBackgroundColor(RIGHT_COLOR);
        // Both sides keep a sliver of the bar, so 0 : 0 splits it evenly.
        ((LayoutParams) leftBar.getLayoutParams()).weight = leftNum + 1;
        ((LayoutParams) rightBar.getLayoutParams()).weight = rightNum + 1;
        // Changing the weight fields alone does not trigger a new layout, so a layout pass is
        // requested here.
        bar.requestLayout();
    }

    public interface VoteScoreListener {
        void onLeftVoteClick();

        void onRightVoteClick();

        void onTitleClick();
    }
}
