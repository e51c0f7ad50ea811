/*
 * Binds the activity_links layout, a LinearLayout holding a RecyclerView and a toolbar, to typed
 * fields. inflate creates the root and passes it to bind, which finds both children by id,
 * RecyclerView first, and throws naming the first one missing.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import renrotor.vpn.R;

public final class ActivityLinksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the list view is bound here; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView linksRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLinksBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView linksRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.linksRecyclerView = linksRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that inflate returns the layout root itself. addView then
    // attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLinksBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.linksRecyclerView;
      RecyclerView linksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (linksRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes activity_links has a LinearLayout root; any other root type fails with
      // ClassCastException.
      return new ActivityLinksBinding((LinearLayout) rootView, linksRecyclerView, toolbar);
    }
    // id holds whichever lookup failed. If both views are absent, it names linksRecyclerView, the
    // first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
