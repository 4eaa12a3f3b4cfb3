/*
 * Builds a vertical block for one withdraw option: its title, then one card per tag inside
 * ll_transfer_container. Every card shows its tag's icons, amount, asset type and texts, holds the
 * tag as its view tag and shares the click listener passed in, so that listener can tell through
 * getTag which card was tapped. With null or empty tags only the title is set.
 */
package app.ui.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.WithdrawItem;
import app.util.DisplayUtil;

import com.calnorex.R;

import java.util.List;

@SuppressLint("ViewConstructor")
public class WithdrawItemView extends LinearLayout {
    public WithdrawItemView(Context context, WithdrawItem item, OnClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        View view = inflate(context, R.layout.view_withdraw_item, this);

        TextView tips = view.findViewById(R.id.tv_tips);
        LinearLayout linearLayout = view.findViewById(R.id.ll_transfer_container);
        tips.setText(item.title);
        List<WithdrawItem.WithdrawItemTag> itemTags = item.tags;
        if (itemTags != null && itemTags.size() > 0) {
            for (WithdrawItem.WithdrawItemTag itemTag : itemTags) {
                // Inflated with no parent, so the layout root's own parameters are not applied;
                // the addView calls below supply them instead.
                View v = inflate(getContext(), R.layout.view_way_card, null);
                View iconView = v.findViewById(R.id.view_icon);
                TextView moneyAmountText = v.findViewById(R.id.tv_money_amount);
                TextView moneyUnitText = v.findViewById(R.id.tv_money_unit);
                TextView describeText = v.findViewById(R.id.tv_describe);
                TextView coinsText = v.findViewById(R.id.tv_coins);
                View llParent = v.findViewById(R.id.ll_card_container);
                iconView.setBackground(getResources().getDrawable(itemTag.payIcon));
                llParent.setBackground(getResources().getDrawable(itemTag.cardIcon));
                moneyAmountText.setText(String.valueOf(itemTag.amount));
                moneyUnitText.setText(itemTag.assetType);
                describeText.setText(itemTag.actionText);
                coinsText.setText(itemTag.describeText);
                // A card that indexOf does not report as last gets full width and a 13dp bottom
                // margin, spacing it from the next; the last card is added with the container's
                // default parameters.
                if (itemTags.indexOf(itemTag) != itemTags.size() - 1) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = DisplayUtil.dpToPx(context, 13);
                    linearLayout.addView(v, params);
                } else {
                    linearLayout.addView(v);
                }
                v.setTag(itemTag);
                v.setOnClickListener(listener);
            }
        }
    }
}
