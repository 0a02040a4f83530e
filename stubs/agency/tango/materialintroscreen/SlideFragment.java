// Stand-in for the material-intro-screen library (agency.tango.materialintroscreen), written for this project.
package agency.tango.materialintroscreen;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

/** One intro slide (plain holder, not a real Fragment) that can build its own view. */
public class SlideFragment {

    final int backgroundColor;
    final int buttonsColor;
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

    /** Builds the slide: a vertical LinearLayout with background colour, image, title and description. */
    public View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(image);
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
}
