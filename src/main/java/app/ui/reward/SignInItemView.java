/*
 * Inflates one sign-in reward cell and fills it through setData, which picks the background and
 * coin text colour from whether coins can be taken and whether the cell is the last day.
 */
package app.ui.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnorex.R;

public class SignInItemView extends FrameLayout {
    public TextView dayText;
    public TextView coinsText;
    public View selectedView;

    public SignInItemView(Context context) {
        super(context, null, 0);
        View v = inflate(getContext(), R.layout.view_sign_item, this);
        dayText = v.findViewById(R.id.tv_days);
        coinsText = v.findViewById(R.id.tv_coins_amount);
        selectedView = v.findViewById(R.id.view_selected);
        v.findViewById(R.id.view_light);
    }

    /**
     * canGetCoins picks the un_check_in drawable with purple text, otherwise the check_in drawable
     * with white text. The label reads Today or, for day 3, Day 3; coins 50 shows as +50.
     * INVISIBLE hides the marker but keeps its space.
     */
    public void setData(int coins, int day, boolean isSigned, boolean canGetCoins, boolean isToday, boolean isLastDay) {
        if (isLastDay) {
            findViewById(R.id.rl_parent).setBackground(canGetCoins ? getResources().getDrawable(R.drawable.ic_sign_un_check_in_big) : getResources().getDrawable(R.drawable.ic_sign_check_in_big));
        } else {
            findViewById(R.id.rl_parent).setBackground(canGetCoins ? getResources().getDrawable(R.drawable.ic_sign_un_check_in) : getResources().getDrawable(R.drawable.ic_sign_check_in));
        }
        coinsText.setTextColor(Color.parseColor(canGetCoins ? "#6639C2" : "#FFFFFF"));
        dayText.setText(isToday ? "Today" : String.format("Day %s", day));
        coinsText.setText(String.format("+%s", coins));
        selectedView.setVisibility(isSigned ? VISIBLE : INVISIBLE);
    }

}
