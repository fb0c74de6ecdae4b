/*
 * Robolectric tests of the product detail screen, opened by detail() with a ProductId extra and
 * read only once its goods, shop and comments have arrived. The screen's outer ViewPager holds the
 * goods page, the description WebView and a paged comment list. The bottom 客服 button opens a
 * dialog listing the shop's QQ staff, whose rows start a chat only when the QQ package is
 * installed and otherwise show a toast. detail() is public so other test classes open a product
 * the same way; further tests cover a shop with no staff and a product id the server does not
 * know.
 */
package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A product's detail page: goods, description, comments, and the shop's QQ staff. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** The product page as a product list opens it, once it has loaded. */
    public static ProductDetailActivity detail(String productId) {
        // ProductId is the only extra put on the intent here.
        ProductDetailActivity detail = Phone.open(ProductDetailActivity.class, new Intent().putExtra("ProductId", productId));
        // The page counts as loaded only when the goods page exists, the shop name is filled and
        // one of the two comment views is visible, so tests never read a half-filled page.
        Phone.waitUntil(() -> detail.findViewById(R.id.page1_proName_tv) != null
                && ((TextView) detail.findViewById(R.id.shop_name_tv)).getText().length() > 0
                && (detail.findViewById(R.id.ll_have_comment).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.ll_empty_comment).getVisibility() == View.VISIBLE), 8000);
        return detail;
    }

    @Test
    public void detailShowsGoodsShopFirstCommentDescriptionAndAllComments() {
        ProductDetailActivity detail = detail("1");
        assertEquals("1325木工雕刻机", Phone.text(detail, R.id.page1_proName_tv));
        ViewGroup pictures = detail.findViewById(R.id.vp_item_goods_img);
        // The picture area wraps a ViewPager as its first child; product 1 has three pictures.
        assertEquals(3, ((ViewPager) pictures.getChildAt(0)).getAdapter().getCount());
        assertEquals("￥26800.00", Phone.text(detail, R.id.page1_reducePrice_tv));
        assertEquals("￥29800.00", Phone.text(detail, R.id.page1_marketPrice_tv));
        assertEquals("已售12", Phone.text(detail, R.id.page1_sellCount_tv));
        assertEquals("精工雕刻机旗舰店", Phone.text(detail, R.id.shop_name_tv));
        assertEquals("138****0001", Phone.text(detail, R.id.comment_name_tv));
        assertEquals("机器做工扎实，雕刻精度高", Phone.text(detail, R.id.comment_content_tv));
        assertEquals("关注", Phone.text(detail, R.id.pd_detail_focus_tv));
        WebView page = detail.findViewById(R.id.page_detail2_wbview);
        // The description is loaded by URL from the server's upload folder, the file named by the
        // product id.
        assertEquals(HttpRequestURL.URL + "upload/descript/1.html", shadowOf(page).getLastLoadedUrl());

        detail.findViewById(R.id.all_comment_tv).performClick();
        // The all-comments link moves the outer pager to its third page, index 2.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_content)).getCurrentItem());
        RecyclerView comments = Phone.rows(detail.findViewById(R.id.swipe_target), 2);
        assertEquals(2, Phone.count(comments));
        // Each comment row shows the name first and then the date.
        assertTrue(Phone.shown(Phone.row(comments, 1)).startsWith("李四|2018-03-18|"));

        detail.findViewById(R.id.goshop_tv).performClick();
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The shop button passes the product's shop id to ShopActivity.
        assertEquals("1", shop.getStringExtra("ShopId"));
    }

    @Test
    public void commentsArePagedAndAProductWithoutCommentsSaysSo() {
        // Product 9 has twelve comments: a first page of ten, then two more.
        ProductDetailActivity detail = detail("9");
        RecyclerView comments = Phone.rows(detail.findViewById(R.id.swipe_target), 10);
        assertEquals(10, Phone.count(comments));
        // The comment list sits directly inside the SwipeToLoadLayout that drives its paging.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) comments.getParent();
        swipe.setLoadingMore(true);
        Phone.waitUntil(() -> Phone.count(comments) == 12, 8000);
        assertEquals(12, Phone.count(comments));
        swipe.setLoadingMore(true);
        assertFalse("two comments end the list", swipe.isLoadingMore());

        ProductDetailActivity none = detail("2");
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty_comment).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ll_have_comment).getVisibility());
    }

    private static Dialog staffDialog(ProductDetailActivity detail) {
        // ShadowDialog hands back the most recently created dialog, which must be the staff list
        // this click opened.
        detail.findViewById(R.id.pd_detail_bottom_kefu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void staffListOpensAQqChatOrSaysQqIsMissing() {
        ProductDetailActivity detail = detail("1");
        Dialog dialog = staffDialog(detail);
        RecyclerView staff = Phone.rows(dialog.findViewById(R.id.qqStaff_recyclerview), 2);
        assertEquals("小周|联系|\n小吴|联系|\n", Phone.rowsText(staff));
        assertEquals("欢迎光临精工雕刻机旗舰店，有问题请联系客服", ((TextView) dialog.findViewById(R.id.WelcomeGuests)).getText().toString());

        // Without the QQ package installed a tap on a staff row only shows a toast and closes the
        // dialog.
        Phone.row(staff, 1).findViewById(R.id.item_qq_staff_ll).performClick();
        assertEquals("您的手机暂未安装QQ客户端", Phone.toast());
        assertFalse(dialog.isShowing());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package makes the app see QQ as installed for the rest of this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // Clearing the started activities ensures the chat intent checked below comes from the new
        // tap.
        shadowOf(detail).clearNextStartedActivities();
        dialog = staffDialog(detail);
        Phone.row(dialog.findViewById(R.id.qqStaff_recyclerview), 1).findViewById(R.id.item_qq_staff_ll).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The view intent's data names the staff member of the second row.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000102&version=1", chat.getDataString());
    }

    /** With QQ on the phone, 客服 still only lists the staff: no chat opens until one is picked. */
    @Test
    public void staffButtonOpensNoChatBeforeAPick() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ProductDetailActivity detail = detail("1");
        shadowOf(detail).clearNextStartedActivities();
        Dialog dialog = staffDialog(detail);
        // Opening the dialog itself starts nothing even with QQ present.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        Phone.rows(dialog.findViewById(R.id.qqStaff_recyclerview), 2);
        // Once the staff rows are in, the dialog is still open, waiting for a pick.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aShopWithoutStaffShowsTheNoStaffPicture() {
        ProductDetailActivity detail = detail("3");
        Dialog dialog = staffDialog(detail);
        // The staff are loaded after the dialog opens, so the no-staff picture is waited for.
        Phone.waitUntil(() -> dialog.findViewById(R.id.qqstaff_nostaff).getVisibility() == View.VISIBLE, 8000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.qqstaff_nostaff).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.WelcomeGuests).getVisibility());
    }

    @Test
    public void aProductTheServerDoesNotKnowShowsNothingToOpen() {
        ProductDetailActivity detail = Phone.open(ProductDetailActivity.class, new Intent().putExtra("ProductId", "999"));
        // The server knows no product 999; the test waits until the latest dialog is no longer
        // showing before looking at the pages.
        Phone.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000);
        // No pages are built for an unknown product.
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.vp_content)).getChildCount());
        detail.findViewById(R.id.pd_detail_bottom_store).performClick();
        // With no product loaded the store button starts nothing.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
