/*
 * Binds the basic settings tab, a scrollable form with four switches (boot auto start, LAN bypass,
 * IPv6, SOCKS UDP) and eight text fields for geo data, ping and SOCKS settings. inflate builds the
 * tab layout and passes it to bind. bind looks up the twelve children by id in a fixed order and
 * stops at the first missing one with a NullPointerException naming it. A binding exists only when
 * all twelve views were found.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import renrotor.vpn.R;

/**
 * The four switches and eight EditText fields are exposed directly, so callers read and write
 * their state through these fields.
 */
public final class TabBasicSettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialSwitch bootAutoStart;

  @NonNull
  public final MaterialSwitch bypassLan;

  @NonNull
  public final MaterialSwitch enableIpV6;

  @NonNull
  public final EditText geoIpAddress;

  @NonNull
  public final EditText geoSiteAddress;

  @NonNull
  public final EditText pingAddress;

  @NonNull
  public final EditText pingTimeout;

  @NonNull
  public final EditText socksAddress;

  @NonNull
  public final EditText socksPassword;

  @NonNull
  public final EditText socksPort;

  @NonNull
  public final MaterialSwitch socksUdp;

  @NonNull
  public final EditText socksUsername;

  /**
   * Private; bind calls it only after all twelve children have been found, so no field is null.
   */
  private TabBasicSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialSwitch bootAutoStart, @NonNull MaterialSwitch bypassLan,
      @NonNull MaterialSwitch enableIpV6, @NonNull EditText geoIpAddress,
      @NonNull EditText geoSiteAddress, @NonNull EditText pingAddress,
      @NonNull EditText pingTimeout, @NonNull EditText socksAddress,
      @NonNull EditText socksPassword, @NonNull EditText socksPort,
      @NonNull MaterialSwitch socksUdp, @NonNull EditText socksUsername) {
    this.rootView = rootView;
    this.bootAutoStart = bootAutoStart;
    this.bypassLan = bypassLan;
    this.enableIpV6 = enableIpV6;
    this.geoIpAddress = geoIpAddress;
    this.geoSiteAddress = geoSiteAddress;
    this.pingAddress = pingAddress;
    this.pingTimeout = pingTimeout;
    this.socksAddress = socksAddress;
    this.socksPassword = socksPassword;
    this.socksPort = socksPort;
    this.socksUdp = socksUdp;
    this.socksUsername = socksUsername;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBasicSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the tab is built without parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabBasicSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to size the tab. Passing false keeps the returned view as the inflated
    // scroll view rather than the parent.
    View root = inflater.inflate(R.layout.tab_basic_settings, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabBasicSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      // Lookups follow this order from bootAutoStart to socksUsername. When more than one id is
      // missing, the earliest one in this order is the one reported.
      id = R.id.bootAutoStart;
      MaterialSwitch bootAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (bootAutoStart == null) {
        break missingId;
      }

      id = R.id.bypassLan;
      MaterialSwitch bypassLan = ViewBindings.findChildViewById(rootView, id);
      if (bypassLan == null) {
        break missingId;
      }

      id = R.id.enableIpV6;
      MaterialSwitch enableIpV6 = ViewBindings.findChildViewById(rootView, id);
      if (enableIpV6 == null) {
        break missingId;
      }

      id = R.id.geoIpAddress;
      EditText geoIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (geoIpAddress == null) {
        break missingId;
      }

      id = R.id.geoSiteAddress;
      EditText geoSiteAddress = ViewBindings.findChildViewById(rootView, id);
      if (geoSiteAddress == null) {
        break missingId;
      }

      id = R.id.pingAddress;
      EditText pingAddress = ViewBindings.findChildViewById(rootView, id);
      if (pingAddress == null) {
        break missingId;
      }

      id = R.id.pingTimeout;
      EditText pingTimeout = ViewBindings.findChildViewById(rootView, id);
      if (pingTimeout == null) {
        break missingId;
      }

      id = R.id.socksAddress;
      EditText socksAddress = ViewBindings.findChildViewById(rootView, id);
      if (socksAddress == null) {
        break missingId;
      }

      id = R.id.socksPassword;
      EditText socksPassword = ViewBindings.findChildViewById(rootView, id);
      if (socksPassword == null) {
        break missingId;
      }

      id = R.id.socksPort;
      EditText socksPort = ViewBindings.findChildViewById(rootView, id);
      if (socksPort == null) {
        break missingId;
      }

      // socksUdp is the only switch checked among the SOCKS fields; it must be a MaterialSwitch,
      // not an EditText.
      id = R.id.socksUdp;
      MaterialSwitch socksUdp = ViewBindings.findChildViewById(rootView, id);
      if (socksUdp == null) {
        break missingId;
      }

      // This is the final lookup; reaching the return below means all twelve views were found.
      id = R.id.socksUsername;
      EditText socksUsername = ViewBindings.findChildViewById(rootView, id);
      if (socksUsername == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after every child is found, so a root of another
      // type throws ClassCastException at this point.
      return new TabBasicSettingsBinding((NestedScrollView) rootView, bootAutoStart, bypassLan,
          enableIpV6, geoIpAddress, geoSiteAddress, pingAddress, pingTimeout, socksAddress,
          socksPassword, socksPort, socksUdp, socksUsername);
    }
    // id holds the lookup that failed. If socksPassword and socksPort are both absent, the search
    // stops at socksPassword, which comes first, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
