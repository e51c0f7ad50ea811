/*
 * Binds the advanced settings tab, a scrollable form of ten text fields for primary and secondary
 * DNS over IPv4 and IPv6, tun address and prefix for each family, MTU and name. inflate builds the
 * tab layout and calls bind. bind resolves each field by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. The binding is created only after all
 * ten are found.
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

import renrotor.vpn.R;

/**
 * Every input is an EditText, so any value read from these fields comes back as text.
 */
public final class TabAdvancedSettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText primaryDns;

  @NonNull
  public final EditText primaryDnsV6;

  @NonNull
  public final EditText secondaryDns;

  @NonNull
  public final EditText secondaryDnsV6;

  @NonNull
  public final EditText tunAddress;

  @NonNull
  public final EditText tunAddressV6;

  @NonNull
  public final EditText tunMtu;

  @NonNull
  public final EditText tunName;

  @NonNull
  public final EditText tunPrefix;

  @NonNull
  public final EditText tunPrefixV6;

  /**
   * Private, so only bind can build one, and it does so only after all ten lookups succeed.
   */
  private TabAdvancedSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText primaryDns, @NonNull EditText primaryDnsV6, @NonNull EditText secondaryDns,
      @NonNull EditText secondaryDnsV6, @NonNull EditText tunAddress,
      @NonNull EditText tunAddressV6, @NonNull EditText tunMtu, @NonNull EditText tunName,
      @NonNull EditText tunPrefix, @NonNull EditText tunPrefixV6) {
    this.rootView = rootView;
    this.primaryDns = primaryDns;
    this.primaryDnsV6 = primaryDnsV6;
    this.secondaryDns = secondaryDns;
    this.secondaryDnsV6 = secondaryDnsV6;
    this.tunAddress = tunAddress;
    this.tunAddressV6 = tunAddressV6;
    this.tunMtu = tunMtu;
    this.tunName = tunName;
    this.tunPrefix = tunPrefix;
    this.tunPrefixV6 = tunPrefixV6;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the tab gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the tab matching layout parameters, but attachToRoot is false so the scroll
    // view itself is returned.
    View root = inflater.inflate(R.layout.tab_advanced_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabAdvancedSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      // Lookups go from primaryDns to tunPrefixV6 in this order. If several ids are missing, only
      // the earliest in this order is reported.
      id = R.id.primaryDns;
      EditText primaryDns = ViewBindings.findChildViewById(rootView, id);
      if (primaryDns == null) {
        break missingId;
      }

      id = R.id.primaryDnsV6;
      EditText primaryDnsV6 = ViewBindings.findChildViewById(rootView, id);
      if (primaryDnsV6 == null) {
        break missingId;
      }

      id = R.id.secondaryDns;
      EditText secondaryDns = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDns == null) {
        break missingId;
      }

      id = R.id.secondaryDnsV6;
      EditText secondaryDnsV6 = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDnsV6 == null) {
        break missingId;
      }

      id = R.id.tunAddress;
      EditText tunAddress = ViewBindings.findChildViewById(rootView, id);
      if (tunAddress == null) {
        break missingId;
      }

      id = R.id.tunAddressV6;
      EditText tunAddressV6 = ViewBindings.findChildViewById(rootView, id);
      if (tunAddressV6 == null) {
        break missingId;
      }

      id = R.id.tunMtu;
      EditText tunMtu = ViewBindings.findChildViewById(rootView, id);
      if (tunMtu == null) {
        break missingId;
      }

      id = R.id.tunName;
      EditText tunName = ViewBindings.findChildViewById(rootView, id);
      if (tunName == null) {
        break missingId;
      }

      id = R.id.tunPrefix;
      EditText tunPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tunPrefix == null) {
        break missingId;
      }

      id = R.id.tunPrefixV6;
      EditText tunPrefixV6 = ViewBindings.findChildViewById(rootView, id);
      if (tunPrefixV6 == null) {
        break missingId;
      }

      // The NestedScrollView cast comes after every lookup, so a root of another type throws
      // ClassCastException only once all ten fields are found.
      return new TabAdvancedSettingsBinding((NestedScrollView) rootView, primaryDns, primaryDnsV6,
          secondaryDns, secondaryDnsV6, tunAddress, tunAddressV6, tunMtu, tunName, tunPrefix,
          tunPrefixV6);
    }
    // id holds the failed lookup. If both tunMtu and tunName are missing, the loop stops at
    // tunMtu, which is checked first, so the message names tunMtu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
