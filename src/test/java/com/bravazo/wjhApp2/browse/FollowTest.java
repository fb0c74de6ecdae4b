/*
 * Drives the product detail and shop screens through follow and unfollow taps. After each tap it
 * checks three things: the label on the screen, the toast, and the "collects" rows read back
 * through Phone.where. Product follows are read as type 1 and shop follows as type 0, both through
 * the follows helper. DetailTest.detail and ShopTest.shop open the screens.
 */
package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ShopActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following and unfollowing a product and a shop. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from whatever Phone.fresh sets up.
        Phone.fresh();
    }

    /** The user's follows of that type as "id,id,". */
    static String follows(String userId, int type) {
        StringBuilder sb = new StringBuilder();
        // Keeps only rows whose Type matches, in the order Phone.where returns them, and gives ""
        // when none match; for user "1" and type 1, after following product 2, the test expects
        // "5,9,3,2,".
        for (JsonObject c : Phone.where("collects", "UserID", userId)) {
            if (c.get("Type").getAsInt() == type) {
                sb.append(Store.str(c, "SellerID")).append(',');
            }
        }
        return sb.toString();
    }

    /**
     * Finds the label before the click, taps the button, then polls up to 8000 ms for the expected
     * label; it returns the text shown after the wait, so the caller's assertEquals reports the
     * actual label if it never changed.
     */
    private static String tapAndWait(Activity screen, int button, int label, String expected) {
        TextView text = screen.findViewById(label);
        screen.findViewById(button).performClick();
        Phone.waitUntil(() -> text.getText().toString().equals(expected), 8000);
        return text.getText().toString();
    }

    @Test
    public void followAndUnfollowAProduct() {
        Phone.logIn("13800000001", "123456");
        ProductDetailActivity detail = DetailTest.detail("2");
        assertEquals("已关注", tapAndWait(detail, R.id.pd_detail_bottom_focus, R.id.pd_detail_focus_tv, "已关注"));
        assertTrue(detail.findViewById(R.id.pd_detail_bottom_focus).isSelected());
        assertEquals("关注成功|", Phone.toast());
        assertEquals("5,9,3,2,", follows("1", 1));

        // A newly opened detail screen for the same product reads the follow back, so the state is
        // stored and not only shown on the tapped screen.
        assertEquals("已关注", Phone.text(DetailTest.detail("2"), R.id.pd_detail_focus_tv));

        assertEquals("关注", tapAndWait(detail, R.id.pd_detail_bottom_focus, R.id.pd_detail_focus_tv, "关注"));
        assertEquals("已取消关注|", Phone.toast());
        // Unfollowing removes only product 2's row, and the other follows keep their order.
        assertEquals("5,9,3,", follows("1", 1));
    }

    @Test
    public void followAndUnfollowAShop() {
        Phone.logIn("13800000001", "123456");
        // Shop 2 is followed before any tap, which is why the shop follow list starts at "2,".
        assertEquals("已关注", Phone.text(ShopTest.shop("2"), R.id.shop_focus_tv));

        ShopActivity shop = ShopTest.shop("1");
        assertEquals("关注", Phone.text(shop, R.id.shop_focus_tv));
        assertEquals("已关注", tapAndWait(shop, R.id.shop_focus_ll, R.id.shop_focus_tv, "已关注"));
        assertEquals("关注成功|", Phone.toast());
        assertEquals("2,1,", follows("1", 0));

        assertEquals("关注", tapAndWait(shop, R.id.shop_focus_ll, R.id.shop_focus_tv, "关注"));
        assertEquals("2,", follows("1", 0));
    }

    @Test
    public void followingAShopLoggedOutIsRefused() {
        ShopActivity shop = ShopTest.shop("1");
        shop.findViewById(R.id.shop_focus_ll).performClick();
        Phone.toastShows("操作失败|");
        assertFalse(shop.findViewById(R.id.shop_focus_ll).isSelected());
        assertEquals("关注", Phone.text(shop, R.id.shop_focus_tv));
        // The refused tap leaves no type 0 row under user id "0".
        assertEquals("", follows("0", 0));
    }
}
