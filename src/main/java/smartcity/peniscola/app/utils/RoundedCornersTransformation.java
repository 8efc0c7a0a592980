package smartcity.peniscola.app.utils;

/**
 * The same rounded-corner transformation under the name some adapters use.
 */
public class RoundedCornersTransformation extends RoundedTransformation {

    public RoundedCornersTransformation(int radius, int margin) {
        super(radius, margin);
    }
}
