// Stand-in for the material-intro-screen library (agency.tango.materialintroscreen), written for this project.
package agency.tango.materialintroscreen;

public class SlideFragmentBuilder {

    int backgroundColor;
    int buttonsColor;
    int image;
    String title;
    String description;

    public SlideFragmentBuilder backgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int colorRes) {
        this.buttonsColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder image(int drawableRes) {
        this.image = drawableRes;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public SlideFragment build() {
        return new SlideFragment(backgroundColor, buttonsColor, image, title, description);
    }
}
