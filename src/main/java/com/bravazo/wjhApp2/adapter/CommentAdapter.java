/*
 * Binds product comments into rows that show a masked buyer name, a rating label and stars, the
 * date and the text, with a toggle for long text. onBindViewHolder masks names that match
 * PHONE_PATTERN, turns the summary score into a label, and asks calLines whether the text probably
 * runs past DIARYMSG_MAX_LINES. showExpande then sets the line cap and which toggle is visible.
 * The two toggle handlers switch the same holder between capped and full text.
 */
package com.bravazo.wjhApp2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.Comment;
import com.bravazo.wjhApp2.util.DensityUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.TimeUtil;
import com.bravazo.wjhApp2.view.StarLinearLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<Comment> comments;
    private Context context;
    private Activity activity;
    //最大显示行数
    private static final int DIARYMSG_MAX_LINES = 5;

    ///////////////////////正则表达式/////////////////////////////////////////
    /**
     * 手机号验证
     */
    public static final String PHONE_PATTERN = "^((13[0-9])|" +
            "(14[5|7])|" +
            "(15([0-3]|[5-9]))|" +
            "(17([0,1,6,7,]))|" +
            "(18[0-2,5-9]))\\d{8}$";

    /**
     * The activity is used only to read the screen width in calLines; the context inflates rows
     * and converts units.
     */
    public CommentAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * The list is stored as given, null included; getItemCount then reports zero.
     */
    public void setData(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = comments.get(position);
        CommentViewHolder commentViewHolder = null;
        if (holder instanceof CommentViewHolder) {
            commentViewHolder = (CommentViewHolder) holder;
        }
        String username = comment.getBuyerName();

        //加*号
        Pattern p_phone = Pattern.compile(PHONE_PATTERN);
        // A match means eleven digits: a three-digit prefix the pattern accepts and eight more.
        // The pattern is compiled again on every bind.
        Matcher m_phone = p_phone.matcher(username);
        String username_star = "";
        if (m_phone.matches()) {
            // Keeps the first three and the last four characters and replaces the four between
            // them, so 13800001111 becomes 138****1111.
            username_star = username.substring(0, 3) + "****" + username.substring(7, username.length());

        } else {
            username_star = username;
        }
        commentViewHolder.comment_username_tv.setText(username_star);
        // Summaries 1, 2 and 3 get the labels for a good, a middling and a poor review; any other
        // value leaves the label empty.
        int star = comment.getSummary();

        LogUtil.e("comment.getSummary() = " + comment.getSummary());

        String evaluation = "";
        if (star == 1) {
            evaluation = "好评";
        } else if (star == 2) {
            evaluation = "中评";
        } else if (star == 3) {
            evaluation = "差评";
        }
        commentViewHolder.comment_star_tv.setText(evaluation);
        // Scores from 1 to 5 go to setScore; any other value, zero and negatives included, goes to
        // setstar.
        if (star > 0 && star <= 5) {
            commentViewHolder.comment_star_ll.setScore(star);
        } else {
            commentViewHolder.comment_star_ll.setstar(star);
        }
        //日期
        String mdATe = comment.getAddTime();
        // A missing date becomes an empty string, so TimeToYMD is never handed null.
        if (mdATe == null) {
            mdATe = "";
        }
        commentViewHolder.comment_addtime_tv.setText(TimeUtil.TimeToYMD(mdATe));
        commentViewHolder.comment_content_tv.setText(comment.getContent());
        // Whether to offer the toggle is estimated from the character count, not from lines the
        // TextView has laid out.
        boolean isShowExpand = calLines(commentViewHolder.comment_content_tv, comment.getContent());
        showExpande(isShowExpand, commentViewHolder.comment_content_tv, commentViewHolder.comment_expand_ll, commentViewHolder.comment_hide_ll);

        // The toggle handlers are replaced on every bind and capture the holder rather than the
        // comment, so they act on whatever the row currently shows.
        final CommentViewHolder finalViewHolder = commentViewHolder;
        commentViewHolder.comment_expand_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding swaps which toggle is visible and lifts the cap with
                // Integer.MAX_VALUE; collapsing restores DIARYMSG_MAX_LINES.
                finalViewHolder.comment_expand_ll.setVisibility(View.GONE);
                finalViewHolder.comment_hide_ll.setVisibility(View.VISIBLE);
                //全文
                finalViewHolder.comment_content_tv.setMaxLines(Integer.MAX_VALUE);
            }
        });
        commentViewHolder.comment_hide_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalViewHolder.comment_expand_ll.setVisibility(View.VISIBLE);
                finalViewHolder.comment_hide_ll.setVisibility(View.GONE);
                finalViewHolder.comment_content_tv.setMaxLines(DIARYMSG_MAX_LINES);
            }
        });
    }

    /**
     * Long text is capped and shows the expand toggle; for short text both toggles are hidden and
     * the line cap is left unchanged.
     */
    private void showExpande(boolean isShowExpand, TextView tv, LinearLayout expand_ll, LinearLayout hide_ll) {
        if (isShowExpand) {
            tv.setMaxLines(DIARYMSG_MAX_LINES);
            expand_ll.setVisibility(View.VISIBLE);
            hide_ll.setVisibility(View.GONE);
        } else {
            expand_ll.setVisibility(View.GONE);
            hide_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * 按每行可容纳的字数估算行数，超过最大行数时返回true
     *
     * @return
     */
    private boolean calLines(TextView tv, String content) {
        // Estimates how many 14sp characters fit across the screen width less 76dp, then how many
        // full lines the text fills. For example, if mdGap is 42 and mainWidth is 852, mdLinesize
        // is 20. Then 120 characters give 6 lines, over the cap; 101 give 5 with a remainder of 1,
        // so true; 100 give exactly 5 with no remainder, so false.
        int mdGap = DensityUtil.sp2px(context, 14);
        int mainWidth = (DisplayUtil.getScreenWidth(activity) - DensityUtil.dp2px(context, 76));
        int mdLinesize = mainWidth / mdGap;
        int mdSize = content.length() / mdLinesize;
        boolean isShow = false;
        if (mdSize > DIARYMSG_MAX_LINES) {
            isShow = true;
        } else if (mdSize == DIARYMSG_MAX_LINES && (content.length() % mdLinesize > 0)) {
            isShow = true;
        }
        return isShow;
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView comment_username_tv, comment_addtime_tv, comment_star_tv, comment_content_tv;
        private LinearLayout comment_expand_ll, comment_hide_ll;
        public StarLinearLayout comment_star_ll;

        public CommentViewHolder(View itemView) {
            super(itemView);
            linkInt(itemView);
        }

        private void linkInt(View view) {
            comment_username_tv = view.findViewById(R.id.comment_username_tv);
            comment_star_tv = view.findViewById(R.id.comment_star_tv);
            comment_addtime_tv = view.findViewById(R.id.comment_addtime_tv);
            comment_content_tv = view.findViewById(R.id.comment_content_tv);

            comment_star_ll = view.findViewById(R.id.comment_star_ll);

            comment_expand_ll = view.findViewById(R.id.comment_expand_ll);
            comment_hide_ll = view.findViewById(R.id.comment_hide_ll);
            // Both toggles start hidden until the first bind decides which one to show.
            comment_expand_ll.setVisibility(View.GONE);
            comment_hide_ll.setVisibility(View.GONE);
        }
    }


}
