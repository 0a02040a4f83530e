/*
 * Shows a six-slide introduction with a skip button, each slide built from its own colours, image,
 * title and description resources. When the introduction finishes, the boolean "NEW" read from
 * TinyDB decides whether the PIN setup screen opens next.
 */
package com.mivitra.securephoto.vault;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the skip button shown, the user can jump past the slides; skipping still ends in
        // onFinish.
        setSkipButtonVisible();

        // Slides appear in the order they are added here. buttonsColor sets the navigation button
        // colour on each slide, and backgroundColor fills the whole page.
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.colorAccent)
                .buttonsColor(R.color.red_A700)
                .image(R.drawable.logo)
                .title(getString(R.string.slide1_title))
                .description(getString(R.string.slide1_subtitle))
                .build());
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.cyan_A700)
                .buttonsColor(R.color.red_A700)
                .image(R.drawable.slide2)
                .title(getString(R.string.slide2_title))
                .description(getString(R.string.slide2_subtitle))
                .build());
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.orange_A400)
                .buttonsColor(R.color.teal_A700)
                .image(R.drawable.slide3)
                .title(getString(R.string.slide3_title))
                .description(getString(R.string.slide3_subtitle))
                .build());
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.green_A700)
                .buttonsColor(R.color.red_A700)
                .image(R.drawable.slide4)
                .title(getString(R.string.slide4_title))
                .description(getString(R.string.slide4_subtitle))
                .build());
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.amber_A400)
                .buttonsColor(R.color.teal_A700)
                .image(R.drawable.slide5)
                .title(getString(R.string.slide5_title))
                .description(getString(R.string.slide5_subtitle))
                .build());
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.colorAccent)
                .buttonsColor(R.color.red_A700)
                .image(R.drawable.slide6)
                .title(getString(R.string.slide6_title))
                .description(getString(R.string.slide6_subtitle))
                .build());

    }

    @Override
    public void onFinish() {
        super.onFinish();

        // "NEW" is read through TinyDB; when it is true, PinSetup starts so a new user sets a PIN.
        // Otherwise the introduction just closes, returning to whatever screen opened it.
        boolean isBackClicked = new TinyDB(this).getBoolean("NEW");

        if (isBackClicked)
            startActivity(new Intent(this, PinSetup.class));

    }
}
