/*
 * Abstract data-binding base holding public final references to thirteen views: text views, an
 * image, a layout and a separator, each marked NonNull. A concrete subclass such as
 * GiftVoucherBinding collects the views and passes them to the protected constructor. That
 * constructor forwards the library arguments to ViewDataBinding and stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class GiftVoucherBindingBase extends ViewDataBinding {
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView amountText;
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat fromLayout;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView fromText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView fromToText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView dateText;
    @NonNull
    public final android.widget.ImageView logoImage;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View layoutSeparator;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView occasionDescriptionText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView occasionTitleText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView statusText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView textView5;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView titleFromToText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView voucherIdText;

    /**
     * Parameter order differs from field order: dateText comes after titleFromToText and before
     * fromToText, and voucherIdText is last. Callers must follow this order, because most
     * parameters share the CustomTextView type and a swap would still compile.
     */
    protected GiftVoucherBindingBase(Object bindingComponent, @NonNull View root, int localFieldCount
        , com.dorbetor.mobile.util.custom.CustomTextView amountText
        , androidx.appcompat.widget.LinearLayoutCompat fromLayout
        , com.dorbetor.mobile.util.custom.CustomTextView fromText
        , android.widget.ImageView logoImage
        , android.view.View layoutSeparator
        , com.dorbetor.mobile.util.custom.CustomTextView occasionDescriptionText
        , com.dorbetor.mobile.util.custom.CustomTextView occasionTitleText
        , com.dorbetor.mobile.util.custom.CustomTextView statusText
        , com.dorbetor.mobile.util.custom.CustomTextView textView5
        , com.dorbetor.mobile.util.custom.CustomTextView titleFromToText
        , com.dorbetor.mobile.util.custom.CustomTextView dateText
        , com.dorbetor.mobile.util.custom.CustomTextView fromToText
        , com.dorbetor.mobile.util.custom.CustomTextView voucherIdText
    ) {
        // localFieldCount tells the library how many observable fields the subclass tracks;
        // GiftVoucherBinding passes 0.
        super(bindingComponent, root, localFieldCount);
        this.amountText = amountText;
        this.fromLayout = fromLayout;
        this.fromText = fromText;
        this.fromToText = fromToText;
        this.logoImage = logoImage;
        this.layoutSeparator = layoutSeparator;
        this.occasionDescriptionText = occasionDescriptionText;
        this.occasionTitleText = occasionTitleText;
        this.statusText = statusText;
        this.textView5 = textView5;
        this.titleFromToText = titleFromToText;
        this.voucherIdText = voucherIdText;
        this.dateText = dateText;
    }
}
