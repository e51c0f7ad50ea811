/*
 * Holds typed references to the views of the activity_manual_profile layout, the text fields,
 * spinners and save button of a form. Both inflate overloads inflate that layout and pass its root
 * to bind. bind looks up twenty-two required views in a fixed order and builds the binding through
 * the private constructor. Any missing view makes bind throw, naming the first absent resource.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import renrotor.vpn.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and every public field
 * is then non-null.
 */
public final class ActivityManualProfileBinding implements ViewBinding {
  /**
   * Form root; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Material TextInputLayout that wraps flowEditText. The wrapper, which carries hint and error
   * display, and the inner edit text, which holds the text, are bound as separate fields and
   * looked up separately.
   */
  @NonNull
  public final TextInputLayout flowContainer;

  @NonNull
  public final TextInputEditText flowEditText;

  /**
   * hostEditText, nameEditText and portEditText have no container field, unlike flow, password,
   * path, sni and username, which each pair a TextInputLayout with its edit text.
   */
  @NonNull
  public final TextInputEditText hostEditText;

  @NonNull
  public final LinearLayout methodContainer;

  /**
   * One of four Spinner fields, each found by its own id; their entries come from whatever adapter
   * the caller sets, not from this class.
   */
  @NonNull
  public final Spinner methodSpinner;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final LinearLayout networkContainer;

  @NonNull
  public final Spinner networkSpinner;

  @NonNull
  public final TextInputLayout passwordContainer;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout pathContainer;

  @NonNull
  public final TextInputEditText pathEditText;

  @NonNull
  public final TextInputEditText portEditText;

  @NonNull
  public final Spinner protocolSpinner;

  /**
   * The only Button here; reacting to it, such as reading the fields above, is left to the code
   * that holds the binding.
   */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final LinearLayout securityContainer;

  @NonNull
  public final Spinner securitySpinner;

  @NonNull
  public final TextInputLayout sniContainer;

  @NonNull
  public final TextInputEditText sniEditText;

