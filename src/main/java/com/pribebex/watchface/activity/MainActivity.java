package com.pribebex.watchface.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pribebex.watchface.R;
import com.pribebex.watchface.response.Category;
import com.pribebex.watchface.vm.DialViewModel;

/**
 * The dial market's screen, opened from the settings tab once the user id and the watch id are
 * set (PribebexUserManager); it holds the market's theme lists: once the catalogue's categories
 * arrive, the list of the first one (ListFragment2) fills the screen. No categories: an empty
 * market.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchface_activity_main);
        setTitle(R.string.pribebex_dial_market);
        findViewById(R.id.watchface_back).setOnClickListener(v -> finish());
        DialViewModel viewModel = new ViewModelProvider(this).get(DialViewModel.class);
        viewModel.getCateGoryList().observe(this, categories -> {
            if (categories == null || categories.isEmpty()
                    || getSupportFragmentManager().findFragmentByTag(ListFragment2.TAG) != null) {
                return;
            }
            Category category = categories.get(0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.watchface_container, new ListFragment2(category.name, category.categoryId), ListFragment2.TAG)
                    .commit();
        });
    }
}
