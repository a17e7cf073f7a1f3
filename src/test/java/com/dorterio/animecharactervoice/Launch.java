package com.dorterio.animecharactervoice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorterio.animecharactervoice.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README, not a test: launches MainActivity on the device here
 * (Robolectric), pointed at the site stand-in, and prints the rows that the Random tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        System.out.println("Site stand-in: " + Device.site());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.random_recyclerview);
        Device.await(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("Random tab:");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Device.row(list, i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.random_item_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.random_item_quotes)).getText());
        }
    }
}
