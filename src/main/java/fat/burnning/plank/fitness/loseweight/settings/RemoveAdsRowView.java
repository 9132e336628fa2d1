/*
 * Settings row that shows a remove-ads offer built from a PopupConfig. initViews runs during the
 * super constructor and inflates a left-to-right or right-to-left layout with a 64 dp minimum
 * height. The constructor then sets up lazy lookups that find each child view on first use.
 * bindDescriptor fills the title, subtitle, struck-through old price and price from the config and
 * points two child views at onClick, which passes the row's id and descriptor to whichever
 * listeners are set.
 */
package fat.burnning.plank.fitness.loseweight.settings;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytevex.widget.setting.base.BaseRowView;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.popup.PopupConfig;
import mc.LayoutDirection;

public final class RemoveAdsRowView extends BaseRowView<PopupConfig> implements View.OnClickListener {
    /**
     * Public map from integer key to view; nothing here reads or writes it beyond creating it
     * empty.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Each Lazy finds its view once by id in the inflated layout and returns that same view on
     * later reads.
     */
    private final Lazy titleTextView;
    private final Lazy subTitleTextView;
    private final Lazy originPriceTextView;
    private final Lazy iapPriceTextView;
    private final Lazy llRemoveAds;
    private final Lazy tvWhyRemoveAds;

