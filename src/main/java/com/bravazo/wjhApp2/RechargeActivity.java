/*
 * Tops up the account balance through WeChat Pay. The balance passed in as "yue" is shown. A
 * confirmed amount is validated, normalized with NumTransferUtil.trans2point and stored in
 * addMoney, then passed to the base class's pay. The base class later calls onWeixinReceive with
 * the result. On success the stored amount is added to the balance, and the new total goes back to
 * the caller under "Money" with RESULT_OK. Failure or cancel shows a toast and keeps the screen
 * open.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;

/**
 * 余额充值：输入金额，通过微信支付充值到账户余额。
 * Started by PayActivity with the current balance under "yue". After a successful WeChat payment
 * it finishes with RESULT_OK and the new balance as text under "Money". Without WeChat installed
 * the base class stops at a toast and nothing is paid.
 */
public class RechargeActivity extends WeixinPayActivityBase implements View.OnClickListener {

    private ImageView top_back_iv;
    private TextView recharge_yue_tv;
    private EditText recharge_money_et;
    private LinearLayout recharge_sure_ll;

    // 当前余额
    private double yue = 0.0;
    // 本次充值的金额，支付成功后加到余额上
    private double addMoney = 0.0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_recharge);
        initHead();

        // An absent or empty extra leaves the balance at 0.0.
        String yueText = getIntent().getStringExtra("yue");
        if (yueText != null && yueText.length() > 0) {
            yue = Double.parseDouble(yueText);
        }

        initView();
        addListener();
        ActivityList.addActivity(this);
    }

    private void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        recharge_yue_tv = (TextView) findViewById(R.id.recharge_yue_tv);
        recharge_money_et = (EditText) findViewById(R.id.recharge_money_et);
        recharge_sure_ll = (LinearLayout) findViewById(R.id.recharge_sure_ll);
        // The balance is shown in trans2point's format, the same format used for the amount sent
        // and for the returned total.
        recharge_yue_tv.setText(NumTransferUtil.trans2point(yue));
    }

    private void addListener() {
        top_back_iv.setOnClickListener(this);
        recharge_sure_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.recharge_sure_ll:
                String moneyText = recharge_money_et.getText().toString().trim();
                double money;
                try {
                    // Empty or non-numeric text throws here and shows the first toast.
                    money = Double.parseDouble(moneyText);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的充值金额");
                    return;
                }
                // 0 and negative amounts stop here, for example "0" or "-5".
                if (money <= 0) {
                    showToast("充值金额要大于0");
                    return;
                }
                // Keeps the amount as formatted by trans2point, so the value later added to the
                // balance matches what pay was given.
                addMoney = Double.parseDouble(NumTransferUtil.trans2point(money));
                // The stored user id must be an integer string.
                int userId = Integer.parseInt(DataClass.getUserId(RechargeActivity.this));
                // pay comes from WeixinPayActivityBase, and the outcome arrives later in
                // onWeixinReceive.
                pay(NumTransferUtil.trans2point(addMoney), userId);
                break;
        }
    }

    /**
     * The WeChat result: "fail-1" failed, "fail-2" cancelled, anything else paid.
     */
    @Override
    protected void onWeixinReceive(Intent intent) {
        // The base class handles the broadcast first, and only the pay-result action is acted on
        // here.
        super.onWeixinReceive(intent);
        if (!"android.intent.action.WEI_PAY_RESULT".equals(intent.getAction())) {
            return;
        }
        String result = intent.getStringExtra("payResult");
        if ("fail-1".equals(result)) {
            showHint(false, "充值失败");
        } else if ("fail-2".equals(result)) {
            showHint(false, "取消充值");
        } else {
            showHint(true, "充值成功");
            // Example: balance 10.5 and a top-up of 20 gives 30.5, which is formatted with
            // trans2point and returned as text.
            yue += addMoney;
            Intent data = new Intent();
            data.putExtra("Money", NumTransferUtil.trans2point(yue));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void showHint(boolean success, String text) {
        // A toast with a custom centered view: the success layout or the fail layout, each with
        // its own text view for the message.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view;
        TextView hintTv;
        if (success) {
            view = inflater.inflate(R.layout.focus_success_layout, null);
            hintTv = (TextView) view.findViewById(R.id.success_hint_tv);
        } else {
            view = inflater.inflate(R.layout.focus_fail_layout, null);
            hintTv = (TextView) view.findViewById(R.id.fail_hint_tv);
        }
        hintTv.setText(text);
        toast.setView(view);
        toast.show();
    }

    private void initHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            // With a translucent status bar (API 19+) this strip fills the status bar area in the
            // app's status color.
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
