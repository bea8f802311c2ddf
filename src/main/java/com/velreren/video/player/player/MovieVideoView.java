/*
 * Shows video on a SurfaceView whose measured size follows a desired surface size and a display
 * mode. All holder access goes through an inner proxy that getHolder() returns. The proxy forwards
 * each call to the platform holder and logs it when debug logging is on. Its setFixedSize() also
 * stores the desired size and requests a layout. onMeasure() then fits that desired size, or a
 * configured aspect ratio, inside the size the parent allows, while a surface callback registered
 * in the constructor tracks whether the surface exists and its last reported size.
 */
package com.velreren.video.player.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

/**
 * SurfaceView that measures itself from the following settings
 * <p>
 * 1. the desired surface size, set through its holder's setFixedSize(), e.g. 800x600
 * 2. the displaying mode: original size or custom aspect ratio
 */
public final class MovieVideoView extends SurfaceView {
    /**
     * Tag for debug logs; the hash code in hex tells instances apart in the log.
     */
    private final String logTag = "PlayerSdk/MovieVideoView[" + Integer.toHexString(super.hashCode()) + "]";
    /**
     * True from surfaceCreated() to surfaceDestroyed(); only surfaceCallback writes it.
     */
    private boolean surfaceAvailable;
    /**
     * Last size given to surfaceChanged(); it is not cleared when the surface is destroyed.
     */
    private int surfaceWidth, surfaceHeight;
    private SurfaceHolderProxy holderProxy;
    /**
     * Size last passed to setFixedSize() on the proxy; zero until then, which skips the
     * MODE_ORIGINAL fit.
     */
    private int desiredWidth, desiredHeight;

