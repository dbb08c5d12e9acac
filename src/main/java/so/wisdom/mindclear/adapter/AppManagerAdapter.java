/*
 * Lists apps in a RecyclerView, one row per AppInfo, showing the icon, the name, the sizes and an
 * action button. setItems replaces the list and refreshes the view, while onCreateViewHolder and
 * onBindViewHolder pass the work to createHolder and bindHolder. Each holder keeps the AppInfo it
 * shows. For type 1 the button opens a confirmation dialog that leads to the app's details; for
 * any other type it starts uninstalling the app.
 */
package so.wisdom.mindclear.adapter;

import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.PackageUtils;
import so.wisdom.common.view.CustomDialog;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.AppInfo;

public class AppManagerAdapter extends RecyclerView.Adapter {
    private List<AppInfo> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row comes from createHolder, so the cast holds for every holder this adapter
        // receives.
        bindHolder((AppManagerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not change the rows.
     */
    public void setItems(List<AppInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns a fresh copy, so callers can modify it without changing what the adapter shows.
     */
    public List<AppInfo> getItems() {
        List<AppInfo> list;
        list = new ArrayList<>();
        list.addAll(items);
        return list;
    }

    public AppManagerHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_manager_item, parent, false);
        return new AppManagerHolder(view);
    }

    public void bindHolder(AppManagerHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AppManagerHolder extends BaseViewHolder<AppInfo> {
        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.size)
        TextView size;

        @BindView(R.id.open)
        TextView open;

        /**
         * The AppInfo bound most recently, which onClick reads; it changes whenever the holder is
         * reused for another row.
         */
        AppInfo app;

        AppManagerHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(AppInfo item) {
            app = item;
            // The holder itself is the click listener, and because onClick reads app it always
            // acts on the item bound last.
            open.setOnClickListener(this);
            icon.setImageDrawable(item.icon);
            name.setText(item.appName);
            // The app_size string is formatted with the code size and then the data size.
            size.setText(size.getContext().getString(R.string.app_size, item.codeSize, item.dataSize));
            // A type 1 row shows the reset action and any other type shows uninstall; onClick
            // branches on the same test.
            if (item.type == 1) {
                open.setText(R.string.reset);
            } else {
                open.setText(R.string.uninstall);
            }
        }

        @Override
        public void onClick(final View v) {
            if (app.type == 1) {
                // reset_hint is parsed as HTML, so markup in the string resource is shown as
                // styled text.
                Spanned text = Html.fromHtml(v.getContext().getString(R.string.reset_hint));

                CustomDialog.Builder builder = new CustomDialog.Builder(v.getContext());
                builder.setMessage(text);
                builder.setTitle(v.getContext().getString(R.string.reset));
                // Confirming closes the dialog and opens the package's details through
                // PackageUtils instead of resetting anything directly.
                builder.setPositiveButton(v.getContext().getString(R.string.reset), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PackageUtils.openAppDetails(v.getContext(), app.packageName);
                    }
                });
                builder.setNegativeButton(v.getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                PackageUtils.uninstallApp(v.getContext(), app.packageName);
            }
        }
    }
}
