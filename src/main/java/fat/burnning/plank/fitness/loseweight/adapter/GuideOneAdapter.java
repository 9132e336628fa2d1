/*
 * Binds each benefit item from the guide screen into a row of a quick adapter, setting the row's
 * icon from the item's image resource and its title and content text views from the item's title
 * and description, with null or empty text passed through safeText first.
 */
package fat.burnning.plank.fitness.loseweight.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.List;

import app.guide.BenefitGuideFragment;

public class GuideOneAdapter extends BaseQuickAdapter<BenefitGuideFragment.BenefitItem, BaseViewHolder> {
    public GuideOneAdapter(List<BenefitGuideFragment.BenefitItem> data) {
        super(R.layout.guide_one_describe_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BenefitGuideFragment.BenefitItem item) {
        baseViewHolder.setImageResource(R.id.desc_icon, item.imageRes);
        baseViewHolder.setText(R.id.title, safeText(item.title));
        baseViewHolder.setText(R.id.content, safeText(item.description));
    }
    /**
     * Null and empty input both come back as an empty string, and any other text comes back
     * unchanged, so the row never receives null.
     */
    public String safeText(String text){
        if (TextUtils.isEmpty(text)){
            return "";
        }
        return text;
    }
}
