/*
 * Gives typed access to a link form's inputs: address and name text fields, an active switch and a
 * type radio group. inflate creates the form layout and passes it to bind, which looks up the four
 * children by id in order. The first missing child stops the lookups and causes a
 * NullPointerException that names its id. Otherwise a binding is returned with all four fields
 * set.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import renrotor.vpn.R;

public final class LayoutLinkFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addressEditText;

  @NonNull
  public final MaterialSwitch isActiveSwitch;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final RadioGroup typeRadioGroup;

  private LayoutLinkFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditText addressEditText, @NonNull MaterialSwitch isActiveSwitch,
      @NonNull EditText nameEditText, @NonNull RadioGroup typeRadioGroup) {
    this.rootView = rootView;
    this.addressEditText = addressEditText;
    this.isActiveSwitch = isActiveSwitch;
    this.nameEditText = nameEditText;
    this.typeRadioGroup = typeRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLinkFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLinkFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; because attachToRoot is false, the inflated
    // form itself is what bind receives.
    View root = inflater.inflate(R.layout.layout_link_form, parent, false);
    if (attachToParent) {
      // Callers passing true must also pass a parent, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLinkFormBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      // No child is taken from the root here; the root is cast only when the binding is
      // constructed below.
      id = R.id.addressEditText;
      EditText addressEditText = ViewBindings.findChildViewById(rootView, id);
      if (addressEditText == null) {
        break missingId;
      }

      id = R.id.isActiveSwitch;
      MaterialSwitch isActiveSwitch = ViewBindings.findChildViewById(rootView, id);
      if (isActiveSwitch == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.typeRadioGroup;
      RadioGroup typeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroup == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all four lookups, so a root of another type passes every
      // id check and then throws ClassCastException.
      return new LayoutLinkFormBinding((LinearLayout) rootView, addressEditText, isActiveSwitch,
          nameEditText, typeRadioGroup);
    }
    // id still refers to the failed lookup. If addressEditText and isActiveSwitch are present but
    // nameEditText is not, the message names nameEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
