/*
 * Keeps one list of values in ascending score order, each tagged with a rank. rankItemsAt first
 * drops entries whose rank and exact runtime class both match, then gives the new values rising
 * scores from startScore, re-sorts, and reports where the first and last new values landed.
 * getValues copies the current order. The public methods are synchronized, so they share the list
 * under the object's lock.
 */
package so.wisdom.mindclear.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 按分数等级排序的集合，加入新数据前会移除同等级、同类型的旧数据
 */
public class ScoreRanker {

    /**
     * 等级排序的值集合
     */
    private List<ScoredItem> items = new ArrayList<>();
    private List<ScoredItem> pending = new ArrayList<>();

    private boolean dirty = false;

    public ScoreRanker() {
    }


    /**
     * 将新项添加到排序数组中
     * 给新加入的数据定义一个分数，然后再添加到整个结果数组中进行排序
     *
     * @param values     原始数据
     * @param startScore 开始的分数
     * @param clazz      数据的类型
     */
    public synchronized <T> int[] rankItems(List<T> values, double startScore, Class<T> clazz) {
        // Shorthand that always uses rank 0.
        return rankItemsAt(values, startScore, 0, clazz);
    }

    /**
     * @param values     原始数据
     * @param startScore 开始的分数
     * @param rank       等级
     * @param clazz      数据的类型
     * @return 排序后第一个和最后一个新加入项的位置
     */
    public synchronized <T> int[] rankItemsAt(List<T> values, double startScore, int rank, Class<T> clazz) {
        ScoredItem firstItem = null;
        ScoredItem itemToMark = null;
        // Replaces instead of appending: earlier entries of the same rank and class go before the
        // new ones are added.
        removeMatching(clazz, rank);
        double score = startScore;
        for (Object value : values) {
            itemToMark = new ScoredItem(score, rank, value);
            items.add(itemToMark);

            // Each next score moves halfway toward startScore + 1. Starting at 0 this gives 0,
            // 0.5, 0.75, 0.875, so scores rise but stay below startScore + 1.
            score = (1 + startScore + score) / 2;
            if (firstItem == null) {
                firstItem = itemToMark;
            }
        }
        // Collections.sort is stable, so entries with equal scores keep their insertion order.
        Collections.sort(items);
        // indexOf relies on equals, which ScoredItem does not override, so it finds these exact
        // objects. When values is empty, both are null and the result is {-1, -1}.
        return new int[]{items.indexOf(firstItem), items.indexOf(itemToMark)};
    }

    private void removeMatching(Class<?> clazz, int rank) {
        Iterator<ScoredItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ScoredItem scoredItem = iterator.next();
            // The class test uses ==, so items whose class is a subclass of clazz are kept.
            if (rank == scoredItem.getRank() && clazz == scoredItem.getValue().getClass()) {
                iterator.remove();
            }
        }

    }

    /**
     * Builds a new list each call, so changing the result does not reorder the ranker.
     */
    public synchronized List<Object> getValues() {
        List arrangedValues = new ArrayList();
        for (ScoredItem scoredItem : items) {
            arrangedValues.add(scoredItem.getValue());
        }
        return arrangedValues;
    }

}
