/*
 * Pairs a value with a score and a rank. Ordering compares score alone, so rank plays no part in
 * sorting.
 */
package so.wisdom.mindclear.model;

/**
 * 按照分数排序的组合项
 * 封装了score和value
 * 为了是组合实现排序
 */
public class ScoredItem implements Comparable {

    private double score;
    private int rank;
    private Object value;

    public ScoredItem(double score, int rank, Object value) {
        this.score = score;
        this.value = value;
        this.rank = rank;
    }

    public Object getValue() {
        return value;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so an argument that is not a ScoredItem throws
        // ClassCastException.
        return compareScore((ScoredItem) o);
    }

    /**
     * 排序分值
     */
    public int compareScore(ScoredItem item) {
        // Double.compare orders NaN above every other score and treats -0.0 as less than 0.0.
        return Double.compare(score, item.score);
    }
}
