/*
 * Shows one recommendation card chosen from four fixed ids, and opens the matching screen when the
 * card is tapped. onLoaded copies the delivered ids, chooseItem picks one into currentId, and
 * showItem fills the icon and texts for it. onClick later dispatches on the same currentId, so the
 * card's look and its target come from one choice.
 */
package so.wisdom.mindclear.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.activity.SafeScanActivity;
import so.wisdom.mindclear.activity.VirusUpdateActivity;
import so.wisdom.mindclear.quick.power.PowerActivity;

public class RecommendItemView implements View.OnClickListener, ItemListCallback<Integer> {

    private View rootView;
    private Context context;
    private ArrayList<Integer> items = new ArrayList<>();
    /**
     * This is -1 until the first onLoaded; a tap before then matches no case and does nothing.
     */
    private int currentId = -1;
    private ImageView icon;
    private TextView titleText;
    private TextView subtitleText;
    private TextView actionButton;

    public RecommendItemView(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        this.rootView.setOnClickListener(this);
        initViews();
    }

    public void initViews() {
        icon = (ImageView) rootView.findViewById(R.id.icon);
        titleText = (TextView) rootView.findViewById(R.id.clean_item_title);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        actionButton = (TextView) rootView.findViewById(R.id.clean);
    }

    @Override
    public void onLoaded(List<Integer> list) {
        items.clear();
        items.addAll(list);
        chooseItem();
    }

    private void chooseItem() {
        // items is a field initialised at declaration and only cleared, so only emptiness decides
        // here. An empty delivery is filled with all four ids, and nextInt(4) then picks an index
        // from 0 to 3.
        if (items == null || items.isEmpty()) {
            items.add(201);
            items.add(202);
            items.add(203);
            items.add(204);
            int len = items.size();
            int index = new Random().nextInt(len);
            if (index < 0 || index >= len) {
                index = 0;
            }
            currentId = items.get(index);
        } else {
            // A non-empty delivery always shows its first id, and the remaining ids are ignored.
            currentId = items.get(0);
        }
        showItem(currentId);
    }

    private void showItem(int id) {
        // The card becomes visible for any id. An id outside 201 to 204 leaves the icon and texts
        // as they were.
        rootView.setVisibility(View.VISIBLE);
        switch (id) {
            case 201:
                icon.setImageResource(R.drawable.item_battery_icon);
                titleText.setText(R.string.item_battery_title);
                subtitleText.setText(R.string.item_battery_subtitle);
                actionButton.setText(R.string.item_battery_btn);
                break;
            case 202:
                icon.setImageResource(R.drawable.item_wechat_icon);
                titleText.setText(R.string.item_wechat_title);
                subtitleText.setText(R.string.item_wechat_subtitle);
                actionButton.setText(R.string.item_wechat_btn);
                break;
            case 203:
                icon.setImageResource(R.drawable.item_zhifu_icon);
                titleText.setText(R.string.item_zhifu_title);
                subtitleText.setText(R.string.item_zhifu_subtitle);
                actionButton.setText(R.string.item_zhifu_btn);
                break;
            case 204:
                icon.setImageResource(R.drawable.item_versus_icon);
                titleText.setText(R.string.item_virsus_title);
                subtitleText.setText(R.string.item_virsus_subtitle);
                actionButton.setText(R.string.item_virsus_btn);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (currentId) {
                case 201:
                    // 201 is the only case here that builds its Intent directly; the others go
                    // through each activity's own start helper.
                    final Intent intent = new Intent(context, PowerActivity.class);
                    context.startActivity(intent);
                    break;
                case 202:
                    // 202 and 203 open the same scan screen, told apart only by the second
                    // argument.
                    SafeScanActivity.start(context, 0);
                    break;
                case 203:
                    SafeScanActivity.start(context, 1);
                    break;
                case 204:
                    VirusUpdateActivity.launch(context);
                    break;
                default:
                    break;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
