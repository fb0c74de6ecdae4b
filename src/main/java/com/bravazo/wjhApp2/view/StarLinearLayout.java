/*
 * Shows a row of five star images that display a score from 0 to 5 in half-star steps, rounded
 * down to whole red stars. The constructor reads margin, clickable and score from XML attributes,
 * builds the stars, then paints the score, so the stars must exist before the first setScore call.
 * When clicking is enabled, tapping a star sets the score to that star's position and reports it
 * to the listener.
 */
package com.bravazo.wjhApp2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravazo.wjhApp2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星级评价控件
 */
public class StarLinearLayout extends LinearLayout implements View.OnClickListener{

    private int mMargin = 10;
    private boolean isClickable = false;
    private float mScore = 0;
    private List<ImageView> starViews = new ArrayList<>();

    private ChangeScoreListener changeScoreListener;

    public StarLinearLayout(Context context) {
        this(context,null);
    }

    public StarLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.star);
            // indices into R.styleable.star: 0 = clickable, 1 = margin, 2 = score
            mMargin = (int) typedArray.getDimension(1,10);
            isClickable = typedArray.getBoolean(0,false);
            mScore = typedArray.getFloat(2,0);
            typedArray.recycle();
        }

        // init must run before setScore, because setstar indexes into starViews, which is empty
        // until init fills it.
        init();
        setScore(mScore);
    }

    private void init() {

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.rightMargin = mMargin;

        // Each star gets a weight of 1 and a right margin of mMargin, and all five share one
        // params instance.
        for (int i = 0; i < 5; i++) {
            ImageView starView = new ImageView(getContext());
            starView.setImageResource(R.drawable.star_white);
            starView.setOnClickListener(this);
            starViews.add(starView);
            addView(starView,params);
        }
    }

    /**
     * Scores below 0 or above 5 are ignored and the stored score is left as it was.
     */
    public void setScore(float score) {
        if (score < 0 || score > 5){
            return;
        }
        mScore = score;
        // The score is turned into half-star units, which setstar halves again. For example, 3.5
        // becomes 35, then 7, then 3 red stars, and 4.4 gives 8 half-units, so 4 red stars.
        score = (int)(score * 10);
        score /= 5;
        setstar((int) score);
    }

    public float getScore() {
        return mScore;
    }

    //五颗星的显示
    public void setstar(int count) {
        int i;
        // Stars before count / 2 turn red and the rest are reset to white, so an odd count of
        // half-units rounds down.
        for (i = 0; i < count / 2; i++) {
            starViews.get(i).setImageResource(R.drawable.star_red);
        }
        for (; i < starViews.size(); i++) {
            starViews.get(i).setImageResource(R.drawable.star_white);
        }
    }

    @Override
    public void onClick(View v) {
        if (!isClickable){
            return;
        }

        if (starViews.contains(v)){
            // The star position is 1-based, so tapping the third star sets a score of 3 and lights
            // 3 stars.
            int index = starViews.indexOf(v) + 1;
            setScore(index);
            if (changeScoreListener != null){
                changeScoreListener.changeScore(index);
            }
        }
    }

    public void setChangeScoreListener(ChangeScoreListener linstener) {
        this.changeScoreListener = linstener;
    }

    public interface ChangeScoreListener {
        void changeScore(int score);
    }
}
