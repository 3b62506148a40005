/*
 * Drives ProductDetailsActivity with intents built from the goods.json catalog, as a goods list
 * would start it. The tests check the shown fields, the image slider, copying the address and
 * navigation. They also cover the redeem flow, whose confirm dialog sends a request to the stub
 * server: success moves on to GoodsFinishActivity, and failure stays with a toast. Redeem tests
 * first give a user gold through server calls, then log the app in as that same user.
 */
package com.zenrira.yixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenrira.yixun.MainActivity;
import com.zenrira.yixun.ServerTestBase;
import com.zenrira.yixun.manager.TabManager;
import com.zenrira.yixun.server.StubServer;
import com.yxrj.lrsd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class ProductDetailsTest extends ServerTestBase {

    /**
     * Starts the screen as a goods list would, with the extras of the catalog's item at index.
     */
    private ProductDetailsActivity open(int index) {
        // goods.json is read from the classpath root. Each item must carry all seven fields used
        // below, or get() gives null and the conversion throws.
        JsonArray catalog = new Gson().fromJson(new InputStreamReader(
                StubServer.class.getResourceAsStream("/goods.json"), StandardCharsets.UTF_8), JsonArray.class);
        JsonObject goods = catalog.get(index).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("goods_id", goods.get("id").getAsString())
                .putExtra("goods_title", goods.get("title").getAsString())
                .putExtra("goods_price", goods.get("price").getAsString())
                .putExtra("goods_sold", goods.get("sold").getAsInt())
                .putExtra("goods_images", goods.get("images").getAsString())
                .putExtra("stores_address", goods.get("address").getAsString())
                .putExtra("goods_context", goods.get("context").getAsString());
        // setup() runs the activity through resume, so every view is filled before the test reads
        // it.
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }

    private static String text(ProductDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenShowsTheExtrasAndAPagePerImage() {
        ProductDetailsActivity cup = open(0);
        assertEquals("保温杯", text(cup, R.id.goods_title));
        assertEquals("积分:30", text(cup, R.id.goods_price));
        assertEquals("已销量：12", text(cup, R.id.goods_sold));
        assertEquals("广州市天河区体育西路1号", text(cup, R.id.stores_address));
        // The shadow WebView renders nothing, so the content is checked through Robolectric's
        // record of the last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) cup.findViewById(R.id.goods_context)).getLastLoadDataWithBaseURL().data.contains("304不锈钢"));
        ViewPager2 slider = cup.findViewById(R.id.viewPager);
        // The first item has two images, which give one slider page and one tab each.
        assertEquals(2, slider.getAdapter().getItemCount());
        assertEquals(2, ((TabLayout) cup.findViewById(R.id.tabLayout)).getTabCount());
        // Advancing the main looper by 2000 ms must let the slider's automatic advance move it
        // from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, slider.getCurrentItem());

        ProductDetailsActivity umbrella = open(1);
        // The second item has no address and no introduction, so both fall back to placeholder
        // texts.
        assertEquals("该门店暂无地址，不可下单", text(umbrella, R.id.stores_address));
        assertTrue(shadowOf((WebView) umbrella.findViewById(R.id.goods_context)).getLastLoadDataWithBaseURL().data.contains("暂无介绍"));
    }

    @Test
    public void theCopyViewPutsTheAddressOnTheClipboard() {
        ProductDetailsActivity cup = open(0);
        cup.findViewById(R.id.copy_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) cup.getSystemService(Context.CLIPBOARD_SERVICE);
        // Robolectric keeps the clipboard in memory, so the copied text can be read back from the
        // same service.
        assertEquals("广州市天河区体育西路1号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("地址已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The redeem button must show its androidx AlertDialog at once on click, since the latest
     * dialog is cast and its positive button is pressed straight away.
     */
    private static void confirmRedeem(ProductDetailsActivity activity) {
        activity.findViewById(R.id.redeem_goods_id_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void redeemingWithEnoughGoldReachesTheOrder() throws Exception {
        // The task call gives this user 50 gold. The cup costs 30, which leaves the 20 that the
        // ranking shows at the end.
        call("/api/ad/task", registerAndLogin("13800000001"), "short_video_num=50&days=1");
        loginInApp("13800000001", "pw");
        ProductDetailsActivity cup = open(0);
        confirmRedeem(cup);
        // The redeem answer arrives off the main thread, so the test polls for its toast.
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The move to the finish screen comes after a delay; idling 1000 ms of looper time lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(cup).getNextStartedActivity();
        assertEquals(GoodsFinishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cup.isFinishing());
        // The order number comes back in the extra named gooods_id, which the finish screen must
        // show after its label.
        String orderNo = next.getStringExtra("gooods_id");
        GoodsFinishActivity finish = Robolectric.buildActivity(GoodsFinishActivity.class, next).setup().get();
        assertEquals("订单号：" + orderNo, ((TextView) finish.findViewById(R.id.order_no)).getText().toString());
        // The ranking needs no token and is read straight from the server, as a check on the
        // charge that does not go through the app.
        JsonObject top = call("/api/ad/rank?limit=20&page=1", null, null).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(20, top.get("gold").getAsInt());
    }

    @Test
    public void redeemingWithTooLittleGoldOrNoNetworkSaysWhy() throws Exception {
        // This user again holds 50 gold, so the umbrella's price must exceed 50 for the redeem to
        // be refused.
        call("/api/ad/task", registerAndLogin("13800000001"), "short_video_num=50&days=1");
        loginInApp("13800000001", "pw");
        ProductDetailsActivity umbrella = open(1);
        confirmRedeem(umbrella);
        waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the refusal no screen is started and the details screen stays open, so the dialog
        // can be confirmed again on the same activity.
        assertNull(shadowOf(umbrella).getNextStartedActivity());
        assertFalse(umbrella.isFinishing());
        cutNetwork();
        confirmRedeem(umbrella);
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeOpensMainOnTabFourAndBackFinishes() {
        ProductDetailsActivity cup = open(0);
        cup.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // TabManager is a singleton, so the tab set by the home button is still there for the
        // MainActivity that is started next.
        assertEquals(4, TabManager.getInstance().getCurrentTab());
        assertEquals(MainActivity.class.getName(), shadowOf(cup).getNextStartedActivity().getComponent().getClassName());

        ProductDetailsActivity other = open(1);
        other.findViewById(R.id.back_icon).performClick();
        assertTrue(other.isFinishing());
    }
}
