/*
 * Merges server read counts into the fragment's article items. Each article is matched by guid,
 * and its "read_number" entry is set to a labelled count. The adapter is then told to redraw the
 * list.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.ArtLifeReadNumberListModel;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.Map;

class ReadNumberCallback implements ValueCallback {
    final ArtLifeFragment home;

    ReadNumberCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onReadNumbersLoaded(ArtLifeReadNumberListModel numbers) {
        if (numbers == null)
            return;
        // A reply without a number list is ignored, so existing counts stay as they are.
        if (numbers.artlife_number_list == null)
            return;
        // Locks articleItems during the merge so other code that synchronizes on it cannot change
        // the list mid-loop.
        synchronized (home.articleItems) {

            for (int i = 0; i < home.articleItems.size(); i++) {
                Map<String, Object> item = home.articleItems.get(i);
                String guid = item.get("guid").toString();
                // Linear search with an early break. For example, 20 articles and 20 counts take
                // at most 400 comparisons, and an article with no matching guid keeps its old
                // value.
                for (int j = 0; j < numbers.artlife_number_list.size(); j++) {
                    if (guid.equals(numbers.artlife_number_list.get(j).guid)) {
                        // Stores the display text, the "阅读量：" (read count) prefix plus the number,
                        // instead of the raw count.
                        item.put("read_number", "阅读量：" + numbers.artlife_number_list.get(j).read_number);
                        break;
                    }
                }
            }
        }
        home.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Object value) {
        onReadNumbersLoaded((ArtLifeReadNumberListModel) value);
    }
}
