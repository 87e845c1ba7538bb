/*
 * Abstract data-binding base that keeps five required views, three custom text views, a custom
 * button and an image view, as public final fields for subclasses. Its constructor forwards the
 * binding component, root and local field count to ViewDataBinding and then stores the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ViewBindingBase extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView titleText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomButton positiveButton;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView contentText;
    @NonNull
    public final com.dorbetor.mobile.util.custom.CustomTextView reasonText;
    @NonNull
    public final android.widget.ImageView iconImage;

    /**
     * Parameters arrive as title, positive button, content, icon, reason, which differs from the
     * field order, so subclasses must pass the image fourth and the reason text fifth.
     */
    protected ViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , com.dorbetor.mobile.util.custom.CustomTextView titleText
        , com.dorbetor.mobile.util.custom.CustomButton positiveButton
        , com.dorbetor.mobile.util.custom.CustomTextView contentText
        , android.widget.ImageView iconImage
        , com.dorbetor.mobile.util.custom.CustomTextView reasonText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.positiveButton = positiveButton;
        this.contentText = contentText;
        this.reasonText = reasonText;
        this.iconImage = iconImage;
    }
}
