/*
 * Binds one profile card row: a name, a select label with chevron, and edit and delete icons
 * inside a layout, all under a CardView root. Callers either inflate the row layout, which then
 * calls bind, or call bind directly on an existing view. bind checks six child ids one after
 * another and gives up at the first absent one with a NullPointerException carrying its resource
 * name. A binding is built only after all six lookups succeed, so none of its fields is null.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import renrotor.vpn.R;

public final class ItemRecyclerMainBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the root itself, because bind casts rootView into both this field and rootView, so
   * styling profileCard styles the whole row.
   */
  @NonNull
  public final CardView profileCard;

  @NonNull
  public final ImageView profileDelete;

  @NonNull
  public final ImageView profileEdit;

  @NonNull
  public final LinearLayout profileLayout;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ImageView profileSelectChevron;

  @NonNull
  public final TextView profileSelectText;

  /**
   * Private, so a binding comes only from bind after every child has been found.
   */
  private ItemRecyclerMainBinding(@NonNull CardView rootView, @NonNull CardView profileCard,
      @NonNull ImageView profileDelete, @NonNull ImageView profileEdit,
      @NonNull LinearLayout profileLayout, @NonNull TextView profileName,
      @NonNull ImageView profileSelectChevron, @NonNull TextView profileSelectText) {
    this.rootView = rootView;
    this.profileCard = profileCard;
    this.profileDelete = profileDelete;
    this.profileEdit = profileEdit;
    this.profileLayout = profileLayout;
    this.profileName = profileName;
    this.profileSelectChevron = profileSelectChevron;
    this.profileSelectText = profileSelectText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card gets no parent-based layout parameters and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false for attachToRoot gives the card the parent's layout
    // parameters but returns the card itself rather than the parent.
    View root = inflater.inflate(R.layout.item_recycler_main, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      // A root that is not a CardView fails here with ClassCastException, before any child lookup.
      CardView profileCard = (CardView) rootView;

      id = R.id.profileDelete;
      ImageView profileDelete = ViewBindings.findChildViewById(rootView, id);
      if (profileDelete == null) {
        break missingId;
      }

      id = R.id.profileEdit;
      ImageView profileEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileEdit == null) {
        break missingId;
      }

      id = R.id.profileLayout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profileSelectChevron;
      ImageView profileSelectChevron = ViewBindings.findChildViewById(rootView, id);
      if (profileSelectChevron == null) {
        break missingId;
      }

      id = R.id.profileSelectText;
      TextView profileSelectText = ViewBindings.findChildViewById(rootView, id);
      if (profileSelectText == null) {
        break missingId;
      }

      return new ItemRecyclerMainBinding((CardView) rootView, profileCard, profileDelete,
          profileEdit, profileLayout, profileName, profileSelectChevron, profileSelectText);
    }
    // After a break, id names the failing lookup. If profileDelete and profileEdit are found but
    // profileLayout is absent, the message ends with the profileLayout resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
