/*
 * Page transformer for a ViewPager that scales and fades pages by how far they sit from the
 * centre. The current page is at full size and opacity, and pages shrink to minScale and fade to
 * minAlpha as they slide one page width away. Pages further out are pinned at minScale.
 */
package fat.burnning.plank.fitness.loseweight.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {
    private float maxScale = 1.0F;
    private float minScale = 0.9F;
    private float minAlpha = 0.5F;
    private Context context;

    private float f25dp = 0;

    public ScaleTransformer(Context context) {
        this.context = context;

        // Converts 20 dp to pixels using the display metrics of the context passed in.
        f25dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
    }

    @Override
    public void transformPage(View view, float position) {
        // 缩放第N个页面
        if (position < -1) {
            // A page more than one width off to the left only has its scale set; its alpha keeps
            // whatever value it was last given.
            view.setScaleX(minScale);
            view.setScaleY(minScale);

        }
        else if (position <= 1) {//a页面滑向b页面

            // Both factors fall off linearly with distance. At position 0.5, scale is 0.9 + 0.5 ×
            // 0.1 = 0.95 and alpha is 0.5 + 0.5 × 0.5 = 0.75; at ±1 they reach 0.9 and 0.5.
            float scaleFactor = minScale + (1 - Math.abs(position)) * (maxScale - minScale);
            float scaleFactorFactor = minAlpha + (1 - Math.abs(position)) * (maxScale - minAlpha);
            // Side pages are nudged toward the centre by twice the scale factor in pixels, which
            // is under 2 px. At exactly 0, no translation is set.
            if (position > 0) {
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor * 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            view.setAlpha(scaleFactorFactor);


        } else {//b页面滑向c页面
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setAlpha(minAlpha);
        }

    }
}
