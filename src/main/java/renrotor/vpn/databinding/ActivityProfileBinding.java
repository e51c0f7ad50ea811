/*
 * Holds typed references to the three views of the activity_profile layout: a name field, a
 * TextProcessor editor and a toolbar. Either inflate overload inflates the layout and passes its
 * root to bind, which checks all three in order and throws, naming the first missing id.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blacksquircle.ui.editorkit.widget.TextProcessor;

import renrotor.vpn.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the editorkit TextProcessor, so the view under R.id.profileConfig must be that class
   * or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TextProcessor profileConfig;

  @NonNull
  public final EditText profileName;

  @NonNull
  public final Toolbar toolbar;

  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextProcessor profileConfig, @NonNull EditText profileName,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.profileConfig = profileConfig;
    this.profileName = profileName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so bind receives the layout's root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // A break leaves the block with id set to the missing view; otherwise the return inside ends
    // bind.
    missingId: {
      id = R.id.profileConfig;
      TextProcessor profileConfig = ViewBindings.findChildViewById(rootView, id);
      if (profileConfig == null) {
        break missingId;
      }

      id = R.id.profileName;
      EditText profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityProfileBinding((LinearLayout) rootView, profileConfig, profileName,
          toolbar);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
