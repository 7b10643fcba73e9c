/*
 * Colour effects for a photo preview, each applied by giving the ImageView one colour filter,
 * which replaces whatever filter it had, so effects never stack and applyEffectNone restores the
 * plain picture. Most effects pass a 4x5 colour matrix in row-major order: the rows give the new
 * red, green, blue and alpha, the first four columns weight the old red, green, blue and alpha,
 * and the fifth adds an offset on the 0 to 255 scale. The two saturation effects build their
 * matrix with ColorMatrix.setSaturation instead.
 */
package elrirex.photogallery.Other_Class;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for ImageEffectActivity: each sets a colour matrix filter on the ImageView.
 */
public class Effects {

    /**
     * The array needs 20 floats; ColorMatrixColorFilter rejects a shorter one.
     */
    private static void setMatrix(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void setSaturation(ImageView imageView, float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 1 leaves colours unchanged and 0 gives grey, so 2 doubles colour strength and
        // 0.4 keeps 40 percent of it.
        colorMatrix.setSaturation(saturation);
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // Greyscale
    public static void applyEffect1(ImageView imageView) {
        // Each output channel gets the same weighted sum: pure red 255 becomes about 76 in all
        // three, and pure green about 150.
        setMatrix(imageView, new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Sepia
    public static void applyEffect2(ImageView imageView) {
        setMatrix(imageView, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Invert
    public static void applyEffect3(ImageView imageView) {
        // Each colour becomes 255 minus itself, so 200 turns into 55; alpha is kept.
        setMatrix(imageView, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    // Red tint
    public static void applyEffect4(ImageView imageView) {
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, 80,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Green tint
    public static void applyEffect5(ImageView imageView) {
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 80,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Blue tint
    public static void applyEffect6(ImageView imageView) {
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 80,
                0, 0, 0, 1, 0});
    }

    // Brighter
    public static void applyEffect7(ImageView imageView) {
        // Adds 60 to every colour, so 100 becomes 160; results past 255 are clamped.
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, 60,
                0, 1, 0, 0, 60,
                0, 0, 1, 0, 60,
                0, 0, 0, 1, 0});
    }

    // Darker
    public static void applyEffect8(ImageView imageView) {
        // Subtracts 60: 100 becomes 40, and anything at or below 60 becomes 0.
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -60,
                0, 0, 0, 1, 0});
    }

    // More contrast
    public static void applyEffect9(ImageView imageView) {
        // Scales by 1.5 around 128: 128 stays 128 (192 minus 64), 64 drops to 32 and 192 rises to
        // 224.
        setMatrix(imageView, new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0});
    }

    // Less contrast
    public static void applyEffect10(ImageView imageView) {
        // Halves the distance from 128: 0 becomes 64, 255 about 191, and 128 stays.
        setMatrix(imageView, new float[]{
                0.5f, 0, 0, 0, 64,
                0, 0.5f, 0, 0, 64,
                0, 0, 0.5f, 0, 64,
                0, 0, 0, 1, 0});
    }

    // Vivid (saturation up)
    public static void applyEffect11(ImageView imageView) {
        setSaturation(imageView, 2f);
    }

    // Faded (saturation down)
    public static void applyEffect12(ImageView imageView) {
        setSaturation(imageView, 0.4f);
    }

    // Red and blue swapped
    public static void applyEffect13(ImageView imageView) {
        // Only the red and blue rows swap their source, so pure red shows as pure blue.
        setMatrix(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Channels rotated: red from green, green from blue, blue from red
    public static void applyEffect14(ImageView imageView) {
        setMatrix(imageView, new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Channels rotated: red from blue, green from red, blue from green
    public static void applyEffect15(ImageView imageView) {
        setMatrix(imageView, new float[]{
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Red channel only
    public static void applyEffect16(ImageView imageView) {
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Warm
    public static void applyEffect17(ImageView imageView) {
        // Red is scaled by 1.2 and blue by 0.8, so a grey of 100 becomes 120, 100, 80.
        setMatrix(imageView, new float[]{
                1.2f, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0.8f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Cool
    public static void applyEffect18(ImageView imageView) {
        setMatrix(imageView, new float[]{
                0.8f, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1.2f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Hard black and white
    public static void applyEffect19(ImageView imageView) {
        // The weights sum to 2, then 128 is taken off: a grey of 64 goes to 0, 128 stays 128, and
        // 192 goes to 256, which is clamped to 255, pushing greys towards black or white.
        setMatrix(imageView, new float[]{
                0.6f, 1.17f, 0.23f, 0, -128,
                0.6f, 1.17f, 0.23f, 0, -128,
                0.6f, 1.17f, 0.23f, 0, -128,
                0, 0, 0, 1, 0});
    }

    // Yellow tint
    public static void applyEffect20(ImageView imageView) {
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, 60,
                0, 1, 0, 0, 60,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Magenta tint
    public static void applyEffect21(ImageView imageView) {
        setMatrix(imageView, new float[]{
                1, 0, 0, 0, 60,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 60,
                0, 0, 0, 1, 0});
    }

    // Night vision (green greyscale)
    public static void applyEffect22(ImageView imageView) {
        // The red and blue rows are zero, so only green remains, taken from a weighted sum of the
        // source channels; white gives about 306, which is clamped to 255.
        setMatrix(imageView, new float[]{
                0, 0, 0, 0, 0,
                0.36f, 0.7f, 0.14f, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }
}
