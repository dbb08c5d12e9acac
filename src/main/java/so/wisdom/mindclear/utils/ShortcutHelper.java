/*
 * Registers three dynamic launcher shortcuts: quick clean, acceleration and WeChat cleaning. Each
 * opens a custom-scheme deep link tagged with refer=long_press_on_launcher. It runs only on API 25
 * and above. It does nothing once any dynamic shortcut exists, so changes to labels, icons or
 * links reach a device only after its existing dynamic shortcuts are cleared.
 */
package so.wisdom.mindclear.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.R;

public class ShortcutHelper {
  /**
   * Creates the launcher shortcuts on API level 25 and above, unless dynamic shortcuts already exist.
   */
  public static void setupDynamicShortcuts(Context context) {
    // N_MR1 is API level 25. ShortcutManager and ShortcutInfo are used only inside this branch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

      // This guard makes repeated calls, for example on every launch, leave the existing set
      // untouched.
      if (shortcutManager.getDynamicShortcuts() != null
              && !shortcutManager.getDynamicShortcuts().isEmpty()) {
        CleanLog.debug("setupShortcuts", " return");
        return;
      }

      // Construct the shortcuts
      List<ShortcutInfo> shortcuts = new ArrayList<>();
      Intent cleanIntent = new Intent(Intent.ACTION_VIEW);
      Uri uri = Uri.parse("so.wisdom.mindclear.cleaner://home/storage/quickclean");
      uri = uri.buildUpon()
              .appendQueryParameter("refer", "long_press_on_launcher")
              .build();
      cleanIntent.setData(uri);
      // NEW_TASK lets the launcher start the activity from outside any task. CLEAR_TOP closes
      // activities stacked above an existing instance of the target.
      cleanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The ids id1, id2 and id3 identify the shortcuts to the system and must stay distinct.
      shortcuts.add(new ShortcutInfo.Builder(context, "id1")
              .setShortLabel(context.getString(R.string.one_key_clean))
              .setLongLabel(context.getString(R.string.one_key_clean))
              .setIcon(Icon.createWithResource(context, R.drawable.quick_clean_photo))
              .setIntent(cleanIntent)
              .build());

      Intent accIntent = new Intent(Intent.ACTION_VIEW);
      uri = Uri.parse("so.wisdom.mindclear.cleaner://home/storage/accelerate");
      uri = uri.buildUpon()
              .appendQueryParameter("refer", "long_press_on_launcher")
              .build();
      accIntent.setData(uri);
      accIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      accIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shortcuts.add(new ShortcutInfo.Builder(context, "id2")
              .setShortLabel(context.getString(R.string.function_acceleration))
              .setLongLabel(context.getString(R.string.function_acceleration))
              .setIcon(Icon.createWithResource(context, R.drawable.icon_shoujiajiasu))
              .setIntent(accIntent)
              .build());

      Intent wechatIntent = new Intent(Intent.ACTION_VIEW);
      uri = Uri.parse("so.wisdom.mindclear.cleaner://home/storage/wechat");
      uri = uri.buildUpon()
              .appendQueryParameter("refer", "long_press_on_launcher")
              .build();
      wechatIntent.setData(uri);
      wechatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shortcuts.add(new ShortcutInfo.Builder(context, "id3")
              .setShortLabel(context.getString(R.string.gride_wechat_title))
              .setLongLabel(context.getString(R.string.gride_wechat_title))
              .setIcon(Icon.createWithResource(context, R.drawable.icon_weixin))
              .setIntent(wechatIntent)
              .build());

      // Apply them
      CleanLog.debug("setupShortcuts", " create");
      // Replaces the app's whole dynamic shortcut set with these three.
      shortcutManager.setDynamicShortcuts(shortcuts);
    }
  }
}
