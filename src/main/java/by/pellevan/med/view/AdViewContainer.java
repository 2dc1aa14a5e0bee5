/*
 * A FrameLayout that shows one ad view at a time, centred at a fixed dp size converted to pixels,
 * and calls back once that view has been laid out.
 */
package by.pellevan.med.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one ad view, centred at its size, on the activity.
 */
public final class AdViewContainer extends FrameLayout {

    public interface AdViewCallback {
        void onShown(View view);
    }

    /**
     * An ad size in dp.
     */
    public static final class Params {
        /**
         * 320 by 50 dp.
         */
        public static final Params BannerDefault = new Params(320, 50);

        private final int _width;
        private final int _height;

        private Params(int width, int height) {
            _width = width;
            _height = height;
        }

        public int getRealWidth(Context context) {
            return toPixels(context, _width);
        }

        public int getRealHeight(Context context) {
            return toPixels(context, _height);
        }

        private static int toPixels(Context context, int dp) {
            // Rounds dp times the display density: 50 dp at density 2.75 is 137.5, which rounds to
            // 138 pixels.
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }

    public AdViewContainer(Context context) {
        super(context);
    }

    /**
     * Replaces the view shown; the callback hears once the new view is laid out.
     */
    public void showAd(View view, Params params, final AdViewCallback callback) {
        // Drops any earlier ad first, so the container never holds more than one view.
        removeAllViews();
        // Registered before addView so the first layout pass after adding is caught.
        view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself before calling back so the callback fires once, not on every
                // later layout.
                v.removeOnLayoutChangeListener(this);
                callback.onShown(v);
            }
        });
        Context context = getContext();
        // Sized in pixels from the dp params and centred, so a view smaller than the container
        // sits in its middle.
        addView(view, new LayoutParams(params.getRealWidth(context), params.getRealHeight(context), Gravity.CENTER));
    }
}
