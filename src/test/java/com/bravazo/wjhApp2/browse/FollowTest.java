package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.LoginActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ShopActivity;
import com.bravazo.wjhApp2.StandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following and unfollowing a product and a shop. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Before
    public void setUp() {
        StandIn.reset();
        Phone.logOut();
    }

    @After
    public void tearDown() {
        Phone.logOut();
    }

    /** The user's follows of that type as "id,id,". */
    static String follows(String userId, int type) {
        Store store = StandIn.store();
        StringBuilder sb = new StringBuilder();
        synchronized (store) {
            for (JsonObject c : store.where("collects", "UserID", userId)) {
                if (c.get("Type").getAsInt() == type) {
                    sb.append(Store.str(c, "SellerID")).append(',');
                }
            }
        }
        return sb.toString();
    }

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
        assertEquals("关注成功|", Ui.toast());
        assertEquals("5,9,3,2,", follows("1", 1));

        assertEquals("已关注", ((TextView) DetailTest.detail("2").findViewById(R.id.pd_detail_focus_tv)).getText().toString());

        assertEquals("关注", tapAndWait(detail, R.id.pd_detail_bottom_focus, R.id.pd_detail_focus_tv, "关注"));
        assertEquals("已取消关注|", Ui.toast());
        assertEquals("5,9,3,", follows("1", 1));
    }

    @Test
    public void followingAProductAsksForLoginFirstThenFollows() {
        ProductDetailActivity detail = DetailTest.detail("2");
        detail.findViewById(R.id.pd_detail_bottom_focus).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("关注", ((TextView) detail.findViewById(R.id.pd_detail_focus_tv)).getText().toString());

        Phone.logIn("13800000002", "654321");
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        Phone.waitUntil(() -> detail.findViewById(R.id.pd_detail_bottom_focus).isSelected(), 8000);
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.pd_detail_focus_tv)).getText().toString());
        assertEquals("2,", follows("2", 1));
    }

    @Test
    public void followAndUnfollowAShop() {
        Phone.logIn("13800000001", "123456");
        assertEquals("已关注", ((TextView) ShopTest.shop("2").findViewById(R.id.shop_focus_tv)).getText().toString());

        ShopActivity shop = ShopTest.shop("1");
        assertEquals("关注", ((TextView) shop.findViewById(R.id.shop_focus_tv)).getText().toString());
        assertEquals("已关注", tapAndWait(shop, R.id.shop_focus_ll, R.id.shop_focus_tv, "已关注"));
        assertEquals("关注成功|", Ui.toast());
        assertEquals("2,1,", follows("1", 0));

        assertEquals("关注", tapAndWait(shop, R.id.shop_focus_ll, R.id.shop_focus_tv, "关注"));
        assertEquals("2,", follows("1", 0));
    }

    @Test
    public void followingAShopLoggedOutIsRefused() {
        ShopActivity shop = ShopTest.shop("1");
        shop.findViewById(R.id.shop_focus_ll).performClick();
        Phone.waitUntil(() -> "操作失败|".equals(Ui.toast()), 8000);
        assertEquals("操作失败|", Ui.toast());
        assertFalse(shop.findViewById(R.id.shop_focus_ll).isSelected());
        assertEquals("关注", ((TextView) shop.findViewById(R.id.shop_focus_tv)).getText().toString());
        assertEquals("", follows("0", 0));
    }
}
