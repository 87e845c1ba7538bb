/*
 * Abstract data-binding base holding an icon image, a label text and an optional container, which
 * a subclass fills through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ToolBarIconBindingBase extends ViewDataBinding {
    /**
     * Nullable, unlike the other two fields, so callers must check it before use. The constructor
     * stores whatever layoutParent it receives.
     */
    @Nullable
    public final android.widget.RelativeLayout containerLayout;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.TextView labelText;

    protected ToolBarIconBindingBase(Object bindingComponent, @NonNull View root, int localFieldCount
        , android.widget.ImageView imageIcon
        , android.widget.RelativeLayout layoutParent
        , android.widget.TextView tvTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = layoutParent;
        this.iconImage = imageIcon;
        this.labelText = tvTitle;
    }
}
