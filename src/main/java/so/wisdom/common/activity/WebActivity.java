/*
 * Shows a web page under a top bar with a back button and a title. Callers use start, which passes
 * the title and URL as intent extras; onCreate reads them back to fill the bar and load the page.
 */
package so.wisdom.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.R;

public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    public static void start(Context context, String title, String url) {
        try {
            Intent intent = new Intent(context, WebActivity.class);
            // NEW_TASK lets the activity be launched from a non-activity context such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure is only printed, so callers get no signal that nothing opened.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, WebActivity.class);
        StatusBarUtils.setStatusBarColor(this,R.color.transparent);
        StatusBarUtils.setStatusBarLightMode(this,false);
        // The layout must be set before initTopBar, showTitle and openUrl, since each one looks up
        // its view with findViewById.
        setContentView(R.layout.web_activity);
        initTopBar();
        // These extra keys must match the ones written by start.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        showTitle(title);
        openUrl(url);
    }

    private void showTitle(String name){
        TextView textView = findViewById(R.id.topbar_name);
        textView.setText(name);
    }

    private void initTopBar(){
        ImageView imageView = findViewById(R.id.topbar_image);
        imageView.setImageResource(R.drawable.home_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.finish();
            }
        });
    }

    private void openUrl(String url){
        WebView webView = findViewById(R.id.webView01);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
    }
}
