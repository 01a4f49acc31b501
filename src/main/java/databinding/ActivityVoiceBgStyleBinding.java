// Stands in for the view binding class of layout activity_voice_bg_style (view binding is not run
// here): the views that VoiceBgStyleActivity binds.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.R;

/**
 * Holds the inflated root and the child views, each found once by id when the binding is built.
 * Callers show getRoot and read the fields.
 */
public final class ActivityVoiceBgStyleBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final RatingBar ratingBar;

    /**
     * Private, so instances come only from inflate.
     */
    private ActivityVoiceBgStyleBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null for an id the layout lacks, which leaves that field null.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        ratingBar = rootView.findViewById(R.id.rating_bar);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityVoiceBgStyleBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_ attributes have no parent
        // to apply to. The root is returned unattached for the caller to place.
        return new ActivityVoiceBgStyleBinding(inflater.inflate(R.layout.activity_voice_bg_style, null, false));
    }
}
