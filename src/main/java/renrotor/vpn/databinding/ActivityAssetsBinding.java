/*
 * Binds the views of the activity_assets layout to typed fields, so callers can reach them without
 * repeated lookups. inflate builds the layout and hands its root to bind. bind looks up fifteen
 * child views by id in a fixed order and constructs the binding only when every one is found;
 * otherwise it throws, naming the first id that is absent. The fields form two parallel groups,
 * geoIp and geoSite, each with a date TextView, a ProgressBar and five LinearLayouts, plus one
 * toolbar. Every field is final and set once in the private constructor, so a binding never
 * changes which views it holds.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import renrotor.vpn.R;

public final class ActivityAssetsBinding implements ViewBinding {
  /**
   * The root of the inflated layout, exposed through getRoot. bind casts it to LinearLayout, so a
   * layout whose root has another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view whose id in activity_assets has the same name. The geoSite
   * fields below repeat the geoIp set one for one.
   */
  @NonNull
  public final TextView geoIpDate;

  @NonNull
  public final LinearLayout geoIpDelete;

  @NonNull
  public final LinearLayout geoIpDownload;

  @NonNull
  public final LinearLayout geoIpFile;

  @NonNull
  public final LinearLayout geoIpInstalled;

  @NonNull
  public final ProgressBar geoIpProgress;

  @NonNull
  public final LinearLayout geoIpSetup;

  @NonNull
  public final TextView geoSiteDate;

  @NonNull
  public final LinearLayout geoSiteDelete;

  @NonNull
  public final LinearLayout geoSiteDownload;

  @NonNull
  public final LinearLayout geoSiteFile;

  @NonNull
  public final LinearLayout geoSiteInstalled;

  @NonNull
  public final ProgressBar geoSiteProgress;

  @NonNull
  public final LinearLayout geoSiteSetup;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which passes a found, non-null view for every
   * argument.
   */
  private ActivityAssetsBinding(@NonNull LinearLayout rootView, @NonNull TextView geoIpDate,
      @NonNull LinearLayout geoIpDelete, @NonNull LinearLayout geoIpDownload,
      @NonNull LinearLayout geoIpFile, @NonNull LinearLayout geoIpInstalled,
      @NonNull ProgressBar geoIpProgress, @NonNull LinearLayout geoIpSetup,
      @NonNull TextView geoSiteDate, @NonNull LinearLayout geoSiteDelete,
      @NonNull LinearLayout geoSiteDownload, @NonNull LinearLayout geoSiteFile,
      @NonNull LinearLayout geoSiteInstalled, @NonNull ProgressBar geoSiteProgress,
      @NonNull LinearLayout geoSiteSetup, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.geoIpDate = geoIpDate;
    this.geoIpDelete = geoIpDelete;
    this.geoIpDownload = geoIpDownload;
    this.geoIpFile = geoIpFile;
    this.geoIpInstalled = geoIpInstalled;
    this.geoIpProgress = geoIpProgress;
    this.geoIpSetup = geoIpSetup;
    this.geoSiteDate = geoSiteDate;
    this.geoSiteDelete = geoSiteDelete;
    this.geoSiteDownload = geoSiteDownload;
    this.geoSiteFile = geoSiteFile;
    this.geoSiteInstalled = geoSiteInstalled;
    this.geoSiteProgress = geoSiteProgress;
    this.geoSiteSetup = geoSiteSetup;
    this.toolbar = toolbar;
  }

  /**
   * Returns, on every call, the same LinearLayout that bind received; it serves as the root view
   * under the ViewBinding contract.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params for the root, but attach is always
    // false. Passing true would make inflate return parent instead of the layout root, so
    // attaching is done by addView instead. If attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    // A failed lookup breaks out of this labeled block straight to the throw below and skips the
    // return. A successful pass always leaves through the return, so the throw runs only after a
    // break.
    missingId: {
      id = R.id.geoIpDate;
      // findChildViewById is generic, so this assignment casts the result. A view with this id but
      // another type throws ClassCastException instead of yielding null.
      TextView geoIpDate = ViewBindings.findChildViewById(rootView, id);
      if (geoIpDate == null) {
        break missingId;
      }

      id = R.id.geoIpDelete;
      LinearLayout geoIpDelete = ViewBindings.findChildViewById(rootView, id);
      if (geoIpDelete == null) {
        break missingId;
      }

      id = R.id.geoIpDownload;
      LinearLayout geoIpDownload = ViewBindings.findChildViewById(rootView, id);
      if (geoIpDownload == null) {
        break missingId;
      }

      id = R.id.geoIpFile;
      LinearLayout geoIpFile = ViewBindings.findChildViewById(rootView, id);
      if (geoIpFile == null) {
        break missingId;
      }

      id = R.id.geoIpInstalled;
      LinearLayout geoIpInstalled = ViewBindings.findChildViewById(rootView, id);
      if (geoIpInstalled == null) {
        break missingId;
      }

      id = R.id.geoIpProgress;
      ProgressBar geoIpProgress = ViewBindings.findChildViewById(rootView, id);
      if (geoIpProgress == null) {
        break missingId;
      }

      id = R.id.geoIpSetup;
      LinearLayout geoIpSetup = ViewBindings.findChildViewById(rootView, id);
      if (geoIpSetup == null) {
        break missingId;
      }

      id = R.id.geoSiteDate;
      TextView geoSiteDate = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteDate == null) {
        break missingId;
      }

      id = R.id.geoSiteDelete;
      LinearLayout geoSiteDelete = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteDelete == null) {
        break missingId;
      }

      id = R.id.geoSiteDownload;
      LinearLayout geoSiteDownload = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteDownload == null) {
        break missingId;
      }

      id = R.id.geoSiteFile;
      LinearLayout geoSiteFile = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteFile == null) {
        break missingId;
      }

      id = R.id.geoSiteInstalled;
      LinearLayout geoSiteInstalled = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteInstalled == null) {
        break missingId;
      }

      id = R.id.geoSiteProgress;
      ProgressBar geoSiteProgress = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteProgress == null) {
        break missingId;
      }

      id = R.id.geoSiteSetup;
      LinearLayout geoSiteSetup = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteSetup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast of rootView to LinearLayout is the
      // last check before construction.
      return new ActivityAssetsBinding((LinearLayout) rootView, geoIpDate, geoIpDelete,
          geoIpDownload, geoIpFile, geoIpInstalled, geoIpProgress, geoIpSetup, geoSiteDate,
          geoSiteDelete, geoSiteDownload, geoSiteFile, geoSiteInstalled, geoSiteProgress,
          geoSiteSetup, toolbar);
    }
    // getResourceName gives the full name, such as renrotor.vpn:id/geoSiteSetup, so the message
    // points at the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if a layout lacks both geoSiteFile and toolbar, only geoSiteFile is named, because
    // lookups stop at the first miss and geoSiteFile is checked earlier.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
