/*
 * Drives the training and recruitment screens under Robolectric from a fresh phone. It reaches
 * them either through the home page's service buttons or through myPosts, which logs in and
 * switches the recruitment screen to its own-posts tab. Each test acts through views and the Phone
 * helpers, then checks both what the screen shows and the stored orderJobs rows read back with
 * Phone.byId or Phone.table. setUp resets everything before every test, so counts such as two own
 * posts and three stored jobs hold from the same starting data each time.
 */
package com.bravazo.wjhApp2.service;

import static com.bravazo.wjhApp2.Phone.click;
import static com.bravazo.wjhApp2.Phone.text;
import static com.bravazo.wjhApp2.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.RecuritActivity;
import com.bravazo.wjhApp2.RecuritAddActivity;
import com.bravazo.wjhApp2.RecuritApplyMenActivity;
import com.bravazo.wjhApp2.TrainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;

/** Training and recruitment: the posts pages, my posts, cancelling one, its applicants, a new post. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {

    @Before
    public void setUp() {
        // Service.fresh resets the phone and also clears the declaration screens' static photo
        // list, selected images and remembered-choice fields, which would otherwise carry over
        // between tests run in the same process.
        Service.fresh();
    }

    @Test
    public void trainingFromHomeShowsTheTrainingPostsPage() {
        // Logs in, taps the training button in the home page's second row and waits for the
        // TrainActivity it starts.
        TrainActivity train = Service.fromHome(R.id.home_train_ll, TrainActivity.class);
        String url = shadowOf((WebView) train.findViewById(R.id.webView)).getLastLoadedUrl();
        // The training screen is only a web page; type=2 selects training posts, where the
        // recruitment screen's first tab loads type=1.
        assertTrue(url, url.endsWith("/Mall/OrderJob/index.html?type=2"));
        // Fetches the same URL directly so the page content can be checked: it must hold the
        // training listing and none of the type=1 recruitment posts.
        String page = Phone.get(url);
        assertTrue(page, page.contains("雕刻机操作培训班") && !page.contains("招聘售后工程师"));
    }

    @Test
    public void allPostsPageTakesAnApplicationThatThePosterSeesUnderMyPosts() {
        RecuritActivity recruit = Service.fromHome(R.id.home_recruit_ll, RecuritActivity.class);
        // The all-posts tab is the one selected when the screen opens.
        assertTrue(recruit.findViewById(R.id.all_recurit_tv).isSelected());
        String url = shadowOf((WebView) recruit.findViewById(R.id.recurit_first_webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/Mall/OrderJob/index.html?type=1"));
        assertTrue(Phone.get(url).contains("招聘雕刻机操作工"));
        // Applies to job 1 by posting to the page's own URL as its form would; enc keeps the
        // Chinese name, address and remark intact in the URL-encoded body.
        String applied = Phone.post(url, "orderId=1&Name=" + enc("孙八") + "&Mobile=13900000008&Address=" + enc("济南")
                + "&Remark=" + enc("会编程"));
        assertTrue(applied, applied.contains("报名成功"));

        // Switching to my posts replaces the web page with the native list in swipe_target, which
        // the following lines read.
        click(recruit, R.id.my_recurit_tv);
        assertTrue(recruit.findViewById(R.id.my_recurit_tv).isSelected());
        RecyclerView mine = recruit.findViewById(R.id.swipe_target);
        // Phone.rows waits for two laid-out rows; the count then confirms the poster has exactly
        // two posts.
        assertEquals(2, Phone.count(Phone.rows(mine, 2)));
        View post = Phone.row(mine, 1);
        assertEquals("招聘雕刻机操作工|熟练工优先|招聘中|", Phone.shown(post));
        // The applied-to post is the second row and starts collapsed; a click expands it to show
        // its date and content.
        post.performClick();
        assertTrue(Phone.shown(post).contains("招聘雕刻机操作工|2017-05-02|负责雕刻机日常操作，月薪面议。|"));
        // The check button opens the applicant list for that post, where the application just made
        // is the only row.
        post.findViewById(R.id.item_check_btn).performClick();
        RecuritApplyMenActivity applicants = Phone.next(recruit, RecuritApplyMenActivity.class);
        RecyclerView men = applicants.findViewById(R.id.swipe_target);
        assertEquals(1, Phone.count(Phone.rows(men, 1)));
        assertTrue(Phone.shown(Phone.row(men, 0)).contains("孙八"));

        // One short list is the whole list: no further page is asked for.
        Dialog wait = ShadowDialog.getLatestDialog();
        ((SwipeToLoadLayout) applicants.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // The same dialog instance, still closed, means setLoadingMore started no request and
        // showed no progress dialog.
        assertTrue(wait == ShadowDialog.getLatestDialog() && !wait.isShowing());
    }

    @Test
    public void cancelledPostStaysListedWithoutItsCancelButton() {
        RecuritActivity recruit = myPosts();
        RecyclerView mine = recruit.findViewById(R.id.swipe_target);
        Phone.rows(mine, 2);
        Dialog wait = ShadowDialog.getLatestDialog();
        ((SwipeToLoadLayout) recruit.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Loading more must start nothing here, since the two posts already fill the whole list.
        assertTrue("my two posts are the whole list", wait == ShadowDialog.getLatestDialog() && !wait.isShowing());
        View post = Phone.row(mine, 0);
        post.performClick();
        // Cancelling row 0 shows a success toast, but the row re-renders with its cancelled status
        // only later, so the test polls for up to five seconds instead of reading it at once.
        post.findViewById(R.id.item_cancel_btn).performClick();
        Phone.toastShows("取消成功");
        Phone.waitUntil(() -> Phone.shown(Phone.row(mine, 0)).contains("已取消"), 5000);
        // A cancelled post hides its cancel button, and the stored job 2 now has Status -1.
        assertEquals(View.GONE, Phone.row(mine, 0).findViewById(R.id.item_cancel_btn).getVisibility());
        assertEquals(-1, Phone.byId("orderJobs", "2").get("Status").getAsInt());

        // A cancelled post still opens its applicants; the test waits until their list is shown
        // before reading row 0.
        Phone.row(mine, 0).findViewById(R.id.item_check_btn).performClick();
        RecuritApplyMenActivity applicants = Phone.next(recruit, RecuritApplyMenActivity.class);
        Phone.waitUntil(() -> applicants.findViewById(R.id.swipe_target).isShown(), 5000);
        assertTrue("the seeded applicant of the cancelled post", Phone.shown(
                Phone.row(applicants.findViewById(R.id.swipe_target), 0)).contains("赵六"));
    }

    @Test
    public void newPostNeedsItsMainTitleThenShowsFirstUnderMyPosts() {
        RecuritActivity recruit = myPosts();
        click(recruit, R.id.top_recurit_add_iv);
        RecuritAddActivity add = Phone.next(recruit, RecuritAddActivity.class);
        type(add, R.id.recurit_add_smallTitle_et, "包食宿");
        // Submitting with only the subtitle is refused with a toast and writes nothing: the table
        // still holds its three jobs.
        click(add, R.id.recurit_add_submit_ll);
        assertEquals("主标题不能为空，请填写完整", Phone.toast());
        assertEquals(3, Phone.table("orderJobs").size());

        type(add, R.id.recurit_add_bigTitle_et, "招聘激光机操作工");
        type(add, R.id.recurit_add_content_et, "两班倒，月休四天");
        click(add, R.id.recurit_add_submit_ll);
        Phone.toastShows("发布成功");
        // After a successful submit the form is cleared and the screen stays open; the back button
        // then returns to the list.
        assertEquals("", text(add, R.id.recurit_add_bigTitle_et));
        click(add, R.id.top_back_iv);
        Phone.returnTo(recruit, add);

        RecyclerView mine = recruit.findViewById(R.id.swipe_target);
        // The list now holds three own posts, with the new one first.
        assertEquals(3, Phone.count(Phone.rows(mine, 3)));
        assertEquals("招聘激光机操作工|包食宿|招聘中|", Phone.shown(Phone.row(mine, 0)));
        // The new job gets id 4 and carries the logged-in account's company and user ids and the
        // content as typed.
        JsonObject job = Phone.byId("orderJobs", "4");
        assertEquals("1|1001|两班倒，月休四天", job.get("CompanyId").getAsString() + "|"
                + job.get("UserId").getAsString() + "|" + job.get("Content").getAsString());
        assertFalse(recruit.isFinishing());
    }

    @Test
    public void newPostKeepsAPlusSignAsTyped() {
        RecuritActivity recruit = myPosts();
        click(recruit, R.id.top_recurit_add_iv);
        RecuritAddActivity add = Phone.next(recruit, RecuritAddActivity.class);
        type(add, R.id.recurit_add_bigTitle_et, "招聘激光机操作工");
        type(add, R.id.recurit_add_content_et, "底薪+提成");
        click(add, R.id.recurit_add_submit_ll);
        Phone.toastShows("发布成功");
        // In a URL-encoded body an unescaped '+' decodes to a space, so this checks the content
        // reaches the store unchanged.
        assertEquals("底薪+提成", Phone.byId("orderJobs", "4").get("Content").getAsString());
    }

    @Test
    public void elevenPostsShowTenThenTheLastOneWithoutRepeats() {
        // Adds nine more jobs for user 1001 of company 1 straight through the AddOrderJob action
        // on the wjh.host server, giving eleven own posts, one more than a page of ten.
        for (int i = 1; i <= 9; i++) {
            String added = Phone.post(System.getProperty("wjh.host") + "/Mall/Task.ashx?action=AddOrderJob",
                    "comid=1&uid=1001&Title=" + enc("招聘学徒" + i) + "&Title2=&content=");
            assertTrue(added, added.contains("发布成功"));
        }
        RecuritActivity recruit = myPosts();
        RecyclerView mine = Phone.rows(recruit.findViewById(R.id.swipe_target), 10);
        Dialog wait = ShadowDialog.getLatestDialog();
        // Waiting for the progress dialog to close ensures the first page's request is done before
        // more is asked for.
        Phone.waitUntil(() -> !wait.isShowing(), 8000);

        ((SwipeToLoadLayout) recruit.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        Phone.waitUntil(() -> Phone.count(mine) > 10 && !ShadowDialog.getLatestDialog().isShowing(), 8000);
        // Loading more appends only the one remaining post, so the count is exactly 11 with no
        // repeated row, and the original post comes last.
        assertEquals(11, Phone.count(mine));
        assertEquals("招聘雕刻机操作工|熟练工优先|招聘中|", Phone.shown(Phone.row(mine, 10)));
    }

    /** 张三's recruitment page, on his own posts. */
    private static RecuritActivity myPosts() {
        // Logs in as the account that owns the two starting posts, so the own-posts tab shows
        // them.
        Phone.logIn("13800000001", "123456");
        RecuritActivity recruit = Phone.open(RecuritActivity.class);
        click(recruit, R.id.my_recurit_tv);
        return recruit;
    }

    private static String enc(String s) {
        try {
            // UnsupportedEncodingException is an IOException, so it is rethrown unchecked, which
            // lets enc be used inside expressions.
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
