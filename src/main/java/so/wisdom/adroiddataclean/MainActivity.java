/*
 * Shows one button. Each tap gets the shared cleaner, calls init with this activity on the UI
 * thread, then runs getCacheItems on a new background thread. init must come first because the
 * query reads the PackageManager that init stores.
 */
package so.wisdom.adroiddataclean;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);

        cleanButton = findViewById(R.id.clickclick);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final DataCleaner dataCleaner = AndroidDataCleanManager.getInstance();
                dataCleaner.init(MainActivity.this);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dataCleaner.getCacheItems();
                    }
                }).start();
            }
        });
    }
}