    /**
     * Views are looked up lazily because initViews inflates the layout through the super
     * constructor. They must not be read before that inflation.
     */
    public RemoveAdsRowView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        titleTextView = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return createTitleTextView();
            }
        });
        subTitleTextView = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return createSubTitleTextView();
            }
        });
        originPriceTextView = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return createOriginPriceTextView();
            }
        });
        iapPriceTextView = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return createIapPriceTextView();
            }
        });
        llRemoveAds = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return createLlRemoveAds();
            }
        });
        tvWhyRemoveAds = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return createTvWhyRemoveAds();
            }
        });
    }

    /**
     * Each getter forces its Lazy, then throws at once if the id was not found, instead of
     * returning null to the caller.
     */
    private final TextView getIapPriceTextView() {
        Object value = iapPriceTextView.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-iapPriceTextView>(...)");
        return (TextView) value;
    }

    private final LinearLayout getMLlRemoveAds() {
        Object value = llRemoveAds.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mLlRemoveAds>(...)");
        return (LinearLayout) value;
    }

    private final TextView getMTvWhyRemoveAds() {
        Object value = tvWhyRemoveAds.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mTvWhyRemoveAds>(...)");
        return (TextView) value;
    }

    private final TextView getOriginPriceTextView() {
        Object value = originPriceTextView.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-originPriceTextView>(...)");
        return (TextView) value;
    }

    private final TextView getSubTitleTextView() {
        Object value = subTitleTextView.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-subTitleTextView>(...)");
        return (TextView) value;
    }

    private final TextView getTitleTextView() {
        Object value = titleTextView.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-titleTextView>(...)");
        return (TextView) value;
    }

    /**
     * Both layouts are inflated into this row itself, so the ids looked up by the create methods
     * must exist in whichever layout is chosen.
     */
    @Override
    protected void initViews() {
        if (LayoutDirection.isRtl(this.context)) {
            LayoutInflater.from(this.context).inflate(R.layout.item_setting_iap_rtl, this);
        } else {
            LayoutInflater.from(this.context).inflate(R.layout.item_setting_iap, this);
        }
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        // At density 3.0 this minimum is 192 px.
        setMinimumHeight(dpToPx(context, 64.0F));
    }

    public final int dpToPx(Context context, float f) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 1.75 gives 17.5 + 0.5 = 18.0, so 18.
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    public void bindDescriptor(PopupConfig data) {
        // The data is stored even when null. onClick then reads descriptor without a null check, so
        // it fails if a null row is clicked.
        this.descriptor = data;
        if (data != null) {
            // The title text comes from getTypeId; size, color and typeface are applied only when
            // set, so a size of 0 or less, or a negative color, keeps the layout's value.
            getTitleTextView().setText(data.getTypeId());
            if (data.titleSize > 0) {
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so sizes are in scaled pixels.
                getTitleTextView().setTextSize(2, (float) data.titleSize);
            }
            if (data.titleColor >= 0) {
                // titleColor is used as a color resource id and resolved through getResources.
                getTitleTextView().setTextColor(getResources().getColor(data.titleColor));
            }
            if (data.titleTypeface != null) {
                getTitleTextView().setTypeface(data.titleTypeface);
            }
            // A null or empty label hides the subtitle with visibility 8 (GONE); 0 is VISIBLE.
            if (!TextUtils.isEmpty(data.getLabel())) {
                getSubTitleTextView().setVisibility(0);
                getSubTitleTextView().setText(data.getLabel());
                if (data.subtitleSize > 0) {
                    getSubTitleTextView().setTextSize(2, (float) data.subtitleSize);
                }
                if (data.subtitleColor >= 0) {
                    getSubTitleTextView().setTextColor(getResources().getColor(data.subtitleColor));
                }
                if (data.subtitleTypeface != null) {
                    getSubTitleTextView().setTypeface(data.subtitleTypeface);
                }
            } else {
                getSubTitleTextView().setVisibility(8);
            }
            // The hint is shown as the old price with a strike-through line; setFlags replaces
            // every paint flag, so anti-aliasing is switched on again right after.
            if (TextUtils.isEmpty(data.getHint())) {
                getOriginPriceTextView().setVisibility(8);
            } else {
                getOriginPriceTextView().setVisibility(0);
                getOriginPriceTextView().setText(data.getHint());
                getOriginPriceTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                getOriginPriceTextView().getPaint().setAntiAlias(true);
            }
            // Unlike the label and hint, only null hides the price, so an empty description still
            // shows an empty view.
            if (data.getDescription() != null) {
                getIapPriceTextView().setVisibility(0);
                getIapPriceTextView().setText(data.getDescription());
            } else {
                getIapPriceTextView().setVisibility(8);
            }
            // The row container and the explanation text share one onClick, and listeners can tell
            // them apart only by the view passed on.
            getMLlRemoveAds().setOnClickListener(this);
            getMTvWhyRemoveAds().setOnClickListener(this);
        } else {
            // A null config hides the whole row, and the click listeners above are not attached.
            setVisibility(View.GONE);
        }
    }

    /**
     * Each create method runs once, on the first getter call, and returns whatever findViewById
     * gives, including null for a missing id.
     */
    private final TextView createTitleTextView() {
        return (TextView) findViewById(R.id.tv_title);
    }

    private final TextView createSubTitleTextView() {
        return (TextView) findViewById(R.id.tv_sub_title);
    }

    private final TextView createOriginPriceTextView() {
        return (TextView) findViewById(R.id.tv_old_price);
    }

    private final TextView createIapPriceTextView() {
        return (TextView) findViewById(R.id.tv_iap);
    }

    private final LinearLayout createLlRemoveAds() {
        return (LinearLayout) findViewById(R.id.ll_remove_ads);
    }

    private final TextView createTvWhyRemoveAds() {
        return (TextView) findViewById(R.id.tv_why_remove_ads);
    }

    /**
     * Notifies up to three listeners in a fixed order: the row-changed listener with the config
     * id, the descriptor's item listener with the clicked view, then the config's row-click
     * listener with the descriptor; any that is null is skipped.
     */
    @Override
    public void onClick(View view) {
        if (this.rowChangedListener != null) {
            this.rowChangedListener.onCountChanged(((PopupConfig) this.descriptor).id);
        }
        if (this.descriptor.getListener() != null) {
            this.descriptor.getListener().onItemClick(view);
        }
        if (((PopupConfig) this.descriptor).clickListener != null) {
            ((PopupConfig) this.descriptor).clickListener.onRowClick(this.descriptor);
        }
    }
}
