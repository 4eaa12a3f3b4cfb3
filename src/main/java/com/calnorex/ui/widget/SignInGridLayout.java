/*
 * Builds a three-column grid of SignInItemView cells from a list of sign-in configs, sizing each
 * cell from the width the caller passes in. setConfigs removes and rebuilds every child on each
 * call, so it can be called again whenever the list changes.
 */
package com.calnorex.ui.widget;

import app.util.DisplayUtil;
import app.ui.reward.SignInItemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.calnorex.bean.SignInConfig;

import java.util.List;

public class SignInGridLayout extends GridLayout {

    public SignInGridLayout(Context context) {
        this(context, null);
    }

    public SignInGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public SignInGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
    }

    /**
     * Cells are placed row by row: index 4 lands at row 1, column 1. The cast below needs
     * LinearLayout.LayoutParams, so this view must already sit in a LinearLayout with its layout
     * params set before the call.
     */
    public void setConfigs(List<SignInConfig.Config> list, int availableWidth){
        removeAllViews();
        setColumnCount(3);
        // One row per three items, plus one. For example, 7 items give 7/3+1 = 3 rows, and 0 items
        // give 1 row.
        setRowCount(list.size() / 3 + 1);

        int dp22 = DisplayUtil.dpToPx(getContext(),22);
        int dp11 = DisplayUtil.dpToPx(getContext(),11);

        // Column width is what is left after the parent margins and two 22dp gaps, split three
        // ways: with availableWidth 1080, no margins and 22dp = 66px, it is (1080 - 132) / 3 =
        // 316.
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) getLayoutParams();
        // 每个条目的宽度
        int width = (availableWidth - rootParams.leftMargin - rootParams.rightMargin - dp22 * 2) / 3;
        boolean first = true;
        for (SignInConfig.Config config : list) {
            SignInItemView signInItemView = new SignInItemView(getContext());
            int index = list.indexOf(config);
            int row = index / 3;
            int column = index % 3;
            LayoutParams layoutParams;
            // A last item that starts a new row sits alone, so it spans all three columns, gets a
            // fixed 122dp width and is centred; with 7 items, index 6 takes this branch. Its
            // height below still comes from the column width, not from the 122dp.
            if (index == list.size() - 1 && column == 0){
                signInItemView.setData(config.getAmount(), config.getDays(), config.isSign() , first && !config.isSign(), config.isToday(),true);
                Spec columnSpec = GridLayout.spec(column, 3);
                Spec rowSpec = GridLayout.spec(row, 1);
                layoutParams = new LayoutParams(rowSpec, columnSpec);

                layoutParams.width = DisplayUtil.dpToPx(getContext(),122);
                layoutParams.setGravity(Gravity.CENTER);

            }else{
                signInItemView.setData(config.getAmount(), config.getDays(), config.isSign() , first && !config.isSign(), config.isToday(),false);
                Spec columnSpec = GridLayout.spec(column, 1);
                Spec rowSpec = GridLayout.spec(row, 1);
                layoutParams = new LayoutParams(rowSpec, columnSpec);

                layoutParams.width = width;
            }
            // Only the first config not yet signed gets the highlight flag passed to setData;
            // after it, first stays false for the rest of the list.
            if (first && !config.isSign()){
                first = false;
            }
            // 设置图片宽高比70:86
            layoutParams.height = width * 86 / 70;
            // Gaps go to the left of columns 1 and 2 and above every row after the first, matching
            // the two 22dp gaps taken out of the width.
            if (column != 0){
                layoutParams.leftMargin = dp22;
            }
            if (row != 0){
                layoutParams.topMargin = dp11;
            }

            addView(signInItemView,layoutParams);
        }
    }
}
