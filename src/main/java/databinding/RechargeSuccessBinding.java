// Stands in for the view binding class of layout recharge_success (view binding is not run here):
// the views that RechargeSuccessActivity binds.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.R;

/**
 * Binds seven views from one inflated tree. The references are final and fixed at construction, so
 * re-inflating means building a new binding.
 */
public final class RechargeSuccessBinding {
    private final View rootView;
    public final TextView tipText;
    public final TextView diamondHint;
    public final LinearLayout recommendContainer;
    public final ImageView closeButton;
    public final Button tarotButton;
    public final Button diceButton;
    public final Button astroDetailButton;

    /**
     * Private; inflate is the only way in, which makes every instance carry a freshly inflated
     * tree.
     */
    private RechargeSuccessBinding(View rootView) {
        this.rootView = rootView;
        // A view is cast to the field's declared type on assignment, so an id whose view has
        // another type fails here with ClassCastException.
        tipText = rootView.findViewById(R.id.tip_text);
        diamondHint = rootView.findViewById(R.id.diamond_hint);
        recommendContainer = rootView.findViewById(R.id.recommend_container);
        closeButton = rootView.findViewById(R.id.close_button);
        tarotButton = rootView.findViewById(R.id.tarot_button);
        diceButton = rootView.findViewById(R.id.dice_button);
        astroDetailButton = rootView.findViewById(R.id.astro_detail_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static RechargeSuccessBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the inflated root keeps no layout params from its XML until it
        // is placed.
        return new RechargeSuccessBinding(inflater.inflate(R.layout.recharge_success, null, false));
    }
}