    public MovieVideoView(Context context) {
        super(context);
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "<init> 1");
        }
        // The proxy wraps the platform holder before the callback is added, and surfaceCallback is
        // already set here because field initializers run before the constructor body.
        holderProxy = new SurfaceHolderProxy(super.getHolder());
        holderProxy.addCallback(surfaceCallback);

        // A format of 0 from the profile leaves the holder's default format; any other value goes
        // through the proxy to the platform holder.
        int format = MovieManager.getInstance().getProfile().getSurfaceFormat();
        if (format != 0) {
            getHolder().setFormat(format);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "init() format=" + format);
        }
    }

    @Override
    protected final void onMeasure(int measureSpecWidth, int measureSpecHeight) {
        // getDefaultSize() yields the desired size only under an UNSPECIFIED spec and the spec's
        // size under AT_MOST or EXACTLY, so the box fitted below is usually the parent's limit.
        int width = getDefaultSize(desiredWidth, measureSpecWidth);
        int height = getDefaultSize(desiredHeight, measureSpecHeight);
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "onMeasure(" + measureSpecWidth + ", " + measureSpecHeight + ") mDesiredWidth=" + desiredWidth + ", mDesiredHeight=" + desiredHeight
                    + ", width=" + width + ", height=" + height);
        }
        // The mode and ratio are read on each pass, so a change to them takes effect on the next
        // measure.
        switch (PlayerSdkUtils.getDisplayMode()) {
            case MODE_ORIGINAL:
                // find which dimension should be scaled according to original video size
                if (desiredWidth > 0 && desiredHeight > 0) {
                    // Cross-multiplying compares the two aspect ratios without division: a desired
                    // 800x600 in a 1920x1080 box gives 800*1080 = 864000, less than 1920*600 =
                    // 1152000, so the width shrinks to 1080*800/600 = 1440, giving 1440x1080.
                    // Equal ratios, or no desired size, keep the box.
                    if (desiredWidth * height > width * desiredHeight) {
                        height = width * desiredHeight / desiredWidth;
                    } else if (desiredWidth * height < width * desiredHeight) {
                        width = height * desiredWidth / desiredHeight;
                    }
                }
                break;
            case MODE_CUSTOM_RATIO:
                // find which dimension should be scaled according to the configured aspect ratio
                float aspectRatio = PlayerSdkUtils.getAspectRatio();
                float viewRatio = width / (float) height;
                // A ratio wider than the box trims the height, otherwise the width: in 1920x1080
                // (about 1.78) a ratio of 2.35 gives a height of round(1920/2.35) = 817, and 4/3
                // gives a width of round(1080*4/3) = 1440.
                if (aspectRatio > viewRatio) {
                    height = Math.round(width / aspectRatio);
                } else {
                    width = Math.round(height * aspectRatio);
                }
                break;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "onMeasure() measured w/h=" + width + "/" + height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final SurfaceHolder getHolder() {
        // Returns the proxy rather than the platform holder, so a player given this holder routes
        // setFixedSize() through the desired-size logic.
        return holderProxy;
    }

    /**
     * return if the surface is 1. not in process of destroying 2. not have been destroyed
     */
    public final boolean isSurfaceAvailable() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "isSurfaceAvaliable() return " + surfaceAvailable);
        }
        return surfaceAvailable;
    }

    public final int getSurfaceWidth() {
        return surfaceWidth;
    }

    public final int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * Registered once in the constructor; these callbacks are the only writers of surfaceAvailable
     * and the surface size.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "surfaceCreated(" + holder + ")");
            }
            surfaceAvailable = true;
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "surfaceChanged(" + holder + ", " + format + ", " + width + ", " + height + ")");
            }
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "surfaceDestroyed(" + holder + ")");
            }
            surfaceAvailable = false;
        }
    };

    // SurfaceHolderProxy(SHProxy) logs every call and forwards it to the real holder;
    // a fixed size set through it also becomes the view's desired size.
    final class SurfaceHolderProxy implements SurfaceHolder {
        /**
         * Always the enclosing view; both sizing calls below request its layout.
         */
        private MovieVideoView ownerView;
        private SurfaceHolder wrappedHolder;

        public SurfaceHolderProxy(SurfaceHolder holder) {
            ownerView = MovieVideoView.this;
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "<init>: holder=" + holder);
            }
            wrappedHolder = holder;
        }

        @Override
        public final void addCallback(Callback callback) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "addCallback(" + callback + ")");
            }
            wrappedHolder.addCallback(callback);
        }

        @Override
        public final void removeCallback(Callback callback) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "removeCallback(" + callback + ")");
            }
            wrappedHolder.removeCallback(callback);
        }

        @Override
        public final boolean isCreating() {
            boolean creating = wrappedHolder.isCreating();
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "isCreating() return " + creating);
            }
            return creating;
        }

        @Override
        @Deprecated
        public final void setType(int type) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "setType(" + type + ")");
            }
            wrappedHolder.setType(type);
        }

        @Override
        public final void setFixedSize(int width, int height) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "setFixedSize(" + width + ", " + height + ")");
            }
            // The platform holder is resized first, then the desired size is stored and a layout
            // requested so onMeasure() fits the view to the new size.
            wrappedHolder.setFixedSize(width, height);
            ownerView.desiredWidth = width;
            ownerView.desiredHeight = height;
            ownerView.requestLayout();
        }

        @Override
        public final void setSizeFromLayout() {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "setSizeFromLayout()");
            }
            wrappedHolder.setSizeFromLayout();
            // Only a layout is requested here; desiredWidth and desiredHeight keep the last fixed
            // size.
            ownerView.requestLayout();
        }

        @Override
        public final void setFormat(int format) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "setFormat(" + format + ")");
            }
            wrappedHolder.setFormat(format);
        }

        @Override
        public final void setKeepScreenOn(boolean screenOn) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "setKeepScreenOn(" + screenOn + ")");
            }
            wrappedHolder.setKeepScreenOn(screenOn);
        }

        @Override
        public final Canvas lockCanvas() {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "lockCanvas()");
            }
            return wrappedHolder.lockCanvas();
        }

        @Override
        public final Canvas lockCanvas(Rect dirty) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "lockCanvas(" + dirty + ")");
            }
            return wrappedHolder.lockCanvas(dirty);
        }

        @Override
        public final void unlockCanvasAndPost(Canvas canvas) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "unlockCanvasAndPost(" + canvas + ")");
            }
            wrappedHolder.unlockCanvasAndPost(canvas);
        }

        @Override
        public final Rect getSurfaceFrame() {
            Rect rect = wrappedHolder.getSurfaceFrame();
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "getSurfaceFrame() return " + rect);
            }
            return rect;
        }

        @Override
        public final Surface getSurface() {
            Surface surface = wrappedHolder.getSurface();
            if (LogUtils.mIsDebug) {
                LogUtils.d("MySHProxy", "getSurface() return " + surface);
            }
            return surface;
        }
    }
}
