/*
 * Binds the activity_logs layout, whose LinearLayout root holds a ScrollView, a TextView and a
 * toolbar, to typed fields. inflate produces the root, and bind looks the three views up by id in
 * that order. bind returns the binding when all are present and otherwise throws with the name of
 * the first missing id.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import renrotor.vpn.R;

public final class ActivityLogsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound separately from logsTextView, so a caller can reach the scroll container as well as the
   * text view.
   */
  @NonNull
  public final ScrollView logsScrollView;

  @NonNull
  public final TextView logsTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLogsBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView logsScrollView, @NonNull TextView logsTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.logsScrollView = logsScrollView;
    this.logsTextView = logsTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false, so inflate returns the layout root rather than parent. When
    // attachToParent is true, addView does the attaching and parent must be non-null.
    View root = inflater.inflate(R.layout.activity_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.logsScrollView;
      // Lookup order matches the constructor's argument order: scroll view, text view, toolbar. A
      // view found with this id but of another type throws ClassCastException at the assignment.
      ScrollView logsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (logsScrollView == null) {
        break missingId;
      }

      id = R.id.logsTextView;
      TextView logsTextView = ViewBindings.findChildViewById(rootView, id);
      if (logsTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three views were found; rootView is cast to LinearLayout here and
      // fails if the layout root has another type.
      return new ActivityLogsBinding((LinearLayout) rootView, logsScrollView, logsTextView,
          toolbar);
    }
    // id still holds the failed lookup, and getResourceName turns it into a form like
    // renrotor.vpn:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
