/*
 * Checks the ranking, per-type ranking and gold-log screens against the stub server, with data
 * seeded through direct server calls. Lists fill asynchronously, so loaded() waits for the
 * expected item count and then forces a layout that binds the rows. Gold-log paging is driven by
 * dragDown flings, and the test checks which pages were asked for in server.requests.
 */
package com.zenrira.yixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.yixun.ServerTestBase;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.manager.RankTypeManager;
import com.yxrj.lrsd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class RankTest extends ServerTestBase {

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so call this
     * only on a list returned by loaded().
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Waits for an adapter with exactly count items, then measures and lays out the list at a
     * fixed 480×800 so its visible rows are bound.
     */
    private static RecyclerView loaded(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void theRankingListsUsersByGold() throws Exception {
        // User 1 gets 5 gold. User 2 gets 5 plus 10 for one ad, which is 15, so user 2 ranks first
        // with a masked phone number and user 1 is number 2.
        call("/api/ad/task", registerAndLogin("13800000001"), "short_video_num=5&days=1");
        String second = registerAndLogin("13800000002");
        call("/api/ad/task", second, "short_video_num=5&days=1");
        watchAd(second, 0);

        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        RecyclerView list = loaded(rank.findViewById(R.id.rank_list), 2);
        assertEquals("138****0002", row(list, 0, R.id.rank_name));
        assertEquals("15", row(list, 0, R.id.rank_gold));
        assertEquals("2", row(list, 1, R.id.rank_no));
    }

    @Test
    public void theTypeScreenShowsItsNameAndThatTypesRanking() throws Exception {
        String first = registerAndLogin("13800000001");
        call("/api/ad/task", first, "short_video_num=50&days=1");
        watchAd(first, 0);
        String second = registerAndLogin("13800000002");
        watchAd(second, 0);
        watchAd(second, 0);

        // The type must be set on the singleton before the screen is created, since the test
        // expects the screen to show the name given here. User 2's two ads give 20 and user 1's
        // one ad gives 10; user 1's 50 task gold does not count toward this ranking.
        RankTypeManager.getInstance().setType(2, "广告榜");
        RankTypeActivity rank = Robolectric.buildActivity(RankTypeActivity.class).setup().get();
        assertEquals("广告榜", ((TextView) rank.findViewById(R.id.rank_type_text)).getText().toString());
        RecyclerView list = loaded(rank.findViewById(R.id.rank_list), 2);
        assertEquals("138****0002", row(list, 0, R.id.rank_name));
        assertEquals("20", row(list, 0, R.id.rank_gold));
        assertEquals("10", row(list, 1, R.id.rank_gold));
    }

    @Test
    public void theGoldLogPagesOnScrollUntilAnEmptyPage() throws Exception {
        // The ad limit is raised so all 21 watches count: that makes one full page of 20 plus one
        // entry on page 2.
        server.adLimit = 30;
        String token = registerAndLogin("13800000001");
        for (int i = 0; i < 21; i++) {
            watchAd(token, 0);
        }
        loginInApp("13800000001", "pw");

        RankGoldLogActivity log = Robolectric.buildActivity(RankGoldLogActivity.class).setup().get();
        RecyclerView list = loaded(log.findViewById(R.id.rank_goldlog), 20);
        assertEquals("+10", row(list, 0, R.id.log_gold));
        // With the network cut, the drag's page-2 request fails and shows a toast; the failure
        // must not block later loads.
        cutNetwork();
        dragDown(list);
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        ApiClient.setBaseUrl(server.getBaseUrl());
        // A drag while a page is on its way asks for nothing more.
        dragDown(list);
        dragDown(list);
        loaded(list, 21);
        assertFalse(server.requests.contains("GET /api/ad/rank_goldlog?limit=20&page=3"));
        // Each page that arrives replaces the adapter object, so a change of identity shows that
        // the page-3 answer has come back.
        RecyclerView.Adapter<?> twoPages = list.getAdapter();
        // Page 3 is empty, since there are only 21 entries.
        dragDown(list);
        waitFor(() -> list.getAdapter() != twoPages);
        assertTrue(server.requests.contains("GET /api/ad/rank_goldlog?limit=20&page=3"));
        dragDown(list);
        // Requests go out one at a time, in order: one made now arrives after any the drag made.
        log.loadLogs();
        // loadLogs asks for page 3 again, which shows that the page number does not move past the
        // empty page. Because requests arrive in order, seeing this one also means any request
        // from the drag has arrived, so the page-4 check below is settled.
        waitFor(() -> Collections.frequency(server.requests, "GET /api/ad/rank_goldlog?limit=20&page=3") == 2);
        assertFalse(server.requests.contains("GET /api/ad/rank_goldlog?limit=20&page=4"));
        // The list was loaded several times, yet it must still have exactly two decorations.
        assertEquals(2, list.getItemDecorationCount());

        // The toolbar's navigation button is an ImageButton child; clicking it must finish the
        // screen.
        Toolbar toolbar = log.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(log.isFinishing());
    }

    /**
     * From the top, a short drag down that flings on: the screen asks for more when the item a
     * screen from the end is in view.
     */
    private static void dragDown(RecyclerView list) {
        // stopScroll cancels any fling left from a previous drag. The first scrollBy then returns
        // the list to the top, so each drag starts from the same place.
        list.stopScroll();
        list.scrollBy(0, -list.computeVerticalScrollOffset());
        list.scrollBy(0, 50);
        list.fling(0, 5000);
    }
}
