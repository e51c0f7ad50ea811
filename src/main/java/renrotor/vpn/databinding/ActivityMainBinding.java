/*
 * Holds typed references to the views of the activity_main layout, so callers reach them without
 * repeated lookups. Both inflate overloads build the view tree from that layout and hand its root
 * to bind. bind finds twenty-five required views by id in a fixed order and passes them, with the
 * root cast to RelativeLayout, to the private constructor. Every reference is final and set once,
 * so a binding describes exactly the hierarchy it was bound to, and each inflate call yields a
 * new, independent binding. If any required view is absent, bind throws instead of returning a
 * partly filled binding.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import renrotor.vpn.R;
import renrotor.vpn.component.EmptySubmitSearchView;

/**
 * Instances come only from bind, because the constructor is private, so a caller can rely on every
 * public field being non-null.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is kept private and exposed through getRoot, which narrows the
   * return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field below, this holds the view object found inside the root's hierarchy,
   * not a copy, so changes made through it act on the displayed view.
   */
  @NonNull
  public final RecyclerView appsList;

  @NonNull
  public final ImageButton chillModeButton;

  @NonNull
  public final LinearLayout chillModeContainer;

  @NonNull
  public final ProgressBar chillModeProgress;

  /**
   * appsList, chillModeServersList and profilesList are three separate RecyclerViews, each bound
   * to its own id.
   */
  @NonNull
  public final RecyclerView chillModeServersList;

  @NonNull
  public final TextView guestSuggestionText;

  @NonNull
  public final TextView guestSuggestionTextChill;

  @NonNull
  public final Button importProfileButtonChill;

  @NonNull
  public final Button importProfileButtonPro;

  @NonNull
  public final Button loginButtonChill;

  @NonNull
  public final Button loginButtonPro;

  @NonNull
  public final LinearLayout mainAndRoutingContainer;

  @NonNull
  public final LinearLayout noProfilesContainerPro;

  @NonNull
  public final TextView noProfilesTextChill;

  @NonNull
  public final TextView noProfilesTextPro;

  @NonNull
  public final LinearLayout noServersContainerChill;

  @NonNull
  public final Button oneClickLoginButtonChill;

  @NonNull
  public final Button oneClickLoginButtonPro;

  @NonNull
  public final LinearLayout proModeButtonsLayout;

  @NonNull
  public final LinearLayout proModeContainer;

  @NonNull
  public final RecyclerView profilesList;

  /**
   * Typed as the project's EmptySubmitSearchView, so the view under R.id.search_view must be that
   * class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final EmptySubmitSearchView searchView;

  @NonNull
  public final Button toggleButton;

  /**
   * AppCompat Toolbar, not the framework class, so the layout must declare
   * androidx.appcompat.widget.Toolbar for the assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarLogo;

  /**
   * Only stores references; all lookups and null checks happen in bind, so each argument here is
   * already non-null and of the declared type.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView appsList,
      @NonNull ImageButton chillModeButton, @NonNull LinearLayout chillModeContainer,
      @NonNull ProgressBar chillModeProgress, @NonNull RecyclerView chillModeServersList,
      @NonNull TextView guestSuggestionText, @NonNull TextView guestSuggestionTextChill,
      @NonNull Button importProfileButtonChill, @NonNull Button importProfileButtonPro,
      @NonNull Button loginButtonChill, @NonNull Button loginButtonPro,
      @NonNull LinearLayout mainAndRoutingContainer, @NonNull LinearLayout noProfilesContainerPro,
      @NonNull TextView noProfilesTextChill, @NonNull TextView noProfilesTextPro,
      @NonNull LinearLayout noServersContainerChill, @NonNull Button oneClickLoginButtonChill,
      @NonNull Button oneClickLoginButtonPro, @NonNull LinearLayout proModeButtonsLayout,
      @NonNull LinearLayout proModeContainer, @NonNull RecyclerView profilesList,
      @NonNull EmptySubmitSearchView searchView, @NonNull Button toggleButton,
      @NonNull Toolbar toolbar, @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.appsList = appsList;
    this.chillModeButton = chillModeButton;
    this.chillModeContainer = chillModeContainer;
    this.chillModeProgress = chillModeProgress;
    this.chillModeServersList = chillModeServersList;
    this.guestSuggestionText = guestSuggestionText;
    this.guestSuggestionTextChill = guestSuggestionTextChill;
    this.importProfileButtonChill = importProfileButtonChill;
    this.importProfileButtonPro = importProfileButtonPro;
    this.loginButtonChill = loginButtonChill;
    this.loginButtonPro = loginButtonPro;
    this.mainAndRoutingContainer = mainAndRoutingContainer;
    this.noProfilesContainerPro = noProfilesContainerPro;
    this.noProfilesTextChill = noProfilesTextChill;
    this.noProfilesTextPro = noProfilesTextPro;
    this.noServersContainerChill = noServersContainerChill;
    this.oneClickLoginButtonChill = oneClickLoginButtonChill;
    this.oneClickLoginButtonPro = oneClickLoginButtonPro;
    this.proModeButtonsLayout = proModeButtonsLayout;
    this.proModeContainer = proModeContainer;
    this.profilesList = profilesList;
    this.searchView = searchView;
    this.toggleButton = toggleButton;
    this.toolbar = toolbar;
    this.toolbarLogo = toolbarLogo;
  }

  /**
   * Returns the same RelativeLayout on every call; when the binding was inflated without
   * attaching, this is the view the caller must place itself.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for the XML root, so the
   * caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_main, optionally adds it to parent, and binds it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so the inflater returns
    // the layout's own root rather than parent, which is what bind needs. A non-null parent still
    // lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Precondition: parent must be non-null when attachToParent is true; otherwise addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so if a view is missing, bind throws with the root already
    // attached to parent.
    return bind(root);
  }

  /**
   * Looks up each required id with ViewBindings.findChildViewById, which searches the children of
   * rootView and their subtrees. An id on rootView itself is therefore not matched.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // A break leaves this labeled block with id holding the failed lookup and skips the return.
    // The block ends in a return, so the code after it runs only after a break.
    missingId: {
      id = R.id.appsList;
      // Lookups run in field order and stop at the first miss. If both toolbar and toolbarLogo are
      // absent, the exception names the toolbar id, because it is checked first.
      RecyclerView appsList = ViewBindings.findChildViewById(rootView, id);
      if (appsList == null) {
        break missingId;
      }

      // Resource names mix styles, such as chill_mode_button beside appsList. The exception
      // reports the resource name, so search the layout XML for that, not for the Java field name.
      id = R.id.chill_mode_button;
      ImageButton chillModeButton = ViewBindings.findChildViewById(rootView, id);
      if (chillModeButton == null) {
        break missingId;
      }

      id = R.id.chill_mode_container;
      LinearLayout chillModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (chillModeContainer == null) {
        break missingId;
      }

      id = R.id.chill_mode_progress;
      ProgressBar chillModeProgress = ViewBindings.findChildViewById(rootView, id);
      if (chillModeProgress == null) {
        break missingId;
      }

      id = R.id.chillModeServersList;
      RecyclerView chillModeServersList = ViewBindings.findChildViewById(rootView, id);
      if (chillModeServersList == null) {
        break missingId;
      }

      id = R.id.guestSuggestionText;
      TextView guestSuggestionText = ViewBindings.findChildViewById(rootView, id);
      if (guestSuggestionText == null) {
        break missingId;
      }

      id = R.id.guestSuggestionTextChill;
      TextView guestSuggestionTextChill = ViewBindings.findChildViewById(rootView, id);
      if (guestSuggestionTextChill == null) {
        break missingId;
      }

      id = R.id.importProfileButtonChill;
      Button importProfileButtonChill = ViewBindings.findChildViewById(rootView, id);
      if (importProfileButtonChill == null) {
        break missingId;
      }

      id = R.id.importProfileButtonPro;
      Button importProfileButtonPro = ViewBindings.findChildViewById(rootView, id);
      if (importProfileButtonPro == null) {
        break missingId;
      }

      id = R.id.loginButtonChill;
      Button loginButtonChill = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonChill == null) {
        break missingId;
      }

      id = R.id.loginButtonPro;
      Button loginButtonPro = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonPro == null) {
        break missingId;
      }

      // The resource name main_and_routing_container differs in form from the field
      // mainAndRoutingContainer; a missing view is reported under the former.
      id = R.id.main_and_routing_container;
      LinearLayout mainAndRoutingContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainAndRoutingContainer == null) {
        break missingId;
      }

      id = R.id.noProfilesContainerPro;
      LinearLayout noProfilesContainerPro = ViewBindings.findChildViewById(rootView, id);
      if (noProfilesContainerPro == null) {
        break missingId;
      }

      id = R.id.noProfilesTextChill;
      TextView noProfilesTextChill = ViewBindings.findChildViewById(rootView, id);
      if (noProfilesTextChill == null) {
        break missingId;
      }

      id = R.id.noProfilesTextPro;
      TextView noProfilesTextPro = ViewBindings.findChildViewById(rootView, id);
      if (noProfilesTextPro == null) {
        break missingId;
      }

      id = R.id.noServersContainerChill;
      LinearLayout noServersContainerChill = ViewBindings.findChildViewById(rootView, id);
      if (noServersContainerChill == null) {
        break missingId;
      }

      id = R.id.oneClickLoginButtonChill;
      Button oneClickLoginButtonChill = ViewBindings.findChildViewById(rootView, id);
      if (oneClickLoginButtonChill == null) {
        break missingId;
      }

      id = R.id.oneClickLoginButtonPro;
      Button oneClickLoginButtonPro = ViewBindings.findChildViewById(rootView, id);
      if (oneClickLoginButtonPro == null) {
        break missingId;
      }

      id = R.id.pro_mode_buttons_layout;
      LinearLayout proModeButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (proModeButtonsLayout == null) {
        break missingId;
      }

      id = R.id.pro_mode_container;
      LinearLayout proModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (proModeContainer == null) {
        break missingId;
      }

      id = R.id.profilesList;
      RecyclerView profilesList = ViewBindings.findChildViewById(rootView, id);
      if (profilesList == null) {
        break missingId;
      }

      id = R.id.search_view;
      EmptySubmitSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      Button toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, for example a root
      // from another layout that happens to contain all these ids.
      return new ActivityMainBinding((RelativeLayout) rootView, appsList, chillModeButton,
          chillModeContainer, chillModeProgress, chillModeServersList, guestSuggestionText,
          guestSuggestionTextChill, importProfileButtonChill, importProfileButtonPro,
          loginButtonChill, loginButtonPro, mainAndRoutingContainer, noProfilesContainerPro,
          noProfilesTextChill, noProfilesTextPro, noServersContainerChill, oneClickLoginButtonChill,
          oneClickLoginButtonPro, proModeButtonsLayout, proModeContainer, profilesList, searchView,
          toggleButton, toolbar, toolbarLogo);
    }
    // Reached only through a break, with id still holding the missing view's id. getResourceName
    // turns it into a package:type/entry string, whose entry part ends in id/ followed by the
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // No view in this layout is optional: one absent id fails the whole bind with this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
