/*
 * Binds the sign-in views of the activity_auth layout to typed fields. These are two text inputs
 * for email and password, three MaterialButtons for login, Google and browser sign-in, a plain
 * Button for continuing as a guest, and a toolbar. inflate produces the root and delegates to
 * bind. bind finds the seven children by id in field order and either constructs the binding or
 * throws, naming the first missing id. Fields are final and assigned once by the private
 * constructor.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import renrotor.vpn.R;

public final class ActivityAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton browserSignInButton;

  /**
   * Typed as a plain Button rather than MaterialButton, so only Button methods are reachable
   * through this field without a cast.
   */
  @NonNull
  public final Button continueAsGuestButton;

  /**
   * Holds a reference to the widget itself, so reading its text always gives the current input,
   * not a copy taken at bind time.
   */
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final MaterialButton googleSignInButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so a binding exists only after bind has found all seven views.
   */
  private ActivityAuthBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton browserSignInButton, @NonNull Button continueAsGuestButton,
      @NonNull TextInputEditText emailEditText, @NonNull MaterialButton googleSignInButton,
      @NonNull MaterialButton loginButton, @NonNull TextInputEditText passwordEditText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.browserSignInButton = browserSignInButton;
    this.continueAsGuestButton = continueAsGuestButton;
    this.emailEditText = emailEditText;
    this.googleSignInButton = googleSignInButton;
    this.loginButton = loginButton;
    this.passwordEditText = passwordEditText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is left to addView because inflating with
    // attach true would return parent rather than the layout root. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.browserSignInButton;
      // The declared type decides the cast: a view with this id that is not a MaterialButton
      // throws ClassCastException here.
      MaterialButton browserSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (browserSignInButton == null) {
        break missingId;
      }

      id = R.id.continueAsGuestButton;
      Button continueAsGuestButton = ViewBindings.findChildViewById(rootView, id);
      if (continueAsGuestButton == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      MaterialButton googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Built only after all seven views are found, and rootView must itself be a LinearLayout for
      // the cast to pass.
      return new ActivityAuthBinding((LinearLayout) rootView, browserSignInButton,
          continueAsGuestButton, emailEditText, googleSignInButton, loginButton, passwordEditText,
          toolbar);
    }
    // Resolves the id to a name such as renrotor.vpn:id/emailEditText for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if passwordEditText is absent, id stays at R.id.passwordEditText and the toolbar
    // lookup never runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
