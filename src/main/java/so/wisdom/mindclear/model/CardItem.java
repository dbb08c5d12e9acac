/*
 * Builds home-screen cards from a CleanEvent, and the cards sort by ascending priority.
 * CardFactory picks the resources, sort priority and displayed values according to the event type:
 * types 13, 14 and 11 get priorities 0, 1 and 2. Any other type yields a bare card whose resource
 * ids, type and priority are all 0, so it sorts together with the type-13 card.
 */
package so.wisdom.mindclear.model;

import android.text.TextUtils;

import so.wisdom.mindclear.R;

public class CardItem implements Comparable {

    private CardItem() {
    }

    @Override
    public int compareTo(Object o) {
        // Casts without checking, so comparing with anything that is not a CardItem throws
        // ClassCastException.
        return comparePriority((CardItem) o);
    }

    // 标题
    public int titleRes;
    // icon
    public int iconRes;
    // 不安全icon
    public int iconUnsafeRes;
    // 内容标题
    public int itemTitleRes;
    // 内容2
    public int itemSubtitleRes;
    // 按钮
    public int buttonRes;
    /**
     * Shown until a factory case overwrites it; types 11 and 13 replace it, while type 14 and the
     * default card keep it.
     */
    public String percent = "71%";
    public String subtitle;

    public int cardType;

    /**
     * Set only through the constructor; type 13 stores the parsed extra here and every other type
     * stores 0.
     */
    private long size;

    public long sizeBytes;
    public String summary;
    public int fileCount;

    private CardItem(int titleRes, int iconRes, int iconUnsafeRes, int descriptionRes, int detailRes, int buttonRes,
                    int cardType, long size) {
        super();
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.iconUnsafeRes = iconUnsafeRes;
        this.itemTitleRes = descriptionRes;
        this.itemSubtitleRes = detailRes;
        this.buttonRes = buttonRes;
        this.cardType = cardType;
        this.size = size;
    }

    private int priority;

    public int comparePriority(CardItem o) {
        return Integer.compare(this.priority, o.priority);
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public static class CardFactory {
        private CardItem card;

        public CardFactory(CleanEvent event) {
            switch (event.getType()) {
                case 11:
                    // Both values fall back to an empty string when the event value is null or
                    // empty; the data becomes the percent text and the prompt becomes the summary.
                    String prompt = TextUtils.isEmpty(event.getData()) ? "" : event.getData();
                    String summaryText = TextUtils.isEmpty(event.getPrompt()) ? "" : event.getPrompt();
                    long detect = event.getTotalLength();
                    card = new CardItem(R.string.gride_wechat_title, R.drawable.clean_wechat_icon,
                            R.drawable.clean_wechat_icon, R.string.gride_wechat_title, R.string.gride_wechat_title,
                            R.string.big_big_file_btn, 11, 0);
                    card.setPercent(prompt);
                    card.setSummary(summaryText);
                    card.fileCount = event.getFileCount();
                    card.sizeBytes = detect;
                    card.priority = 2;
                    break;
                case 13:
                    // An empty extra counts as 0; any other text must parse as a long, or
                    // parseLong throws NumberFormatException and no card is built.
                    long accelerate = TextUtils.isEmpty(event.getExtra()) ? 0 : Long.parseLong(event.getExtra());
                    card = new CardItem(R.string.big_accelertate_title, R.drawable.ic_big_card_title_accelerate, R.drawable.ic_big_card_unaccelerate,
                            R.string.big_accelertate_item_title, R.string.big_accelertate_item_subtitle, R.string.big_accelertate_btn,
                            13, accelerate);
                    card.priority = 0;
                    // Unlike type 11, the data is used as is, so a null data leaves percent null.
                    card.percent = event.getData();
                    break;
                case 14:
                    card = new CardItem(R.string.big_security_title, R.drawable.ic_big_security_title, R.drawable.ic_big_security_unsafe,
                            R.string.big_security_item_title, R.string.big_security_item_subtitle, R.string.big_security_btn,
                            14, 0);
                    card.priority = 1;
                    break;
                default:
                    card = new CardItem();
                    break;
            }
            // Applied after the switch, so every type, including the default, takes its subtitle
            // from the event link.
            card.subtitle = event.getLink();
        }


        public CardItem getCard() {
            return card;
        }
    }
}
