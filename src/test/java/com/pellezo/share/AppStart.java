package com.pellezo.share;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

/**
 * The start: opens MainActivity with the server replacement answering and prints what the screen
 * shows. Run by the README's start command; not one of the tests.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = start(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_home_list);
        await(() -> list.getAdapter().getItemCount() > 1);
        System.out.println("== MainActivity ==");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