  /**
   * AppCompat Toolbar, so the view under R.id.toolbar in this layout must be that class for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputLayout usernameContainer;

  @NonNull
  public final TextInputEditText usernameEditText;

  /**
   * Stores the views found by bind without further checks; argument order must match the call in
   * bind, since several parameters share a type and a swap would still compile.
   */
  private ActivityManualProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout flowContainer, @NonNull TextInputEditText flowEditText,
      @NonNull TextInputEditText hostEditText, @NonNull LinearLayout methodContainer,
      @NonNull Spinner methodSpinner, @NonNull TextInputEditText nameEditText,
      @NonNull LinearLayout networkContainer, @NonNull Spinner networkSpinner,
      @NonNull TextInputLayout passwordContainer, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout pathContainer, @NonNull TextInputEditText pathEditText,
      @NonNull TextInputEditText portEditText, @NonNull Spinner protocolSpinner,
      @NonNull Button saveButton, @NonNull LinearLayout securityContainer,
      @NonNull Spinner securitySpinner, @NonNull TextInputLayout sniContainer,
      @NonNull TextInputEditText sniEditText, @NonNull Toolbar toolbar,
      @NonNull TextInputLayout usernameContainer, @NonNull TextInputEditText usernameEditText) {
    this.rootView = rootView;
    this.flowContainer = flowContainer;
    this.flowEditText = flowEditText;
    this.hostEditText = hostEditText;
    this.methodContainer = methodContainer;
    this.methodSpinner = methodSpinner;
    this.nameEditText = nameEditText;
    this.networkContainer = networkContainer;
    this.networkSpinner = networkSpinner;
    this.passwordContainer = passwordContainer;
    this.passwordEditText = passwordEditText;
    this.pathContainer = pathContainer;
    this.pathEditText = pathEditText;
    this.portEditText = portEditText;
    this.protocolSpinner = protocolSpinner;
    this.saveButton = saveButton;
    this.securityContainer = securityContainer;
    this.securitySpinner = securitySpinner;
    this.sniContainer = sniContainer;
    this.sniEditText = sniEditText;
    this.toolbar = toolbar;
    this.usernameContainer = usernameContainer;
    this.usernameEditText = usernameEditText;
  }

  /**
   * Returns the same LinearLayout on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityManualProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_manual_profile, optionally adds it to parent, and binds it.
   */
  @NonNull
  public static ActivityManualProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the returned view is the layout's own root. When
    // attachToParent is true it is added by hand just below.
    View root = inflater.inflate(R.layout.activity_manual_profile, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add, so a missing view throws with the root already in parent.
    return bind(root);
  }

  /**
   * Searches the children of rootView and their subtrees for each id; the root itself is not
   * matched.
   */
  @NonNull
  public static ActivityManualProfileBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // A break exits this labeled block with id set to the failed lookup. Only the return at its
    // end skips the throw below.
    missingId: {
      id = R.id.flowContainer;
      // Order matters only for reporting: if flowContainer and usernameEditText are both absent,
      // the exception names flowContainer, the first one checked.
      TextInputLayout flowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowContainer == null) {
        break missingId;
      }

      id = R.id.flowEditText;
      TextInputEditText flowEditText = ViewBindings.findChildViewById(rootView, id);
      if (flowEditText == null) {
        break missingId;
      }

      id = R.id.hostEditText;
      TextInputEditText hostEditText = ViewBindings.findChildViewById(rootView, id);
      if (hostEditText == null) {
        break missingId;
      }

      id = R.id.methodContainer;
      LinearLayout methodContainer = ViewBindings.findChildViewById(rootView, id);
      if (methodContainer == null) {
        break missingId;
      }

      id = R.id.methodSpinner;
      Spinner methodSpinner = ViewBindings.findChildViewById(rootView, id);
      if (methodSpinner == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.networkContainer;
      LinearLayout networkContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkContainer == null) {
        break missingId;
      }

      id = R.id.networkSpinner;
      Spinner networkSpinner = ViewBindings.findChildViewById(rootView, id);
      if (networkSpinner == null) {
        break missingId;
      }

      id = R.id.passwordContainer;
      TextInputLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.pathContainer;
      TextInputLayout pathContainer = ViewBindings.findChildViewById(rootView, id);
      if (pathContainer == null) {
        break missingId;
      }

      id = R.id.pathEditText;
      TextInputEditText pathEditText = ViewBindings.findChildViewById(rootView, id);
      if (pathEditText == null) {
        break missingId;
      }

      id = R.id.portEditText;
      TextInputEditText portEditText = ViewBindings.findChildViewById(rootView, id);
      if (portEditText == null) {
        break missingId;
      }

      id = R.id.protocolSpinner;
      Spinner protocolSpinner = ViewBindings.findChildViewById(rootView, id);
      if (protocolSpinner == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.securityContainer;
      LinearLayout securityContainer = ViewBindings.findChildViewById(rootView, id);
      if (securityContainer == null) {
        break missingId;
      }

      id = R.id.securitySpinner;
      Spinner securitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (securitySpinner == null) {
        break missingId;
      }

      id = R.id.sniContainer;
      TextInputLayout sniContainer = ViewBindings.findChildViewById(rootView, id);
      if (sniContainer == null) {
        break missingId;
      }

      id = R.id.sniEditText;
      TextInputEditText sniEditText = ViewBindings.findChildViewById(rootView, id);
      if (sniEditText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.usernameContainer;
      TextInputLayout usernameContainer = ViewBindings.findChildViewById(rootView, id);
      if (usernameContainer == null) {
        break missingId;
      }

      id = R.id.usernameEditText;
      TextInputEditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here
      // after all lookups succeeded.
      return new ActivityManualProfileBinding((LinearLayout) rootView, flowContainer, flowEditText,
          hostEditText, methodContainer, methodSpinner, nameEditText, networkContainer,
          networkSpinner, passwordContainer, passwordEditText, pathContainer, pathEditText,
          portEditText, protocolSpinner, saveButton, securityContainer, securitySpinner,
          sniContainer, sniEditText, toolbar, usernameContainer, usernameEditText);
    }
    // Reached only through a break; getResourceName maps the failed id to its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No view in this layout is optional, so one absent id fails the whole bind with this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
