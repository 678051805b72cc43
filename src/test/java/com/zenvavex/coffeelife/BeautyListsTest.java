package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zenvavex.coffeelife.model.ImageBeautyModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class BeautyListsTest extends ImageTestCase {

    static List<String> names(List<ImageBeautyModel> beauties) {
        List<String> names = new ArrayList<>();
        for (ImageBeautyModel b : beauties) {
            names.add(b.Name);
        }
        return names;
    }

    /** Taps the grid item and answers the image the preview is opened with. */
    static String openedGuid(Activity activity, RecyclerView grid, int position) {
        // The tap must start the preview; the serialized model in the intent names the chosen
        // image.
        tap(grid, position);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyPreviewActivity.class.getName(), open.getComponent().getClassName());
        return ((ImageBeautyModel) open.getSerializableExtra("BeautyModel")).Guid;
    }

    @Test
    public void rankShowsTheMostDownloadedImagesFirst() {
        // Download counts far above the rest make these two the top pair, with b-003 ahead of
        // b-001.
        server.getState().find("beauties", "Guid", "b-003").put("DownloadTime", 1000);
        server.getState().find("beauties", "Guid", "b-001").put("DownloadTime", 999);
        // Only entries whose status is empty or the approved value are listed. For example, 7 such
        // entries means waiting for 7 rows, and 60 would mean waiting for the cap of 50.
        long shown = server.getState().list("beauties").stream()
                .filter(m -> List.of("", "审核通过").contains(String.valueOf(m.get("CheckStatus")))).count();
        BeautyRankActivity rank = Robolectric.buildActivity(BeautyRankActivity.class).setup().get();
        waitUntil("the rank", () -> rank.modelList.size() == Math.min(50, shown));
        assertEquals(List.of("城市夜景", "湖光山色"), names(rank.modelList).subList(0, 2));
        assertEquals("唯美图排行榜", text(rank, R.id.activity_multinetwork_rank_title));
        // Position 1 is the second row, which is b-001 after the reordering above.
        assertEquals("b-001", openedGuid(rank, rank.findViewById(R.id.activity_multinetwork_rank_recyclerview), 1));

        rank.findViewById(R.id.activity_multinetwork_rank_tip).performClick();
        assertEquals("排行榜中只显示综合下载量最高的前50个唯美图哦", dialogMessage());
    }

    @Test
    public void searchesByAWordOfOneToTenCharacters() {
        SearchBeautyActivity search = Robolectric.buildActivity(SearchBeautyActivity.class).setup().get();
        EditText input = search.findViewById(R.id.activity_search_input);
        View button = search.findViewById(R.id.activity_search_search);
        // Whitespace alone is refused as empty.
        input.setText("  ");
        button.performClick();
        assertEquals("搜索关键字不能为空！", dialogMessage());
        // Eleven characters, one more than the ten allowed.
        input.setText("一二三四五六七八九十十");
        button.performClick();
        assertEquals("搜索关键字不能超过10个字！", dialogMessage());

        input.setText("花卉");
        button.performClick();
        // A word matching one entry fills the list with a single item at position 0.
        waitUntil("the results", () -> search.beauties.size() == 1);
        assertEquals(View.VISIBLE, search.recyclerView.getVisibility());
        assertEquals("b-002", openedGuid(search, search.recyclerView, 0));

        input.setText("沙漠");
        button.performClick();
        waitUntil("no result", () -> search.noResultView.getVisibility() == View.VISIBLE);
        // A word with no match empties the list, hides it and shows the no-result view.
        assertEquals(0, search.beauties.size());
        assertEquals(View.GONE, search.recyclerView.getVisibility());
    }
}
