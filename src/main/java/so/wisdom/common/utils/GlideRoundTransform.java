/*
 * A Glide bitmap transformation that centre-crops an image to the requested size and then redraws
 * it with rounded corners, the radius given in dp. The constructor converts dp to pixels once.
 * transform crops through TransformationUtils, and createRoundedBitmap paints the crop through a
 * shader onto a bitmap taken from Glide's pool when one is available.
 */
package so.wisdom.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

//特殊处理glide 填充的是圆角的图片
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // Uses the system display density; e.g. the default 4 dp at density 2.0 gives a radius of
        // 8 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int
            outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the rounded rectangle
        // below spans the final output.
        Bitmap avatar = TransformationUtils.centerCrop(pool,toTransform, outWidth,
                outHeight);
        return  createRoundedBitmap(pool, avatar);
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {
        if(source == null){
            return null;
        }

        // A pooled bitmap of the same size is reused when available; ARGB_8888 keeps an alpha
        // channel, so corners outside the rounded rectangle can stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader maps source pixels one to one onto the canvas; CLAMP only matters at the
        // edges.
        BitmapShader shader = new BitmapShader(
                source,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
        );
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the inside of the rounded rectangle is painted, and anti-aliasing smooths its
        // curved edges.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

}
