/*
 * Binds a link list item: a card, edit and delete areas, and name and type text views, under a
 * LinearLayout root. inflate builds the item layout and then calls bind. bind finds the five
 * children by id in order, and the first absent one ends the search with a NullPointerException
 * naming its id. When every lookup succeeds, the constructor receives all five views.
 */
package renrotor.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import renrotor.vpn.R;

public final class LayoutLinkItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the root, the card is a separate descendant found by id.
   */
  @NonNull
  public final CardView linkCard;

  @NonNull
  public final LinearLayout linkDelete;

  @NonNull
  public final LinearLayout linkEdit;

  @NonNull
  public final TextView linkName;

  @NonNull
  public final TextView linkType;

  private LayoutLinkItemBinding(@NonNull LinearLayout rootView, @NonNull CardView linkCard,
      @NonNull LinearLayout linkDelete, @NonNull LinearLayout linkEdit,
      @NonNull TextView linkName, @NonNull TextView linkType) {
    this.rootView = rootView;
    this.linkCard = linkCard;
    this.linkDelete = linkDelete;
    this.linkEdit = linkEdit;
    this.linkName = linkName;
    this.linkType = linkType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLinkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters; passing false keeps the inflated item as the
    // value handed to bind.
    View root = inflater.inflate(R.layout.layout_link_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLinkItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.linkCard;
      CardView linkCard = ViewBindings.findChildViewById(rootView, id);
      if (linkCard == null) {
        break missingId;
      }

      id = R.id.linkDelete;
      LinearLayout linkDelete = ViewBindings.findChildViewById(rootView, id);
      if (linkDelete == null) {
        break missingId;
      }

      id = R.id.linkEdit;
      LinearLayout linkEdit = ViewBindings.findChildViewById(rootView, id);
      if (linkEdit == null) {
        break missingId;
      }

      id = R.id.linkName;
      TextView linkName = ViewBindings.findChildViewById(rootView, id);
      if (linkName == null) {
        break missingId;
      }

      id = R.id.linkType;
      TextView linkType = ViewBindings.findChildViewById(rootView, id);
      if (linkType == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups. A root of another type therefore fails
      // with ClassCastException, not with the missing-view error.
      return new LayoutLinkItemBinding((LinearLayout) rootView, linkCard, linkDelete, linkEdit,
          linkName, linkType);
    }
    // id holds the last id tried. For a layout lacking linkEdit, the message names linkEdit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
