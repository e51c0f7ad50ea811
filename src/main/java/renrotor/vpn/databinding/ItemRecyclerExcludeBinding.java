/*
 * Holds typed references to the icon, two text views and checkbox of one exclude-list row, so
 * callers need no repeated view lookups. inflate builds the row layout and hands it to bind; bind
 * also works on a view inflated elsewhere. bind resolves each child by id in a fixed order and
 * throws a NullPointerException naming the first id it cannot find, so every field of a returned
 * binding is non-null.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import renrotor.vpn.R;

public final class ItemRecyclerExcludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: bind stores the root view here, so appContainer and getRoot() are the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout appContainer;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final MaterialCheckBox isSelected;

  @NonNull
  public final TextView packageName;

  private ItemRecyclerExcludeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appContainer, @NonNull ImageView appIcon, @NonNull TextView appName,
      @NonNull MaterialCheckBox isSelected, @NonNull TextView packageName) {
    this.rootView = rootView;
    this.appContainer = appContainer;
    this.appIcon = appIcon;
    this.appName = appName;
    this.isSelected = isSelected;
    this.packageName = packageName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerExcludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerExcludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout parameters; attachToRoot is
    // false, so the inflated view itself is returned and any attaching happens below.
    View root = inflater.inflate(R.layout.item_recycler_exclude, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerExcludeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      // This cast runs before any lookup and throws ClassCastException when the layout's top
      // element is not a LinearLayout.
      LinearLayout appContainer = (LinearLayout) rootView;

      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.isSelected;
      MaterialCheckBox isSelected = ViewBindings.findChildViewById(rootView, id);
      if (isSelected == null) {
        break missingId;
      }

      id = R.id.packageName;
      TextView packageName = ViewBindings.findChildViewById(rootView, id);
      if (packageName == null) {
        break missingId;
      }

      return new ItemRecyclerExcludeBinding((LinearLayout) rootView, appContainer, appIcon, appName,
          isSelected, packageName);
    }
    // id still holds the lookup that failed. If appIcon is found but appName is absent, id equals
    // R.id.appName and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
