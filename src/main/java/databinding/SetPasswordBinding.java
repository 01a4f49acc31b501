// Stands in for the view binding class of layout set_password (view binding is not run here):
// the views that SetPasswordActivity binds.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.InputMessageCodeView;

/**
 * Holds three views of one inflated tree, found once when the binding is made and kept for its
 * whole life.
 */
public final class SetPasswordBinding {
    private final View rootView;
    public final ImageView backButton;
    public final TextView titleText;
    public final InputMessageCodeView codeInput;

    private SetPasswordBinding(View rootView) {
        this.rootView = rootView;
        backButton = rootView.findViewById(R.id.back_button);
        titleText = rootView.findViewById(R.id.title_text);
        // The assignment casts to InputMessageCodeView, so the id must belong to that custom view
        // or construction throws ClassCastException.
        codeInput = rootView.findViewById(R.id.code_input);
    }

    public View getRoot() {
        return rootView;
    }

    public static SetPasswordBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent; callers attach getRoot themselves.
        return new SetPasswordBinding(inflater.inflate(R.layout.set_password, null, false));
    }
}
