// Stand-in for the Mintegral ad SDK (not served as a jar): the banner view. A load answers after
// a post, filled for a placement id, "no fill" for an empty one; the view draws a grey box with
// the word "Ad".
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MTGBannerView extends View {
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _placementId;
    private BannerAdListener _listener;

    public MTGBannerView(Context context) {
        super(context);
        _paint.setTextAlign(Paint.Align.CENTER);
    }

    public void init(BannerSize size, String placementId, String adUnitId) {
        _placementId = placementId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        _listener = listener;
    }

    /**
     * Nothing is requested: the outcome rests only on the placement id, unlike Mintegral's network
     * load.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_placementId.isEmpty()) {
                    _listener.onLoadFailed("no fill");
                } else {
                    _listener.onLoadSuccessed();
                }
            }
        });
    }

    public void loadFromBid(String token) {
        load();
    }

    /**
     * Empty here; Mintegral frees the banner.
     */
    public void release() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        _paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), _paint);
        _paint.setColor(Color.WHITE);
        _paint.setTextSize(getHeight() / 2f);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, _paint);
    }
}
