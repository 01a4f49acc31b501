// Stands in for the view binding class of layout adolescent_mode (view binding is not run here):
// the views that AdolescentModeActivity binds.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlarix.astrolabe.R;

/**
 * Every field is looked up once in the constructor, so later reads cost nothing and always return
 * the same view objects.
 */
public final class AdolescentModeBinding {
    private final View rootView;
    public final RelativeLayout titleBar;
    public final ImageView backButton;
    public final Button openButton;

    private AdolescentModeBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup searches the whole inflated tree from the root, so an id nested at any depth
        // is found.
        titleBar = rootView.findViewById(R.id.title_bar);
        backButton = rootView.findViewById(R.id.back_button);
        openButton = rootView.findViewById(R.id.open_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static AdolescentModeBinding inflate(LayoutInflater inflater) {
        // The root comes back detached and without parent layout params; whoever shows it decides
        // how it is sized.
        return new AdolescentModeBinding(inflater.inflate(R.layout.adolescent_mode, null, false));
    }
}
