/*
 * Creates the binding object for a data-binding layout once its root view has been inflated. Each
 * call first checks that the root's tag names the same layout as the requested id. It then picks
 * the binding class by comparing the id against each known layout in turn. Unknown ids, merge
 * roots passed as a view array, and tag lookups all yield null or 0, so only the single-root
 * layouts listed here can be bound through this mapper.
 */
package androidx.databinding;

import android.view.View;

import com.dorbetor.mobile.R;

import app.databinding.ActivityGiftSendBindingImpl;
import app.databinding.ConfirmTransferBinding;
import app.databinding.FragmentGiftsBindingImpl;
import app.databinding.GiftItemLayoutBindingImpl;
import app.databinding.GiftOpenBinding;
import app.databinding.GiftPurchaseConfirmationBindingImpl;
import app.databinding.GiftSendBinding;
import app.databinding.GiftVoucherBinding;
import app.databinding.MainActivityBinding;
import app.databinding.OccasionItemBindingImpl;
import app.databinding.ToolBarCartBinding;
import app.databinding.WelcomeDialogBindingImpl;

/**
 * DataBindingUtil instantiates androidx.databinding.DataBinderMapperImpl, which the data binding
 * compiler normally generates: it maps each data-binding layout of the app to its binding class.
 * The root of such a layout carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A root without the data-binding tag cannot be matched to any layout id.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // For example, the id of gift_item_layout expects the tag "layout/gift_item_layout_0". A
        // root inflated from a different layout fails here instead of being bound to the wrong
        // class.
        if (!tag.equals(expectedTag(view, layoutId))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_gift_send) {
            return new ActivityGiftSendBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_gifts) {
            return new MainActivityBinding(component, view);
        } else if (layoutId == R.layout.app_tool_bar) {
            return new ToolBarCartBinding(component, view);
        } else if (layoutId == R.layout.dialog_fragment_gift_purchase_confirmation) {
            return new GiftPurchaseConfirmationBindingImpl(component, view);
        } else if (layoutId == R.layout.dialog_fragment_vkyc_reject) {
            return new WelcomeDialogBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_gifts) {
            return new FragmentGiftsBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_send_gift) {
            return new GiftSendBinding(component, view);
        } else if (layoutId == R.layout.gift_dialog_layout) {
            return new GiftOpenBinding(component, view);
        } else if (layoutId == R.layout.gift_item_layout) {
            return new GiftItemLayoutBindingImpl(component, view);
        } else if (layoutId == R.layout.gift_send_dialog_layout) {
            return new ConfirmTransferBinding(component, view);
        } else if (layoutId == R.layout.item_sent_gift) {
            return new GiftVoucherBinding(component, view);
        } else if (layoutId == R.layout.occasion_item) {
            return new OccasionItemBindingImpl(component, view);
        }
        // Any id not listed above, such as a layout without data binding, gets null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No data-binding layout has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so no tag resolves to a layout id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Id 0 is the binding's "_all" property id, used to refer to every property at once. No
        // other id has a name here.
        return id == 0 ? "_all" : null;
    }

    private static String expectedTag(View view, int layoutId) {
        // getResourceEntryName gives the resource name without its package or type, for example
        // "gift_item_layout".
        return "layout/" + view.getResources().getResourceEntryName(layoutId) + "_0";
    }
}
