// Stand-in for the material-intro-screen library (agency.tango.materialintroscreen), written for this project.
package agency.tango.materialintroscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One intro slide (plain holder, not a real Fragment) that can build its own view. */
public class SlideFragment {

    private final int backgroundColor;
    private final int buttonsColor;
    private final int image;
    private final String title;
    private final String description;

    SlideFragment(int backgroundColor, int buttonsColor, int image, String title, String description) {
        this.backgroundColor = backgroundColor;
        this.buttonsColor = buttonsColor;
        this.image = image;
        this.title = title;
        this.description = description;
    }

    /** Colour resource id of the slide background (0 if unset). */
    public int backgroundColor() {
        return backgroundColor;
    }

    /** Colour resource id of the navigation buttons (0 if unset). */
    public int buttonsColor() {
        return buttonsColor;
    }

    /** Drawable resource id of the image (0 if unset). */
    public int image() {
        return image;
    }

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    /** Builds the slide: a vertical LinearLayout with background colour, image, title and description. */
    public View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(resolveColor(context, backgroundColor, Color.DKGRAY));

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (image != 0) {
            imageView.setImageResource(image);
        }
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(imageView, imageParams);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad, 0, pad / 2);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        descriptionView.setGravity(Gravity.CENTER);
        root.addView(descriptionView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    static int resolveColor(Context context, int colorRes, int fallback) {
        if (colorRes == 0) {
            return fallback;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                return context.getResources().getColor(colorRes, context.getTheme());
            }
            return context.getResources().getColor(colorRes);
        } catch (Resources.NotFoundException e) {
            return fallback;
        }
    }
}
