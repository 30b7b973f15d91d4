package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application. It sets every typeface that the screens read before any screen opens: bold for
 * titles and headings, plain for the rest.
 */
public class AppAnaylatics extends Application {

    public static Typeface typeface, mainTypeface, titleTypeface, dialogTypeface, headingTypeface,
            bodyTypeface, primaryFont, secondaryFont;

    @Override
    public void onCreate() {
        super.onCreate();
        Typeface plain = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        typeface = bold;
        mainTypeface = plain;
        titleTypeface = bold;
        dialogTypeface = plain;
        headingTypeface = bold;
        bodyTypeface = plain;
        primaryFont = bold;
        secondaryFont = plain;
    }
}
