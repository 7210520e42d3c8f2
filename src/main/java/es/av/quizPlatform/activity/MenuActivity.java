package es.av.quizPlatform.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The menu without Google Play (game.login.gp not true): the individual-game page of
 * MenuActivityGP alone, with its buttons, its instructions and its quit dialog.
 */
public class MenuActivity extends MenuActivityGP {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager keeps only the first page (MainFragment), so the page navigation goes.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AppSectionsPagerAdapter(getSupportFragmentManager(), this) {
            @Override
            public int getCount() {
                return 1;
            }
        });
        findViewById(R.id.arrow_right_nav).setVisibility(View.GONE);
        findViewById(R.id.arrow_left_selected).setVisibility(View.GONE);
    }
}
