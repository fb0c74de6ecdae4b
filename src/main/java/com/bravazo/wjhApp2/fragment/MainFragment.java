/*
 * Builds the home screen: an image carousel, a grid of HomeIcon shortcuts and a balance line.
 * initView starts a thread that downloads the carousel links and pictures, then builds the
 * ImageViews and starts MyImgScroll on the UI thread. Every shortcut sends its clicks to onClick,
 * which first drops double clicks, then opens a screen for the view ID. Most web pages open in
 * ChargingStandard with a {title, url} array. The withdraw entries first ask the server on a
 * background thread and choose a screen from its answer. The host sets the balance through
 * setMoney before the view is created.
 */
package com.bravazo.wjhApp2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.ChargingStandard;
import com.bravazo.wjhApp2.DeclarationActivity;
import com.bravazo.wjhApp2.LoveKeepActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ResetPasswordActivity;
import com.bravazo.wjhApp2.TaskActivity;
import com.bravazo.wjhApp2.UserCentertActivity;
import com.bravazo.wjhApp2.util.ClickUtil;
import com.bravazo.wjhApp2.widget.HomeIcon;
import com.bravazo.wjhApp2.widget.MyImgScroll;
import com.jalvilio.beans.Task;
import com.jalvilio.beans.User;
import com.jalvilio.beans.ViewPagerLink;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.dao.PicDao;
import com.jalvilio.dao.UserDao;
import com.jalvilio.resourse.DataClass;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Each icon is found in initView, registered in setListener, and handled in onClick by its
	 * view ID.
	 */
	HomeIcon part_apply_bt, home_store_bt, home_mytask_bt, home_user_info_bt,
			home_policy_bt, home_charge_bt, home_notification_bt,
			home_qrcode_bt, home_user_account;

	HomeIcon home_cash_bt, home_recharge_bt;
	HomeIcon home_loveheart_bt, home_video_bt, home_contact_bt;
	RelativeLayout home_apply_layout;
	TextView account_balance_value, text_apply;
	/**
	 * The balance is read only once, in initView. Calling setMoney after the view exists does not
	 * change the text on screen.
	 */
	double money = 0;

	private MyImgScroll viewPager;
	private PicDao picdao;

	int[] imageResource = { 
			R.drawable.home_viewpage1,
			R.drawable.home_viewpage2,
			R.drawable.home_viewpage3, };

	/**
	 * Shared click guard. Its isDouble result decides whether onClick ignores a click.
	 */
	private ClickUtil cu = ClickUtil.getInstance();

	/**
	 * Captured in onCreateView and used as the Context for intents, toasts and carousel images.
	 */
	Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_main, null);
		initView(view);
		setListener();
		return view;
	}

	/**
	 * 初始化每个组件
	 */
	private void initView(View view) {
		viewPager = (MyImgScroll) view.findViewById(R.id.main_fragment_viewpager);
		final LinearLayout overLayout = (LinearLayout) view
				.findViewById(R.id.overlayout);
		// These three lists get one entry per link, in link order, so carousel page i matches
		// urls[i] and names[i].
		final List<View> lists = new ArrayList<View>();
		picdao = PicDao.getInstance();
		final List<String> urls = new ArrayList<String>();
		final List<String> names = new ArrayList<String>();

		new Thread(new Runnable() {
			ArrayList<ViewPagerLink> links = null;

			@Override
			public void run() {
				// This network call and the bitmap downloads run on this worker thread, not the
				// main thread.
				links = picdao.downViewPagerUrls();
				// The pictures are downloaded here, off the main thread.
				final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				// The loop stops at once when links is null. Otherwise bitmaps gets one entry per
				// link, in the same order, so the UI loop's bitmaps.get(i) pairs with
				// links.get(i).
				for (int i = 0; links != null && i < links.size(); i++) {
					bitmaps.add(picdao.getHttpBitmap(System.getProperty("wjh.host", "http://www.jetportal.example")
							+ links.get(i).getPath()));
				}
				// getActivity is null if the fragment was detached while downloading. The results
				// are then dropped, and the carousel is never started.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Views can only be touched on the UI thread, so the ImageViews and the
						// two URL and name lists are built here, not on the worker.
						for (int i = 0; links != null && i < links.size(); i++) {
							ImageView imageView = new ImageView(activity);
							imageView.setImageBitmap(bitmaps.get(i));
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							lists.add(imageView);
							urls.add(links.get(i).getLink());
							names.add(links.get(i).getName());
						}
						// When the link list is null, the carousel is not started and stays empty.
						if (links != null) {
							// 1 * 10 * 1000 is 10000, the interval argument named in the comment
							// at the end of this call.
							viewPager.start(activity, lists, 1 * 10 * 1000,
									overLayout, R.layout.imagescroll_overlayout,
									R.id.overlayout_over,
									R.drawable.select_circle,
									R.drawable.no_select_circle, urls, names);// 参数：上下文,图片集合,间隔,覆盖层布局xml,覆盖层id,覆盖层下标控件id,选中颜色资源id，非选中颜色资源id
						}
					}
				});
			}
		}).start();

		// 在线报修
		part_apply_bt = (HomeIcon) view.findViewById(R.id.part_apply1_bt);
		// 我的商城
		home_store_bt = (HomeIcon) view.findViewById(R.id.home_store1_bt);
		// 我的工单
		home_mytask_bt = (HomeIcon) view.findViewById(R.id.home_mytask1_bt);
		// 个人中心
		home_user_info_bt = (HomeIcon) view
				.findViewById(R.id.home_user_info1_bt);
		// 服务标准
		home_policy_bt = (HomeIcon) view.findViewById(R.id.home_policy1_bt);
		// 收费标准
		home_charge_bt = (HomeIcon) view.findViewById(R.id.home_charge1_bt);
		// 通知公告
		home_notification_bt = (HomeIcon) view
				.findViewById(R.id.home_notification1_bt);
		// 二维码
		home_qrcode_bt = (HomeIcon) view.findViewById(R.id.home_qrcode1_bt);
		// 账户查询
		home_user_account = (HomeIcon) view
				.findViewById(R.id.home_user1_account);

		// 申请提现
		home_cash_bt = (HomeIcon) view.findViewById(R.id.home_cash1_bt);
		// 申请充值
		home_recharge_bt = (HomeIcon) view.findViewById(R.id.home_recharge1_bt);
		// 爱心宝
		home_loveheart_bt = (HomeIcon) view
				.findViewById(R.id.home_loveheart1_bt);
		// 视频教程
		home_video_bt = (HomeIcon) view.findViewById(R.id.home_video1_bt);
		// 联系我们
		home_contact_bt = (HomeIcon) view.findViewById(R.id.home_contact1_bt);

		// 蓝色申请按钮
		home_apply_layout = (RelativeLayout) view
				.findViewById(R.id.home_apply_layout);
		// 账户余额
		account_balance_value = (TextView) view
				.findViewById(R.id.account_balance_value);
		// 在线报修
		text_apply = (TextView) view.findViewById(R.id.text_apply);

		// The balance number is shown in red through Html.fromHtml. Because money is a double, a
		// balance of 0 shows as 0.0.
		account_balance_value.setText(Html.fromHtml("账户余额:<font color='red'>"
				+ money + "</font>元"));

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// All icons, the apply layout, the balance text and the apply text share this fragment as
		// their listener. A view left out here never reaches onClick.
		part_apply_bt.setOnClickListener(this);
		home_mytask_bt.setOnClickListener(this);
		home_store_bt.setOnClickListener(this);
		home_user_info_bt.setOnClickListener(this);
		home_policy_bt.setOnClickListener(this);
		home_charge_bt.setOnClickListener(this);
		home_notification_bt.setOnClickListener(this);
		home_qrcode_bt.setOnClickListener(this);
		home_user_account.setOnClickListener(this);

		home_cash_bt.setOnClickListener(this);
		home_recharge_bt.setOnClickListener(this);

		home_loveheart_bt.setOnClickListener(this);
		home_video_bt.setOnClickListener(this);
		home_contact_bt.setOnClickListener(this);

		home_apply_layout.setOnClickListener(this);
		account_balance_value.setOnClickListener(this);
		text_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click that isDouble reports as a repeat is dropped before any screen can open.
		if (cu.isDouble()) 
			return;
		switch (v.getId()) {
		case R.id.account_balance_value:// 进入我的账户
		{
			// Web pages are opened through ChargingStandard with a String[] of title then URL
			// under the key "url". The URL is HttpRequest.URL, then page.aspx with a type, then
			// the current user's ID.
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=zhanghu&userid="
					+ DataClass.getUser(getActivity().getApplicationContext())
							.getID();
			String[] mess = { "我的账户", url };
			intent.putExtra("url", mess);
			startActivity(intent);
			break;
		}
		// The blue apply layout and the cash icon fall through to the same withdraw check.
		case R.id.home_apply_layout:// 进入申请提现
		case R.id.home_cash1_bt:// 申请提现
		{
			// The server check runs off the main thread; its answer is handled back on it.
			final int userId = DataClass.getUser(getActivity()).getID();
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserDao dao = new UserDao();
					// This call to the server runs off the main thread. Its String answer is
					// passed to the UI thread as a final variable.
					final String original = dao
							.isOriginal(userId);
					Activity act = getActivity();
					// If the fragment was detached while waiting, the answer is dropped and no
					// toast or screen appears.
					if (act == null)
						return;
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The answer "1" opens ResetPasswordActivity with iscash set to true.
							// "0" opens the withdraw page. null or any other value shows the
							// network error toast.
							if (original == null)
								Toast.makeText(getActivity(), "网络异常，请稍后再试！",
										Toast.LENGTH_SHORT).show();
							else if (original.equals("1")) {
								Intent intent = new Intent(getActivity(),
										ResetPasswordActivity.class);
								intent.putExtra("iscash", true);
								getActivity().startActivity(intent);
							} else if (original.equals("0")) {
								Intent intent = new Intent(activity, ChargingStandard.class);
								String url = HttpRequest.URL
										+ "page.aspx?type=withdraw&userid="
										+ DataClass.getUser(
												getActivity().getApplicationContext()).getID();
								String[] mess = { "我要提现", url };
								intent.putExtra("url", mess);
								startActivity(intent);
							} else
								Toast.makeText(getActivity(), "网络异常，请稍后再试！",
										Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).start();

			break;
		}
		case R.id.home_recharge1_bt:
			// 正在建设中
			Toast.makeText(activity, "正在建设中，敬请期待！", Toast.LENGTH_LONG).show();
			break;

		case R.id.part_apply1_bt: {
			Intent intent = new Intent(activity, DeclarationActivity.class);// 进入申报页面
			// This goes through the host activity with request code 501, so the result returns to
			// the activity's onActivityResult.
			getActivity().startActivityForResult(intent, 501);
			break;
		}

		case R.id.home_user1_account: {
			// Same account page as tapping the balance text.
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=zhanghu&userid="
					+ DataClass.getUser(getActivity().getApplicationContext())
							.getID();
			String[] mess = { "我的账户", url };
			intent.putExtra("url", mess);
			startActivity(intent);
			break;
		}

		case R.id.home_store1_bt: {
			Intent intent = new Intent(activity, ChargingStandard.class);
			User user = DataClass.getUser(getActivity());
			// The store URL uses HttpRequest.PICURL, not HttpRequest.URL, and carries the user's
			// login name and password as query parameters.
			String url = HttpRequest.PICURL
					+ "/MallMobile/Default.aspx?userName=" + user.getLoginName()
					+ "&password=" + user.getPassword();
			String[] mess = { "商城", url };
			intent.putExtra("url", mess);
			getActivity().startActivity(intent);
			break;
		}

		case R.id.home_mytask1_bt: {
			Intent intent = new Intent(activity, TaskActivity.class);
			// The task list opens with StateType.ALL.
			intent.putExtra("StateType", Task.StateType.ALL);
			getActivity().startActivity(intent);
			break;
		}

		case R.id.home_policy1_bt: {
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=baoxiu&userid="
					+ DataClass.getUser(getActivity()).getID();
			String[] mess = { "服务标准", url };
			intent.putExtra("url", mess);
			// Several pages share request code 101 through the host activity, so results from them
			// cannot be told apart by the code alone.
			getActivity().startActivityForResult(intent, 101);
			break;
		}

		case R.id.home_charge1_bt: {
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=shoufei&&userid="
					+ DataClass.getUser(getActivity().getApplicationContext())
							.getID();
			String[] mess = { "收费标准", url };
			intent.putExtra("url", mess);
			getActivity().startActivityForResult(intent, 101);
			break;
		}
		case R.id.home_video1_bt: {
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=videolist&userid="
					+ DataClass.getUser(getActivity().getApplicationContext())
							.getID();
			String[] mess = { "视频教程", url };
			intent.putExtra("url", mess);
			getActivity().startActivityForResult(intent, 101);
			break;
		}

		case R.id.home_notification1_bt: {
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=tongzhi&userid="
					+ DataClass.getUser(getActivity()).getID();
			String[] mess = { "通知公告", url };
			intent.putExtra("url", mess);
			getActivity().startActivityForResult(intent, 101);
			break;
		}

		case R.id.home_loveheart1_bt: {
			Intent intent = new Intent(activity, LoveKeepActivity.class);
			// Unlike the other web pages, this one passes a plain String under "url", not a
			// {title, url} array, and uses request code 102.
			intent.putExtra("url", HttpRequest.VKURL + "API/AiXinBao.aspx");

			getActivity().startActivityForResult(intent, 102);
			break;
		}

		case R.id.home_user_info1_bt: {
			Intent intent = new Intent(activity, UserCentertActivity.class);
			// This is started from the fragment without a request code, so no result is expected.
			startActivity(intent);
			break;
		}

		case R.id.home_contact1_bt:// 联系我们
		{
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=contactus&userid="
					+ DataClass.getUser(getActivity().getApplicationContext())
							.getID();
			String[] mess = { "联系我们", url };
			intent.putExtra("url", mess);
			getActivity().startActivityForResult(intent, 101);
			break;
		}

		case R.id.home_qrcode1_bt: {
			Intent intent = new Intent(activity, ChargingStandard.class);
			String url = HttpRequest.URL + "page.aspx?type=erweima&userid="
					+ DataClass.getUser(getActivity()).getID();
			String[] mess = { "二维码", url };
			intent.putExtra("url", mess);
			getActivity().startActivityForResult(intent, 101);
			break;
		}

		}
	}

	/**
	 * Only stores the value. It must be called before onCreateView to appear in the balance text.
	 */
	public void setMoney(double money) {
		this.money = money;
	}
}
